/*
 * Runs a greenhouse CO2 measurement program on top of UECS_Manager. The constructor loads settings
 * from GaussVentCO2.xml and Mail.xml into a Swing window, registers the CO2 CCMs, sets a 1000 ms
 * timer interval and starts the base class's receive loop. task() handles a pending toggle-button
 * change in one of two ways: it unlocks the settings, or it locks them and writes them both to the
 * XML file and to iif. It then refreshes the CO2 labels and, once a minute, decides per house
 * whether to feed CO2, record samples, start a GaussNewtonCalculation fit, or derive
 * photosynthesis slopes, draw a graph and mail it. The per-house flags in iif, the CCM values in
 * myData and the latest fit in gc carry state from one call to the next.
 */
import ccm.UECS_Manager;

import quadano.CO2GraphMin;
import quadano.Data;
import quadano.GaussNewtonCalculation;

import initfile.InformationInitFile;
import initfile.ReadInitFile;
import initfile.StoreData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import mail.ParameterMail;
import mail.ReadXmlFile;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.jfree.chart.ChartColor;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Extends UECS_Manager, whose myData table holds the received and sent CCM values read and written
 * here, and whose timer, run() and sendPacket() the constructor and task() call.
 */
public class MyTask extends UECS_Manager {
	/**
	 * Reset to the current time at the start of every task() call and read for the minute of the
	 * day and for sample timestamps.
	 */
	Calendar cal;
	StringBuffer buf; 

	public ReadXmlFile readMailFile;
	
	static Logger logger = Logger.getLogger(MyTask.class);
	/**
	 * Settings parsed from GaussVentCO2.xml; the window and the CCM registration use house 0,
	 * while the minute schedule in task() loops over every house in the list.
	 */
	public InformationInitFile iif;
	public JFrameVentilation jfv;
	
	/**
	 * Holds the most recent fit, replaced whenever a measurement window ends with enough samples;
	 * the photosynthesis step reads its results and is skipped while it is still null.
	 */
	GaussNewtonCalculation gc;
	
	/**
	 * db, xpath and doc are rebuilt from the file on every save in task(), so the DOM that is
	 * written back reflects what is currently on disk.
	 */
	DocumentBuilder db;
	XPath xpath;
	Document doc;
	
	File file = new File("GaussVentCO2.xml");
	
	/**
	 * log4j is configured from log4j.xml before anything can log; a SocketException from the
	 * constructor ends the process with status -1.
	 */
	public static void main(String[] args) {
		DOMConfigurator.configure("log4j.xml");
		try {
			new MyTask();
		} catch (SocketException e) {
			logger.error("SocketException");
			System.exit(-1);
		}
	}

