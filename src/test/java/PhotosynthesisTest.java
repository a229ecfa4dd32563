import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import gui.JPanelMeasureMentSet;
import initfile.StoreData;
import mail.MailServer;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The photosynthesis estimate through the running program: samples while estimating is chosen, the estimate at its stop minute. */
public class PhotosynthesisTest {
	static RunningTask task;
	static JPanelMeasureMentSet set;

	@BeforeClass
	public static void start() throws Exception {
		task = RunningTask.start();
		set = task.settings();
	}

	/** An estimate window from 30 minutes ago to the given minute from now. */
	static void estimate(int choice, int stopFromNow) throws Exception {
		int now = RunningTask.minuteWithRoom();
		task.onEdt(() -> {
			RunningTask.setTime(set.jComboBoxPhotoStartHour, set.jComboBoxPhotoStartMinute, now - 30);
			RunningTask.setTime(set.jComboBoxPhotoStopHour, set.jComboBoxPhotoStopMinute, now + stopFromNow);
			set.jComboBoxPhotoSynth.setSelectedIndex(choice);
			set.jComboBoxMail.setSelectedIndex(0);
		});
		task.saveAndRun();
	}

	@Test
	public void samplesOnlyWhileEstimatingIsChosen() throws Exception {
		RunningTask.send("InAirCO2", 420);
		estimate(0, 30);
		task.iif.house.get(0).co2PhotoData.clear();
		RunningTask.awaitTick();
		assertEquals(0, task.iif.house.get(0).co2PhotoData.size());

		estimate(1, 30);
		RunningTask.awaitTick();
		assertEquals(1, task.iif.house.get(0).co2PhotoData.size());
		assertEquals(420, task.iif.house.get(0).co2PhotoData.get(0).valueCO2In, 0);
	}

	@Test
	public void samplesAreClearedAtTheStopMinuteWithoutAFit() throws Exception {
		estimate(1, 1);
		task.gc = null;
		ArrayList<StoreData> samples = task.iif.house.get(0).co2PhotoData;
		for(int i = 0; i < 5; i++) samples.add(new StoreData(System.currentTimeMillis(), 500, 400));
		RunningTask.awaitTick();
		assertEquals(0, samples.size());
	}

	@Test
	public void estimateAtTheStopMinuteDrawsItsGraphAndMailsNothingWithMailOff() throws Exception {
		MailServer.start();
		try {
			estimate(1, 1);
			task.gc = VentilationFitTest.fit(VentilationFitTest.modelSamples(400, 0), 0);
			// Twelve samples a minute apart, inside CO2 falling 2 ppm a minute.
			ArrayList<StoreData> samples = task.iif.house.get(0).co2PhotoData;
			samples.clear();
			long start = System.currentTimeMillis() - 12 * 60000;
			for(int i = 0; i < 12; i++) samples.add(new StoreData(start + i * 60000, 500 - 2 * i, 400));
			ArrayList<StoreData> taken = new ArrayList<StoreData>(samples);
			RunningTask.awaitTick();

			assertNotNull(RunningTask.resultFile("GraphPhoto_"));
			assertEquals(0, samples.size());
			// The slope runs back in time, so a fall of 120 ppm an hour reads +120; the fit's dark rate
			// at 490 ppm is (50000 + 2·1000·(400 − 490)) / 1000 = −130, and the estimate is their sum.
			assertEquals(120, taken.get(5).valueSlope, 1e-6);
			assertEquals(-130, taken.get(5).valueCO2AddSlope, 1e-6);
			assertEquals(-10, taken.get(5).valuePhotoSlope, 1e-6);
			assertEquals(0, MailServer.inbox("report@localhost", 1).size());
		} finally {
			MailServer.stop();
		}
	}
}
