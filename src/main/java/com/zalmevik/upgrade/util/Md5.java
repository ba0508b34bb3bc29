/*
 * Computes a file's MD5 by streaming it in 8 KB chunks, so memory use stays fixed whatever the
 * file's size. Any failure is logged and turns into a null result, and the finally block closes
 * the stream whether or not reading succeeded.
 */
package com.zalmevik.upgrade.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5 {

	private static final String TAG = "Md5";

	private Md5() {
	}

	/**
	 * Lower-case hex MD5 of the file's content, or null when the file can't be read.
	 */
	public static String md5sum(String filePath) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			byte[] md5 = digest.digest();
			StringBuilder sb = new StringBuilder(md5.length * 2);
			for (byte b : md5) {
				// Each byte gives two hex digits, high nibble first; the 0xF mask drops sign
				// extension, so byte -1 yields "ff" rather than a negative digit.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			SUSLog.e(TAG, "md5sum " + filePath + " failed: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
