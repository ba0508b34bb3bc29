package com.ju.sdk.cmpm.request;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Key of the ad server: signs the ad request and checks the reply's signatureServer (see
 * HttpRequest). Same key pair and sign rules as the HTTP library's
 * {@link com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey}.
 * <p>
 * Sign text of a map: its entries sorted by key, joined as {@code k1=v1&k2=v2} (a null value as
 * empty), UTF-8. {@link #encyptMapRSA} gives the Base64 (no line breaks) of the
 * RSA/ECB/PKCS1Padding encryption with the given key of the MD5 digest of that text.
 */
public final class HiCloudKey {

	/** Public half (X.509, Base64) of the project's RSA key pair. */
	private static final String PUBLIC_KEY =
			com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey.PUBLIC_KEY;

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static PublicKey sPublicKey;

	private HiCloudKey() {
	}

	public static synchronized Key getPublicKey() {
		if (sPublicKey == null) {
			try {
				sPublicKey = KeyFactory.getInstance("RSA").generatePublic(
						new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException("Bad public key", e);
			}
		}
		return sPublicKey;
	}

	/**
	 * The sign of params (not URL-encoded).
	 */
	public static String encyptMapRSA(HashMap<String, String> params, Key key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] sign = cipher.doFinal(md5(getSignText(params).getBytes(UTF_8)));
			return Base64.encodeToString(sign, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("RSA sign failed", e);
		}
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 text; null counts as empty.
	 */
	public static String encyptStringMD5(String text) {
		return toHex(md5((text == null ? "" : text).getBytes(UTF_8)));
	}

	private static String getSignText(HashMap<String, String> params) {
		StringBuilder text = new StringBuilder();
		if (params == null) {
			return "";
		}
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			if (text.length() > 0) {
				text.append('&');
			}
			String value = params.get(key);
			text.append(key).append('=').append(value == null ? "" : value);
		}
		return text.toString();
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
