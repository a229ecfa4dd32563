/*
 * Shows a form for UECS message settings for three CO2-related messages: CO2 inside the facility,
 * CO2 outside, and the CO2 dispenser. Each is one grid row of a type text field and four integer
 * fields (room, region, order, priority), under a six-column header row. Each row's inputs are
 * grouped in a CCMField held in ccmField. The save button does not read or write any values; it
 * only sets buttonStatusChange to true.
 */
package gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelMeasureMentDetail extends JPanel {

	/**
	 * Row order is fixed: index 0 is CO2 inside, 1 is outside, 2 is the dispenser. Slots stay null
	 * until the constructor loop fills them.
	 */
	public CCMField[] ccmField = new CCMField[3];

	public JLabel jLabelRepeat;
	
	public JButton jButtonSave;
	
	/**
	 * Set to true by the save button. Nothing in this class ever sets it back to false.
	 */
	public boolean buttonStatusChange = false;
	
	public JPanelMeasureMentDetail() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel jLabelTitle = new JLabel("<html><h2><font color=\"blue\">UECS通信設定</font></h2></html>");
		// The title and section heading span all six columns; gridwidth drops to 1 for the header
		// cells.
		gbc.gridwidth = 6;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3,3,3,3);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(jLabelTitle, gbc);
		
		
		gbc.gridy++;
		JLabel jLabel2 = new JLabel("<html><h3>１．UECS通信文情報</h3></html>");
		add(jLabel2, gbc);
		
		
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		JLabel jLabelName = new JLabel("　通信文種類　");
		add(jLabelName, gbc);
		
		gbc.gridx = 1;
		JLabel jLabelType = new JLabel("　type属性値　");
		add(jLabelType, gbc);
		
		gbc.gridx = 2;
		JLabel jLabelRoom = new JLabel("　room属性値　");
		add(jLabelRoom, gbc);
		
		gbc.gridx = 3;
		JLabel jLabelRegion = new JLabel("　region属性値　");
		add(jLabelRegion, gbc);
		
		gbc.gridx = 4;
		JLabel jLabelOrder = new JLabel("　order属性値　");
		add(jLabelOrder, gbc);
		
		gbc.gridx = 5;
		JLabel jLabelPriority = new JLabel("　priority属性値　");
		add(jLabelPriority, gbc);
		
		// Each pass adds one grid row: the row's label in column 0, then its five inputs in
		// columns 1 to 5, in the same order as the header labels.
		for(int i=0; i<ccmField.length; i++){
			gbc.gridy++;
			gbc.gridx = 0;

			if(i == 0){
				JLabel jLabelCO2In = new JLabel("施設内CO2濃度：");
						add(jLabelCO2In, gbc);
			}else if(i == 1){
				JLabel jLabelCO2Out = new JLabel("施設外CO2濃度：");
						add(jLabelCO2Out, gbc);
			}else{
				JLabel jLabelCO2Cont = new JLabel("CO2施用装置：");
						add(jLabelCO2Cont, gbc);
			}

			gbc.gridx = 1;
			// CCMField is an inner class, so it is created through this panel instance.
			ccmField[i] = new CCMField();
			add(ccmField[i].jTextType,gbc);

			gbc.gridx = 2;
			add(ccmField[i].jTextRoom,gbc);

			gbc.gridx = 3;
			add(ccmField[i].jTextRegion,gbc);

			gbc.gridx = 4;
			add(ccmField[i].jTextOrder,gbc);

			gbc.gridx = 5;
			add(ccmField[i].jTextPriority,gbc);

		}

	}


	/**
	 * Created on first call. The constructor never adds this label to the panel.
	 */
	public JLabel getJLabelRepeat(){
		if(jLabelRepeat == null){
			jLabelRepeat = new JLabel("（非線形回帰分析のパラメータ計算回数は50回に設定しています。）");
		}
		return jLabelRepeat;
	}


	public class CCMField{
		public JTextFieldType jTextType;
		public JTextFieldNumber jTextRoom;
		public JTextFieldNumber jTextRegion;
		public JTextFieldNumber jTextOrder;
		public JTextFieldNumber jTextPriority;

		public CCMField(){
			jTextType = new JTextFieldType();
			jTextRoom = new JTextFieldNumber();
			jTextRegion = new JTextFieldNumber();
			jTextOrder = new JTextFieldNumber();
			jTextPriority = new JTextFieldNumber();
		}

	}

	/**
	 * Wide text field for the type attribute, fixed at 200x30.
	 */
	public class JTextFieldType extends JTextField{
		public JTextFieldType(){
			Dimension dim = new Dimension(200, 30);
			this.setPreferredSize(dim);
			this.setMinimumSize(dim);
		}
	}

	/**
	 * Narrow 50x30 field that shows whole numbers with DecimalFormat("#"), without grouping or
	 * decimals.
	 */
	public class JTextFieldNumber extends JFormattedTextField{
		public JTextFieldNumber(){
			super(new DecimalFormat("#"));
			Dimension dim = new Dimension(50, 30);
			this.setPreferredSize(dim);
			this.setMinimumSize(dim);
		}
	}
	
	/**
	 * Created lazily and not added to the panel by the constructor. Its listener only raises
	 * buttonStatusChange.
	 */
	public JButton getJButtonSave(){
		if(jButtonSave == null){
			jButtonSave = new JButton("UECS通信文の情報をセーブする");
			jButtonSave.setMinimumSize(new Dimension(150,30));
			jButtonSave.setPreferredSize(new Dimension(150,30));
			jButtonSave.addActionListener(new ActionListener(){
				
				@Override
				public void actionPerformed(ActionEvent e) {
					buttonStatusChange = true;
					
				}
				
			});
		}
		
		return jButtonSave;
	}
}
