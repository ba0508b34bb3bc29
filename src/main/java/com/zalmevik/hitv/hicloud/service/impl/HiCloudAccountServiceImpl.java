/*
 * Sends account, sign-on, billing, binding, coupon and address requests to remote HTTP endpoints
 * and turns each response into a reply bean. Most public methods follow the same path: fill a
 * HashMap of parameters, take the access token from the shared HiSDKInfo when the caller left it
 * out, call setSystemParameters, build the URL with assembleUrl or buildSignedUrl, send it through
 * HttpRequestUtil, and pass the response text to the matching AccountReplyParser method. When that
 * parser throws IOException, the method returns null. Passwords, the app secret and the
 * registration email are encrypted with AesEncryptor using the static key and IV. Sign-on instead
 * sends a signature built from MD5 digests and an RC4-style keystream. getInstance hands out one
 * shared object, and the static curMaxId carries a coupon id from getCouponCount to saveMaxId, so
 * those two calls are meant to run in that order.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.AccountGoodReply;
import com.zalmevik.hitv.hicloud.bean.account.AccountHistoryReply;
import com.zalmevik.hitv.hicloud.bean.account.AddressListReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BindRule;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumeFlowList;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponCountInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponInfoList;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.LatestFlowInfo;
import com.zalmevik.hitv.hicloud.bean.account.MemberListReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.ServiceContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdAccountOauthLoginReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdBindInfoReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdCodeLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdPlatformType;
import com.zalmevik.hitv.hicloud.bean.account.TopInfoList;
import com.zalmevik.hitv.hicloud.bean.account.UserScoreInfo;
import com.zalmevik.hitv.hicloud.bean.account.WasuBindInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.parser.AccountReplyParser;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.AesEncryptor;
import com.zalmevik.hitv.hicloud.util.AesUtil;
import com.zalmevik.hitv.hicloud.util.DeviceConfig;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * @discript 账户服务接口服务器端实现类，实现HiCloudAccountService中的所有服务接口
 */
public class HiCloudAccountServiceImpl extends HiCloudAccountService {

	/** AES加密所用的key和iv */
	private static String encryptKey = "ENCRYPT_KEY_HERE";

	/**
	 * The key and IV are always passed together to every AesEncryptor.encrypt call in this class.
	 * That covers the app secret, the passwords for register, quick register, mobile-code
	 * registration and checkPassword, and the registration email. Changing either one changes
	 * every encrypted value the server receives.
	 */
	private static String encryptIv = "ENCRYPT_IV_HERE_";

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built object through this field.
	 */
	private static volatile HiCloudAccountService instance = null;

	/**
	 * This is the map key the access token travels under. The map-taking methods test this key and
	 * fill it from HiSDKInfo.getToken() only when its value is null.
	 */
	private static String accessTokenParam = "accessToken";

	/**
	 * The constructor is protected, so code outside the package and outside subclasses gets the
	 * object through getInstance instead of constructing it.
	 */
	protected HiCloudAccountServiceImpl(HiSDKInfo sdkInfo) {
		super(sdkInfo);
	}

	/**
	 * Returns the single shared service. The first call constructs it with the given info. Every
	 * later call keeps the existing object and calls refresh with the new info, so the most
	 * recently passed HiSDKInfo is what all holders of the instance work with.
	 */
	public static HiCloudAccountService getInstance(HiSDKInfo sdkInfo) {
		if (instance == null) {
			synchronized (HiCloudAccountServiceImpl.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an object. Only the first thread to enter builds it, and the other
				// receives that object without a refresh call.
				if (instance == null) {
					instance = new HiCloudAccountServiceImpl(sdkInfo);
				}
			}
		} else {
			// refresh is reached only on calls that find an existing object; on the creating call
			// the constructor has already received this sdkInfo.
			instance.refresh(sdkInfo);
		}
		return instance;
	}

	@Override
	public AppCodeReply appAuth(final String appKey, final String appSecret) {
		// This convenience overload wraps the two values in a fresh map and delegates. The secret
		// is encrypted only once, inside the map version.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("appSecret", appSecret);
		return appAuth(params);
	}

