/*
 * Keeps the last login name and password in the app's "default" shared preferences. Each value is
 * AES-encrypted through EncryptUtils on write and decrypted on read. getConnection must run first,
 * since it creates the single instance and the preferences handle that every other method uses.
 */
package com.zalmevik.hitv.hicloud.account.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevik.hitv.hicloud.account.util.EncryptUtils;

public class DatabaseUtil {

	private static DatabaseUtil connect = null;
	private static SharedPreferences sp = null;

	/**
	 * Synchronized lazy singleton; the preferences always come from the application context,
	 * whatever context is passed in.
	 */
	public static synchronized DatabaseUtil getConnection(Context context) {
		if (connect == null) {
			connect = new DatabaseUtil();
			sp = context.getApplicationContext().getSharedPreferences(
					"default", 0);
		}
		return connect;
	}

	public synchronized long insertLoginName(String loginname) {
		// Overwrites both saved keys with an encrypted empty string; returns 0 in every case.
		sp.edit().putString("loginname", EncryptUtils.AESEncrypt("")).commit();
		sp.edit().putString("password", EncryptUtils.AESEncrypt("")).commit();
		return 0;
	}

	public synchronized long insertLogin(String loginname, String password) {
		sp.edit().putString("loginname", EncryptUtils.AESEncrypt(loginname))
				.commit();
		sp.edit().putString("password", EncryptUtils.AESEncrypt(password))
				.commit();
		return 0;
	}

	public String getLastLoginName() {
		String s = sp.getString("loginname", "");
		return EncryptUtils.AESDecrypt(s);
	}

	/**
	 * Element 0 is the login name and element 1 the password, the order that AccountService's
	 * re-sign-on reads.
	 */
	public String[] getLastLogin() {
		String loginname = sp.getString("loginname", "");
		String password = sp.getString("password", "");

		loginname = EncryptUtils.AESDecrypt(loginname);
		password = EncryptUtils.AESDecrypt(password);
		String[] res = { loginname, password };
		return res;
	}

	public long updatePassword(String loginName, String password) {

		sp.edit().putString("loginname", EncryptUtils.AESEncrypt(loginName))
				.commit();
		sp.edit().putString("password", EncryptUtils.AESEncrypt(password))
				.commit();

		return 0;
	}

}
