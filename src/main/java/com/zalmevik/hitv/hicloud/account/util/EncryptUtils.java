package com.zalmevik.hitv.hicloud.account.util;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.util.AesUtil;

/**
 * Encryption of the login name and password the account module stores (AES/CBC, upper-case hex,
 * with the cloud SDK's own key: see {@link AesUtil}).
 */
public class EncryptUtils {

	/** Hex cipher text of the value; null is taken as "". */
	public static String AESEncrypt(String plain) {
		String result = AesUtil.encryptToHex(plain == null ? "" : plain);
		return result == null ? "" : result;
	}

	/** The stored value in plain; "" for "" or for text that is not such cipher text. */
	public static String AESDecrypt(String cipherText) {
		if (TextUtils.isEmpty(cipherText)) {
			return "";
		}
		String result = null;
		try {
			result = AesUtil.decryptFromHex(cipherText);
		} catch (Exception e) {
			MyLog.w("EncryptUtils", "can't decrypt stored value: " + e);
		}
		return result == null ? "" : result;
	}
}
