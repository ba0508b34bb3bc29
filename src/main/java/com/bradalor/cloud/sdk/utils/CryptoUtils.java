/*
 * Static helpers for debug logging, string checks, hex formatting, MD5 hashing and an XOR cipher
 * driven by a 256-entry table. rc4KeySchedule fills the table that rc4Crypt then reads; the other
 * methods stand alone.
 */
package com.bradalor.cloud.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
	public static void log(String tag, String info) {
		if (Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, info + "");
		}
	}

	public static String toUtf8(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			// Encodes with the platform default charset and decodes as UTF-8; null or empty input
			// yields an empty string.
			byte[] utf8 = str.getBytes();
			return new String(utf8, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isUrlEncodable(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		try {
			// True when encoding leaves the length unchanged, that is, no character needed a
			// percent escape: "a b" becomes "a+b", still 3 characters, so it counts.
			if (URLEncoder.encode(str, "UTF-8").length() == str.length()) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String byteToHex(byte b) {
		char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// The byte is sign-extended to int, so masking with 0xF after the shift is needed:
		// (byte)0xAB gives the digits A and B.
		char[] array = { digit[(b >>> 4 & 0xF)], digit[(b & 0xF)] };
		return new String(array);
	}

	public static String bytesToHex(byte[] bytes) {
		String hex = "";
		for (int i = 0; i < bytes.length; ++i) {
			hex = hex + byteToHex(bytes[i]);
		}
		return hex;
	}

	public static byte[] md5(String str) {
		byte[] md5 = null;
		if (TextUtils.isEmpty(str)) {
			return md5;
		}
		byte[] temp = str.getBytes();
		try {
			MessageDigest digestCal = MessageDigest.getInstance("MD5");
			digestCal.update(temp);
			md5 = digestCal.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	public static byte[] rc4Crypt(byte[] key, byte[] pt) {
		int i = 0;
		int j = 0;

		char[] S = new char[256];

		rc4KeySchedule(S, key, key.length);
		// ct is the same array as pt, so the input is overwritten in place and returned.
		byte[] ct = pt;
		int t = 0;
		while (j < ct.length) {
			i = (i + 1) % 256;
			t = (t + S[i]) % 256;

			int l = (S[i] + S[t]) % 256;

			ct[j] = ((byte)(pt[j] ^ S[l]));

			++j;
		}
		return ct;
	}

	public static void rc4KeySchedule(char[] S, byte[] K, int keyLen) {
		char[] T = new char[256];
		int k;
		for (k = 0; k < 256; ++k) {
			S[k] = (char)k;
			T[k] = (char)K[(k % keyLen)];
		}

		k = 0;
		for (int i = 0; i < 256; ++i) {
			k = (k + S[i] + T[i]) % 256;
			char tmp = S[i];
			S[i] = S[k];
			S[k] = tmp;
		}
	}
}
