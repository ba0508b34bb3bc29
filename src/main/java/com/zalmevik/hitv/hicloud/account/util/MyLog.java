/*
 * Writes every message under the single tag "account" with the caller's tag as a prefix, and only
 * when Log.isLoggable allows that level for "account".
 */
package com.zalmevik.hitv.hicloud.account.util;

import android.util.Log;

public class MyLog {
	private static final String TAG = "account";
	public static void w(String tag, String txt){
		if (Log.isLoggable(TAG, Log.WARN)){
			Log.w(TAG, tag+"==>"+txt);
		}
	}
	public static void d(String tag, String txt){
		if (Log.isLoggable(TAG, Log.DEBUG)){
			Log.d(TAG, tag+"==>"+txt);
		}
	}
	/**
	 * Checks DEBUG rather than VERBOSE, so verbose messages appear whenever debug logging is
	 * enabled.
	 */
	public static void v(String tag, String txt){
		if (Log.isLoggable(TAG, Log.DEBUG)){
			Log.v(TAG, tag+"==>"+txt);
		}
	}
	public static void i(String tag, String txt){
		if (Log.isLoggable(TAG, Log.INFO)){
			Log.i(TAG, tag+"==>"+txt);
		}
	}
	public static void e(String tag, String txt){
		if (Log.isLoggable(TAG, Log.ERROR)){
			Log.e(TAG, tag+"==>"+txt);
		}
	}
}