	/**
	 * Order matters: the XML must parse before iif is built, the CCMs must be registered before
	 * task() looks them up, and the window fields are filled before the window is shown and the
	 * timer is started.
	 */
	public MyTask() throws SocketException {
		try{
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			xpath = XPathFactory.newInstance().newXPath();
			doc = db.parse(file);
		}catch(ParserConfigurationException e){
			logger.error("ParseConfigurationException");
			System.exit(-1);
		}
		catch (SAXException e) {
			logger.error("SAXException");
			System.exit(-1);
		} catch (IOException e) {
			logger.error("IOException");
			System.exit(-1);
		}
		// The DOM parse above ends the program with status -1 if the file is missing or malformed;
		// ReadInitFile then reads the same file again into iif.
		ReadInitFile rif = new ReadInitFile(file);
		iif = rif.parseFile();
		//各種変数の登録
		myData.put_recCCM("CO2In_house_"+Integer.toString(0),iif.house.get(0).ccmCO2In);
		// CCM names follow the pattern CO2In_house_<i>, CO2Out_house_<i> and CO2Feed_house_<i>.
		// task() builds the same strings from each house index, so every house it loops over needs
		// matching entries.
		myData.put_recCCM("CO2Out_house_"+Integer.toString(0),iif.house.get(0).ccmCO2Out);
		myData.put_sendCCM("CO2Feed_house_"+Integer.toString(0),iif.house.get(0).ccmCO2Cont);

		// cal is refreshed in every task() call, so the time taken here only matters until the
		// first tick.
		cal = GregorianCalendar.getInstance();
		buf = new StringBuffer();
		jfv = new JFrameVentilation();
		jfv.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jfv.setTitle("自動換気回数測定ソフトウェア ver1.0");
		jfv.setSize(800,900);
		
		// The stored schedule values are combo-box indices, not item texts; task() writes the
		// index back into iif when saving, so the round trip stays in index form.
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartHour.setSelectedIndex(iif.house.get(0).measure.measStartHour);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartMinute.setSelectedIndex(iif.house.get(0).measure.measStartMinute);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopHour.setSelectedIndex(iif.house.get(0).measure.measStopHour);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopMinute.setSelectedIndex(iif.house.get(0).measure.measStopMinute);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasInterval.setSelectedIndex(iif.house.get(0).measure.measInterval);

		// The house volume is shown as Double.toString text and parsed back with
		// Double.parseDouble when saved.
		jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldHouseVolume.setText(Double.toString(iif.house.get(0).analyzeParameter.houseVolume));
		
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedHour.setSelectedIndex(iif.house.get(0).feed.feedStartHour);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMinute.setSelectedIndex(iif.house.get(0).feed.feedStartMinute);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMax.setSelectedIndex(iif.house.get(0).feed.feedStopCondMinute);
		jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Max.setText(Integer.toString(iif.house.get(0).feed.feedStopCO2Conc));

		// co2source is kept as the combo index both in iif and, on save, in the XML attribute.
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Fix.setSelectedIndex(iif.house.get(0).analyzeParameter.co2source);
		
		jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Start.setText(Double.toString(iif.house.get(0).analyzeParameter.startCO2AddRate));
		jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldVentStart.setText(Double.toString(iif.house.get(0).analyzeParameter.startVentilationRate));
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartHour.setSelectedIndex(iif.house.get(0).photosynthesis.estimate_start_hour);		
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartMinute.setSelectedIndex(iif.house.get(0).photosynthesis.estimate_start_minute);		
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopHour.setSelectedIndex(iif.house.get(0).photosynthesis.estimate_stop_hour);		
		jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopMinute.setSelectedIndex(iif.house.get(0).photosynthesis.estimate_stop_minute);					
		
		// ccmField rows 0, 1 and 2 show the indoor, outdoor and feed CCM; the save loop in task()
		// maps the same rows to INCO2, OUTCO2 and CO2FEED.
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[0].jTextType.setText(iif.house.get(0).ccmCO2In.getType());
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[0].jTextRoom.setText(Integer.toString(iif.house.get(0).ccmCO2In.getRoom()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[0].jTextRegion.setText(Integer.toString(iif.house.get(0).ccmCO2In.getRegion()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[0].jTextOrder.setText(Integer.toString(iif.house.get(0).ccmCO2In.getOrder()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[0].jTextPriority.setText(Integer.toString(iif.house.get(0).ccmCO2In.getPriority()));

		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[1].jTextType.setText(iif.house.get(0).ccmCO2Out.getType());
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[1].jTextRoom.setText(Integer.toString(iif.house.get(0).ccmCO2Out.getRoom()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[1].jTextRegion.setText(Integer.toString(iif.house.get(0).ccmCO2Out.getRegion()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[1].jTextOrder.setText(Integer.toString(iif.house.get(0).ccmCO2Out.getOrder()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[1].jTextPriority.setText(Integer.toString(iif.house.get(0).ccmCO2Out.getPriority()));
		
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[2].jTextType.setText(iif.house.get(0).ccmCO2Cont.getType());
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[2].jTextRoom.setText(Integer.toString(iif.house.get(0).ccmCO2Cont.getRoom()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[2].jTextRegion.setText(Integer.toString(iif.house.get(0).ccmCO2Cont.getRegion()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[2].jTextOrder.setText(Integer.toString(iif.house.get(0).ccmCO2Cont.getOrder()));
		jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[2].jTextPriority.setText(Integer.toString(iif.house.get(0).ccmCO2Cont.getPriority()));		
 
		// Mail settings are read from Mail.xml; setMail returns the object that is used, so its
		// result replaces para.
		ParameterMail para = new ParameterMail();
		para = ReadXmlFile.setMail("Mail.xml", para);
		{
			// Joins the report addresses with one per line, each followed by a newline; an empty
			// address list leaves the text area empty.
			StringBuffer tempBuf = new StringBuffer();
			for(int i=0;i<para.mail.reportAddress.size();i++){
				tempBuf.append(para.mail.reportAddress.get(i));
				tempBuf.append("\n");
			}
			jfv.jPanelVentilation.jPanelMail.jTextAreaAddress.setText(tempBuf.toString());
		}
		jfv.jPanelVentilation.jPanelMail.jTextFieldSenderAddress.setText(para.mail.senderAddress);
		jfv.jPanelVentilation.jPanelMail.jTextFieldSenderName.setText(para.mail.senderNickName);
		jfv.jPanelVentilation.jPanelMail.jTextFieldSMTPAddress.setText(para.mail.smtpServerName);
		jfv.jPanelVentilation.jPanelMail.jTextFieldSMTPPort.setText(para.mail.smtpPort);
		jfv.jPanelVentilation.jPanelMail.jComboBoxSMTPSSL.setSelectedIndex(para.mail.smtpSSLIndex);
		jfv.jPanelVentilation.jPanelMail.jComboBoxSMTPAuth.setSelectedIndex(para.mail.smtpAuthIndex);
		jfv.jPanelVentilation.jPanelMail.jComboBoxSMTPTLS.setSelectedIndex(para.mail.smtpStartTLSIndex);
		jfv.jPanelVentilation.jPanelMail.jTextFieldSMTPName.setText(para.mail.smtpUser);
		// The password fields are filled with the stored text as it comes from Mail.xml.
		jfv.jPanelVentilation.jPanelMail.jPasswordFieldSMTP.setText(para.mail.smtpPassword);
		jfv.jPanelVentilation.jPanelMail.jTextFieldPOPAddress.setText(para.mail.popServerName);
		jfv.jPanelVentilation.jPanelMail.jTextFieldPOPPort.setText(para.mail.popPort);
		jfv.jPanelVentilation.jPanelMail.jTextFieldPOPName.setText(para.mail.popUser);
		jfv.jPanelVentilation.jPanelMail.jPasswordFieldPOP.setText(para.mail.popPassword);
		jfv.jPanelVentilation.jPanelMail.jComboBoxPOPUse.setSelectedIndex(para.mail.popSMTP);
	
		// The window is made visible only after every field above has been filled.
		jfv.setVisible(true);
		
		// The interval is one second, but task() runs the minute schedule only in a call whose
		// clock second reads 0.
		timer_interval_ms = 1000L;
		intervalTimerStart();
		
		//受信スレッドの動作
		run();
	}

	/**
	 * Each call first handles a pending toggle change, then updates the status labels, and in
	 * second 0 runs the per-house feed, sampling and calculation schedule before sending the CCM
	 * packet.
	 */
	@Override
	public void task(){
		// One clock reading per call keeps the minute and second checks below consistent with each
		// other.
		cal.setTimeInMillis(System.currentTimeMillis());
		//UI側で動作切り替えボタンに対する操作があった場合
		if(jfv.jPanelVentilation.jPanelMeasureMentSet.toggleButtonStatusChange){
			//チェックを外した場合
			if(jfv.jPanelVentilation.jPanelMeasureMentSet.jToggleButtonDo.isSelected() == false){
				// Toggle released: every settings control is enabled again and every CCM row
				// becomes editable, so the user can change the schedule while nothing runs.
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Feed.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedHour.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMax.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMinute.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMail.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasInterval.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartHour.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartMinute.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopHour.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopMinute.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartHour.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartMinute.setEnabled(true);				
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopHour.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopMinute.setEnabled(true);				
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoSynth.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Max.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Start.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldHouseVolume.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldVentStart.setEnabled(true);
				jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Fix.setEnabled(true);
				
				// The loop covers every row in ccmField, not only the three filled by the
				// constructor.
				for(int i=0;i<jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField.length;i++){
					jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextType.setEditable(true);
					jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRoom.setEditable(true);
					jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRegion.setEditable(true);
					jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextOrder.setEditable(true);
					jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextPriority.setEditable(true);
				}
			}else{
				//チェックを付けた場合
				try {
					// Toggle pressed: the controls are locked first, so the values saved below
					// stay in force for the whole run.
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Feed.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedHour.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMax.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMinute.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMail.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasInterval.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartHour.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartMinute.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopHour.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopMinute.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartHour.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartMinute.setEnabled(false);				
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopHour.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopMinute.setEnabled(false);								
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoSynth.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Max.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Start.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldHouseVolume.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldVentStart.setEnabled(false);
					jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Fix.setEnabled(false);
					for(int i=0;i<jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField.length;i++){
						jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextType.setEditable(false);
						jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRoom.setEditable(false);
						jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRegion.setEditable(false);
						jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextOrder.setEditable(false);
						jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextPriority.setEditable(false);
					}
					
					// On a parse or XPath error the save stops at that point and the stack trace
					// is printed; the controls stay locked and the change flag is still cleared
					// below.
					db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					xpath = XPathFactory.newInstance().newXPath();
					doc = db.parse(file);
					
					//Measure
					XPathExpression expression = xpath.compile("PARAM/HOUSE/MEASURE");
					// Only the first node matched by each path is updated.
					NodeList nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("starthour", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartHour.getSelectedItem());
					// The XML attribute receives the item text shown in the combo, while iif
					// receives its index; the two differ unless the items are 0, 1, 2 and so on in
					// order.
					iif.house.get(0).measure.measStartHour = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartHour.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("startminute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartMinute.getSelectedItem());
					iif.house.get(0).measure.measStartMinute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStartMinute.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("stophour", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopHour.getSelectedItem());
					iif.house.get(0).measure.measStopHour = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopHour.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("stopminute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopMinute.getSelectedItem());
					iif.house.get(0).measure.measStopMinute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasStopMinute.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("intervalmin", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasInterval.getSelectedItem());		
					// The index stored here is what task() uses as the sampling step in the modulo
					// test of the measurement window.
					iif.house.get(0).measure.measInterval = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMeasInterval.getSelectedIndex();		

					//Feed
					expression = xpath.compile("PARAM/HOUSE/FEED/SCHEDULE");
					nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("starthour", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedHour.getSelectedItem());
					iif.house.get(0).feed.feedStartHour = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedHour.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("startminute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMinute.getSelectedItem());
					iif.house.get(0).feed.feedStartMinute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMinute.getSelectedIndex();

					expression = xpath.compile("PARAM/HOUSE/FEED/STOPCOND");
					nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("feedminute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMax.getSelectedItem());
					// The index stored here is what task() adds to the feed start minute to find
					// the end of the feed window.
					iif.house.get(0).feed.feedStopCondMinute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2FeedMax.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("ppm", jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Max.getText());
					// parseInt runs after the earlier iif assignments, so a non-numeric ppm text
					// leaves those changes in memory, but nothing reaches the file, because the
					// transform comes last.
					iif.house.get(0).feed.feedStopCO2Conc = Integer.parseInt(jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Max.getText());
					
					//Analyze
					expression = xpath.compile("PARAM/HOUSE/ANALYZE");
					nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("housevolume", jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldHouseVolume.getText());
					// A value that does not parse as a double stops the save here through the
					// NumberFormatException handler.
					iif.house.get(0).analyzeParameter.houseVolume = Double.parseDouble(jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldHouseVolume.getText());
					((Element)nl.item(0)).setAttribute("startCO2rate", jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Start.getText());
					iif.house.get(0).analyzeParameter.startCO2AddRate = Double.parseDouble(jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldCO2Start.getText());
					((Element)nl.item(0)).setAttribute("startvent", jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldVentStart.getText());
					iif.house.get(0).analyzeParameter.startVentilationRate = Double.parseDouble(jfv.jPanelVentilation.jPanelMeasureMentSet.jFormattedTextFieldVentStart.getText());
					((Element)nl.item(0)).setAttribute("co2source", Integer.toString(jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Fix.getSelectedIndex()));
					iif.house.get(0).analyzeParameter.co2source = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Fix.getSelectedIndex();

					//Estimate
					expression = xpath.compile("PARAM/HOUSE/ESTIMATE_PHOTOSYNTH/START");
					// The estimate start and stop are written in the same way: item text to the
					// XML, index to iif.
					nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("hour", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartHour.getSelectedItem());
					iif.house.get(0).photosynthesis.estimate_start_hour = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartHour.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("minute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartMinute.getSelectedItem());
					iif.house.get(0).photosynthesis.estimate_start_minute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStartMinute.getSelectedIndex();
					expression = xpath.compile("PARAM/HOUSE/ESTIMATE_PHOTOSYNTH/STOP");
					nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
					((Element)nl.item(0)).setAttribute("hour", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopHour.getSelectedItem());
					iif.house.get(0).photosynthesis.estimate_stop_hour = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopHour.getSelectedIndex();
					((Element)nl.item(0)).setAttribute("minute", (String)jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopMinute.getSelectedItem());
					iif.house.get(0).photosynthesis.estimate_stop_minute = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoStopMinute.getSelectedIndex();
					
					//CCM
					for(int i=0;i<jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField.length;i++){
						// Row 0 maps to the indoor CO2 node, row 1 to the outdoor node, and every
						// later row to the feed node.
						String temp = "";
						if(i == 0){
							temp = "PARAM/HOUSE/RECCCM/INCO2";
						}else if(i == 1){
							temp = "PARAM/HOUSE/RECCCM/OUTCO2";
						}else {
							temp = "PARAM/HOUSE/SENDCCM/CO2FEED";
						}
						
						expression = xpath.compile(temp);
						nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
						((Element)nl.item(0)).setAttribute("type", jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextType.getText());		
						((Element)nl.item(0)).setAttribute("room", jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRoom.getText());		
						((Element)nl.item(0)).setAttribute("region", jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextRegion.getText());		
						((Element)nl.item(0)).setAttribute("order", jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextOrder.getText());		
						((Element)nl.item(0)).setAttribute("priority", jfv.jPanelVentilation.jPanelMeasureMentDetail.ccmField[i].jTextPriority.getText());		
					}

					// Use a Transformer for output
				    TransformerFactory tFactory = TransformerFactory.newInstance();
				    // Writes the whole DOM back over GaussVentCO2.xml. This is reached only if
				    // every step above succeeded.
				    Transformer transformer = tFactory.newTransformer();

				    DOMSource source = new DOMSource(doc);
				    StreamResult result = new StreamResult(file);
				    transformer.transform(source, result);

				} catch (TransformerConfigurationException e1) {
					// Every failure is printed only; the toggle stays pressed, so the schedule
					// below still runs with whatever reached iif.
					e1.printStackTrace();
				} catch (TransformerException e1) {
					e1.printStackTrace();
				} catch (TransformerFactoryConfigurationError e1) {
					e1.printStackTrace();
				} catch (XPathExpressionException e1) {
					e1.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// Cleared in both branches, including after a failed save, so each button change is
			// handled exactly once.
			jfv.jPanelVentilation.jPanelMeasureMentSet.toggleButtonStatusChange = false;
		}

		//自動換気測定に関する処理
		{
			// Minutes since midnight, from 0 to 1439; for example, 13:05 gives 13*60+5 = 785.
			int day_of_minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
			//ウィンドウ表示処理
			if(myData.get_recCCM("CO2In_house_0").validity){
				// The indoor and outdoor labels show a number only while the CCM is marked valid;
				// the feed label always shows the value last set below.
				jfv.jPanelVentilation.jPanelStatus.jLabelCO2InValue.setText("<html><h2>" + Double.toString(myData.get_recCCM("CO2In_house_0").value) + "</h2></html>");
			}else{
				jfv.jPanelVentilation.jPanelStatus.jLabelCO2InValue.setText("<html><h2>No Data</h2></html>");
			}
			if(myData.get_recCCM("CO2Out_house_0").validity){
				jfv.jPanelVentilation.jPanelStatus.jLabelCO2OutValue.setText("<html><h2>" + Double.toString(myData.get_recCCM("CO2Out_house_0").value) + "</h2></html>");
			}else{
				jfv.jPanelVentilation.jPanelStatus.jLabelCO2OutValue.setText("<html><h2>No Data</h2></html>");
			}
			jfv.jPanelVentilation.jPanelStatus.jLabelCO2FeedValue.setText("<html><h2>" + Double.toString(myData.get_sendCCM("CO2Feed_house_0").value) + "</h2></html>");

			
			// The per-minute schedule runs only in a call whose clock second is 0.
			if(cal.get(Calendar.SECOND) == 0){
				// Each house gets its feed, measure and estimate flags recomputed, then its
				// samples stored and any calculation started.
				for(int i=0;i<iif.house.size();i++){
					
					// Index 1 of jComboBoxCO2Feed means feed.
					if(jfv.jPanelVentilation.jPanelMeasureMentSet.jToggleButtonDo.isSelected() && jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxCO2Feed.getSelectedIndex() == 1){
						// The feed window does not wrap past midnight. For example, a start of
						// 6:00 (360) and a 30-minute limit make minutes 360 to 389 active.
						int start_feed_minute = iif.house.get(i).feed.feedStartHour*60+iif.house.get(i).feed.feedStartMinute;
						if(day_of_minute >= start_feed_minute && (start_feed_minute+iif.house.get(i).feed.feedStopCondMinute) > day_of_minute){
							// Inside the window, feeding continues while the indoor reading is
							// below the ppm limit; for example, a limit of 800 and a reading of
							// 750 gives feed on.
							if(iif.house.get(i).feed.feedStopCO2Conc > myData.get_recCCM("CO2In_house_"+Integer.toString(i)).value){
								iif.house.get(i).co2Feed = true;
							}else{
								iif.house.get(i).co2Feed = false;
							}
							
						}else{
							//共連れで使う場合は、どこかでfalseにしないとまずい？co2FeedがfalseにセットされるのはFeedの処理の時だけだから。
							iif.house.get(i).co2Feed = false;
						}
					}else{
						//チェックボタンが切れているか散布しない場合は、どのような場合でもfalseを突っ込む。
						iif.house.get(i).co2Feed = false;
					}
					
					// Measurement and estimation are scheduled only while the toggle is pressed;
					// otherwise all four flags are cleared below.
					if(jfv.jPanelVentilation.jPanelMeasureMentSet.jToggleButtonDo.isSelected()){
						
						// Window ends are given in minutes of the day. The stop minute itself is
						// never sampled.
						int start_measure = (iif.house.get(i).measure.measStartHour*60)+iif.house.get(i).measure.measStartMinute;
						int stop_measure = (iif.house.get(i).measure.measStopHour*60)+iif.house.get(i).measure.measStopMinute;
						
						// A start later than the stop means the window crosses midnight. For
						// example, with 22:00 (1320) to 02:00 (120) and a 60-minute step, 23:00
						// gives an offset of 60, and 01:00 gives 60+(1440-1320) = 180, so both are
						// sampled.
						if(start_measure > stop_measure){
							if(day_of_minute >= start_measure || stop_measure > day_of_minute){
								if(day_of_minute >= start_measure){
									if(((day_of_minute-start_measure)%iif.house.get(i).measure.measInterval) == 0){
										iif.house.get(i).co2Measure = true;
									}else{
										iif.house.get(i).co2Measure = false;
									}
								}else{
									// After midnight the offset counts on from the previous day's
									// start, keeping the step spacing continuous across 0:00.
									if(((day_of_minute+(1440-start_measure))%iif.house.get(i).measure.measInterval) == 0){
										iif.house.get(i).co2Measure = true;
									}else{
										iif.house.get(i).co2Measure = false;
									}									
								}
								
							}else{
								iif.house.get(i).co2Measure = false;
							}
						}else if(stop_measure > start_measure){
							// Same-day window: a sample is taken at every minute inside the window,
							// stop excluded, whose offset from start_measure is a multiple of
							// measInterval.
							if(day_of_minute >= start_measure && stop_measure > day_of_minute && ((day_of_minute-start_measure)%iif.house.get(i).measure.measInterval) == 0){
								iif.house.get(i).co2Measure = true;
							}else{
								iif.house.get(i).co2Measure = false;
							}
						}else{
							// Equal start and stop minutes give an empty window, so no sample is
							// taken.
							iif.house.get(i).co2Measure = false;
						}
						
						if(stop_measure == day_of_minute){
							// The fit is triggered only in the stop minute itself, which is one
							// step after the last possible sample.
							iif.house.get(i).doCalculate = true;
						}else{
							iif.house.get(i).doCalculate = false;
						}
					
						//Measureの処理は値を算出しない時はfalseであることに注意
						int start_estimate = (iif.house.get(i).photosynthesis.estimate_start_hour*60)+iif.house.get(i).photosynthesis.estimate_start_minute;
						// The estimation window uses the same midnight-wrapping test but no step,
						// so every minute inside it is sampled.
						int stop_estimate = (iif.house.get(i).photosynthesis.estimate_stop_hour*60)+iif.house.get(i).photosynthesis.estimate_stop_minute;
						
						if(start_estimate > stop_estimate){							
							if (day_of_minute >= start_estimate || stop_estimate > day_of_minute){
									iif.house.get(i).photoEstimate = true;
							}else{
								iif.house.get(i).photoEstimate = false;
							}
						}else if(stop_estimate > start_estimate){
							if(day_of_minute >= start_estimate && stop_estimate > day_of_minute){
								iif.house.get(i).photoEstimate = true;
							}else{
								iif.house.get(i).photoEstimate = false;
							}
						}else{
							//start_estimate == stop_estimateの場合
							iif.house.get(i).photoEstimate = false;
						}
					
						if(stop_estimate == day_of_minute){
							// The photosynthesis calculation is triggered in the estimate stop
							// minute.
							iif.house.get(i).doCalcPhoto = true;
						}else{
							iif.house.get(i).doCalcPhoto = false;
						}
					
					}else{
						// With the toggle released, every measurement and estimation flag is
						// false, so no samples are stored and no calculation starts.
						iif.house.get(i).co2Measure = false;
						iif.house.get(i).doCalculate = false;
						iif.house.get(i).photoEstimate = false;
						iif.house.get(i).doCalcPhoto = false;
					}
					
					//CO2施用の送信とCO2濃度の記録
					if(iif.house.get(i).co2Feed){
						// The feed CCM is marked for sending with value 1 or 0 every minute;
						// sendPacket() at the end of the minute sends it.
						myData.get_sendCCM("CO2Feed_house_"+Integer.toString(i)).isSend = true;
						myData.get_sendCCM("CO2Feed_house_"+Integer.toString(i)).value = 1;
					}else{
						myData.get_sendCCM("CO2Feed_house_"+Integer.toString(i)).isSend = false;
						myData.get_sendCCM("CO2Feed_house_"+Integer.toString(i)).value = 0;
					}
					
					if(jfv.jPanelVentilation.jPanelMeasureMentSet.jToggleButtonDo.isSelected()){
						if(iif.house.get(i).co2Measure == true){
							// Each sample stores the clock time in milliseconds together with the
							// current indoor and outdoor readings, in that order.
							iif.house.get(i).co2Data.add(new StoreData(cal.getTimeInMillis(), myData.get_recCCM("CO2In_house_"+Integer.toString(i)).value, myData.get_recCCM("CO2Out_house_"+Integer.toString(i)).value));
						}
					
						// Index 1 of jComboBoxPhotoSynth means estimate.
						boolean photoSynth = jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxPhotoSynth.getSelectedIndex() == 1;
						// Photosynthesis samples are stored only when the photosynthesis combo is
						// at index 1 and the minute lies inside the estimate window.
						if(photoSynth && iif.house.get(i).photoEstimate == true){
							iif.house.get(i).co2PhotoData.add(new StoreData(cal.getTimeInMillis(), myData.get_recCCM("CO2In_house_"+Integer.toString(i)).value, myData.get_recCCM("CO2Out_house_"+Integer.toString(i)).value));
						}

						// A fit needs at least two samples; with fewer, the samples stay in
						// co2Data until a later stop minute.
						if(iif.house.get(i).doCalculate == true && iif.house.get(i).co2Data.size() >= 2){

							//Gauss-Newton法に必要なデータを作り直す（startTimeからの経過時間[h]に変換）
							ArrayList<Data> dataSet = new ArrayList<Data>();
							// The first stored sample is the time origin, and its epoch time is
							// passed on to the fit as well.
							long startTime = iif.house.get(i).co2Data.get(0).time;
							for(int j=0;j<iif.house.get(i).co2Data.size();j++){
								// Time is in hours since the first sample, milliseconds kept, so
								// 90 500 ms is 0.0251 h.
								double savetime = (iif.house.get(i).co2Data.get(j).time-startTime)/1000.0/3600.0;
								// Data takes the time, then the outdoor value, then the indoor
								// value, which is the reverse of the order in StoreData.
								dataSet.add(new Data(savetime, iif.house.get(i).co2Data.get(j).valueCO2Out, iif.house.get(i).co2Data.get(j).valueCO2In));
							}
							
							boolean mailSend = false;
							
							// Combo index 1 asks the fit to mail its result.
							if(jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMail.getSelectedIndex() == 1){
								mailSend = true;
							}
							
							// gc is replaced with the new fit before its start() is called. The
							// photosynthesis step below reads this object.
							gc = new GaussNewtonCalculation(dataSet, iif.house.get(i).analyzeParameter, startTime , mailSend);
							gc.start();
							
							// Clearing is safe right after start(), because dataSet holds new Data
							// objects built above rather than the stored samples.
							iif.house.get(i).co2Data.clear();	
						}
						// The slopes need a fit's add rate and ventilation rate, so nothing is
						// computed until a fit has been started in this run.
						if(photoSynth && iif.house.get(i).doCalcPhoto == true && gc != null){
							//photosynthesis slope calculation
							Date date = new Date();
							// The pattern gives a file suffix of an underscore followed by the
							// year, month and day of the current date.
							SimpleDateFormat sdf = new SimpleDateFormat("_yyyy_MM_dd");

							// Each pass fits a straight line through 11 consecutive samples, j-10
							// to j, and stores the result on the middle sample, j-5. Fewer than 11
							// samples means no graph and no mail.
							if(iif.house.get(i).co2PhotoData.size() >= 11){
								for(int j=10; j<iif.house.get(i).co2PhotoData.size();j++){										
									double co2_ave = 0;
									double time_ave = 0;
									double hensa_heihou_x = 0;
									double hensa_heihou_xy = 0;
									// Sample j-k sits at k/1440 days, assuming one sample per
									// minute, so the time axis runs backwards from sample j. The
									// mean time is always 5/1440.
									for(int k=0;k<11;k++){
										co2_ave = iif.house.get(i).co2PhotoData.get(j-k).valueCO2In + co2_ave;
										time_ave = time_ave + ((double)k/24/60);
									}
									co2_ave = co2_ave/11;
									time_ave = time_ave/11;
									for(int k=0;k<11;k++){
										// The sum of squared time deviations is the same in every
										// window: 110/1440^2.
										hensa_heihou_x = hensa_heihou_x + ((time_ave-((double)k/24/60))*(time_ave-(((double)k)/24/60)));
										hensa_heihou_xy = hensa_heihou_xy + ((((double)k/24/60)-time_ave)*(iif.house.get(i).co2PhotoData.get(j-k).valueCO2In-co2_ave));
									}
									// Least-squares slope in ppm per day, divided by 24 to give
									// ppm per hour. Because time counts backwards, CO2 falling 1
									// ppm per minute gives +60 here.
									iif.house.get(i).co2PhotoData.get(j-5).valueSlope = ((hensa_heihou_xy/hensa_heihou_x)/24);
									// Rate of change expected from the fitted CO2 addition plus
									// ventilation exchange with the mean outdoor level, at this
									// sample's indoor CO2, divided by the house volume.
									iif.house.get(i).co2PhotoData.get(j-5).valueCO2AddSlope = (gc.calc.co2Add + gc.calc.ventilation * gc.analyzeParameter.houseVolume * (gc.co2OutAve - iif.house.get(i).co2PhotoData.get(j-5).valueCO2In)) / gc.analyzeParameter.houseVolume;
									// The photosynthesis estimate is the expected rate plus the
									// sign-reversed measured slope.
									iif.house.get(i).co2PhotoData.get(j-5).valuePhotoSlope = iif.house.get(i).co2PhotoData.get(j-5).valueCO2AddSlope + iif.house.get(i).co2PhotoData.get(j-5).valueSlope;
									
									// Prints the three values for each centre sample to standard
									// output.
									System.out.println(iif.house.get(i).co2PhotoData.get(j-5).valueSlope + ", " + iif.house.get(i).co2PhotoData.get(j-5).valueCO2AddSlope + ", " + iif.house.get(i).co2PhotoData.get(j-5).valuePhotoSlope);
								}
								
								// This local array shadows the file field, so GaussVentCO2.xml is
								// not touched here; it holds the graph name used for the image and
								// as the mail attachment.
								String[] file = new String[1];		
								file[0] = "GraphPhoto"+sdf.format(date)+".jpg";
							
								// The graph is drawn before the mail is sent, so the attachment
								// exists when mailSendWithFile runs.
								makeGraph(iif.house.get(i).co2PhotoData, file[0]);

								// Builds the mail body, with each line ended by the platform line
								// separator.
								StringBuffer mailBuf = new StringBuffer();
								
								mailBuf.append("*** 換気率自動測定ソフトウェアからの光合成速度推定結果のお知らせです。"+System.getProperty("line.separator"));
								mailBuf.append(System.getProperty("line.separator"));
								mailBuf.append("光合成速度の推定結果を添付しました．"+System.getProperty("line.separator"));
								mailBuf.append("※　本ソフトウェアは農林水産省の\"革新的技術緊急展開事業\"および\"先端技術展開事業\"によりサンプル研究所で開発されました。");

								// Mail index 1 means send, as for the ventilation result.
								if(jfv.jPanelVentilation.jPanelMeasureMentSet.jComboBoxMail.getSelectedIndex() == 1){
									// Mail.xml is read again here, so the settings current on disk
									// are used, not the ones loaded at startup.
									ParameterMail para = new ParameterMail();
									para = ReadXmlFile.setMail("Mail.xml", para);
									
									GaussNewtonCalculation.mailSendWithFile(mailBuf.toString(), file, "換気測定ソフトウェアからの光合成推定結果のお知らせです。","", para);
								}
							}
						}
						// The photosynthesis samples are cleared at every estimate stop, after any
						// graph and mail, so the next window starts empty.
						if(iif.house.get(i).doCalcPhoto == true){
							iif.house.get(i).co2PhotoData.clear();	
						}
					}else{
						// With the toggle released, pending measurement samples are dropped;
						// photosynthesis samples are cleared only at an estimate stop minute.
						iif.house.get(i).co2Data.clear();	
					}		
				}
				// Sends the CCMs marked above.
				try {
					// One packet per minute after all houses have been processed; an IOException
					// is printed and the loop ends for this minute.
					sendPacket();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Plots the entries that the slope loop in task() filled, from index 5 to size-6; for example,
	 * 20 samples give entries 5 to 14.
	 */
	public void makeGraph(ArrayList<StoreData> sd, String fileName){
		String[] dataname = new String[3];
		dataname[0] = "暗黒時理論値";
		dataname[1] = "光合成推定値";
		dataname[2] = "CO2";
	
		int[] axisLeftNum;

		// Only the third series, CO2, gets 1 in this array; the two slope series keep 0.
		axisLeftNum = new int[3];
		axisLeftNum[2] = 1;
		
		CO2GraphMin cgm = new CO2GraphMin(dataname, axisLeftNum, "光合成推定", fileName, "mL/min", "CO2(ppm)", 600, 400, 1440);
		Date date = new Date();
		
		for(int i=10; i<sd.size(); i++){
			date.setTime(sd.get(i-5).time);
			cgm.addValue(date, "暗黒時理論値", sd.get(i-5).valueCO2AddSlope);
			cgm.addValue(date, "光合成推定値", sd.get(i-5).valuePhotoSlope);
			cgm.addValue(date, "CO2", sd.get(i-5).valueCO2In);
		}
		
		// Replaces the chart's renderer with one that shows lines for series 0 in red with
		// unfilled shapes, and shapes for series 1 in blue.
		cgm.chart.getXYPlot().setRenderer(new XYLineAndShapeRenderer());
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesLinesVisible(0, true);
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesPaint(0, ChartColor.RED);
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesShapesFilled(0, false);
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesShapesVisible(1, true);
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesPaint(1, ChartColor.BLUE);
		
		// Renders the chart under the file name passed in.
		cgm.makegraph();
	}

	/**
	 * Overwrites test.html with the buffer's text.
	 */
	private boolean saveHtmlFile(StringBuffer buf) {
		boolean success = false;

		try {

			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter("test.html", false)));

			pw.print(buf);

			success = true;

			pw.close();
		} catch (IOException e) {
			success = false;
		}
		// The result is false only when opening the FileWriter throws an IOException; print errors
		// do not change it, because PrintWriter does not throw them.
		return success;
	}
}
