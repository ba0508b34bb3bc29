package com.zalmevik.appstore.sdk.util;

import android.util.Log;

public class SDKUtil {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * True for null and for the empty string; blanks count as text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	/**
	 * Upper-case hex text of the bytes, two digits each; null gives an empty string.
	 */
	public static String byte2string(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}

}
