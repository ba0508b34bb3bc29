package com.bradalor.cloud.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption of request values (the counterpart of {@link AesDecryptor}).
 */
public class AesEncryptor
{
	/**
	 * Encrypts the UTF-8 bytes of the text with the key and iv (UTF-8 bytes, 16 of each for
	 * AES-128); the result is upper-case hex, null when the text is null or encryption fails.
	 */
	public String encrypt(String plainText, String key, String iv)
	{
		if (plainText == null || key == null || iv == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			return CryptoUtils.bytesToHex(cipher.doFinal(plainText.getBytes("UTF-8")));
		} catch (Exception e) {
			CryptoUtils.log("AesEncryptor", "encrypt failed: " + e);
		}
		return null;
	}
}
