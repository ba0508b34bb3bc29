/*
 * Checks signed server responses against a fixed RSA public key, taking the signature either from
 * a <signatureServer> tag inside the text or from a separate argument. Both verifySigner variants
 * build the key with getPublicKey, hash the signed text with MD5, and decrypt the Base64 signature
 * with that key. They then compare the two after getString turns each byte array into a string. A
 * match returns the content, with the tag stripped in the embedded case, while a mismatch or
 * crypto failure ends in SignatureException.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class XmlSignature implements ISignature
{
	/**
	 * X.509 SubjectPublicKeyInfo bytes, decoded once at class load; getPublicKey parses them again
	 * on every call.
	 */
	private static final byte[] KEY = Base64.decode(
			"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==",
			Base64.DEFAULT);

	/**
	 * 校验内嵌在 signatureServer 标签中的签名，成功后返回去掉签名标签的内容
	 * 
	 * @param src
	 * @return
	 * @throws SignatureException
	 */
	@Override
	public String verifySigner(String src) throws SignatureException
	{
		Log.d("httpHandler","XmlSignature verifySigner()");
		// 提取签名
		Pattern p = Pattern.compile("<signatureServer>(.*?)</signatureServer>");
		Matcher m = p.matcher(src);
		String signature = null;
		String noSignaturesrc = null;
		// With several tags only the last match is kept; its full tag text and its inner Base64
		// value are both needed later.
		while (m.find()) {
			signature = m.group(); // 取得匹配文本的本身
			noSignaturesrc = m.group(1); // 取得匹配到的组文本
		}

		// No tag means there is nothing to verify, so the call fails before any crypto work.
		if (noSignaturesrc == null) {
			throw new SignatureException("Signature is empty! ");
		}
		try {
			// 校验签名
			if (verifySignature(getPublicKey(), src, signature, noSignaturesrc)) {
				// replace removes every occurrence of the tag text, the same text verifySignature
				// removed before hashing.
				return src.replace(signature, "");
			} else {
				throw new SignatureException("Signature verify error! ");
			}
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * 校验单独传入的签名，成功后返回原内容
	 * 
	 * @param src
	 * @param signature
	 * @return
	 * @throws SignatureException
	 */
	@Override
	public String verifySigner(String src, String signature)
			throws SignatureException
	{
		 if (src == null) {
		 throw new SignatureException("src is empty! ");
		 }

		 if (signature == null) {
		 throw new SignatureException("Signature is empty! ");
		 }
		try {
			// 验证签名
			if (verifySignature(getPublicKey(), src, signature)) {
				return src;
			} else {
				throw new SignatureException("Signature verify error! ");
			}
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * 获取公钥
	 * 
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 */
	private PublicKey getPublicKey() throws NoSuchAlgorithmException,
			InvalidKeySpecException
	{
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec spec = new X509EncodedKeySpec(KEY);
		PublicKey publicKey = keyFactory.generatePublic(spec);
		return publicKey;
	}

	/**
	 * 验签
	 * 
	 * @param publicKey
	 *            公钥
	 * @param signedData
	 *            含签名标签的数据
	 * @param signature
	 *            签名标签全文
	 * @param noSignaturesrc
	 *            加密的签名数据
	 * @return
	 */
	private boolean verifySignature(PublicKey publicKey,
			String signedData, String signature ,String noSignaturesrc)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException
	{
		//移除签名，计算md5
		signedData = signedData.replace(signature, "");
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();
		// getBytes uses the platform default charset, so non-ASCII text hashes according to it.
		byte[] md5Byte = md.digest(signedData.getBytes());
		String md5Value = getString(md5Byte);
		Log.d("httpHandler","xmlSignature decypt(signature, publicKey)---->>"+decypt(noSignaturesrc, publicKey));
		Log.d("httpHandler","xmlSignature md5Value------------------------>>"+md5Value);
		return decypt(noSignaturesrc, publicKey).equals(md5Value);
	}
	
	private boolean verifySignature(PublicKey publicKey,
			String signedData, String signature)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.reset();
		byte[] md5Byte = md.digest(signedData.getBytes());
		String md5Value = getString(md5Byte);
		return decypt(signature, publicKey).equals(md5Value);
	}

	/**
	 * byte[]转String
	 * 
	 * @param bt
	 * @return
	 */
	private String getString(byte[] bt)
	{
		// Each byte is appended as its signed decimal value with no separator, e.g. bytes {-1, 16,
		// 5} give "-1165".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bt.length; i++) {
			builder.append(bt[i]);
		}
		return builder.toString();
	}

	/**
	 * 解密
	 * 
	 * @param encrypt
	 *            密文
	 * @param key
	 *            公钥
	 * @return 原文
	 */
	private String decypt(String encrypt, Key key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException,
			InvalidKeyException
	{
		// Public-key decryption recovers the block made with the matching private key under PKCS#1
		// v1.5 padding; a wrong key or altered signature typically raises BadPaddingException.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);

		return getString(cipher.doFinal(Base64.decode(encrypt, Base64.DEFAULT)));
	}

}
