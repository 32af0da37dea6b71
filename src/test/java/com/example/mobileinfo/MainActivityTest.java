/*
 * Checks MainActivity under Robolectric by reading its labels after setup: device details drawn
 * from faked sensors, cameras and storage stats; a CPU usage label filled from work off the UI
 * thread; a report file written by a button; the settings menu; and the exit dialog on Back. Each
 * test builds its own activity with Robolectric.setupActivity, so fakes must be registered before
 * that call. Posted work runs only when a test idles the main looper, which the helpers do by
 * hand.
 */
package com.example.mobileinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.test.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Returns the shown text of the TextView with that id; the cast fails if the id names another
	 * kind of view.
	 */
	private static String label(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Registers a fake sensor of the given type under a readable name, so the sensors label can
	 * list that name.
	 */
	private static void addSensor(ShadowSensorManager sensors, int type, String name) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensor).setName(name);
		sensors.addSensor(sensor);
	}

	/** Waits for the reading that runs off the UI thread, then runs its post there. */
	private static String measuredCpuUsage(MainActivity activity) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart (about 2 s in all), until the label starts with "CPU
		// Usage: "; each idle runs whatever the background reading posted to the main looper. If
		// no reading arrives, the stale text is returned and the caller's match fails.
		for (int tries = 0; tries < 100 && !label(activity, R.id.cpuus).startsWith("CPU Usage: "); tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return label(activity, R.id.cpuus);
	}

	private static void saveButtonClick(MainActivity activity) {
		// The save button is taken to be the last child of the group holding the CPU usage label,
		// so a view added after it would change what this clicks.
		ViewGroup labels = (ViewGroup) activity.findViewById(R.id.cpuus).getParent();
		labels.getChildAt(labels.getChildCount() - 1).performClick();
	}

	@Test
	public void detailsShowTheDevice() throws Exception {
		ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager)
				RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE));
		addSensor(sensors, Sensor.TYPE_ACCELEROMETER, "Accel");
		addSensor(sensors, Sensor.TYPE_GYROSCOPE, "Gyro");
		// Camera 0 is expected as the back camera and 1 as the front, each reporting its largest
		// listed size even when it is not first: 4000x3000 is 12,000,000 pixels, shown as 11, and
		// 1600x1200 is 1,920,000, shown as 1, which fits dividing by 1,048,576 and dropping the
		// fraction.
		Camera.open(0).getParameters().set("picture-size-values", "640x480,4000x3000");
		Camera.open(1).getParameters().set("picture-size-values", "1600x1200,320x240");
		// The arguments are total, free and available blocks; the labels use available blocks
		// times 4096-byte blocks, so 500 gives 2,048,000 bytes and 524288 gives 2,147,483,648
		// bytes, shown as 2.0GB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 600000, 524288);

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue(measuredCpuUsage(activity).matches("CPU Usage: [0-9.]+%"));
		assertTrue(label(activity, R.id.ram).matches("RAM: [0-9.]+ [KMGT]?B"));
		assertTrue(label(activity, R.id.screeninf).matches("Screen info: Width: \\d+\nHeight: \\d+\nDensity: [0-9.]+"));
		// Expected root status: rooted if any folder on the host's PATH holds a file named su.
		boolean su = false;
		for (String dir : System.getenv("PATH").split(":")) {
			su |= new File(dir, "su").isFile();
		}
		assertEquals(su ? "Device Rooted" : "Device Unrooted", label(activity, R.id.rootav));
		// This value follows the Android version Robolectric emulates for the run.
		assertEquals("OS Version: 15", label(activity, R.id.osver));
		assertTrue(label(activity, R.id.model).startsWith("Model: "));
		assertEquals("Internal Storage: " + Formatter.formatFileSize(activity, 500 * 4096), label(activity, R.id.spaced));
		assertEquals("External Storage: 2.0GB", label(activity, R.id.sdcard));
		// Cores are counted from the host's /sys folder by the same cpu-plus-digits rule, so the
		// label reflects the machine running the test.
		assertEquals("Cores: " + new File("/sys/devices/system/cpu").list((dir, name) -> name.matches("cpu\\d+")).length,
				label(activity, R.id.cores));
		assertTrue(label(activity, R.id.cpuspeed).contains("processor"));
		assertTrue(label(activity, R.id.raminfo).startsWith("MemTotal:"));
		// Names appear in the order the sensors were added, each followed by a newline.
		assertEquals("Sensors:\nAccel\nGyro\n", label(activity, R.id.sensors));
		assertEquals("Back Camera: \nBack Camera max Width:4000\nBack Camera max Height3000\nBack Camera Megapixel:11",
				label(activity, R.id.backcamera));
		assertEquals("Front Camera: \nFront Camera max Width:1600\nFront Camera max Height1200\nFront Camera Megapixel:1",
				label(activity, R.id.frontcamera));
	}

	@Test
	public void cpuUsageKeepsRefreshingAndCountsUserTime() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		measuredCpuUsage(activity);
		// Spins on one core until interrupted, so measured usage should exceed 20%.
		Thread busy = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				Thread.onSpinWait();
			}
		});
		busy.start();
		try {
			// Each pass blanks the label so only a new reading can satisfy the wait; 200 ms is a
			// short step, and 1000 ms reaches the one-second repost.
			for (long wait : new long[] {200, 1000}) {
				activity.cpuUsageText.setText("");
				long start = System.nanoTime();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
				// Advancing the looper clock must return within 300 ms of wall time, which fails
				// if the sampling runs on the UI thread.
				assertTrue("the UI thread waited for the reading", System.nanoTime() - start < 300_000_000L);
				String usage = measuredCpuUsage(activity);
				assertTrue(usage, usage.matches("CPU Usage: [0-9.]+%"));
				// Keeps only digits and dots, e.g. "CPU Usage: 37.5%" becomes 37.5.
				assertTrue(usage, Float.parseFloat(usage.replaceAll("[^0-9.]", "")) > 20);
			}
		} finally {
			// Interrupting in finally stops the spinning thread even when an assertion fails.
			busy.interrupt();
		}
	}

	@Test
	public void saveWritesTheReport() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		File dir = Environment.getExternalStorageDirectory();
		saveButtonClick(activity);

		assertEquals("Saved to:" + dir, ShadowToast.getTextOfLatestToast());
		File[] reports = dir.listFiles((d, name) -> name.startsWith("MobileInfo") && name.endsWith(".txt"));
		// Exactly one matching file is expected, so the folder must hold no earlier report.
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()));
		assertTrue(report.startsWith("Mobile Info\nCPU:\n" + label(activity, R.id.cores) + "\n" + label(activity, R.id.cpuspeed)));
		assertTrue(report.contains("\nMemory:\n" + label(activity, R.id.ram) + "\n"));
		assertTrue(report.contains("\nDisplay:\n" + label(activity, R.id.screeninf) + "\n"));
		assertTrue(report.contains("\nSystem:\n" + label(activity, R.id.rootav) + "\n" + label(activity, R.id.osver) + "\n"));
		assertTrue(report.contains("\nStorage:\n" + label(activity, R.id.spaced) + "\n" + label(activity, R.id.sdcard) + "\n"));
		assertTrue(report.endsWith("\nCamera:\n" + label(activity, R.id.frontcamera) + "\n" + label(activity, R.id.backcamera)));

		// A folder that does not exist makes the write fail, which should show the error toast.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(dir.getPath(), "missing", "folder"));
		saveButtonClick(activity);
		assertEquals("OOPS problem with saving.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuHoldsSettingsAndHandlesIt() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		RoboMenu menu = new RoboMenu(activity);
		// Asking for the options panel menu makes the activity inflate its menu into the RoboMenu.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Mobile Info?", shadowOf(dialog).getMessage().toString());
		// The negative button should only close the dialog; idling runs any queued work before
		// isFinishing is checked.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
