package com.bradalor.cloud.sdk.utils;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.util.AesUtil;

/**
 * Service addresses of the domain list reply come AES-encrypted as hex, as in the hitv cloud SDK
 * (ResponseParser.parseDomainListReply).
 */
public class AddressUtils {

	/**
	 * The plain address of an encrypted one; text that is not such cipher text (an address sent
	 * in plain) is returned as it is.
	 */
	public static String convert(String address) {
		if (TextUtils.isEmpty(address) || !address.matches("([0-9A-Fa-f]{32})+")) {
			return address;
		}
		String plain = AesUtil.decryptFromHex(address);
		return TextUtils.isEmpty(plain) ? address : plain;
	}
}
