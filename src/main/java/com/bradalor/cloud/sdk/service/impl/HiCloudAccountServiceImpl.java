/*
 * Performs account operations for the HiCloudAccountService contract: sign-in, token refresh,
 * device serial lookup, customer info and sign-flag creation. Each returns a bean parsed from an
 * XML reply. Every operation builds a new map from addCommonParams, lays the caller's parameters
 * over it, adds system parameters and RSA-signs the map. It then sends the map through doPostForm,
 * or through doGet for customer info. Sign-in also derives a signature from the login name,
 * timestamp and password and drops the password itself; sign-in and token refresh replace
 * appSecret with its AES-encrypted form. Any parsing IOException is printed and yields null.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.parser.XmlReplyParser2;
import com.bradalor.cloud.sdk.service.HiCloudAccountService;
import com.bradalor.cloud.sdk.utils.AesEncryptor;
import com.bradalor.cloud.sdk.utils.CryptoUtils;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class HiCloudAccountServiceImpl extends HiCloudAccountService {

	private static volatile HiCloudAccountService instance = null;
	/**
	 * Key and salt given to AesEncryptor for every appSecret encryption; sign-in and token refresh
	 * both use these same values.
	 */
	private static String secretKey = "SECRET_KEY_PLACEHOLDER";
	private static String secretSalt = "SECRET_SALT_PLACEHOLDER";

	protected HiCloudAccountServiceImpl(IHttpApi httpApi) {
		super(httpApi);
	}

	/**
	 * Double-checked locking over the volatile field; only the first call's client is used.
	 */
	public static HiCloudAccountService getInstance(IHttpApi httpApi) {
		if (instance == null) {
			synchronized (HiCloudAccountServiceImpl.class) {
				if (instance == null) {
					instance = new HiCloudAccountServiceImpl(httpApi);
				}
			}
		}
		return instance;
	}

	@Override
	public SignonReplyInfo signIn(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("HiCloudAccountService", "domainName is null");
			return null;
		}
		// Callers must pass a non-null map, since it is read directly here; these values are
		// captured before the merge below.
		String deviceId = params.get("deviceId");
		String loginName = params.get("loginName");
		String password = params.get("password");
		String appSecret = params.get("appSecret");
		HashMap<String, String> allParams = new HashMap<String, String>();
		// Common parameters go in first, so caller entries with the same keys, including
		// timeStamp, replace them.
		addCommonParams(allParams);
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}
		// Uses the timeStamp actually in the map, so the signature matches the value sent even
		// when the caller supplied its own.
		String signature = buildSignature(loginName,
				allParams.get("timeStamp"), password);

		allParams.put("signature", signature);
		// The plain password is removed only after the signature has been built from it, so it is
		// not sent from this map; the signature is sent in its place.
		allParams.remove("password");
		allParams.put("serviceType", getServiceType(deviceId));
		AesEncryptor mAesEncryptor = new AesEncryptor();
		// The encrypted appSecret replaces the caller's plain value in the map; a missing
		// appSecret is passed to encrypt as null.
		String appSecret_new = mAesEncryptor.encrypt(appSecret, secretKey, secretSalt);
		allParams.put("appSecret", appSecret_new);
		applySystemParams(allParams);
		String url = buildUrl(serviceDomain, "aaa/sign_in", autoSwitch);
		String returnXml = doPostForm(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
				"networkError");
		// A parsing IOException is printed and null is returned, so a null result can mean either
		// a parse failure or an empty domain.
		SignonReplyInfo replyInfo = null;
		try {
			replyInfo = XmlReplyParser2.parseSignonReply(returnXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public DevSerialReply getDevSerial(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("HiCloudAccountService", "domainName is null");
			return null;
		}
		HashMap<String, String> allParams = new HashMap<String, String>();
		addCommonParams(allParams);
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}
		applySystemParams(allParams);
		// Removed after applySystemParams, so sourceType is absent from this request whichever
		// step added it.
		allParams.remove("sourceType");
		String url = buildUrl(serviceDomain,
				"aaa/get_dev_serial",
				autoSwitch);
		String returnXml = doPostForm(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
				"networkError");
		DevSerialReply replyInfo = null;
		try {
			replyInfo = XmlReplyParser2.parseDevSerialReply(returnXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo refreshToken2(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("HiCloudAccountService", "domainName is null");
			return null;
		}
		// Read before the merge; the map's plain value is replaced by its AES form only after
		// applySystemParams, so nothing later in this method overwrites the encrypted value.
		String appSecret = params.get("appSecret");
		HashMap<String, String> allParams = new HashMap<String, String>();
		addCommonParams(allParams);
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}
		applySystemParams(allParams);
		AesEncryptor mAesEncryptor = new AesEncryptor();
		String appSecret_new = mAesEncryptor.encrypt(appSecret, secretKey, secretSalt);
		allParams.put("appSecret", appSecret_new);
		String url = buildUrl(serviceDomain,
						"aaa/sign_in_refreshtoken",
						autoSwitch);
		String returnXml = doPostForm(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
				"networkError");
		SignonReplyInfo replyInfo = null;
		try {
			replyInfo = XmlReplyParser2.parseSignonReply(returnXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public CustomerInfo getCustomerInfo(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("HiCloudAccountService", "domainName is null");
			return null;
		}
		HashMap<String, String> allParams = new HashMap<String, String>();
		addCommonParams(allParams);
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}
		applySystemParams(allParams);
		// As in getDevSerial, sourceType is stripped after system parameters are added; this is
		// the only operation here sent with doGet.
		allParams.remove("sourceType");
		String url = buildUrl(serviceDomain,
				"cam/user/get_customer_info",
				autoSwitch);
		String returnXml = doGet(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
				"networkError");
		CustomerInfo replyInfo = null;
		try {
			replyInfo = XmlReplyParser2.parseCustomerInfo(returnXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo createSignflagByToken(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("HiCloudAccountService", "domainName is null");
			return null;
		}
		HashMap<String, String> allParams = new HashMap<String, String>();
		addCommonParams(allParams);
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}
		applySystemParams(allParams);
		// serviceType is set after applySystemParams, so the value derived from deviceId replaces
		// any caller or system entry of that name; params must be non-null here.
		String deviceId = params.get("deviceId");
		allParams.put("serviceType", getServiceType(deviceId));
		
		String url = buildUrl(serviceDomain,
						"aaa/create_signflag_by_token",
						autoSwitch);
		String returnXml = doPostForm(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
				"networkError");
		ReplyInfo replyInfo = null;
		try {
			replyInfo = XmlReplyParser2.parseReplyInfo(returnXml);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	/**
	 * Returns an empty string when any input is empty. Otherwise it hex-encodes rc4Crypt applied
	 * to the MD5 of the password and the MD5 of loginName followed by timeStamp; for example,
	 * loginName u1 and timeStamp 100 hash the text u1100.
	 */
	private static String buildSignature(String loginName, String timeStamp,
			String orgPassword) {
		if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(timeStamp)
				&& !TextUtils.isEmpty(orgPassword)) {
			byte[] md5 = CryptoUtils.md5(orgPassword);
			String nameTime = loginName + timeStamp;
			byte[] md5_new = CryptoUtils.md5(nameTime);
			byte[] signatureBytes = CryptoUtils.rc4Crypt(md5, md5_new);
			String signature = CryptoUtils.bytesToHex(signatureBytes);
			return signature;
		} else {
			return "";
		}
	}

	/**
	 * Fills the given map in place and returns that same map; existing entries with these keys are
	 * overwritten.
	 */
	protected HashMap<String, String> addCommonParams(
			HashMap<String, String> params) {
		params.put("version", "7.4");
		// Unix time in whole seconds; for example 1234567890123 ms gives 1234567890.
		params.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
		params.put("format", String.valueOf(0));
		params.put("languageId", "0");
		params.put("sourceType", "1");
		// A new random UUID on each call, so two requests built through this method carry
		// different randStr values.
		params.put("randStr", UUID.randomUUID().toString());
		return params;
	}

	// Maps characters 3..5 of the device id to a service type code
	private String getServiceType(String deviceId) {
		String serviceType = "99";
		// Ids of six characters or fewer fall through to 99, since the check needs a length
		// greater than 6 even though only indexes 3 to 5 are read. For example, abc00Bxyz yields
		// 00B, which matches 00b case-insensitively and gives 7; 007 gives 7 as well.
		if (deviceId != null && deviceId.length() > 6) {
			String indexStr = deviceId.substring(3, 6);
			if ("006".equalsIgnoreCase(indexStr)) {
				serviceType = "6";
			} else if ("007".equalsIgnoreCase(indexStr)) {
				serviceType = "7";
			} else if ("008".equalsIgnoreCase(indexStr)) {
				serviceType = "8";
			} else if ("003".equalsIgnoreCase(indexStr)) {
				serviceType = "9";
			} else if ("010".equalsIgnoreCase(indexStr)) {
				serviceType = "10";
			} else if ("00b".equalsIgnoreCase(indexStr)) {
				serviceType = "7";
			} else if ("f00".equalsIgnoreCase(indexStr)) {
				serviceType = "11";
			}
		}
		return serviceType;
	}
}
