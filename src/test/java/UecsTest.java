/*
 * Sends UECS readings by running a shell script, then checks the status tab and how a reading
 * expires. It also checks that the program's CO2FEED CCM goes out only while feeding is chosen and
 * CO2 is under the limit. The program hears that CCM on its own socket and records it in
 * UECS_Manager.myData.unKnownCCM, which is where these tests look for it. The last test calls
 * parseRecDATA directly, with no network.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ccm.CCMDATARecE10;
import ccm.UECS_Manager;
import gui.JPanelMeasureMentSet;
import gui.JPanelStatus;

import org.junit.BeforeClass;
import org.junit.Test;

/** Readings in from the sensor stand-in, the CO2FEED CCM out on loopback. */
public class UecsTest {
	/**
	 * These fields are static and filled once per class, because the program binds its UDP port
	 * for the JVM's lifetime and can only be started once.
	 */
	static RunningTask task;
	static JPanelMeasureMentSet set;
	static JPanelStatus status;

	@BeforeClass
	public static void start() throws Exception {
		task = RunningTask.start();
		set = task.settings();
		status = task.jfv.jPanelVentilation.jPanelStatus;
	}

	/** The program's own CO2FEED CCM as it came back to its socket, or null. */
	static CCMDATARecE10 feedCcm(){
		for(CCMDATARecE10 ccm : UECS_Manager.myData.unKnownCCM){
			if(ccm.getType().equals("CO2FEED")) return ccm;
		}
		return null;
	}

	static long lastFeed(){
		// This gives 0 before any CO2FEED CCM has come back, so before-and-after comparisons still
		// work.
		return feedCcm() == null ? 0 : feedCcm().lastrec;
	}

	/** Feeds from this minute for ten minutes up to 1500 ppm, with feeding chosen or not. */
	static void feedFromNow(int feedChoice) throws Exception {
		// minuteWithRoom leaves at least ten seconds before the next tick, so the settings are
		// saved before the schedule acts on this minute.
		int now = RunningTask.minuteWithRoom();
		task.onEdt(() -> {
			RunningTask.setTime(set.jComboBoxCO2FeedHour, set.jComboBoxCO2FeedMinute, now);
			set.jComboBoxCO2FeedMax.setSelectedIndex(10);
			set.jFormattedTextFieldCO2Max.setText("1500");
			set.jComboBoxCO2Feed.setSelectedIndex(feedChoice);
		});
		task.saveAndRun();
	}

	@Test
	public void readingsShowOnTheStatusTab() throws Exception {
		RunningTask.send("InAirCO2", 450);
		Thread.sleep(1500);
		assertEquals("<html><h2>450.0</h2></html>", status.jLabelCO2InValue.getText());
		// No test in this class sends OutAirCO2, so the outside label never gets a value.
		assertEquals("<html><h2>No Data</h2></html>", status.jLabelCO2OutValue.getText());
	}

	@Test
	public void lastReadingTurnsToNoDataWhenOld() throws Exception {
		// This is the program's own record for the house's inside CO2 reading, shared with the
		// running loop.
		CCMDATARecE10 in = UECS_Manager.myData.get_recCCM("CO2In_house_0");
		long valid = in.valid_mSec;
		// Validity is cut to 3 s so the expiry can be seen quickly. The finally block puts it
		// back, because other tests share this record.
		in.valid_mSec = 3000;
		try {
			// Each send takes about 0.8 s, including its own 300 ms pause. After the last one, 455
			// is about 1.8 s old when it is checked, and about 4.8 s old, past 3 s, at the second
			// check.
			for(int i = 1; i <= 5; i++){
				RunningTask.send("InAirCO2", 450 + i);
				Thread.sleep(500);
			}
			Thread.sleep(1000);
			assertEquals("<html><h2>455.0</h2></html>", status.jLabelCO2InValue.getText());
			Thread.sleep(3000);
			assertEquals("<html><h2>No Data</h2></html>", status.jLabelCO2InValue.getText());
		} finally {
			in.valid_mSec = valid;
		}
	}

	@Test
	public void feedCcmGoesOutWhileUnderTheLimit() throws Exception {
		feedFromNow(1);
		RunningTask.send("InAirCO2", 450);
		// At second 0 of the next minute, task() compares 450 with the 1500 limit and sends the
		// feed CCM.
		RunningTask.awaitTick();
		CCMDATARecE10 feed = feedCcm();
		assertNotNull(feed);
		assertEquals(1, feed.value, 0);
		// A lastrec under 5 s old shows the CCM came back this minute, not from an earlier test.
		assertTrue(System.currentTimeMillis() - feed.lastrec < 5000);
		assertEquals("<html><h2>1.0</h2></html>", status.jLabelCO2FeedValue.getText());

		// A reading equal to the limit is enough to stop the feed: no new CCM arrives, and the
		// label shows 0.0.
		RunningTask.send("InAirCO2", 1500);
		long last = feed.lastrec;
		RunningTask.awaitTick();
		assertEquals(last, feed.lastrec);
		assertEquals("<html><h2>0.0</h2></html>", status.jLabelCO2FeedValue.getText());
	}

	@Test
	public void noFeedCcmWhenFeedingIsNotChosen() throws Exception {
		feedFromNow(0);
		RunningTask.send("InAirCO2", 450);
		long last = lastFeed();
		RunningTask.awaitTick();
		// With feeding off, lastrec is unchanged across the tick, or stays 0 if no CCM ever came
		// back.
		assertEquals(last, lastFeed());
		assertEquals("<html><h2>0.0</h2></html>", status.jLabelCO2FeedValue.getText());
	}

	static boolean parse(String packet, CCMDATARecE10 ccm){
		return task.parseRecDATA(new StringBuffer(packet), ccm);
	}

	@Test
	public void parseRecDataRules() {
		CCMDATARecE10 ccm = new CCMDATARecE10();
		// A full packet: every attribute, the value and the IP element are copied into ccm.
		assertTrue(parse("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"InAirCO2\" room=\"2\" region=\"3\" order=\"4\" priority=\"15\">512.5</DATA><IP>192.0.2.1</IP></UECS>", ccm));
		assertEquals("InAirCO2", ccm.getType());
		assertEquals(2, ccm.getRoom());
		assertEquals(3, ccm.getRegion());
		assertEquals(4, ccm.getOrder());
		assertEquals(15, ccm.getPriority());
		assertEquals(512.5, ccm.value, 0);
		assertEquals("1.00-E10", ccm.ver);
		assertEquals("192.0.2.1", ccm.ip);

		// The same ccm object is reused, so the zeros and "none" show that absent attributes are
		// reset, not left over from the previous packet.
		assertTrue(parse("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"OutAirCO2\">400</DATA></UECS>", ccm));
		assertEquals("OutAirCO2", ccm.getType());
		assertEquals(0, ccm.getRoom());
		assertEquals(0, ccm.getRegion());
		assertEquals(0, ccm.getOrder());
		assertEquals(0, ccm.getPriority());
		assertEquals("none", ccm.ip);

		// The packets are rejected in turn for a wrong root element name, a non-numeric value, and
		// a DATA element with no type.
		assertFalse(parse("<?xml version=\"1.0\"?><UECX ver=\"1.00-E10\"><DATA type=\"InAirCO2\">400</DATA></UECX>", ccm));
		assertFalse(parse("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA type=\"InAirCO2\">high</DATA></UECS>", ccm));
		assertFalse(parse("<?xml version=\"1.0\"?><UECS ver=\"1.00-E10\"><DATA room=\"1\">400</DATA></UECS>", ccm));
	}
}
