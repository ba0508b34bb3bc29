package com.zalmevik.hitv.hicloud.util;

/**
 * AES/CBC encryption of request values with the key and iv the caller holds.
 */
public class AesEncryptor {

    /**
     * Encrypts the UTF-8 bytes of the text; the result is upper-case hex, null when encryption
     * fails (null text, or a key or iv that is not 16, 24 or 32 bytes).
     */
    public String encrypt(String plainText, String key, String iv) {
        if (plainText == null || key == null || iv == null) {
            return null;
        }
        return AesUtil.encryptToHexWithKey(plainText, key, iv);
    }
}
