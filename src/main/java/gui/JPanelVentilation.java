/*
 * Wraps four child panels in one tabbed pane that fills this panel. The constructor calls
 * getJTabbedPaneMain, which in turn calls each lazy getter, so the four public panel fields are
 * non-null once construction ends and other code can reach the controls through them. The tabs run
 * in this order: measurement settings, UECS communication settings, mail settings, then software
 * status.
 */
package gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class JPanelVentilation extends JPanel {
	JTabbedPane jTabbedPaneMain;
	public JPanelMeasureMentSet jPanelMeasureMentSet;
	public JPanelMeasureMentDetail jPanelMeasureMentDetail;
	public JPanelMail jPanelMail;
	public JPanelStatus jPanelStatus;

	/**
	 * This is the default constructor
	 */
	public JPanelVentilation() {
		super();
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc=new GridBagConstraints();
		// Fill BOTH with weights of 1.0 makes the tabbed pane take all the space this panel gets,
		// including on resize.
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		add(getJTabbedPaneMain(),gbc);
	}


	/**
	 * This method initializes jTabbedPaneMain	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPaneMain() {
		// Built once. The order of the addTab calls fixes the tab indexes at 0 to 3, and each call
		// creates its child panel through that panel's getter.
		if (jTabbedPaneMain == null) {
			jTabbedPaneMain = new JTabbedPane();
			jTabbedPaneMain.addTab("測定設定", null, getJPanelMeasureMentSet(), null);
			jTabbedPaneMain.addTab("UECS通信設定", null, getJPanelMeasureMentDetail(), null);
			jTabbedPaneMain.addTab("Mail設定", null, getJPanelMail(), null);
			jTabbedPaneMain.addTab("ソフトウェアステータス", null, getJPanelStatus(), null);
		}
		return jTabbedPaneMain;
	}

	/**
	 * This method initializes jPanelMeasureMentSet	
	 * 	
	 * @return gui.JPanelMeasureMentSet	
	 */
	private JPanelMeasureMentSet getJPanelMeasureMentSet() {
		// Each getter creates its panel on the first call and returns the same instance
		// afterwards, so the tab and the public field share one object.
		if (jPanelMeasureMentSet == null) {
			jPanelMeasureMentSet = new JPanelMeasureMentSet();
		}
		return jPanelMeasureMentSet;
	}
	/**
	 * This method initializes jPanelMeasureMentDetail	
	 * 	
	 * @return gui.JPanelMeasureMentDetail	
	 */
	private JPanelMeasureMentDetail getJPanelMeasureMentDetail() {
		if (jPanelMeasureMentDetail == null) {
			jPanelMeasureMentDetail = new JPanelMeasureMentDetail();
		}
		return jPanelMeasureMentDetail;
	}
	/**
	 * This method initializes jPanelStatus	
	 * 	
	 * @return gui.JPanelStatus	
	 */
	private JPanelStatus getJPanelStatus() {
		if (jPanelStatus == null) {
			jPanelStatus = new JPanelStatus();
			
		}
		return jPanelStatus;
	}
	/**
	 * This method initializes jPanelMail	
	 * 	
	 * @return gui.JPanelMail	
	 */
	private JPanelMail getJPanelMail() {
		if (jPanelMail == null) {
			jPanelMail = new JPanelMail();
		}
		return jPanelMail;
	}

}
