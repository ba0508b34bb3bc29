/*
 * Counts how often each rule id and version code pair has been ignored, in the "IgnoreList"
 * preferences, so callers can compare the count with MAX_IGNORE_TIMES. The store and its shared
 * editor are opened in the static initializer, which needs Global.getContext() to be ready. Counts
 * only ever go up here.
 */
package com.zalmevik.upgrade.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.upgrade.Global;

public class IgnoreList {
	private static final String TAG;

	public static final int MAX_IGNORE_TIMES = 3;

	private static SharedPreferences sIgnoreListPreferences;
	private static SharedPreferences.Editor sIgnoreListEditor;

	static {
		TAG = IgnoreList.class.getSimpleName() + "Tag";
		SUSLog.d(TAG, "static init");

		sIgnoreListPreferences = Global.getContext().getSharedPreferences("IgnoreList", Context.MODE_PRIVATE);
		sIgnoreListEditor = sIgnoreListPreferences.edit();

	}

	public static void record(long ruleId, int versionCode) {
		SUSLog.d(TAG, "record(long ruleId = " + ruleId + ", int versionCode = " + versionCode + ")");

		// The key is ruleId and versionCode joined by "_", e.g. "42_7".
		String key = ruleId + "_" + versionCode;
		int times = sIgnoreListPreferences.getInt(key, 0);
		times++;
		SUSLog.d(TAG, "times = " + times);

		sIgnoreListEditor.putInt(key, times);
		sIgnoreListEditor.commit();
	}


	public static int getIgnoreTimes(long ruleId, int versionCode) {
		SUSLog.d(TAG, "getIgnoreTimes(long ruleId = " + ruleId + ", int versionCode = " + versionCode + ")");
		String key = ruleId + "_" + versionCode;

		// A pair that was never recorded reads as 0.
		int ignoreTimes = sIgnoreListPreferences.getInt(key, 0);
		SUSLog.d(TAG, "ignoreTimes = " + ignoreTimes);
		return ignoreTimes;
	}

}
