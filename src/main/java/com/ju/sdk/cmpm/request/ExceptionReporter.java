package com.ju.sdk.cmpm.request;

import android.content.Context;
import android.text.TextUtils;

import com.ju.sdk.cmpm.util.ADLog;
import com.ju.sdk.cmpm.util.CommonMethod;
import com.ju.sdk.cmpm.util.Const;
import com.ju.sdk.cmpm.util.ReportLogHelper;

import java.util.HashMap;

/**
 * Reports SDK faults as exception events (Const.EVENTCODE_EXCEPTION) through ReportLogHelper.
 */
public class ExceptionReporter {

	private static final String TAG = "ExceptionReporter";

	/** Longest stack text sent with a report. */
	private static final int MAX_STACK_LENGTH = 2000;

	/**
	 * Reports an exception with a message; either may be null.
	 */
	public static void report(Context context, String msg, Exception e) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(msg)) {
			sb.append(msg);
		}
		if (e != null) {
			String stack = CommonMethod.getStackInfo(e);
			if (stack != null && stack.length() > MAX_STACK_LENGTH) {
				stack = stack.substring(0, MAX_STACK_LENGTH);
			}
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(stack);
		}
		send(context, Const.IErrorCode.DEV_DEBUG, sb.toString());
	}

	/**
	 * Reports a fault by its code (Const.IErrorCode) and message.
	 */
	public static void report(Context context, int errorCode, String msg) {
		send(context, errorCode, msg);
	}

	private static void send(Context context, int errorCode, String msg) {
		ADLog.d(TAG, "report errorCode=" + errorCode + ", msg=" + msg);
		String eventCode = Const.EVENTCODE_EXCEPTION;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("eventCode", eventCode);
		map.put("eventType", eventCode.substring(0, 3));
		map.put("eventPos", eventCode.substring(3));
		map.put("stepType", String.valueOf(errorCode));
		if (!TextUtils.isEmpty(msg)) {
			map.put("eventMessage", msg);
		}
		ReportLogHelper.reportLog(context, map);
	}
}
