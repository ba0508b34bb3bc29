/*
 * Static helpers that validate login names, passwords and email addresses, pad strings with zeros,
 * and read Android system properties by reflection with fallback defaults. getTimeZone builds on
 * getProp to report the whole-hour UTC offset.
 */
package com.zalmevik.hitv.hicloud.account.util;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * 只允许字母数字及"_","-",".","@"
	 * 
	 * @param str
	 */
	public static boolean validateLoginname(String str) {
		// Requires at least two characters that start and end with a letter or digit; e.g. "a_b"
		// matches, while "ab_" and "a" do not.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]+[a-zA-Z0-9_\\-\\.@]*[a-zA-Z0-9]+");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * 验证密码是否有效(对于输入时不能输入汉字的情况)
	 */
	public static boolean validatePassword(String str) {
		// Null, empty or shorter than six characters fails; every other character must appear in
		// goodChar, so spaces and non-ASCII letters are rejected.
		if (str == null || str.equals("") || str.length() < 6)
			return false;
		String goodChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789`~!@#$%^&()-_=+[]{}|:;\"\\'<,>?/";

		if (!"".equals(str)) {
			int len = str.length();
			char c;
			for (int i = 0; i < len; i++) {
				c = str.charAt(i);
				if (goodChar.indexOf(c) == -1) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * 验证Email、UserName有效性
	 */
	public static boolean isEmail(String str) {
		Pattern pattern = Pattern.compile("^[\\-\\.\\w]+@[\\.\\-\\w]+(\\.\\w+)+$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return Pattern.matches("^([a-z]|[A-Z]|[0-9])[0-9a-zA-Z_@\\-\\.]+$", str);
		} else
			return false;
	}
	
	/**
	 * 判断字符串是否只含单字节字符(0x00-0xFF)
	 */
	public static boolean isAlphaNumber(String str) {
		// matches() needs the whole string within 0x00–0xFF and at least one character, so an
		// empty string returns false.
		Pattern pattern = Pattern.compile("^[\\x00-\\xFF]+");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	/**
	 * 字符串左补0
	 * @param src
	 * @param length
	 */
	public static String leftPadding(String src, int length) {
		// Prepends one "0" per loop until the length is reached; e.g. ("7", 3) gives "007", and a
		// source that is already long enough comes back unchanged.
		int strLen = src.length();
		while (strLen < length) {
			StringBuffer sb = new StringBuffer();
			sb.append("0").append(src);// 左补0
			src = sb.toString();
			strLen = src.length();
		}
		return src;
	}
	
	public static String getTimeZone() {
		String StrTimeZone = getProp("persist.sys.timezone");
		// An empty value, whether the property is unset or the reflective lookup failed, falls
		// back to Asia/Shanghai.
		if (StrTimeZone.length() == 0) {
			StrTimeZone = "Asia/Shanghai";
		}
		TimeZone tz = TimeZone.getTimeZone(StrTimeZone);
		String timeZone = "";
		try {
			// The raw offset in milliseconds divided by 3600000 gives whole hours, truncated; e.g.
			// Asia/Shanghai's 28800000 gives "8", and a +5:30 zone gives "5".
			timeZone = String.valueOf(tz.getRawOffset() / 3600000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (timeZone == null || timeZone.equals("")) {
			timeZone = "8";
		}
		return timeZone;
	}
	
	public static final String getProp(String property) {
		String value = "";
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method me = clazz.getMethod("get", String.class);
			// Calls android.os.SystemProperties.get(String) reflectively because that class is not
			// in the public SDK; any failure is logged and "" is returned.
			value = String.valueOf(me.invoke(null, property));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static final String getProp(String property, String defaultValue) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method me = clazz.getMethod("get", String.class, String.class);
			defaultValue = String.valueOf(me.invoke(null, property, defaultValue));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static final int getIntProp(String property, int defaultValue) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method me = clazz.getMethod("getInt", String.class, int.class);
			// The reflected call returns a boxed Integer; if the lookup fails, the caller's
			// default comes back unchanged.
			defaultValue = ((Integer) me.invoke(null, property, Integer.valueOf(defaultValue))).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;

	}
}
