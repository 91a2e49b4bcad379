package com.ralnodor.engine.utils;

import android.app.Activity;

/**
 * Device values the engine lays views out by.
 */
public class DeviceUtils {

	/**
	 * Refreshes Constants.dm from the activity's display, so a rotation is seen on resume.
	 */
	public static void init(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(Constants.dm);
	}
}
