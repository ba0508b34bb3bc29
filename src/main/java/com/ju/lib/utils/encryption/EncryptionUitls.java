/*
 * Computes hex digests of strings. MD5Encrypt and SHA256Encrypt pass a fixed algorithm name to
 * encrypt, which digests the string's bytes through MessageDigest and hands the raw digest to
 * bytes2Hex to turn it into lowercase hex text.
 */
package com.ju.lib.utils.encryption;

import com.ju.lib.utils.log.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 
* EncryptionUitls.java
* com.ju.lib.utils.encryption 
* 各种摘要算法的utils类
*/
public class EncryptionUitls {
	
	/** 
	* 方法名：MD5Encrypt
	* 函数的说明：使用MD5的算法计算字符串摘要
	* @param strSrc  原字符串
	* @return 十六进制摘要，strSrc为null时返回空字符串
	 */
	public static String MD5Encrypt(String strSrc){
		return encrypt(strSrc,"MD5");
	}
	/**
	 * 
	* 方法名：SHA256Encrypt
	* 函数的说明：使用SHA-256的算法计算字符串摘要
	* @param strSrc  原字符串
	* @return 十六进制摘要，strSrc为null时返回空字符串
	 */
	public static String SHA256Encrypt(String strSrc){
		return encrypt(strSrc,"SHA-256");
	}
	/**
	 * 
	* 方法名：encrypt
	* 函数的说明：计算字符串摘要的方法
	* @param strSrc 原字符串
	* @param encName 摘要算法的名字，为空时使用SHA-256
	 */
	public static String encrypt(String strSrc, String encName) {
        MessageDigest md = null;
        String strDes = "";
        byte[] bt;
        if(strSrc == null){
        	LogUtil.w("EncryptionUitls", "Encrypt() strSrc is null");
        	return strDes;
        }
        // The string is encoded with the platform default charset, so the digest of the same text
        // depends on that charset.
        bt = strSrc.getBytes();
        try {
        	//默认使用SHA-256加密方式
            if (encName == null || encName.equals("")) {
                encName = "SHA-256";
            }
            // An unknown algorithm name throws here and leaves strDes empty, so the caller
            // receives "" just as for null input.
            md = MessageDigest.getInstance(encName);
            md.update(bt);
            strDes = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return strDes;
    }
	/**
	 * 
	* 方法名：bytes2Hex
	* 函数的说明：把字节数组转换成小写十六进制字符串
	 * @param bts
	 * @return
	 */
	private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
            // "ffffffff". A value of 10 gives "a", which the next check pads to "0a", so every
            // byte yields exactly two characters.
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }
}
