/*
 * Shared SDK constants: server host and request path pieces, result and data-format codes, OS and
 * language codes, and the charset and default key that AES encryption uses.
 */
package com.zalmevik.appstore.sdk.util;

public class SDKConstants {
	public static final int APP_DEFAULT_WIDTH = 240;

	public static final int APP_DEFAULT_HEIGHT = 360;

	public static final String DEFAULT_DOMAINNAME = "api.appstore.example";

	/**
	 * Ends with an open action= query parameter that one of the action names below completes.
	 */
	public static final String APPSTORE_PREFIX = "cgi-bin/appstore_index.fcgi?action=";

	public static final String APPSTORE_GETCATEGORYCOLUMNINFO = "GetCategoryColumnInfo";

	public static final String APPSTORE_GETACTIVITYTOPICINFO = "GetActivityTopicInfo";

	public static final String APPSTORE_GETSTARTUPPICACTION = "GetStartupPic";

	public static final String APPSTORE_GETLAUNCHERINFO = "GetNaviColumnInfo";

	public static final String APPSTORE_REPORTDEVICEINFO = "ReportDeviceInfo";

	public static final String APPSTORE_LOGREPORT = "LogReport";

	public static final String LOGTAG = "HiCloudSDK";

	/**
	 * Data-format codes are ints, unlike the string-valued result, OS and language codes.
	 */
	public static final int DATATYPE_XML = 0;

	public static final int DATATYPE_JSON = 1;

	public static final String PROTOCAL_HTTP = "http://";

	public static final String PROTOCAL_HTTPS = "https://";

	public static final String DELIMITER = "*";

	public static final String COMPRESSCONTENTTAG = "compressContent";

	/**
	 * OS type codes are digit strings, "1" for Android and "0" for HITVOS.
	 */
	public static final String OSTYPE_ANDROID = "1";
	public static final String OSTYPE_HITVOS = "0";

	public static final String TVMODE_HIPAD = "HiPad";

	public static final String DEFAULTOSVERSION = "2.3";
	public static final String DEFAULTAPIVERSION = "5.8";

	public static final String SIGNATUREVERIFY_FAIL = "1";
	

	// 通用的服务器处理结果信息
	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_FAIL = "1";

	// 语言类型
	public static final String LANGUAGE_CHINESE = "0";
	/**
	 * Language codes run from "0" to "13" as decimal strings, so compare them as strings, not
	 * numbers.
	 */
	public static final String LANGUAGE_ENGLISH = "1";
	public static final String LANGUAGE_FRENCH = "2";
	public static final String LANGUAGE_KOREAN = "3";
	public static final String LANGUAGE_RUSSIAN = "4";
	public static final String LANGUAGE_JAPANESE = "5";
	public static final String LANGUAGE_SPANISH = "6";
	public static final String LANGUAGE_GERMAN = "7";
	public static final String LANGUAGE_CHINESE_T = "8";
	public static final String LANGUAGE_ARABIC = "9";
	public static final String LANGUAGE_PERSIAN = "10";
	public static final String LANGUAGE_THAI = "11";
	public static final String LANGUAGE_ITALIAN = "12";
	public static final String LANGUAGE_DUTCH = "13";

	/********************** 以下为传输编码使用常量 ********************/
	public static final String ENCODE = "UTF-8";

	/**
	 * In UTF-8 it must be 16, 24 or 32 bytes to be a usable AES key; other lengths make
	 * AESUtil.Encrypt return null.
	 */
	public static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";

}
