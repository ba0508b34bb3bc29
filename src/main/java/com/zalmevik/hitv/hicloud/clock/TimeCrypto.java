/*
 * Logging and decryption helpers for the clock sync. decryptResponse turns a hex reply into text
 * with AES-CBC, keyed from the device id.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.util.Log;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 时间同步的日志与解密工具
 * 
 */
public class TimeCrypto {
    public static void logDebug(String tag, String msg) {
        // Every message goes under one fixed Log tag, with the given tag as a prefix of the text.
        Log.d("HttpHandler", tag + "-->" + msg);
    }

    public static String decryptResponse(String deviceId, String result) {
        String retVal = null;
        try {
            // The key is the 16-byte MD5 digest of the device id joined with a fixed suffix, which
            // gives an AES-128 key.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((deviceId + "SALT_PLACEHOLDER").getBytes());
            byte[] raw = md.digest();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec iv = new IvParameterSpec("IV_PLACEHOLDER16".getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            
            byte[] decrypt = hexToBytes(result);

            retVal = new String(cipher.doFinal(decrypt));
        } catch (Exception e) {
            // Any failure, such as a wrong key, bad padding or bad input length, is logged and the
            // method returns null.
            e.printStackTrace();
            Log.e("SystemTimeUtil", "decryptException=" + e);
        }

        return retVal;
    }


    public static byte[] hexToBytes(String str) {
        char[] hexs = str.toCharArray();
        // Two characters make one byte, so an odd last character is ignored. Example: "0aff" gives
        // 0x0a and 0xff.
        byte[] bytes = new byte[str.length() / 2];
        int iTmp = 0x00;

        for (int i = 0; i < bytes.length; i++) {
            iTmp = "0123456789abcdef".indexOf(hexs[2 * i]) << 4;
            iTmp += "0123456789abcdef".indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (iTmp & 0xFF);
        }
        return bytes;
    }
}
