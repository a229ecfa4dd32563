/*
 * Shows a small status display: a blue title spanning two columns, then three rows that pair a
 * caption with a value label for indoor CO2, outdoor CO2 and CO2 feed state. The value labels are
 * public and start with a heading-sized "---" placeholder until other code replaces their text.
 */
package gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelStatus extends JPanel {
public JLabel jLabelCO2InValue;
public JLabel jLabelCO2OutValue;
public JLabel jLabelCO2FeedValue;
	/**
	 * This is the default constructor
	 */
	public JPanelStatus() {
		super();
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.gridwidth=2;
		
		JLabel jLabelTitle=new JLabel("<html><h2><font color=\"blue\">通信文受信状況</font></h2></html>");
		this.add(jLabelTitle,gbc);
		
		gbc.gridwidth=1;
		gbc.gridy++;
		JLabel jLabelCO2In=new JLabel("温室内CO2：　");
		this.add(jLabelCO2In,gbc);
		
		// Moves to column 1 for the value label. Each later row sets gridx back to 0 before its
		// caption.
		gbc.gridx++;
		jLabelCO2InValue=new JLabel("<html><h2>---</h2></html>");
		this.add(jLabelCO2InValue,gbc);
		
		gbc.gridy++;
		gbc.gridx=0;
		JLabel jLabelCO2Out=new JLabel("屋外CO2：　");
		this.add(jLabelCO2Out,gbc);
		
		gbc.gridx++;
		jLabelCO2OutValue=new JLabel("<html><h2>---</h2></html>");
		this.add(jLabelCO2OutValue,gbc);
		

		gbc.gridy++;
		gbc.gridx=0;
		JLabel jLabelCO2Feed=new JLabel("CO2施用状態：　");
		this.add(jLabelCO2Feed,gbc);
		
		gbc.gridx++;
		jLabelCO2FeedValue=new JLabel("<html><h2>---</h2></html>");
		this.add(jLabelCO2FeedValue,gbc);
		
	}

}
