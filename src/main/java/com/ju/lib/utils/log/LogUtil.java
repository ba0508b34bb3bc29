package com.ju.lib.utils.log;

import android.util.Log;

/**
 * Log of the ju libraries. The parts of a message are joined without separator
 * ({@code d(TAG, "count = ", 3)} logs "count = 3"). Debug and verbose lines are written only while
 * the tag is loggable at that level ({@code adb shell setprop log.tag.TAG DEBUG}); info, warnings
 * and errors always.
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void v(String tag, Object... parts) {
		if (Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, join(parts));
		}
	}

	public static void d(String tag, Object... parts) {
		if (Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, join(parts));
		}
	}

	public static void i(String tag, Object... parts) {
		Log.i(tag, join(parts));
	}

	public static void w(String tag, Object... parts) {
		Log.w(tag, join(parts));
	}

	public static void e(String tag, Object... parts) {
		Log.e(tag, join(parts));
	}

	/** Error with the stack trace of the throwable. */
	public static void e(String tag, Throwable tr, Object... parts) {
		Log.e(tag, join(parts), tr);
	}

	private static String join(Object... parts) {
		if (parts == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
