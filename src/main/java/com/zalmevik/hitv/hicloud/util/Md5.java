/*
 * Computes MD5 digests of text as hex, through a static helper in a class that cannot be
 * instantiated.
 */
package com.zalmevik.hitv.hicloud.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    private Md5() {
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Null text throws NullPointerException here.
        byte[] md5 = digest.digest(text.getBytes("UTF-8"));
        return HexUtil.toHexString(md5, 16).toLowerCase();
    }
}
