package com.zalmevik.upgrade.util;

import android.util.Log;

public class SUSLog {

	private static final String TAG;

	// output is enabled per level with: adb shell setprop com.zalmevik.upgrade.util.SUSLog <LEVEL>
	// LEVEL: VERBOSE DEBUG INFO WARN ERROR ASSERT

	static {
		TAG = SUSLog.class.getSimpleName();
		Log.d(TAG, "static init");
	}

	// V/D/I/W/E
	public static void v(String tag, String txt) {

		if (Log.isLoggable(TAG, Log.VERBOSE)) {
			Log.v(TAG, tag + " ==> " + txt);
		}
	}

	public static void d(String tag, String txt) {

		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, tag + " ==> " + txt);
		}
	}

	public static void i(String tag, String txt) {

		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, tag + " ==> " + txt);
		}
	}

	public static void w(String tag, String txt) {

		if (Log.isLoggable(TAG, Log.WARN)) {
			Log.w(TAG, tag + " ==> " + txt);
		}
	}

	public static void e(String tag, String txt) {

		if (Log.isLoggable(TAG, Log.ERROR)) {
			Log.e(TAG, tag + " ==> " + txt);
		}
	}

}
