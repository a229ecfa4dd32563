import gui.JPanelMeasureMentSet;

import java.io.File;
import java.net.SocketException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Starts the program in this JVM as main does, in the working folder Surefire gives (target/work),
 * from the shipped settings files. task() is kept as it is; the override only hands the running
 * instance to the tests. One a JVM: the program binds UDP 16520 for good.
 */
public class RunningTask extends MyTask {
	static volatile RunningTask task;

	RunningTask() throws SocketException {
		super();
	}

	@Override
	public void task(){
		task = this;
		super.task();
	}

	static RunningTask start() throws Exception {
		for(String name : new String[]{"GaussVentCO2.xml", "Mail.xml", "log4j.xml"}){
			Files.copy(new File(System.getProperty("basedir"), name).toPath(), new File(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		for(File f : new File(".").listFiles()){
			if(f.getName().matches("(Graph|GraphPhoto)_.*\\.jpg|calc_.*\\.txt")) f.delete();
		}
		DOMConfigurator.configure("log4j.xml");
		Thread t = new Thread(() -> {
			try {
				new RunningTask();
			} catch (SocketException e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		for(int i = 0; task == null && i < 300; i++) Thread.sleep(100);
		return task;
	}

	/** A file the program wrote in the working folder, waiting up to 20 s for it. */
	static File resultFile(String prefix) throws InterruptedException {
		for(int i = 0; i < 40; i++){
			for(File f : new File(".").listFiles()){
				if(f.getName().startsWith(prefix) && f.length() > 0) return f;
			}
			Thread.sleep(500);
		}
		return null;
	}

	JPanelMeasureMentSet settings(){
		return jfv.jPanelVentilation.jPanelMeasureMentSet;
	}

	void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks the run toggle and waits until task() has taken the click. */
	void clickToggle() throws Exception {
		onEdt(() -> settings().jToggleButtonDo.doClick());
		for(int i = 0; settings().toggleButtonStatusChange && i < 50; i++) Thread.sleep(100);
	}

	/** Saves the settings and runs, toggling off first where it runs already. */
	void saveAndRun() throws Exception {
		if(settings().jToggleButtonDo.isSelected()) clickToggle();
		clickToggle();
	}

	/** Sends one reading through the sensor stand-in. */
	static void send(String type, double value) throws Exception {
		Process p = new ProcessBuilder("bash", new File(System.getProperty("basedir"), "stubs/uecs-sensor.sh").getPath(),
				type, "1", "1", "1", "29", Double.toString(value)).inheritIO().start();
		p.waitFor();
		Thread.sleep(300);
	}

	/** The minute of the day now, leaving ten seconds at least before the schedule's next run. */
	static int minuteWithRoom() throws InterruptedException {
		if(System.currentTimeMillis() % 60000 > 50000) Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 2000);
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	/** Waits past second 0 of the next minute, when task() acts on the schedule. */
	static void awaitTick() throws InterruptedException {
		Thread.sleep(60000 - System.currentTimeMillis() % 60000 + 2500);
	}

	/** Sets an hour and minute pair of combo boxes to a minute of the day. */
	static void setTime(JPanelMeasureMentSet.JComboBoxTime hour, JPanelMeasureMentSet.JComboBoxTime minute, int dayMinute){
		dayMinute = (dayMinute + 1440) % 1440;
		hour.setSelectedIndex(dayMinute / 60);
		minute.setSelectedIndex(dayMinute % 60);
	}
}
