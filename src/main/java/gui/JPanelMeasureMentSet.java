/*
 * Builds a ventilation-measurement settings form as one GridBagLayout grid of labels, time combo
 * boxes, numeric text fields and choice boxes under five centred headings, ending with a toggle
 * button. Each input control is a public field, so other code can read or preset its value
 * directly. The panel holds no logic beyond layout. One GridBagConstraints object is reused for
 * every add, so each row resets gridx, gridy, gridwidth and anchor before placing its cells.
 * Pressing the toggle button only raises the public toggleButtonStatusChange flag; what happens
 * next is left to whatever reads that flag.
 */
package gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class JPanelMeasureMentSet extends JPanel {
	/**
	 * Measurement start hour (items 0 to 23) and minute (items 0 to 59). In every JComboBoxTime
	 * the selected index equals the number shown, so getSelectedIndex() gives the value directly.
	 */
	public JComboBoxTime jComboBoxMeasStartHour;	
	public JComboBoxTime jComboBoxMeasStartMinute;
	

	/**
	 * Measurement stop hour (0 to 23) and minute (0 to 59), built the same way as the start boxes.
	 */
	public JComboBoxTime jComboBoxMeasStopHour;	
	public JComboBoxTime jComboBoxMeasStopMinute;
	
	/**
	 * Built with 31 items, so the interval choices run from 0 to 30, and 0 can be selected.
	 */
	public JComboBoxTime jComboBoxMeasInterval; 
	

	/**
	 * CO2 feed time hour (0 to 23) and minute (0 to 59). jComboBoxCO2FeedMax holds 21 items, 0 to
	 * 20, as its maximum feed minutes.
	 */
	public JComboBoxTime jComboBoxCO2FeedHour;
	public JComboBoxTime jComboBoxCO2FeedMinute;
	public JComboBoxTime jComboBoxCO2FeedMax;
	
	/**
	 * Start and stop times for photosynthesis estimation: hours 0 to 23 and minutes 0 to 59.
	 */
	public JComboBoxTime jComboBoxPhotoStartHour;
	public JComboBoxTime jComboBoxPhotoStartMinute;
	public JComboBoxTime jComboBoxPhotoStopHour;
	public JComboBoxTime jComboBoxPhotoStopMinute;
	
	/**
	 * VentStart and CO2Start are formatted with "#.##", so they show up to two decimals.
	 * HouseVolume and CO2Max use "#", so they show whole numbers only.
	 */
	public JFormattedTextField jFormattedTextFieldVentStart;
	public JFormattedTextField jFormattedTextFieldCO2Start;
	public JFormattedTextField jFormattedTextFieldHouseVolume;
	public JFormattedTextField jFormattedTextFieldCO2Max;

	/**
	 * Each of these is a two-item on/off choice: index 0 is the "do not" entry and index 1 is the
	 * "do" entry.
	 */
	public JComboBox jComboBoxCO2Feed;
	public JComboBox jComboBoxPhotoSynth;
	public JComboBox jComboBoxMail;

	/**
	 * Index 0 means the value from the received message is used. Index n from 1 to 31 picks a
	 * fixed outdoor CO2 of 300 + 10*(n-1) ppm; for example, index 1 is 300 ppm and index 31 is 600
	 * ppm.
	 */
	public JComboBox jComboBoxCO2Fix;
	
	public JToggleButton jToggleButtonDo;
	/**
	 * Set to true on every action event of jToggleButtonDo, whether the click selects or deselects
	 * it. No code in this class clears it, so a reader that wants to see the next press has to
	 * reset it.
	 */
	public boolean toggleButtonStatusChange=false;
	
	/**
	 * A combo box prefilled with the strings for 0 to time-1. The "##" pattern pads nothing, so 5
	 * shows as "5", not "05". A time of 0 or less leaves the box empty.
	 */
	public class JComboBoxTime extends JComboBox{
		public JComboBoxTime(int time){
			super();
			DecimalFormat df=new DecimalFormat("##");
			for(int i=0;i<time;i++){
				addItem(df.format(i));
			}
			// A fixed 50x30 minimum and preferred size gives every time box the same width in the
			// grid.
			setMinimumSize(new Dimension(50,30));
			setPreferredSize(new Dimension(50,30));
		}
	}
	/**
	 * This is the default constructor of JPanelMeasureMentSet
	 */
	public JPanelMeasureMentSet() {
		super();
		setLayout(new GridBagLayout());
		
		// This single constraints object is shared by every add. GridBagLayout copies it on each
		// add, so later changes don't move cells already placed, but any value not reset carries
		// over into the next cell.
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel jLabelMeasSet=new JLabel("<html><h2><font color=\"blue\">換気測定設定</font></h2></html>");
		// Headings span all four grid columns: the label column plus the hour, colon and minute
		// columns.
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.fill=GridBagConstraints.NONE;
		// These insets and fill NONE are set only once and apply to every cell added below.
		gbc.insets=new Insets(3,3,3,3);
		gbc.gridx=0;
		gbc.gridy=0;
		this.add(jLabelMeasSet,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		JLabel jLabel1=new JLabel("<html><h3>１．測定時刻と測定インターバル</h3></html>");
		this.add(jLabel1,gbc);
		
		// Rows go back to single-column cells: a right-aligned caption at gridx 0, then
		// left-aligned hour, colon and minute in columns 1 to 3.
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelMeasureStart=new JLabel("測定開始　：　");
		this.add(jLabelMeasureStart,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxMeasStartHour=new JComboBoxTime(24);
		this.add(jComboBoxMeasStartHour,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;	
		JLabel jLabelColon=new JLabel(" ： ");
		this.add(jLabelColon,gbc);
		
		this.jComboBoxMeasStartMinute=new JComboBoxTime(60);
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.add(jComboBoxMeasStartMinute,gbc);
		
		
		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelMeasureStop=new JLabel("測定終了　：　");
		this.add(jLabelMeasureStop,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxMeasStopHour=new JComboBoxTime(24);
		this.add(jComboBoxMeasStopHour,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;	
		JLabel jLabelColon2=new JLabel(" ： ");
		this.add(jLabelColon2,gbc);
		
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxMeasStopMinute=new JComboBoxTime(60);
		gbc.gridx=gbc.gridx+1;
		this.add(jComboBoxMeasStopMinute,gbc);
		
		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelMeasureInterval=new JLabel("測定間隔（分）　：　");
		this.add(jLabelMeasureInterval,gbc);
		
		// The interval row fills only column 1; columns 2 and 3 stay empty.
		this.jComboBoxMeasInterval=new JComboBoxTime(31);
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.add(jComboBoxMeasInterval,gbc);
		

		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		JLabel jLabel2=new JLabel("<html><h3>２.分析条件</h3></html>");
		this.add(jLabel2,gbc);

		gbc.gridwidth=1;
		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelHouseVol=new JLabel("施設体積(m3)　：　");
		this.add(jLabelHouseVol,gbc);
		
		// A span of three columns lets the field take the width that the hour, colon and minute
		// cells use in the time rows.
		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jFormattedTextFieldHouseVolume=new JFormattedTextField(new DecimalFormat("#"));
		jFormattedTextFieldHouseVolume.setPreferredSize(new Dimension(150,30));
		jFormattedTextFieldHouseVolume.setMinimumSize(new Dimension(150,30));
		this.add(jFormattedTextFieldHouseVolume,gbc);

		gbc.gridwidth=1;
		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelCO2Fix=new JLabel("屋外CO2濃度は固定値を利用する　：　");
		this.add(jLabelCO2Fix,gbc);
		
		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jComboBoxCO2Fix = new JComboBox();
		jComboBoxCO2Fix.addItem("通信文の値を利用する");
		// Adds 31 entries, for 300 to 600 inclusive in steps of 10, after the single index-0
		// entry, so the box holds 32 items.
		for(int i=300;i<=600;i+=10){
			jComboBoxCO2Fix.addItem(new StringBuilder("固定値 ").append(Integer.toString(i)).append("ppmを使用").toString());
		}
		jComboBoxCO2Fix.setMinimumSize(new Dimension(150,30));
		jComboBoxCO2Fix.setPreferredSize(new Dimension(150,30));
		this.add(jComboBoxCO2Fix,gbc);

		gbc.gridwidth=1;
		gbc.gridx=0;
		gbc.gridy=gbc.gridy+1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelVentStart=new JLabel("非線形回帰分析の換気回数初期値　：　");
		this.add(jLabelVentStart,gbc);

		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jFormattedTextFieldVentStart=new JFormattedTextField(new DecimalFormat("#.##"));
		jFormattedTextFieldVentStart.setPreferredSize(new Dimension(150,30));
		jFormattedTextFieldVentStart.setMinimumSize(new Dimension(150,30));
		this.add(jFormattedTextFieldVentStart,gbc);
		
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelCO2Start=new JLabel("非線形回帰分析のCO2発生速度初期値　：　");
		this.add(jLabelCO2Start,gbc);

		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jFormattedTextFieldCO2Start=new JFormattedTextField(new DecimalFormat("#.##"));
		jFormattedTextFieldCO2Start.setPreferredSize(new Dimension(150,30));
		jFormattedTextFieldCO2Start.setMinimumSize(new Dimension(150,30));
		this.add(jFormattedTextFieldCO2Start,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		JLabel jLabel3=new JLabel("<html><h3>３.換気測定用のCO2ガスの散布</h3></html>");
		this.add(jLabel3,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelFeedOnOff=new JLabel("散布を実施する　:　");
		this.add(jLabelFeedOnOff,gbc);
		
		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jComboBoxCO2Feed=new JComboBox();
		jComboBoxCO2Feed.addItem("CO2散布を実施しない");
		jComboBoxCO2Feed.addItem("CO2散布を実施する");
		jComboBoxCO2Feed.setMinimumSize(new Dimension(150,30));
		jComboBoxCO2Feed.setPreferredSize(new Dimension(150,30));
		this.add(jComboBoxCO2Feed,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelFeedTime=new JLabel("散布時刻　：　");
		this.add(jLabelFeedTime,gbc);
				
		
		// Time boxes take one column each, so gridwidth drops back to 1 after the three-column
		// choice box above.
		gbc.gridwidth=1;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		
		this.jComboBoxCO2FeedHour=new JComboBoxTime(24);
		this.add(jComboBoxCO2FeedHour,gbc);

		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=gbc.gridx+1;
		JLabel jLabelColon3=new JLabel(" ： ");
		this.add(jLabelColon3,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxCO2FeedMinute=new JComboBoxTime(60);
		this.add(jComboBoxCO2FeedMinute,gbc);
				
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		// Nothing in this row resets gridwidth after this line, so the max-minutes box at 269 also
		// sits alone in column 1.
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelCO2FeedMinute=new JLabel("CO2散布最大時間（分）　：　");
		this.add(jLabelCO2FeedMinute,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxCO2FeedMax=new JComboBoxTime(21);
		this.add(jComboBoxCO2FeedMax,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelCO2FeedPPM=new JLabel("CO2散布停止濃度（ppm）　：　");
		this.add(jLabelCO2FeedPPM,gbc);
		
		// This field spans one column at 50 px, matching the width of the time boxes rather than
		// the 150 px fields.
		gbc.gridwidth=1;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jFormattedTextFieldCO2Max=new JFormattedTextField(new DecimalFormat("#"));
		jFormattedTextFieldCO2Max.setPreferredSize(new Dimension(50,30));
		jFormattedTextFieldCO2Max.setMinimumSize(new Dimension(50,30));
		this.add(jFormattedTextFieldCO2Max,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		JLabel jLabel4=new JLabel("<html><h3>４.光合成推定設定</h3></html>");
		this.add(jLabel4,gbc);
		

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelPhotoSynth=new JLabel("光合成推定を実施する　:　");
		this.add(jLabelPhotoSynth,gbc);
		
		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jComboBoxPhotoSynth=new JComboBox();
		jComboBoxPhotoSynth.addItem("推定を実施しない");
		jComboBoxPhotoSynth.addItem("推定を実施する");
		jComboBoxPhotoSynth.setMinimumSize(new Dimension(150,30));
		jComboBoxPhotoSynth.setPreferredSize(new Dimension(150,30));
		this.add(jComboBoxPhotoSynth,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelStartPhoto=new JLabel("推定開始時間　:　");
		this.add(jLabelStartPhoto,gbc);
		
		
		gbc.gridwidth=1;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		
		this.jComboBoxPhotoStartHour=new JComboBoxTime(24);
		this.add(jComboBoxPhotoStartHour,gbc);

		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=gbc.gridx+1;
		JLabel jLabelColon4=new JLabel(" ： ");
		this.add(jLabelColon4,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxPhotoStartMinute=new JComboBoxTime(60);
		this.add(jComboBoxPhotoStartMinute,gbc);

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelStopPhoto=new JLabel("推定終了時間　:　");
		this.add(jLabelStopPhoto,gbc);
		
		
		gbc.gridwidth=1;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		
		this.jComboBoxPhotoStopHour=new JComboBoxTime(24);
		this.add(jComboBoxPhotoStopHour,gbc);

		gbc.anchor=GridBagConstraints.WEST;
		gbc.gridx=gbc.gridx+1;
		JLabel jLabelColon5=new JLabel(" ： ");
		this.add(jLabelColon5,gbc);
		
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		this.jComboBoxPhotoStopMinute=new JComboBoxTime(60);
		this.add(jComboBoxPhotoStopMinute,gbc);		
		
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		JLabel jLabel5=new JLabel("<html><h3>５.メール送信の利用</h3></html>");
		this.add(jLabel5,gbc);
		
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.EAST;
		JLabel jLabelMailSend=new JLabel("計算結果をメール送信する　:　");
		this.add(jLabelMailSend,gbc);
		
		gbc.gridwidth=3;
		gbc.gridx=gbc.gridx+1;
		gbc.anchor=GridBagConstraints.WEST;
		jComboBoxMail=new JComboBox();
		jComboBoxMail.addItem("メール送信を実施しない");
		jComboBoxMail.addItem("メール送信を実施する");
		jComboBoxMail.setMinimumSize(new Dimension(150,30));
		jComboBoxMail.setPreferredSize(new Dimension(150,30));
		this.add(jComboBoxMail,gbc);
		
		// The last row centres the action button across all four columns.
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
		gbc.gridwidth=4;
		gbc.anchor=GridBagConstraints.CENTER;
		this.add(getJToggleButtonDo(),gbc);
	}

	/**
	 * This method initializes jToggleButtonDo	
	 * 	
	 * @return javax.swing.JToggleButton	
	 */
	public JToggleButton getJToggleButtonDo() {
		// Created only on the first call. Later calls, including the one from the constructor,
		// return the same button, so the listener is attached once.
		if (jToggleButtonDo == null) {
			jToggleButtonDo = new JToggleButton("設定をセーブし換気回数推定を実施する");
			jToggleButtonDo.setMinimumSize(new Dimension(300,40));
			jToggleButtonDo.setPreferredSize(new Dimension(300,40));
			jToggleButtonDo.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					toggleButtonStatusChange=true;
				}
			});
		}
		return jToggleButtonDo;
	}

}
