package com.ju.sdk.cmpm.util;

import android.util.Log;

/**
 * Log of the ad SDK. Debug and info lines are written only while the tag "ADLog" is loggable at
 * DEBUG ({@code setprop log.tag.ADLog DEBUG}); warnings and errors are always written.
 */
public class ADLog {

	private static final String LOG_SWITCH_TAG = "ADLog";

	private static boolean canLog() {
		return Log.isLoggable(LOG_SWITCH_TAG, Log.DEBUG);
	}

	public static void d(String tag, String msg) {
		if (canLog()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (canLog()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
