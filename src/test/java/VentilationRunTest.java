/*
 * Runs one whole measuring window in the live program. The window starts two minutes from now and
 * stops five minutes from now, with mail on. Each tick inside the window adds one sample. Before
 * the stop, the samples are rewritten with model values, so the fit that runs at the stop minute
 * must return the model's rates. The result text, graph and mail are then checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.JPanelMeasureMentSet;
import initfile.StoreData;
import mail.MailServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The ventilation fit through the running program: samples in the measuring window, the fit and its mail at the stop minute. */
public class VentilationRunTest {

	@Test
	public void samplesInTheWindowLeadToResultFilesAndMailAtItsStop() throws Exception {
		// The mail server starts first, so the program's mail goes to the shipped Mail.xml's
		// localhost server when the fit finishes.
		MailServer.start();
		try {
			RunningTask task = RunningTask.start();
			JPanelMeasureMentSet set = task.settings();
			int now = RunningTask.minuteWithRoom();
			task.onEdt(() -> {
				RunningTask.setTime(set.jComboBoxMeasStartHour, set.jComboBoxMeasStartMinute, now + 2);
				RunningTask.setTime(set.jComboBoxMeasStopHour, set.jComboBoxMeasStopMinute, now + 5);
				// The asserts below expect exactly one new sample per minute with interval index
				// 1.
				set.jComboBoxMeasInterval.setSelectedIndex(1);
				set.jComboBoxMail.setSelectedIndex(1);
			});
			task.saveAndRun();
			// Readings are sent before the window opens, so every sample in the window carries
			// them.
			RunningTask.send("OutAirCO2", 400);
			RunningTask.send("InAirCO2", 1500);

			// This tick is at now + 1, one minute before the window, so no sample is taken.
			RunningTask.awaitTick();
			assertEquals("a minute before the window", 0, task.iif.house.get(0).co2Data.size());
			// The ticks at now + 2, + 3 and + 4 each add one sample.
			for(int i = 1; i <= 3; i++){
				RunningTask.awaitTick();
				assertEquals(i, task.iif.house.get(0).co2Data.size());
			}
			assertEquals(1500, task.iif.house.get(0).co2Data.get(2).valueCO2In, 0);
			assertEquals(400, task.iif.house.get(0).co2Data.get(2).valueCO2Out, 0);
			// The fit keeps each sample's milliseconds: the model's values 90.5 s apart give its rates back.
			ArrayList<StoreData> samples = task.iif.house.get(0).co2Data;
			for(int i = 0; i < samples.size(); i++){
				// Samples get times 90.5 s apart and model values at i·90.5/3600 h. For example, i
				// = 0 gives C0 = 1500. The fit uses these real milliseconds, so it recovers N = 2
				// and K = 50000.
				samples.get(i).time = samples.get(0).time + i * 90500;
				samples.get(i).valueCO2In = VentilationFitTest.model(i * 90.5 / 3600);
			}
			// The tick at now + 5 is the stop minute: the samples go to the fit, and the list is
			// emptied.
			RunningTask.awaitTick();
			assertEquals("handed to the fit at the stop minute", 0, task.iif.house.get(0).co2Data.size());

			// resultFile waits up to 20 s for a non-empty file, because the fit may still be
			// writing it.
			File calc = RunningTask.resultFile("calc_");
			String text = new String(Files.readAllBytes(calc.toPath()), "UTF-8");
			assertTrue(text, text.contains("データ数　：　3"));
			assertEquals(VentilationFitTest.N, task.gc.calc.ventilation, 1e-6);
			assertEquals(VentilationFitTest.K, task.gc.calc.co2Add, 1e-3);
			assertTrue(RunningTask.resultFile("Graph_") != null);

			// report@localhost is the shipped Mail.xml's recipient.
			ArrayList<MimeMessage> mail = MailServer.inbox("report@localhost", 1);
			assertEquals(1, mail.size());
			assertEquals("換気測定ソフトウェアからの換気率計算結果のお知らせです。", mail.get(0).getSubject());
			// Body part 1 is the attached graph.
			assertTrue(((Multipart)mail.get(0).getContent()).getBodyPart(1).getFileName().startsWith("Graph_"));
		} finally {
			MailServer.stop();
		}
	}
}
