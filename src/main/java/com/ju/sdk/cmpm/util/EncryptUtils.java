package com.ju.sdk.cmpm.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the SDK's key; the cipher text is an upper-case hex string. Keeps the
 * token encrypted in the preferences and fills the ${DEVICEID1} and ${MODEL1} placeholders.
 */
public class EncryptUtils {

	private static final String TAG = "EncryptUtils";

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String AES_KEY = "YOUR_AES_KEY_16B";
	private static final String AES_IV = "YOUR_AES_IV_16BY";

	/**
	 * Returns null for null input or when encryption fails.
	 */
	public static String aesEncrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
			return toHex(cipher.doFinal(plainText.getBytes("UTF-8")));
		} catch (Exception e) {
			ADLog.e(TAG, "aesEncrypt fail: " + e);
		}
		return null;
	}

	/**
	 * Returns null for null input, or when the text is not hex or does not decrypt with the key.
	 */
	public static String aesDecrypt(String cipherText) {
		if (cipherText == null) {
			return null;
		}
		try {
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
			return new String(cipher.doFinal(fromHex(cipherText)), "UTF-8");
		} catch (Exception e) {
			ADLog.e(TAG, "aesDecrypt fail: " + e);
		}
		return null;
	}

	private static Cipher getCipher(int mode) throws Exception {
		SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes("UTF-8"), "AES");
		IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key, iv);
		return cipher;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format(Locale.US, "%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex");
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
