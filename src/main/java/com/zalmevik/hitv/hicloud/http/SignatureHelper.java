package com.zalmevik.hitv.hicloud.http;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Checks the signature a server puts into its reply. The signature is the RSA-encrypted MD5 of
 * the reply without the signature itself; it is decrypted with the public key and compared with
 * the MD5 computed here. A reply that verifies is returned without its signature; any other
 * reply (missing, wrong or unreadable signature, no key) gives a fixed "signatureError" reply in
 * the same format (XML or JSON), so a reply parser reads it as a failure with error code 900001.
 */
public class SignatureHelper {

	/** Public key of the server's signing key (X.509, Base64). */
	private static final String SIGN_PUBLIC_KEY =
			"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";

	private static final String SIGNATURE_ERROR_XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>900001</errorCode><errorDesc>signatureError</errorDesc><error_code>900001</error_code><error_name>signatureError</error_name></response>";

	private static final String SIGNATURE_ERROR_JSON = "{\"response\":{\"resultCode\":1,\"errorCode\":\"900001\",\"errorDesc\":\"signatureError\",\"resultcode\":1,\"errorcode\":\"900001\",\"errordesc\":\"signatureError\"}}";

	private static final Pattern XML_SIGNATURE_SERVER = Pattern.compile("<signatureServer>(.*?)</signatureServer>", Pattern.DOTALL);

	private SignatureHelper() {
	}

	public static String getSignPublicKey() {
		return SIGN_PUBLIC_KEY;
	}

	/**
	 * Key of the education platform's replies. This build holds none, so replies checked with it
	 * never verify.
	 */
	public static String getEduSignPublicKey() {
		return null;
	}

	/**
	 * Checks an XML reply signed in a signatureServer element.
	 */
	public static String checkSignature(String xml, String publicKey) {
		if (xml != null) {
			Matcher m = XML_SIGNATURE_SERVER.matcher(xml);
			if (m.find()) {
				String unsigned = xml.substring(0, m.start()) + xml.substring(m.end());
				if (verify(unsigned, m.group(1), publicKey)) {
					return unsigned;
				}
			}
		}
		return SIGNATURE_ERROR_XML;
	}

	/**
	 * Checks a JSON reply signed in a "signatureServer" member.
	 */
	public static String checkSignatureJsonServer(String json, String publicKey) {
		return checkJson(json, "signatureServer", publicKey);
	}

	/**
	 * Checks a JSON reply signed in a "signature" member.
	 */
	public static String checkSignatureJson(String json, String publicKey) {
		return checkJson(json, "signature", publicKey);
	}

	/**
	 * Checks a JSON reply of the education platform, signed in a "signature" member.
	 */
	public static String checkSignatureJsonEdu(String json, String publicKey) {
		return checkJson(json, "signature", publicKey);
	}

	private static String checkJson(String json, String member, String publicKey) {
		if (json != null) {
			String value = "\"" + member + "\"\\s*:\\s*\"([^\"]*)\"";
			// the member and the comma that separates it from its neighbour
			Matcher m = Pattern.compile(",\\s*" + value).matcher(json);
			if (!m.find()) {
				m = Pattern.compile(value + "\\s*,?").matcher(json);
				if (!m.find()) {
					return SIGNATURE_ERROR_JSON;
				}
			}
			String unsigned = json.substring(0, m.start()) + json.substring(m.end());
			if (verify(unsigned, m.group(1), publicKey)) {
				return unsigned;
			}
		}
		return SIGNATURE_ERROR_JSON;
	}

	private static boolean verify(String unsigned, String signature, String publicKey) {
		if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(publicKey)) {
			return false;
		}
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Key key = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			String signed = toDigits(cipher.doFinal(Base64.decode(signature, Base64.DEFAULT)));
			MessageDigest md = MessageDigest.getInstance("MD5");
			String digest = toDigits(md.digest(unsigned.getBytes("UTF-8")));
			return digest.equals(signed);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The bytes as their signed decimal values written one after another, the form the server
	 * signs.
	 */
	private static String toDigits(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(b);
		}
		return builder.toString();
	}
}
