/*
 * Encrypts a string with AES/CBC/PKCS5Padding, turning the key, IV and text into UTF-8 bytes and
 * passing the ciphertext to SDKUtil.byte2string for the string result.
 */
package com.zalmevik.appstore.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	public String Encrypt(final String sSrc, final String sKey, final String ivParameter) {

		String sEncryptResult = "";
		// Empty input returns an empty string without encrypting.
		if (SDKUtil.isEmpty(sSrc)) {
			return sEncryptResult;
		} else {
			try {
				byte[] raw = sKey.getBytes(SDKConstants.ENCODE);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(SDKConstants.ENCODE));
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
				byte[] encrypted = cipher.doFinal(sSrc.getBytes(SDKConstants.ENCODE));

				sEncryptResult = SDKUtil.byte2string(encrypted);
			} catch (Exception e) {
				// Any failure, such as a key not 16, 24 or 32 bytes or an IV not 16 bytes, returns
				// null instead of throwing.
				e.printStackTrace();
				return null;
			}
		}
		return sEncryptResult;
	}

}
