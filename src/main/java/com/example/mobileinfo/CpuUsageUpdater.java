package com.example.mobileinfo;

/**
 * Refreshes MainActivity's CPU usage label, then posts itself again on its handler.
 */
public class CpuUsageUpdater implements Runnable {

	private final MainActivity mainActivity;

	public CpuUsageUpdater(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void run() {
		mainActivity.updateCpuUsage();
		// This repeats every 1000 ms until it is removed from that handler.
		MainActivity.getHandler(mainActivity).postDelayed(this, 1000);
	}
}
