/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding. setKeyAndIv must be called before
 * decrypt, because key and iv start out null. The cipher is built lazily on the first decrypt and
 * then reused, since doFinal returns it to its initialized state.
 */
package com.bradalor.cloud.sdk.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor
{
	private SecretKeySpec key;
	private IvParameterSpec iv;
	private Cipher cipher;

	public void setKeyAndIv(byte[] keyBytes, byte[] ivBytes)
	{
		this.key = new SecretKeySpec(keyBytes, "AES");
		this.iv = new IvParameterSpec(ivBytes);
		// Dropping the cipher makes the next decrypt re-initialize with the new key and IV.
		this.cipher = null;
	}

	protected byte[] decrypt(byte[] data)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		ensureCipherInitialized();
		return this.cipher.doFinal(data);
	}

	private void ensureCipherInitialized() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (this.cipher == null) {
			this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.cipher.init(2, this.key, this.iv);
		}
	}
}
