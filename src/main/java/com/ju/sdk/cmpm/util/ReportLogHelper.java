package com.ju.sdk.cmpm.util;

import android.content.Context;
import android.text.TextUtils;

import com.ju.lib.datareport.ReportManager;
import com.ju.lib.datareport.Reporter;

import java.util.HashMap;

/**
 * Sends the SDK's fluentd events (maps carrying eventType and eventPos) through the data-report
 * library, under the SDK's app key.
 */
public class ReportLogHelper {

	private static final String TAG = "ReportLogHelper";

	private static Reporter sReporter;

	/**
	 * Only the first call with a non-empty device id sets the reporter up; later calls keep it.
	 */
	public static synchronized void initReportLogHelper(Context context, String devId, String verCode, String appKey) {
		if (sReporter != null) {
			return;
		}
		if (context == null || TextUtils.isEmpty(devId) || TextUtils.isEmpty(appKey)) {
			ADLog.e(TAG, "initReportLogHelper: missing context, device id or app key");
			return;
		}
		sReporter = ReportManager.getInstance(context, devId, verCode).getReporter(appKey);
	}

	/**
	 * Dropped, with a warning, while initReportLogHelper has not succeeded.
	 */
	public static void reportLog(Context context, HashMap<String, String> map) {
		Reporter reporter;
		synchronized (ReportLogHelper.class) {
			reporter = sReporter;
		}
		if (reporter == null || map == null) {
			ADLog.w(TAG, "reportLog dropped, reporter=" + reporter);
			return;
		}
		ADLog.d(TAG, "reportLog " + map);
		reporter.report(map);
	}
}
