package com.zalmevik.hitv.hicloud.util;

/**
 *
 * aes util for aes encrypt or decrypt
 *
 */
public class AesUtil {
    public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * aes encrypt,but the return value is a uppercase hex string
     * @param plainText the raw text needed to encrypt
     * @return encrypted string .  null if encrypt failed.
     */
    
    public static String encryptToHex(final String plainText) {
        String result = null;
        AesCipher cipher;
        try {
            cipher = new AesCipher();
            byte[] keyBytes;
            keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            
            byte[] ivBytes = "YOUR_AES_IV_16BY".getBytes("UTF-8");
            byte[] plainTextBytes = plainText.getBytes("UTF-8");
            cipher.setKeyAndIv(keyBytes, ivBytes);
            byte[] cipherText = cipher.encrypt(plainTextBytes);
            result = HexUtil.toHexString(cipherText, 16).toUpperCase();
        } catch (Exception e) {
        }
        return result;
    }
    
    
    /**
     * aes encrypt with the given key and iv
     * @param plainText the raw text needed to encrypt
     * @param keystring 
     * @param ivstring
     * @return encrypted string .  null if encrypt failed.
     */
    
    public static String encryptToHexWithKey(final String plainText, final String keystring, final String ivstring ) {
        String result = null;
        AesCipher cipher;
        try {
            cipher = new AesCipher();
            byte[] keyBytes;
            keyBytes = keystring.getBytes("UTF-8");
            byte[] ivBytes = ivstring.getBytes("UTF-8");
            byte[] plainTextBytes = plainText.getBytes("UTF-8");
            cipher.setKeyAndIv(keyBytes, ivBytes);
            byte[] cipherText = cipher.encrypt(plainTextBytes);
            result = HexUtil.toHexString(cipherText, 16).toUpperCase();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     *  aes decrypt
     * @param cipherText
     * @return decrypted string .  null if decrypt failed.
     */
    public static String decryptFromHex(final String cipherText) {
        String result = null;
        try {
            AesCipher cipher = new AesCipher();
            byte[] keyBytes = "YOUR_AES_KEY_16B".getBytes("UTF-8");
            byte[] ivBytes = "YOUR_AES_IV_16BY".getBytes("UTF-8");
            byte [] textByte = HexUtil.hexToBytes(cipherText);
            cipher.setKeyAndIv(keyBytes, ivBytes);
            byte[] originText = cipher.decrypt(textByte);
            result = new String(originText, "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }
    

}
