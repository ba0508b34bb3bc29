/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using one key and IV per
 * instance. setKeyAndIv must run first; each direction then builds its Cipher on first use and
 * reuses it, so every call under one key uses the same IV.
 */
package com.zalmevik.hitv.hicloud.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private SecretKeySpec secretKey;
    private IvParameterSpec ivSpec;

     /**
      * set the secret key and iv
      * @param keyBytes
      * @param ivBytes
      */
     public void setKeyAndIv(byte[] keyBytes, byte[] ivBytes) {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        this.secretKey = skeySpec;
        this.ivSpec = new IvParameterSpec(ivBytes);
        // Clearing both forces the next encrypt or decrypt to re-init with the new key and IV.
        this.encryptCipher = null;
        this.decryptCipher = null;
     }

    protected byte[] encrypt(byte[] plainText) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
         initEncryptCipher();
         // Output is padded to the next 16-byte multiple: 5 bytes give 16, and 16 bytes give 32.
         return encryptCipher.doFinal(plainText);
    }

    protected byte[] decrypt(byte[] cipherBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
            initDecryptCipher();
            // Input length must be a multiple of 16, else IllegalBlockSizeException; a wrong key
            // or IV usually shows up as BadPaddingException.
            return decryptCipher.doFinal(cipherBytes);
    }

    private void initEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        if (encryptCipher == null) {
            // init throws unless the key is 16, 24 or 32 bytes long and the IV is 16 bytes.
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec );
        }
    }

    private void initDecryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        if (decryptCipher == null) {
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        }
    }

}
