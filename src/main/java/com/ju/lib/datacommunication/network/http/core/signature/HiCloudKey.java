package com.ju.lib.datacommunication.network.http.core.signature;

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
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Signing of request parameters for the cloud servers, and the key their replies are checked with.
 * <p>
 * Sign text of a map: its entries sorted by key, joined as {@code k1=v1&k2=v2} (a null value as
 * empty), UTF-8. {@link #encyptMapRSA} adds, under the sign name, the Base64 (no line breaks) of
 * the RSA/ECB/PKCS1Padding encryption with the given key of the MD5 digest of that text; the server
 * decrypts it with its private key and compares digests. {@link #encyptMapMD5} gives the lower-case
 * hex MD5 of that text.
 */
public final class HiCloudKey {

    /**
     * Public half (X.509, Base64) of the RSA key pair made for this project; the private half
     * (PKCS#8, Base64) is held only by the server stand-ins, in stubs/data/hicloud-private-key.txt.
     */
    public static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4KCVh8NgwnS2m+HOVjczuFZk1TvOC3YxMFv3LUnN/3TISZzSagheZSDKOV7IBpaOG4a3ZBAF18/iPOOq4iBMd8cnWeB5D7Jb01FHkDuzHXsfgE3spIi8crM3RMZO5VsdPaHruN2zROxBzunXJIUILg3i19MGpE/6DpOJy901zeF6NAdB8z0bku4/TQYfrEFXRT7YADYXYIW3Vnh95bmVBrOtqI4ey30AIEMCjI3/39RudHENwkvb/w7wvnKyAOyUze26keJ8L4LQaJtDiYr8ZgejiumRfBtn2N77kiLPiHsIiE4jknhdeBc7EO9ai2OcQoSQT+RNtpLZDcDoxKrS8wIDAQAB";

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
     * Returns a copy of params with the RSA sign added under signName.
     */
    public static Map<String, String> encyptMapRSA(Map<String, String> params, Key key, String signName) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            result.putAll(params);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] sign = cipher.doFinal(md5(getSignText(params).getBytes(UTF_8)));
            result.put(signName, Base64.encodeToString(sign, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA sign failed", e);
        }
        return result;
    }

    public static String encyptMapMD5(Map<String, String> params) {
        return toHex(md5(getSignText(params).getBytes(UTF_8)));
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; null counts as empty.
     */
    public static String encyptStringMD5(String text) {
        return toHex(md5((text == null ? "" : text).getBytes(UTF_8)));
    }

    private static String getSignText(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        if (params == null) {
            return "";
        }
        List<String> keys = new ArrayList<>(params.keySet());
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

    static byte[] md5(byte[] data) {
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
