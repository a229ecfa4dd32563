/*
 * Starts the program from the shipped GaussVentCO2.xml and Mail.xml and checks the window's title
 * and the values shown on the settings, detail and mail tabs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.JPanelMail;
import gui.JPanelMeasureMentDetail;
import gui.JPanelMeasureMentSet;

import org.junit.Test;

/** The window opens holding the values of the shipped GaussVentCO2.xml and Mail.xml. */
public class StartTest {

	@Test
	public void windowShowsShippedSettings() throws Exception {
		RunningTask task = RunningTask.start();
		// The title string is compared exactly, so any change to it breaks this check.
		assertTrue(task.jfv.isVisible());
		assertEquals("自動換気回数測定ソフトウェア ver1.0", task.jfv.getTitle());

		JPanelMeasureMentSet set = task.settings();
		// These are time and count boxes, so getSelectedItem gives back strings, not numbers.
		assertEquals("19", set.jComboBoxMeasStartHour.getSelectedItem());
		assertEquals("10", set.jComboBoxMeasStartMinute.getSelectedItem());
		assertEquals("21", set.jComboBoxMeasStopHour.getSelectedItem());
		assertEquals("5", set.jComboBoxMeasInterval.getSelectedItem());
		// The formatted field shows the volume as a double, with ".0".
		assertEquals("1000.0", set.jFormattedTextFieldHouseVolume.getText());
		assertEquals("1500", set.jFormattedTextFieldCO2Max.getText());
		assertEquals("10", set.jComboBoxCO2FeedMax.getSelectedItem());
		assertEquals("6", set.jComboBoxPhotoStartHour.getSelectedItem());

		JPanelMeasureMentDetail detail = task.jfv.jPanelVentilation.jPanelMeasureMentDetail;
		// The CCM rows come in a fixed order: inside CO2, outside CO2, then the CO2FEED output.
		assertEquals("InAirCO2", detail.ccmField[0].jTextType.getText());
		assertEquals("OutAirCO2", detail.ccmField[1].jTextType.getText());
		assertEquals("CO2FEED", detail.ccmField[2].jTextType.getText());
		assertEquals("29", detail.ccmField[2].jTextPriority.getText());

		JPanelMail mail = task.jfv.jPanelVentilation.jPanelMail;
		// The text area holds one address per line, each ending in a newline.
		assertEquals("report@localhost\n", mail.jTextAreaAddress.getText());
		assertEquals("vent@localhost", mail.jTextFieldSenderAddress.getText());
		assertEquals("換気測定", mail.jTextFieldSenderName.getText());
		assertEquals("localhost", mail.jTextFieldSMTPAddress.getText());
		assertEquals("3025", mail.jTextFieldSMTPPort.getText());
		assertEquals("3110", mail.jTextFieldPOPPort.getText());
		// The POP box uses index 0, the value ParameterMail treats as off.
		assertEquals(0, mail.jComboBoxPOPUse.getSelectedIndex());
	}
}
