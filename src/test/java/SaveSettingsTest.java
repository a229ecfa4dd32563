/*
 * Drives the settings and detail tabs, then clicks the run toggle. The test then checks three
 * things: what ReadInitFile reads back from GaussVentCO2.xml, the House now in task.iif, and
 * whether the fields are locked. Clicking again unlocks them. An empty number field makes the save
 * fail, yet readings still reach the status tab.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.JPanelMeasureMentDetail;
import gui.JPanelMeasureMentSet;
import initfile.House;
import initfile.ReadInitFile;

import java.io.File;

import org.junit.Test;

/** The toggle writes the chosen settings to GaussVentCO2.xml, takes them into use and locks the fields. */
public class SaveSettingsTest {

	@Test
	public void toggleSavesSettingsAndLocksFields() throws Exception {
		RunningTask task = RunningTask.start();
		JPanelMeasureMentSet set = task.settings();
		JPanelMeasureMentDetail detail = task.jfv.jPanelVentilation.jPanelMeasureMentDetail;
		task.onEdt(() -> {
			// The asserts below expect these indexes back as the saved numbers, for example index
			// 20 stored as measStartHour 20.
			set.jComboBoxMeasStartHour.setSelectedIndex(20);
			set.jComboBoxMeasInterval.setSelectedIndex(10);
			set.jComboBoxCO2FeedMinute.setSelectedIndex(30);
			set.jFormattedTextFieldCO2Max.setText("1200");
			set.jFormattedTextFieldHouseVolume.setText("750");
			set.jComboBoxCO2Fix.setSelectedIndex(11);
			set.jComboBoxPhotoStopHour.setSelectedIndex(13);
			// ccmField[0] maps to ccmCO2In and ccmField[2] to ccmCO2Cont, as the saved-file
			// asserts show.
			detail.ccmField[0].jTextType.setText("InAirCO2.mIC");
			detail.ccmField[2].jTextRoom.setText("3");
		});
		// clickToggle polls toggleButtonStatusChange for up to 5 s, so the save has finished
		// before the file is read.
		task.clickToggle();

		// This reads the file from disk with a new parser, so it checks what was written, not what
		// is held in memory.
		House saved = new ReadInitFile(new File("GaussVentCO2.xml")).parseFile().house.get(0);
		assertEquals(20, saved.measure.measStartHour);
		assertEquals(10, saved.measure.measInterval);
		assertEquals(30, saved.feed.feedStartMinute);
		assertEquals(1200, saved.feed.feedStopCO2Conc);
		assertEquals(750.0, saved.analyzeParameter.houseVolume, 0);
		assertEquals(11, saved.analyzeParameter.co2source);
		assertEquals(13, saved.photosynthesis.estimate_stop_hour);
		// repeatNum is not set above, and 50 is expected here.
		assertEquals(50, saved.analyzeParameter.repeatNum);
		assertEquals("InAirCO2.mIC", saved.ccmCO2In.getType());
		assertEquals(3, saved.ccmCO2Cont.getRoom());

		// task.iif holds the settings the running loop uses; they must match the saved ones.
		House inUse = task.iif.house.get(0);
		assertEquals(10, inUse.measure.measInterval);
		assertEquals(1200, inUse.feed.feedStopCO2Conc);
		assertFalse(set.jComboBoxMeasStartHour.isEnabled());
		assertFalse(set.jFormattedTextFieldCO2Max.isEnabled());
		assertFalse(detail.ccmField[0].jTextType.isEditable());

		// The second click stops the run, and every locked field must be editable again.
		task.clickToggle();
		assertTrue(set.jComboBoxMeasStartHour.isEnabled());
		assertTrue(set.jFormattedTextFieldCO2Max.isEnabled());
		assertTrue(detail.ccmField[0].jTextType.isEditable());

		// An empty number field fails the save, but the program goes on taking readings.
		task.onEdt(() -> set.jFormattedTextFieldCO2Max.setText(""));
		task.clickToggle();
		// The flag is cleared even though the save failed, so clickToggle did not time out waiting
		// on it.
		assertFalse(set.toggleButtonStatusChange);
		RunningTask.send("InAirCO2", 432);
		// This pause gives the received packet time to reach the status label.
		Thread.sleep(1500);
		// The status labels wrap the value as an HTML heading, so the test compares the whole
		// markup string.
		assertEquals("<html><h2>432.0</h2></html>", task.jfv.jPanelVentilation.jPanelStatus.jLabelCO2InValue.getText());
	}
}
