/*
 * Stand-in for the RootTools library (com.stericson.RootTools), which the registries here do not
 * serve: only the member that the app calls, written from its caller.
 */
package com.stericson.RootTools;

import java.io.File;

public class RootTools {

	/**
	 * True when an executable named su stands in one of the folders of PATH, the mark of a rooted
	 * device.
	 */
	public static boolean isRootAvailable() {
		String path = System.getenv("PATH");
		if (path == null) {
			return false;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File su = new File(dir, "su");
			if (su.isFile() && su.canExecute()) {
				return true;
			}
		}
		return false;
	}
}
