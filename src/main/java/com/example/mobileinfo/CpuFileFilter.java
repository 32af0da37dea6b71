package com.example.mobileinfo;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: "cpu" and digits (cpu0, cpu1...).
 */
public class CpuFileFilter implements FileFilter {

	public CpuFileFilter(MainActivity mainActivity) {
	}

	public boolean accept(File pathname) {
		// The whole name must match, so cpufreq, cpuidle and cpu0a are rejected.
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
