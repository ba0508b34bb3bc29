/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key and IV are
 * the UTF-8 bytes of two strings. Both directions go through doFinal, which builds a fresh Cipher
 * on every call, so no cipher state carries over from one call to the next.
 */
package com.ju.lib.datareport;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding加解密，密钥和向量为字符串的UTF-8字节（各16字节）。
 */
class AES {
    
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;
    
    public AES(String key, String iv) {
        try {
            mKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            mIv = new IvParameterSpec(iv.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    public byte[] encrypt(byte[] src) {
        return doFinal(Cipher.ENCRYPT_MODE, src);
    }
    
    public byte[] decrypt(byte[] src) {
        return doFinal(Cipher.DECRYPT_MODE, src);
    }
    
    private byte[] doFinal(int mode, byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A key of any length other than 16, 24 or 32 bytes, an IV that is not 16 bytes, or
            // bad padding on decrypt throws here or in doFinal; each is rethrown as a
            // RuntimeException.
            cipher.init(mode, mKey, mIv);
            return cipher.doFinal(src);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException((mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " error! ", e);
        }
    }
    
}
