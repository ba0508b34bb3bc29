package com.ju.sdk.cmpm.request;

import java.security.Key;
import java.util.HashMap;

/**
 * Key of the ad server: signs the ad request and checks the reply's signatureServer (see
 * HttpRequest). Same key pair and sign rules as the HTTP library's key, which does the work:
 * {@link com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey}.
 */
public final class HiCloudKey {

	private static final String SIGN = "sign";

	private HiCloudKey() {
	}

	public static Key getPublicKey() {
		return com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.getPublicKey();
	}

	/**
	 * The sign of params (not URL-encoded).
	 */
	public static String encyptMapRSA(HashMap<String, String> params, Key key) {
		return com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey
				.encyptMapRSA(params, key, SIGN).get(SIGN);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text; null counts as empty.
	 */
	public static String encyptStringMD5(String text) {
		return com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.encyptStringMD5(text);
	}
}
