/*
 * Bans a rule id and version code pair for a week once it has failed three times. record raises a
 * failure count in the "Faillist" preferences. On the third failure it writes the current time for
 * that pair into the "Blacklist" preferences and resets the count. inList reads that time back to
 * decide whether the ban still holds. Both stores and their shared static editors are opened once
 * in the static initializer, so Global.getContext() must already return a context when the class
 * is first touched.
 */
package com.zalmevik.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.upgrade.Global;

public class Blacklist {
	private static final String TAG;
	private static final int MAX_FAIL_TIMES = 3;
	private static SharedPreferences sFaillistPreferences;
	private static SharedPreferences.Editor sFaillistEditor;
	private static SharedPreferences sBlacklistPreferences;
	private static SharedPreferences.Editor sBlacklistEditor;

	static {
		TAG = Blacklist.class.getSimpleName() + "Tag";
		SUSLog.d(TAG, "static init");
		sFaillistPreferences = Global.getContext().getSharedPreferences(
				"Faillist", Context.MODE_PRIVATE);
		sFaillistEditor = sFaillistPreferences.edit();

		sBlacklistPreferences = Global.getContext().getSharedPreferences(
				"Blacklist", Context.MODE_PRIVATE);
		sBlacklistEditor = sBlacklistPreferences.edit();

	}

	public static void record(long ruleId, int versionCode) {
		SUSLog.d(TAG, "record(long ruleId = " + ruleId + ", int versionCode = "
				+ versionCode + ")");
		// The key joins both ids with an underscore, e.g. rule 42 and version 7 give "42_7"; both
		// stores use the same key.
		String key = ruleId + "_" + versionCode;
		int times = sFaillistPreferences.getInt(key, 0);
		times++;
		SUSLog.d(TAG, "times = " + times);

		// With MAX_FAIL_TIMES at 3, the first two calls store counts 1 and 2. The third records
		// the ban and stores 0, so any later failures start a fresh round of three.
		if (times >= MAX_FAIL_TIMES) {
			long currentTime = System.currentTimeMillis();
			SUSLog.d(TAG, "reach MAX_FAIL_TIMES, record it into blacklist, currentTime = " + currentTime);
			sBlacklistEditor.putLong(key, currentTime);
			sBlacklistEditor.commit();

			SUSLog.d(TAG, "clean its record in faillist");
			sFaillistEditor.putInt(key, 0);
			sFaillistEditor.commit();
		} else {
			sFaillistEditor.putInt(key, times);
			sFaillistEditor.commit();
		}
	}

	// a blacklist entry is valid for seven days after it was recorded
	public static boolean inList(long ruleId, int versionCode) {
		SUSLog.d(TAG, "inList(long ruleId = " + ruleId + ", int versionCode = " + versionCode + ")");
		String key = ruleId + "_" + versionCode;
		boolean result;
		if (!sBlacklistPreferences.contains(key)) {
			SUSLog.d(TAG, "Blacklist does not contain this key : " + key);
			result = false;
		} else {
			SUSLog.d(TAG, "in blacklist!");
			long recordTime = sBlacklistPreferences.getLong(key, 0);
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - recordTime;
			SUSLog.d(TAG, "recordTime = " + recordTime + " currentTime = "
					+ currentTime + " elapsedTime = " + elapsedTime);
			// The bound is 604,800,000 ms, which still fits in an int. A record time equal to or
			// later than now gives false without clearing.
			if (elapsedTime > 0 && elapsedTime <= (7 * 24 * 3600 * 1000)) {
				result = true;
			} else {
				if (elapsedTime > (7 * 24 * 3600 * 1000)) {
					SUSLog.d(TAG, "clean its record in blacklist");
					// An expired entry is overwritten with 0 rather than removed, so contains()
					// stays true and later calls see an elapsed time near the current epoch value
					// and return false again.
					sBlacklistEditor.putLong(key, 0);
					sBlacklistEditor.commit();
				}
				if (elapsedTime <= 0) {
					SUSLog.d(TAG, "some wrong with system clock");
				}
				result = false;
			}
		}
		return result;
	}

}