	@Override
	public AppCodeReply appAuth(HashMap<String, String> params) {
		// The caller's map is changed in place: afterwards it holds the encrypted secret rather
		// than the plain one. Passing the same map to a second call would encrypt the already
		// encrypted value.
		String value = params.get("appSecret");
		params.put("appSecret",
				new AesEncryptor().encrypt(value, encryptKey, encryptIv));
		// The model comes from DeviceConfig, is trimmed, and each space becomes a hyphen. For
		// example, " Model X 1 " is sent as "Model-X-1". An empty or missing model is sent as the
		// empty string.
		params.put("modelnumber", SDKUtil.isEmpty(DeviceConfig.getModel())? "" : DeviceConfig.getModel().trim().replace(' ', '-'));// 机型
		// 串号 
		params.put("serialno", params.get("serialno"));
		// mac地址
		params.put("mac", params.get("mac"));
		// 渠道
		params.put("bcode", params.get("bcode"));
		// The serialno, mac and bcode lines above put back whatever value the map already holds,
		// so a missing key becomes present with a null value. setSystemParameters runs after every
		// field is in place, so it sees the final map.
		setSystemParameters(params);
		AppCodeReply replyInfo = null;
		// appAuthSSO posts to the same app_signon endpoint; only the parser differs. The false
		// flag is passed to HttpRequestUtil.doPost as given.
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/app_signon"),
				"UTF-8", params, false);
		try {
			// A parse failure is printed and the method returns null, so callers must treat null
			// as "no usable reply". Nearly every request method below repeats this pattern.
			replyInfo =AccountReplyParser.parseAppCodeReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	
	/**
	 * 与appAuth相同的鉴权请求，返回AppCodeSSO
	 */
	@Override
	public AppCodeSSO appAuthSSO(HashMap<String, String> params) {
		// This method mirrors appAuth step for step, including the in-place encryption of
		// appSecret and the model normalisation. A change to one request format applies to both.
		String value = params.get("appSecret");
		params.put("appSecret",
				new AesEncryptor().encrypt(value, encryptKey, encryptIv));
		// 机型
		params.put("modelnumber", SDKUtil.isEmpty(DeviceConfig.getModel())? "" : DeviceConfig.getModel().trim().replace(' ', '-'));
		// 串号 
		params.put("serialno", params.get("serialno"));
		// mac地址
		params.put("mac", params.get("mac"));
		// 渠道
		params.put("bcode", params.get("bcode"));
		setSystemParameters(params);
		AppCodeSSO replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/app_signon"),
				"UTF-8", params, false);
		try {
			// The same app_signon response is read into AppCodeSSO instead of AppCodeReply.
			replyInfo =AccountReplyParser.parseAppCodeSSO(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
    }

	@Override
	public SignonReplyInfo register(String appCode, String deviceId,
			String loginName, String password, String email) {
		// Builds the map and defers to the map overload, where the password and email are
		// encrypted and subscriberType is derived from deviceId.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", appCode);
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("email", email);
		params.put("deviceId", deviceId);
		return register(params);
	}

	@Override
	public SignonReplyInfo register(HashMap<String, String> params) {
		// Here setSystemParameters runs before the password is encrypted, while in appAuth it runs
		// last. In both orders the map holds the encrypted value when it is sent.
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String password = params.get("password");
		String email = params.get("email");

		AesEncryptor aesEnim = new AesEncryptor();
		// subscriberType comes from the fourth to sixth characters of deviceId; see
		// getSubscriberType for the mapping and the "99" default.
		params.put("subscriberType", getSubscriberType(deviceId));
		params.put("password",
				aesEnim.encrypt(password, encryptKey, encryptIv));
		// The email is optional: a null email is neither encrypted nor added. The password, by
		// contrast, is passed to AesEncryptor whatever its value.
		if (email != null) {
				email = aesEnim.encrypt(email,encryptKey, encryptIv);
				params.put("email", email);
		}
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/register"), "UTF-8",
				params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo registerBind(HashMap<String, String> params) {
		// Repeats register's preparation exactly but posts to regist_and_bind. The reply is parsed
		// into the same SignonReplyInfo type.
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String password = params.get("password");
		String email = params.get("email");

		AesEncryptor aesEnim = new AesEncryptor();
		params.put("subscriberType", getSubscriberType(deviceId));
		params.put("password",aesEnim.encrypt(password, encryptKey, encryptIv));
		if (email != null) {
				email = aesEnim.encrypt(email,encryptKey, encryptIv);
				params.put("email", email);
		}
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/regist_and_bind"),
				"UTF-8", params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	/**
	 * 通过设备id的第4至6位获得用户类型
	 * 
	 * @param id 设备id
	 * @return 用户类型
	 */
	private String getSubscriberType(String id) {
		// "99" is the result for a null id, an id of six characters or fewer, and any unknown
		// code. Example: "ABC006XYZ" gives substring(3,6) = "006", which maps to "6". "ABC00bXYZ"
		// and "ABC00BXYZ" both give "7" because the comparison ignores case.
		String deviceId = id;
		String subscriberType = "99";
		// The id must be longer than six characters, not merely six long. An id of exactly six
		// characters would have a valid substring(3,6) but still yields "99".
		if (deviceId != null && deviceId.length() > 6) {
			String str = deviceId.substring(3, 6);
			if ("006".equalsIgnoreCase(str)) {
				subscriberType = "6";
			} else if ("007".equalsIgnoreCase(str)) {
				subscriberType = "7";
			} else if ("008".equalsIgnoreCase(str)) {
				subscriberType = "8";
			} else if ("003".equalsIgnoreCase(str)) {
				subscriberType = "9";
			} else if ("010".equalsIgnoreCase(str)) {
				subscriberType = "10";
			} else if ("00b".equalsIgnoreCase(str)) {
				subscriberType = "7";
			} else if ("f00".equalsIgnoreCase(str)) {
                subscriberType = "11";
            }else {
				// This branch re-assigns the default, so the result is the same as leaving the
				// value untouched.
				subscriberType = "99";
			}
		}
		return subscriberType;
	}

	@Override
	public SignonReplyInfo signon(String appCode, String deviceId,
			String loginName, String password) { 
		// The plain password goes into the map only so the map overload can sign it. It is removed
		// there before sending.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", appCode);
		params.put("loginName", loginName);
		params.put("password", password);
		params.put("deviceId", deviceId);
		return signon(params);
	}

	@Override
	public SignonReplyInfo signon(HashMap<String, String> params) {
		// setSystemParameters runs before timeStamp is read, so the signature covers whatever
		// timeStamp the map holds after that call. Reordering these lines could sign a timeStamp
		// different from the one sent.
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String loginName = params.get("loginName");
		String password = params.get("password");
		String timeStamp = params.get("timeStamp");
		// If loginName, timeStamp or password is empty, the signature is the empty string and the
		// request still goes out.
		String signature = buildSignature(loginName, timeStamp, password);
		params.put("signature", signature);
		// The password is removed after signing, so the map carries the derived signature but no
		// password key.
		params.remove("password");
		// The derived type travels here under serviceType, whereas register, registerBind and
		// quickregister send the same derived value under subscriberType.
		params.put("serviceType", getSubscriberType(deviceId));
		// signonType is fixed at "0" and overwrites any value the caller put in the map.
		params.put("signonType", "0");
		SignonReplyInfo replyInfo = null;
		// doPostForSignon is used here instead of doPost. It is the only POST in this class that
		// uses that variant.
		String response = HttpRequestUtil.doPostForSignon(
				assembleUrl("aaa/signon"), "UTF-8", params,
				false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo signonBind(HashMap<String, String> params) {
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String loginName = params.get("loginName");
		String password = params.get("password");
		String timeStamp = params.get("timeStamp");
		// Signing happens only when loginName is non-null, so a map without loginName goes out
		// with no signature key. An empty loginName still enters the branch, and buildSignature
		// then returns "".
		if (loginName != null) {
			String signature = buildSignature(loginName, timeStamp, password);
			params.put("signature", signature);
			params.remove("password");
		}
		// Unlike signon, no signonType is set here. serviceType is derived from deviceId the same
		// way.
		params.put("serviceType", getSubscriberType(deviceId));
		SignonReplyInfo replyInfo = null;
		// Both signonDirect and this method post to the bind_signon endpoint.
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/bind_signon"), "UTF-8",
				params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo signonDirect(HashMap<String, String> params) {
    	// bindflag "1" is the only difference from signonBind. It is written before delegating, so
    	// it replaces any bindflag the caller supplied.
    	params.put("bindflag", "1");
		return signonBind(params);
	}

	@Override
	public ReplyInfo validateUserName(String accessToken, String loginName) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The token given here is used as is. The map overload fills it from HiSDKInfo only when
		// this value is null.
		params.put(accessTokenParam, accessToken);
		params.put("loginName", loginName);
		return validateUserName(params);
	}

	@Override
	public ReplyInfo validateUserName(HashMap<String, String> params) {
		// A missing key and a key mapped to null are treated alike, because get returns null for
		// both. An empty string, by contrast, is kept and sent.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// The parameters travel in the query string: the map goes to assembleUrl, and doGet is
		// given only the URL and the charset.
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/validate_loginName", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo validateEmail(String accessToken, String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("email", email);
		return validateEmail(params);
	}

	@Override
	public ReplyInfo validateEmail(HashMap<String, String> params) {
		// Uses the same token defaulting as validateUserName; only the endpoint and the checked
		// field change.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/validate_email", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo validateMobile(HashMap<String, String> params) {
		// This class has no String overload for this check, so callers put the mobile value in the
		// map themselves.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/validate_mobile", params),
				"UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo validateNickName(String accessToken, String nickName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("nickName", nickName);
		return validateNickName(params);
	}

	@Override
	public ReplyInfo validateNickName(HashMap<String, String> params) {
		// Nickname validation follows the same GET-with-query pattern as the other validate
		// methods.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/validate_nickname", params),
				"UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo findPassword(String accessToken, String loginName,
			String email) {
		// loginName and email are both put even when one is null. HashMap keeps null values, so
		// both keys are present either way.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("loginName", loginName);
		params.put("email", email);
		return findPassword(params);
	}
	@Override
	public ReplyInfo findPassword(HashMap<String, String> params) {
		// findPassword is a POST with the extra true argument to assembleUrl and the
		// three-argument doPost. Register and sign-on use the four-argument doPost with false.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/retrieve_pin", true), "UTF-8", params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo findPassswordCode(HashMap<String, String> params) {
		// findPassswordCode and findPassswordEmail send GETs with parameters in the URL, while the
		// two change methods after them POST through assembleUrl(..., true).
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/retrieve_pin_bymobile", params),"UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo findPassswordEmail(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// The email check-code request uses the same token default and GET pattern as the mobile
		// one.
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/send_email_checkcode", params),"UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo findPassswordByCode(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// Like findPassword, this POST uses assembleUrl with true and the three-argument doPost.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/change_pwd_bycheckCode", true), "UTF-8",
				params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo findPassswordByEmail(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// This is the email counterpart of findPassswordByCode; the request shape is the same and
		// only the path differs.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/change_pwd_by_email_checkcode", true), "UTF-8",
				params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo modifyPassword(String accessToken, String oldPwd,
			String newPwd) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		// Delegates to the map overload, which adds type "1" before sending.
		return modifyPassword(params);
	}
	@Override
	public ReplyInfo modifyPassword(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		// type "1" is forced before setSystemParameters and overrides any caller value.
		// modifyOrderPassword posts to the same change_pwd path but sets no type and calls
		// assembleUrl without true.
		params.put("type","1");
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/change_pwd", true), "UTF-8", params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public SignonReplyInfo refreshToken(String accessToken, String serialno) {
		// Unlike the map-based methods, this one never replaces the caller's token, even when it
		// is null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("serialno", serialno);
		setSystemParameters(params);
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/refresh_token"), "UTF-8", params,
				false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public SignonReplyInfo refreshToken(String serialno) {
		// Uses the token held in HiSDKInfo and passes it on unchanged, even if it is null.
		return refreshToken(getHiSDKInfo().getToken(), serialno);
	}
	@Override
	public ReplyInfo logout(String accessToken, String deviceId, String serialno) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("deviceId", deviceId);
		params.put("serialno", serialno);
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/logout"), "UTF-8",params, false);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo logout(HashMap<String, String> params) {
		// The token default applies only to this map variant; the variant above uses whatever
		// token it is given.
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(assembleUrl("aaa/logout"),
				"UTF-8", params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public PicList getCustomerPicList(String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		// This is a read-only GET. The no-argument overload below supplies the stored token.
		params.put(accessTokenParam, accessToken);
		setSystemParameters(params);
		PicList picList = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_customer_pics", params), "UTF-8");
		try {
			picList =AccountReplyParser.parsePicList(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return picList;
	}
	@Override
	public PicList getCustomerPicList() {
		return getCustomerPicList(getHiSDKInfo().getToken());
	}
	@Override
	public CustomerInfo getCustomerInfo(String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		// queryType is fixed at "1" here, whereas the billing and recharge queries below force
		// "0".
		params.put("queryType", "1");
		setSystemParameters(params);
		CustomerInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_customer_info", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseCustomerInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public CustomerInfo getCustomerInfo() {
		return getCustomerInfo(getHiSDKInfo().getToken());
	}
	@Override
	public ReplyInfo updateCustomerInfo(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/update_customer", true), "UTF-8", params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo verifyEmail() {
		HashMap<String, String> params = new HashMap<String, String>();
		String accessToken = getHiSDKInfo().getToken();
		params.put(accessTokenParam, accessToken);
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/ask_check_email", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo verifyMobileCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		String accessToken = getHiSDKInfo().getToken();
		params.put(accessTokenParam, accessToken);
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/ask_check_mobile", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ReplyInfo verifyMobile(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/check_mobile", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ContactInfo getContactInfo(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ContactInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_contactInfo", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseContactInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BlogStatusReply getBinders() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, getHiSDKInfo().getToken());
		setSystemParameters(params);
		BlogStatusReply replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_binderList", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseBinderList(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BlogAccessInfo getBindAccess(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		BlogAccessInfo replyInfo = null;
		// The charset argument is null here, while every other call in this class passes "UTF-8".
		// How the body is encoded then depends on HttpRequestUtil.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/get_access"), null, params);
		try {
			replyInfo =AccountReplyParser.parseBlogAccessInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BillReply phoneCardDeposit(String accessToken, String cardNumber,
			String cardPwd, double amount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("cardNumber", cardNumber);
		params.put("cardPwd", cardPwd);
		// amount + "" keeps Java's double formatting: 12.5 becomes "12.5" and 100 becomes "100.0".
		// The map overload parses the text back into a number.
		params.put("amount", amount + "");
		return phoneCardDeposit(params);
	}
	@Override
	public BillReply phoneCardDeposit(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		// Converts the amount to thousandths and rounds it: "12.5" becomes 12500 and "3" becomes
		// 3000. Text that Double.parseDouble rejects throws NumberFormatException, which is not
		// caught here. A null amount skips the conversion and the map is left as it was.
		String money = params.get("amount");
		if (money != null) {
			Double mon = Double.parseDouble(money) * 1000;
			params.put("amount", "" + Math.round(mon));
		}
		BillReply replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/deposit_phone_card", true), "UTF-8",
				params);
		try {
			replyInfo =AccountReplyParser.parseBillReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BillReply bankCardDeposit(String accessToken, String cardNumber,
			String cellPhone, String idType, String idNumber, double amount) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("cardNumber", cardNumber);
		params.put("cellPhone", cellPhone);
		// The idType argument travels under the key idCardType, not idType.
		params.put("idCardType", idType);
		params.put("idNumber", idNumber);
		params.put("amount", amount + "");
		return bankCardDeposit(params);
	}
	@Override
	public BillReply bankCardDeposit(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		// Uses the same thousandths conversion as phoneCardDeposit: "20" becomes 20000. Rounding
		// uses Math.round on the unboxed product.
		String money = params.get("amount");
		if (money != null) {
			Double mon = Double.parseDouble(money) * 1000;
			params.put("amount", "" + Math.round(mon));
		}
		BillReply replyInfo = null;
		// This bank-card deposit posts to deposit_phone_speech, not to a bank-card path.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/deposit_phone_speech", true), "UTF-8",
				params);
		try {
			replyInfo =AccountReplyParser.parseBillReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public ChargeListReply getChargeList(String accessToken, long startDate,
			long endDate, int rechargeType, int offset, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		// The dates and counts are turned into decimal strings. No range check happens here, so a
		// negative offset or pageSize reaches the server unchanged.
		params.put("startDate", startDate + "");
		params.put("endDate", endDate + "");
		params.put("rechargeType", "" + rechargeType);
		params.put("offset", "" + offset);
		params.put("pageSize", "" + pageSize);
		return getChargeList(params);
	}
	@Override
	public ChargeListReply getChargeList(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		// queryType, processStatus and opType are all forced to "0", replacing anything the caller
		// sent.
		params.put("queryType", "0");
		params.put("processStatus", "0");
		params.put("opType", "0");
		setSystemParameters(params);
		ChargeListReply replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_customer_recharge", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseChargeListReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BalanceReply getBalance(String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		// balanceType is fixed at "2"; callers cannot choose another type through this method.
		params.put("balanceType", "2");
		setSystemParameters(params);
		BalanceReply replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_balance", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseBalanceReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BalanceReply getBalance() {
		return getBalance(getHiSDKInfo().getToken());
	}
	@Override
	public OrderPasswordStatus getOrderPasswordStatus() {
		// The token comes only from HiSDKInfo, because this method takes no arguments.
		String accessToken = getHiSDKInfo().getToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		setSystemParameters(params);
		OrderPasswordStatus response = null;
		String result = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_subscription_pin", params), "UTF-8");
		try {
			response =AccountReplyParser.parseOrderPasswordStatus(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	@Override
	public ReplyInfo modifyOrderPassword(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// Same change_pwd path as modifyPassword, but without the type key and with plain
		// assembleUrl.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/change_pwd"), "UTF-8", params);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
	@Override
	public BillListReply getBillList(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		// Here queryType is forced before setSystemParameters, but in getBillDetail and
		// getConsumptionDetailList it is forced after it. In all three the value "0" replaces
		// caller input; in the latter two it also replaces anything setSystemParameters may have
		// put under that key.
		params.put("queryType", "0");
		setSystemParameters(params);
		BillListReply result = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_bill", params), "UTF-8");
		try {
			result =AccountReplyParser.parseBillListReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public BillDetailReply getBillDetail(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		params.put("queryType", "0");
		BillDetailReply result = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_account_detail", params), "UTF-8");
		try {
			result =AccountReplyParser.parseBillDetailReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public BillDetailReply getBillDetailByDate(String accessToken,
			long startDate, long endDate, int objectType, int offset,
			int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Unlike getBillDetail, this overload queries get_bill_detail and uses its token verbatim,
		// with no default.
		params.put(accessTokenParam, accessToken);
		params.put("startDate", startDate + "");
		params.put("endDate", endDate + "");
		params.put("objectType", "" + objectType);
		params.put("offset", "" + offset);
		params.put("pageSize", "" + pageSize);
		params.put("queryType", "0");
		setSystemParameters(params);
		BillDetailReply result = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_bill_detail", params), "UTF-8");
		try {
			result =AccountReplyParser.parseBillDetailReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public ConsumptionDetailReply getConsumptionDetailList(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		params.put("queryType", "0");
		ConsumptionDetailReply result = null;
		// The path segment is spelled get_consuption_detail exactly as the server is addressed
		// here.
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/get_consuption_detail", params), "UTF-8");
		try {
			result =AccountReplyParser.parseConsumptionDetailReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public BlogStatusReply getBlogBindStatus(String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks get_list for the bind status; the no-argument overload below supplies the stored
		// token.
		params.put(accessTokenParam, accessToken);
		setSystemParameters(params);
		BlogStatusReply result = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_list", params), "UTF-8");
		try {
			result =AccountReplyParser.parseBlogStatusReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public BlogStatusReply getBlogBindStatus() {
		return getBlogBindStatus(getHiSDKInfo().getToken());
	}
	@Override
	public GetUriReply getUri(String accessToken, int mblogId,
			String callBackPath) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		// mblogId is sent as its decimal text, e.g. 3 becomes "3".
		params.put("mblogId", mblogId + "");                                   
		params.put("callBackPath", callBackPath);
		return getUri(params);
	}
	@Override
	public GetUriReply getUri(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		GetUriReply result = null;
		// This POST uses the three-argument doPost and plain assembleUrl, as do bindBlog and
		// unbindBlog.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/get_uri"), "UTF-8", params);
		try {
			result =AccountReplyParser.parseGetUriReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public StringReply bindBlog(String accessToken, int mblogId,
			String verifyCode, String requestToken, String requestSecret) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("mblogId", mblogId + "");
		params.put("verifyCode", verifyCode);
		params.put("requestToken", requestToken);
		params.put("requestSecret", requestSecret);
		return bindBlog(params);
	}
	@Override
	public StringReply bindBlog(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		StringReply result = null;
		// The result is read as a StringReply rather than a ReplyInfo.
		String response = HttpRequestUtil.doPost(assembleUrl("cam/share/bind"),
				"UTF-8", params);
		try {
			result =AccountReplyParser.parseStringReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public ReplyInfo unbindBlog(String accessToken, int mblogId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("mblogId", mblogId + "");
		return unbindBlog(params);
	}
	@Override
	public ReplyInfo unbindBlog(HashMap<String, String> params) {
		if (params.get(accessTokenParam) == null) {
			String accessToken = getHiSDKInfo().getToken();
			params.put(accessTokenParam, accessToken);
		}
		setSystemParameters(params);
		ReplyInfo result = null;
		// Unbinding needs only the token and mblogId.
		String response = HttpRequestUtil.doPost(assembleUrl("cam/share/unbind"),
				"UTF-8", params);
		try {
			result =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the sign-on signature. It runs an RC4-style keystream keyed by MD5(password) over
	 * MD5(loginName + timeStamp) and passes the result to SDKUtil.encodeBytes. An empty input
	 * returns "". Both digests are 16 bytes, so the block is 16 bytes before encoding.
	 */
	private static String buildSignature(String loginName, String timeStamp,
			String password) {
		String signature = "";
		if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(timeStamp)
				&& !TextUtils.isEmpty(password)) {
			// Argument order matters: the password digest is the key and the digest of
			// loginName+timeStamp is the data. For inputs "user", "100" and "pw", the key is
			// MD5("pw") and the data is MD5("user100"); swapping them gives a different signature.
			signature = SDKUtil.encodeBytes(rc4Encrypt(md5Bytes(password),md5Bytes(loginName + timeStamp)));
		}
		return signature;
	}

	/**
	 * Returns null for empty input or when MD5 is unavailable, and otherwise the 16-byte digest.
	 * getBytes() uses the platform default charset, so non-ASCII names hash according to that
	 * charset.
	 */
	private static byte[] md5Bytes(String srcStr) {
		byte[] ret = null;
		if (!TextUtils.isEmpty(srcStr)) {
			byte[] source = srcStr.getBytes();
			byte[] tmp = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(source);
				tmp = md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			ret = tmp;
		}
		return ret;
	}

	/**
	 * RC4风格的流加密，输出阶段不交换状态表，结果直接写回src
	 */
	private static byte[] rc4Encrypt(byte[] key, byte[] src) {
		// state holds a permutation of 0 to 255. Using char keeps every slot non-negative, so the
		// sums stay non-negative before % 256.
		char state[] = new char[256];
		int x;
		int y;
		// The key length comes from the array itself, so a null key would throw here.
		// buildSignature only reaches this call with non-empty inputs.
		rc4KeySchedule(state, key, key.length);
		x = 0;
		y = 0;
		// Each byte of src is XORed with k, which lies in 0 to 255, and the (byte) cast keeps the
		// low eight bits. src is overwritten and returned, so the caller's array no longer holds
		// the plain digest.
		for (int index = 0; index < src.length; index++) {
			// x and y start at 0 and x advances before use, so the first byte is combined using
			// state[1].
			x = (x + 1) % 256;
			y = (y + state[x]) % 256;
			int k = state[(state[x] + state[y]) % 256];
			src[index] = (byte) (src[index] ^ k);
		}
		return src;
	}

	/**
	 * Key scheduling starts from the identity permutation and swaps state[x] with state[y] for x
	 * from 0 to 255. A keyLen of 0 would make x % keyLen throw ArithmeticException.
	 */
	private static void rc4KeySchedule(char[] state, byte[] key, int keyLen) {
		int x;
		char tempVector[] = new char[256];
		for (x = 0; x < 256; x++) {
			state[x] = (char) x;
			// Casting a negative byte to char sign-extends it, so byte -1 becomes 65535. Because
			// 65535 % 256 = 255, the later % 256 gives the same index as the unsigned byte value,
			// and the schedule matches one built from unsigned key bytes.
			tempVector[x] = (char) key[x % keyLen];
		}
		int y = 0;
		for (x = 0; x < 256; x++) {
			// Key bytes repeat every keyLen positions, so a 16-byte MD5 key is cycled 16 times
			// across the 256 steps.
			y = (y + state[x] + tempVector[x]) % 256;
			char tmp = state[x];
			state[x] = state[y];
			state[y] = tmp;
		}
	}

	@Override
	public String getBindInfo(int thirdPlatformId) {
		String result = null;
		// An id of zero or below returns null without sending any request.
		if (thirdPlatformId <= 0) {
			return result;
		}

		String accessToken = getHiSDKInfo().getToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("thirdPlatformId", String.valueOf(thirdPlatformId));
		setSystemParameters(params);
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_binderInfo", params), "UTF-8");

		// The raw response text is returned without going through AccountReplyParser, so the
		// caller has to parse it.
		result = response;
		return result;

	}

	@Override
	public String bindAccount(String thirdToken, int thirdPlatformId,
			long expireIn) {
		String result = null;
		// A non-positive expireIn returns null before any request; thirdPlatformId is not checked.
		if (expireIn <= 0) {
			return result;
		}
		String accessToken = getHiSDKInfo().getToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, accessToken);
		params.put("thirdToken", thirdToken);
		params.put("thirdPlatformId", String.valueOf(thirdPlatformId));
		params.put("expireIn", String.valueOf(expireIn));
		setSystemParameters(params);
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/bind_account"), "UTF-8", params);
		// The raw server text is returned unparsed, as in getBindInfo.
		result = response;
		return result;

	}

	@Override
	public String bindAccount(String thirdToken, int thirdPlatformId,
			long expireIn, String refreshToken) {
		String result = null;
		if (expireIn <= 0) {
			return result;
		}
		// Despite its name, openId holds the stored access token and is sent under the accessToken
		// key.
		String openId = getHiSDKInfo().getToken();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, openId);
		params.put("thirdToken", thirdToken);
		params.put("thirdPlatformId", String.valueOf(thirdPlatformId));
		params.put("expireIn", String.valueOf(expireIn));
		// String.valueOf turns a null refreshToken into the four-letter text "null" rather than
		// leaving the value null.
		params.put("refreshToken", String.valueOf(refreshToken));
		setSystemParameters(params);
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/bind_account"), "UTF-8", params);
		result = response;
		return result;
	}

	/**
	 * 
	 * @discript Get the third platform list of the given list type
	 * @param listType
	 *            list type, sent as its ordinal
	 * @return BlogStatusReply
	 */
	@Override
	public com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply getThirdPlatformList(
			ThirdPlatformType listType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(accessTokenParam, getHiSDKInfo().getToken());
		try {
			// The enum's ordinal becomes listType, so the first declared constant sends "0".
			// Reordering the constants of ThirdPlatformType changes what is sent. A null listType
			// throws NullPointerException here, which this catch does not handle.
			params.put("listType", String.valueOf(listType.ordinal()));
		} catch (NumberFormatException numberFormatException) {
			numberFormatException.printStackTrace();
		}
		setSystemParameters(params);
		com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply result = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_binderList", params), "UTF-8");
		try {
			result = AccountReplyParser.parseBinderList(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	@Override
	public SignonReplyInfo quickregister(String appCode, String deviceId,
			String loginName, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appCode", appCode);
		params.put("deviceId", deviceId);
		params.put("loginName", loginName);
		params.put("password", password);
		return quickregister(params);
	}

	@Override
	public SignonReplyInfo quickregister(HashMap<String, String> params) {
		// Same preparation as register without the email: the password is encrypted and
		// subscriberType is derived before posting to quick_register.
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String password = params.get("password");

		AesEncryptor aesEnim = new AesEncryptor();
		params.put("subscriberType", getSubscriberType(deviceId));
		params.put("password",
				aesEnim.encrypt(password, encryptKey, encryptIv));

		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/quick_register"), "UTF-8",
				params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo refreshToken2(HashMap<String, String> params) {
		// The caller supplies everything, including any token; nothing is defaulted before posting
		// to refresh_token2.
		setSystemParameters(params);
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("aaa/refresh_token2"), "UTF-8",
				params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public UserScoreInfo getUserScoreInfo() {
		UserScoreInfo info = null;
		// Calls buildSignedUrl with no extra parameters. The host is HiSDKInfo's domain name when
		// one is set, and otherwise the fallback host given here.
		String strUrl = buildSignedUrl(getHiSDKInfo(), "hsms/open/getUserScoreInfo", null, "api.score.example");

		// The extra arguments true and "1" are passed through to this doGet overload as given.
		String response = HttpRequestUtil.doGet(strUrl, "UTF-8", true, "1");

		try {

			info = AccountReplyParser.parseUserScoreInfo(response);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public ReplyInfo bindScore() {
		ReplyInfo info = null;
		String strUrl = buildSignedUrl(getHiSDKInfo(), "hsms/open/bindScore", null,"api.score.example");

		// The POST carries a null parameter map; every parameter is already in the signed URL.
		String response = HttpRequestUtil.doPost(strUrl, "UTF-8", null, true, "1");

		try {

			info = AccountReplyParser.parseBindScoreReply(response);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public BindRule getScoreBindRule() {
		BindRule rule = null;
		String strUrl = buildSignedUrl(getHiSDKInfo(), "hsms/open/getScoreBindRule", null,"api.score.example");

		String response = HttpRequestUtil.doGet(strUrl, "UTF-8", true, "1");

		try {

			rule = AccountReplyParser.parseBindRule(response);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return rule;
	}

	/**
	 * Builds an https URL by hand, appending parameters in a fixed order: format, version,
	 * timeStamp in whole seconds, sourceType=1, languageId, accessToken, then the caller's params,
	 * then getDefaultParameter(). Returns "" when source is empty or info is null.
	 */
	protected String buildSignedUrl(HiSDKInfo info, String source,
			Map<String, String> params, String domain) {
		String URL = "";
		if (!SDKUtil.isEmpty(source) && info != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("https://");
			if (!TextUtils.isEmpty(info.getDomainName())) {
				buffer.append(info.getDomainName());
			} else {
				buffer.append(domain);
			}
			buffer.append("/" + source);
			// The timestamp is milliseconds divided by 1000 with integer truncation, so 12345999
			// ms becomes 12345.
			buffer.append("?format=" + info.getFormat() + "&version="
					+ info.getVersion() + "&timeStamp="
					+ (System.currentTimeMillis() / 1000) + "&sourceType=1"
					+ "&languageId=" + info.getLanguageId());
			buffer.append("&accessToken=" + info.getToken());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue();
					// Null values become empty, so a pair k→null is written as "&k=". This method
					// appends keys and values without encoding them. When a HashMap is passed, the
					// parameters follow its iteration order.
					if (value == null) {
						value = "";
					}
					buffer.append("&").append(entry.getKey()).append("=")
							.append(value);
				}
			}
			// for default parameters
			buffer.append(getDefaultParameter());
			URL = buffer.toString();
		}
		return URL;
	}

	@Override
	public ReplyInfo phoneCloudDataCopy(String cloudId, String phone,
			String terminalId) {
		// version, timeStamp, format "1", languageId and sourceType "1" are set by hand here
		// instead of through setSystemParameters.
		HashMap<String, String> params = new HashMap<String, String>();
		String accessToken = getHiSDKInfo().getToken();
		params.put("accessToken", accessToken);
		params.put("customerid", cloudId);
		params.put("subscriberId", phone);
		// cloudId travels as customerid, phone as subscriberId, and terminalId under this last
		// key.
		params.put("baidu", terminalId);
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
		params.put("format", String.valueOf(1));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		ReplyInfo result = null;
		String response = HttpRequestUtil.doPost(assembleUrl("phonecloud/dataCopy"),
				"UTF-8", params, false);
		try {
			result =AccountReplyParser.parseDataCopyReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ReplyInfo phoneCloudRequest(String cloudId, String serialno) {
		// Uses the same hand-built parameters as phoneCloudDataCopy; here serialno is sent as
		// subscriberId.
		HashMap<String, String> params = new HashMap<String, String>();
		String accessToken = getHiSDKInfo().getToken();
		params.put("accessToken", accessToken);
		params.put("customerid", cloudId);
		params.put("subscriberId", serialno);
		params.put("version", getHiSDKInfo().getVersion());
		params.put("timeStamp", (System.currentTimeMillis() / 1000) + "");
		params.put("format", String.valueOf(1));
		params.put("languageId", getHiSDKInfo().getLanguageId());
		params.put("sourceType", "1");
		ReplyInfo result = null;
		String response = HttpRequestUtil.doPost(assembleUrl("phonecloud/request"),
				"UTF-8", params, false);
		try {
			result =AccountReplyParser.parsePhoneCloudRequestReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ReplyInfo sendMobileAuthCode(String customerId, String mobilephone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", mobilephone);
		// The customerId argument is sent under the accessToken key.
		params.put("accessToken", customerId);
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/mobile/send_mobile_tm_auth_code", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo checkMobileAuthCode(String customerId, String mobilephone,
			String authCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobilephone", mobilephone);
		params.put("authCode", authCode);
		params.put("accessToken", customerId);
		setSystemParameters(params);

		ReplyInfo replyInfo = null;
		// This POST passes true as the fourth argument, whereas register and the sign-on posts
		// pass false.
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/check_mobile_auth_code"), "UTF-8",
				params, true);
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo mobileAuthCodeRegist(HashMap<String, String> params) {
		// A null map returns null with no request; a non-null map is changed in place.
		if (params == null) {
			return null;
		}

		AesEncryptor aesEnim = new AesEncryptor();
		String password = params.get("password");
		// The password is encrypted before setSystemParameters, so afterwards the caller's map
		// holds the encrypted form.
		params.put("password",
				aesEnim.encrypt(password, encryptKey, encryptIv));

		setSystemParameters(params);

		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/user/mobile_auth_code_regist"), "UTF-8",
				params, true);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public WasuBindInfoReply getWasuBindInfo(String accessToken,
			String deviceId, String wasuTvId, String wasuDeviceId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("wasuTvId", wasuTvId);
		params.put("wasuDeviceId", wasuDeviceId);
		params.put("accessToken", accessToken);
		// subscriberType is derived from deviceId, but deviceId itself is not put in the map.
		params.put("subscriberType", getSubscriberType(deviceId));
		setSystemParameters(params);
		WasuBindInfoReply replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_wasu_bind_info", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseWasuBindInfoReply(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public SignonReplyInfo getHitvBindInfoByWasu(HashMap<String, String> params) {
		if (params == null) {
			return null;
		}
		// A missing deviceId yields subscriberType "99".
		params.put("subscriberType", getSubscriberType(params.get("deviceId")));

		setSystemParameters(params);
		SignonReplyInfo replyInfo = null;
		// Uses doGetForSignon with true, the same GET variant as getHitvBindInfoByThird; both
		// replies are read as SignonReplyInfo.
		String response = HttpRequestUtil.doGetForSignon(
				assembleUrl("cam/share/get_hitv_bind_info_by_wasu", params),
				"UTF-8", true);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public ReplyInfo pollingSSo(String deviceid, String host, String ssoToken) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The device id travels under "dev" and ssoToken under "serialno".
		params.put("dev", deviceid);
		params.put("serialno", ssoToken);
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		// An empty or null host falls back to the fixed default host, which is passed to the
		// three-argument assembleUrl.
		String service = TextUtils.isEmpty(host) ? "api.external.example": host;
		String response = HttpRequestUtil.doGet(assembleUrl(service,"ssoservice/get", params), "UTF-8");
		try {
			replyInfo = AccountReplyParser.parseSsoReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
    
    }
	/**
	 * @param accessToken
	 *            ： 登陆成功后得到的accessToken
	 * @param password
	 *            ： 当前帐号的密码
	 * @return replyInfo : 包含状态码、错误码、错误码描述
	 * @discript 检测用户输入密码的正确性
	 */
	@Override
	public ReplyInfo checkPassword(String accessToken, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		AesEncryptor aesEnim = new AesEncryptor();
		// The encrypted password travels in the GET query string assembled from the map.
		params.put("password",
                aesEnim.encrypt(password, encryptKey, encryptIv));
		setSystemParameters(params);
		ReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/user/check_password", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;

	}

	@Override
	public ThirdBindInfoReplay getThirdBindInfoByHitv(String accessToken,
			String thirdPlatformId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		// thirdPlatformId is a String here and is sent as given, unlike getBindInfo, which takes
		// an int and rejects values of zero or below.
		params.put("thirdPlatformId", thirdPlatformId);
		setSystemParameters(params);
		ThirdBindInfoReplay replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/get_third_bind_info", params), "UTF-8");
		try {
			replyInfo =AccountReplyParser.parseThirdBindInfoReplay(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;

	}

	@Override
	public SignonReplyInfo getHitvBindInfoByThird(HashMap<String, String> params) {
		if (params == null) {
			return null;
		}
		// Same subscriberType derivation as getHitvBindInfoByWasu before a GET through
		// doGetForSignon.
		params.put("subscriberType", getSubscriberType(params.get("deviceId")));

		setSystemParameters(params);
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doGetForSignon(
				assembleUrl("cam/share/get_hitv_bind_info_by_third", params),
				"UTF-8", true);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;

	}

	@Override
	public ThirdAccountOauthLoginReplay thirdAccountOauthLogin(HashMap<String, String> params) {
		if (params == null) {
			return null;
		}
		// Adds subscriberType like the bind-info lookups, but sends a plain doGet and parses the
		// result with parseThirdAccountOauthLoginReplay.
		params.put("subscriberType", getSubscriberType(params.get("deviceId")));

		setSystemParameters(params);
		ThirdAccountOauthLoginReplay replyInfo = null;
		String response = HttpRequestUtil.doGet(
				assembleUrl("cam/share/third_account_oauth_login", params),
				"UTF-8");
		try {
			replyInfo =AccountReplyParser.parseThirdAccountOauthLoginReplay(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
    public CouponInfoList getCouponInfo(HashMap<String, String> params) {
        // A null map is replaced with an empty one, so the request still goes out carrying only
        // the system parameters.
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        CouponInfoList list = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("pay/get_coupons_info", params), "UTF-8");
        try {
            list = AccountReplyParser.parseCouponInfoList(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
     }

	@Override
    public CouponCountInfo getCouponCount(HashMap<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();
        // This overload neither sends nor updates curMaxId; it returns the parsed count object as
        // is.
        setSystemParameters(params);
        CouponCountInfo countInfo = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("pay/get_coupons_count", params), "UTF-8");
        try {
            countInfo = AccountReplyParser.parseCouponCountInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countInfo;
    }

	/** 最近一次查询得到的最大优惠券id，由saveMaxId保存 */
	private static  long curMaxId = 0;
	
    /**
     * Reads the id last saved by saveMaxId for this customer from the preferences file "sp" (mode
     * 0, MODE_PRIVATE) and sends it as curMaxId; without a customerid it sends "0". On a parsed
     * reply, the static curMaxId takes the server's value and the new count is returned. On
     * failure it returns 0 and curMaxId keeps the value read or left from before.
     */
    @Override
    public int getCouponCount(Context context,HashMap<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();

        String customerId = params.get("customerid");
        if(!TextUtils.isEmpty(customerId)){
            // Defaults to 0 when nothing is stored, so the first call for a customer sends
            // curMaxId "0".
            curMaxId  = context.getSharedPreferences("sp", 0).getLong(customerId, 0);
            params.put("curMaxId", curMaxId + "");
        }else{
            params.put("curMaxId", "0");
        }
        
        setSystemParameters(params);
        CouponCountInfo countInfo = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("pay/get_coupons_count", params), "UTF-8");
        try {
            countInfo = AccountReplyParser.parseCouponCountInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int newCount = 0;
        if(countInfo != null){
            // curMaxId is static and shared by every caller and customer. saveMaxId stores
            // whatever value the latest getCouponCount left, whichever customer it came from.
            curMaxId = countInfo.getCurMaxId();
            newCount = countInfo.getNewCount();
        }
        return newCount;

    }
    
    @Override
    public void saveMaxId(Context context, String cutomerId) {
        // Writes the static value under the given customer id key in "sp". commit writes
        // synchronously, and its boolean result is ignored.
        SharedPreferences prefs = context.getSharedPreferences("sp", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(cutomerId, curMaxId);
        editor.commit();
    }

    @Override
    public ConsumeFlowList getConsumeFlows(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ConsumeFlowList list = null;
                String response = HttpRequestUtil.doGet(
                assembleUrl("uc/open/getConsumeFlows", params), "UTF-8",1);
        try {
            list = AccountReplyParser.parseConsumeFlowList(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    @Override
    public TopInfoList getTopInfos(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        TopInfoList list = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("uc/open/getTopInfos", params), "UTF-8",1);
        try {
            list = AccountReplyParser.parseTopInfoList(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 
     * 获取联系人信息
     * @param params
     * @return 联系信息
     */
    @Override
    public ServiceContactInfo getServiceContactInfo(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ServiceContactInfo list = null;
        // The reply is parsed as ServiceContactInfo, separate from getContactInfo's ContactInfo.
        String response = HttpRequestUtil.doGet(
                assembleUrl("uc/open/getContactInfo", params), "UTF-8",1);
        try {
            list = AccountReplyParser.parseServiceContactInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 获取最近的消费流水
     * @param params
     * @return
     */
    @Override
    public LatestFlowInfo getLatestFlow(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        LatestFlowInfo list = null;
        // Fetches the latest consume flow; a parse failure returns null.
        String response = HttpRequestUtil.doGet(
                assembleUrl("uc/open/getLatestConsumeFlow", params), "UTF-8",1);
        try {
            list = AccountReplyParser.parseLatestFlowInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    public SignonReplyInfo carrSignon(HashMap<String, String> params) {
        SignonReplyInfo replyInfo = null;
        // setSystemParameters runs before the empty check, so even the early null return leaves
        // the caller's map modified.
        setSystemParameters(params);
        String deviceId = params.get("deviceId");
        String loginName = params.get("loginName");
        if (SDKUtil.isEmpty(loginName)) {
            return replyInfo;
        }
        // loginName is replaced by its AES hex form from AesUtil, a separate helper from
        // AesEncryptor. The signature is the fixed text "0", and no password is read.
        params.put("loginName", AesUtil.encryptToHex(loginName));
        String signature = "0";
        params.put("signature", signature);
        params.put("serviceType", getSubscriberType(deviceId));
        params.put("signonType", "0");
        String response = HttpRequestUtil.doPost(assembleUrl("aaa/carr_signon"),
                "UTF-8", params, false);
        try {
            replyInfo = AccountReplyParser.parseSignonReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return replyInfo;
    }
    
    /**
     * 地址簿管理
     */
    @Override
    public AddressListReply getAddressList(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        AddressListReply list = null;
        // Address reads are GETs with int argument 0, while the add, modify and delete calls below
        // POST with the false flag.
        String response = HttpRequestUtil.doGet(
                assembleUrl("cam/user/get_customer_address_list", params), "UTF-8",0);
        try {
            list = AccountReplyParser.parseAddressListReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    @Override
    public ReplyInfo addAddress(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ReplyInfo info = null;
        // The address fields are whatever the caller put in the map; no token default is applied
        // in the address methods.
        String response = HttpRequestUtil.doPost(
                assembleUrl("cam/user/add_customer_address"), "UTF-8",params,false);
        try {
            info = AccountReplyParser.parseReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    @Override
    public ReplyInfo modifyAddress(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ReplyInfo info = null;
        String response = HttpRequestUtil.doPost(
                assembleUrl("cam/user/modify_customer_address"), "UTF-8",params,false);
        try {
            info = AccountReplyParser.parseReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    
    @Override
    public ReplyInfo delAddress(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ReplyInfo info = null;
        // Deletion uses the same POST shape as add and modify; the path alone selects the action.
        String response = HttpRequestUtil.doPost(
                assembleUrl("cam/user/del_customer_address"), "UTF-8",params,false);
        try {
            info = AccountReplyParser.parseReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 获取会员基本信息
     * 
     */
    @Override
    public MemberListReply getUserMemberInfos(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        MemberListReply info = null;
        // Member info comes from a uc/open path and therefore passes 1 to doGet.
        String response = HttpRequestUtil.doGet(
                assembleUrl("uc/open/getUserMemberInfos", params), "UTF-8",1);
        try {
            info = AccountReplyParser.parseMemberListReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 清除登陆历史记录
     * @param params
     * @return 
     */
    @Override
    public ReplyInfo clearLoginHistory(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ReplyInfo info = null;
        // Clearing history is a POST with false; reading it below is a GET with 0.
        String response = HttpRequestUtil.doPost(
                assembleUrl("cam/user/clear_login_history"), "UTF-8",params,false);
        try {
            info = AccountReplyParser.parseReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * 获取登陆历史记录
     * @param params
     * @return
     */
    @Override
    public AccountHistoryReply getLoginHistoryList(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        AccountHistoryReply info = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("cam/user/get_login_history_list", params), "UTF-8",0);
        try {
            info = AccountReplyParser.parseAccountHistoryReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    @Override
    public AccountGoodReply getHisenseAccountGood(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        AccountGoodReply info = null;
        // Same null-map and GET pattern as the login history query; the reply is parsed into
        // AccountGoodReply.
        String response = HttpRequestUtil.doGet(
                assembleUrl("cam/user/get_hisense_account_good", params), "UTF-8",0);
        try {
            info = AccountReplyParser.parseAccountGoodReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 第三方token登陆
     * @param params
     * @return
     */
    @Override
    public ThirdLoginReply thirdTokenLogin(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ThirdLoginReply info = null;
        // The token and code logins differ only in path and parser; each sends the caller's map
        // plus the system parameters.
        String response = HttpRequestUtil.doGet(
                assembleUrl("cam/share/third_token_login", params), "UTF-8",0);
        try {
            info = AccountReplyParser.parseThirdLoginReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * 第三方code登陆
     * @param params
     * @return
     */
    @Override
    public ThirdCodeLoginReply thirdCodeLogin(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ThirdCodeLoginReply info = null;
        String response = HttpRequestUtil.doGet(
                assembleUrl("cam/share/third_code_login", params), "UTF-8",0);
        try {
            info = AccountReplyParser.parseThirdCodeLoginReply(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * 通过手机验证码更新
     * @param params
     * @return
     */
    @Override
    public ReplyInfo mobileAuthCodeUpdate(HashMap<String, String> params){
        if (params == null)
            params = new HashMap<String, String>();
        setSystemParameters(params);
        ReplyInfo info = null;
        // An update by mobile code posts with false. Unlike mobileAuthCodeRegist, it encrypts no
        // password.
        String response = HttpRequestUtil.doPost(
                assembleUrl("cam/user/mobile_auth_code_update"), "UTF-8",params,false);
        try {
            info = AccountReplyParser.parseReplyInfo(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

	@Override
	public SignonReplyInfo thirdLoginBind(HashMap<String, String> params) {
		// Same steps as signonBind, but posted to third_login_bind.
		setSystemParameters(params);
		String deviceId = params.get("deviceId");
		String loginName = params.get("loginName");
		String password = params.get("password");
		String timeStamp = params.get("timeStamp");
		// Signs only when loginName is non-null; an empty loginName yields a "" signature.
		if (loginName != null) {
			String signature = buildSignature(loginName, timeStamp, password);
			params.put("signature", signature);
			params.remove("password");
		}
		params.put("serviceType", getSubscriberType(deviceId));
		SignonReplyInfo replyInfo = null;
		String response = HttpRequestUtil.doPost(
				assembleUrl("cam/share/third_login_bind"), "UTF-8",
				params, false);
		try {
			replyInfo =AccountReplyParser.parseSignonReplyInfo(response);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}
}
