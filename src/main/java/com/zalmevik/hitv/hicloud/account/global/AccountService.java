/*
 * Wraps the HiCloud account SDK service and adds one automatic retry when the access token has
 * expired. Most calls go to the SDK once, and checkReply then inspects the reply. If the reply
 * reports an expired token, getToken obtains a fresh one by app authentication plus a re-sign-on
 * with the last saved credentials, and records the new sign-on in Global. The call is then
 * repeated once with that token. The token travels in the caller's params map, as a method
 * argument, or on the SDK info through setToken.
 */
package com.zalmevik.hitv.hicloud.account.global;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BindRule;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.ThirdAccountOauthLoginReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdBindInfoReplay;
import com.zalmevik.hitv.hicloud.bean.account.UserScoreInfo;
import com.zalmevik.hitv.hicloud.bean.account.WasuBindInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import java.util.HashMap;

public class AccountService 
{
	/**
	 * Single SDK service behind every request of this instance; the token and language setters act
	 * on its HiSDKInfo.
	 */
	private HiCloudAccountService handler;

	public AccountService (HiSDKInfo info)
	{
		handler = HiCloudServiceFactory.getHiCloudAccountService(info);
	}
	
	public void setToken(String token) {
		handler.getHiSDKInfo().setToken(token);
	}
	
	public void setLanguageId(String lan) {
		handler.getHiSDKInfo().setLanguageId(lan);
	}
	
	/**
	 * Returns true only for a non-null reply with reply code 1 whose error code is one of the four
	 * listed. A null reply, a success or any other error returns false, so no retry happens. The
	 * error code is parsed as a base-10 int, so a non-numeric code throws NumberFormatException.
	 */
	public boolean checkReply(ReplyInfo reply) 
	{
		//不成功
		if( reply==null )
		{
			return false;
		} else {
			//accessToken失效，则返回true
			if( reply.getReply()==1 ) 
			{
				int e = Integer.parseInt(reply.getError().getErrorCode(), 10);
				if( e==100028 || e==100027 || e==100026 || e==100030)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/** 如果accessTokenr失效，则重新去获取新的accesstoken
	 * 
	 * @return
	 */
	private String getToken() 
	{
		// Returns null when SSO authentication fails, answers with anything other than 0 or
		// REPLY_SIGNED, or when the re-sign-on fails; callers then keep their first reply.
		String token = null;
		// One map is reused: first for the SSO app authentication, then cleared and refilled for
		// the sign-on.
		HashMap<String,String> params = new HashMap<String,String>();
		
		//向sso认证
		params.put("appKey", Global.getAppKey());
		params.put("appSecret", Global.getAppSecret());
		params.put("deviceId", Global.getDeviceId());
		
		AppCodeSSO appAutnSSOInfo = appAuthSSO(params);
		if (appAutnSSOInfo != null) 
		{
			// On reply 0 the returned app code is used to sign on again with the name and password
			// DatabaseUtil last saved.
			if( appAutnSSOInfo.getReply()==0 ) 
			{
				DatabaseUtil db = DatabaseUtil.getConnection(AccountApplication.getContext());
				String[] data = db.getLastLogin();
				
				params.clear();
				params.put("appCode", appAutnSSOInfo.getCode());
				params.put("deviceId", Global.getDeviceId());
				params.put("loginName", data[0]);
				params.put("password", data[1]);
				
				//用上次保存的帐号密码重新签到
				SignonReplyInfo r = signon(params);
				if( r!=null && r.getReply()==0 ) {
					// The new sign-on replaces the global SignonInfo, so later readers of Global
					// see the new token and login time.
					Global.setSignonInfo(SignonInfo.fromSignonReplyInfo(r, data[0]));
					token = r.getToken();
				}
				
				
			} else if( appAutnSSOInfo.getReply()==AppCodeSSO.REPLY_SIGNED ) {
				// For REPLY_SIGNED the SSO reply already holds a token, so no sign-on request is
				// made; the reply is converted and stored in Global as well.
				Global.setSignonInfo(SignonInfo.fromSignonReplyInfo(appAutnSSOInfo.toSignonReply(), appAutnSSOInfo.getLoginName()));
				token = appAutnSSOInfo.getToken();
			}
		}
		return token;
	}

	// appAuth	sso应用认证接口
	public AppCodeReply appAuth(String appKey, String appSecret)
	{
		// This and the sign-on and SSO entry points below forward to the SDK unchanged, with no
		// expiry check or retry.
		return handler.appAuth(appKey, appSecret);
	}
	
	/**
	 * sso应用认证接口
	 */
	public AppCodeReply appAuth(HashMap<String,String> params)
	{
		return handler.appAuth(params);
	}
	
	
	/**
	 * sso应用认证接口
	 */
	public AppCodeSSO appAuthSSO(HashMap<String,String> params)
	{
		return handler.appAuthSSO(params);
	}
	
	/**
	 * signon	登记用户登录信息	
	 */
	public SignonReplyInfo signon(HashMap<String,String> params) 
	{
		return handler.signon(params);
	} 
	
	/**
	 *signonDirect 直接登录接口
	 */
	public SignonReplyInfo signonDirect(HashMap<String, String> params)
	{
		return handler.signonDirect(params);
	}
	
	// getUserScore	查询用户积分信息
	public UserScoreInfo getUserScoreInfo() 
	{
		// These three calls copy Global's token onto the SDK info first and are not retried on
		// expiry.
		setToken(Global.getToken());
		return handler.getUserScoreInfo();
	}
	
	// bindScore	绑定积分账号	
	public ReplyInfo bindScore() 
	{
		setToken(Global.getToken());
		return handler.bindScore();
	}
	
	// getScoreBindRule	获取积分绑定规则	
	public BindRule getScoreBindRule() 
	{
		setToken(Global.getToken());
		return handler.getScoreBindRule();
	}
	
	// updateCustomerInfo	修改用户注册信息	
	public ReplyInfo updateCustomerInfo(HashMap<String,String> params) 
	{
		
		ReplyInfo ret = handler.updateCustomerInfo(params);
		// On expiry the new token is written into the caller's params under accessToken, so the
		// map the caller passed is changed and still holds that token afterwards.
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.updateCustomerInfo(params);
			}
		}
		
		return ret;
	}

	// validateUserName	检查用户名称是否合法
	public ReplyInfo validateUserName(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.validateUserName(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.validateUserName(params);
			}
		}
		
		return ret;
	}
	
	
	// validateEmail	检查邮件名称是否合法
	public ReplyInfo validateEmail(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.validateEmail(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.validateEmail(params);
			}
		}
		
		return ret;
	}
	
	
	// validateMobile	检查手机号码是否合法
	public ReplyInfo validateMobile(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.validateMobile(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.validateMobile(params);
			}
		}
		
		return ret;
	}
	
	
	// validateNickName	检查用户昵称是否合法
	public ReplyInfo validateNickName(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.validateNickName(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.validateNickName(params);
			}
		}
		
		return ret;
	}
	
	
	// findPassword	/发送密码邮件	产生验证码并通过电子邮件发送给用户	
	public ReplyInfo findPassword(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.findPassword(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.findPassword(params);
			}
		}
		
		return ret;
	}
	
	
	// findPassswordCode	发送密保邮件	验证用户名的密码密保邮件	
	public ReplyInfo findPassswordCode(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.findPassswordCode(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.findPassswordCode(params);
			}
		}
		
		return ret;
	}
	
	
	// findPassswordByCode	发送密保邮件	配合Code=2时使用，根据Key和验证码重设密码	
	public ReplyInfo findPassswordByCode(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.findPassswordByCode(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.findPassswordByCode(params);
			}
		}
		
		return ret;
	}
		
	
	// modifyPassword	重设密码
	public ReplyInfo modifyPassword(String token, String oldPassword, String newPassword)
	{
		// The token here is an argument, so the retry passes the fresh token directly instead of
		// changing a map.
		ReplyInfo ret = handler.modifyPassword(token, oldPassword, newPassword);
		if( checkReply(ret)==true ) {
			String t = getToken();
			if( t!=null ) {
				ret = handler.modifyPassword(t, oldPassword, newPassword);
			}
		}
		
		return ret;
	}
	
	// refreshToken	前端接口刷新token	
	/**
	 * @param accessToken 签到成功后返回的刷新字符串（refreshToken）
	 */
	public SignonReplyInfo refreshToken(String accessToken) 
	{
		// Forwards the refresh string to the SDK with no expiry check or retry.
		return handler.refreshToken(accessToken);
	}
	
	
	// logout 注销接口
	public ReplyInfo logout(HashMap<String, String> params) {
		// Reply 1 with error code 202010 is rewritten to 0 on the returned object, so callers
		// treat the logout as done; no token retry is attempted.
		ReplyInfo ri = handler.logout(params);
		if (ri != null && ri.getReply() == 1
				&& "202010".equals(ri.getError().getErrorCode())) {
			ri.setReply(0);
		}
		return ri;
	}
	
	// getCustomerPicList	查询前端客户端头像列表
	public PicList getCustomerPicList(String token) 
	{
		PicList ret = handler.getCustomerPicList(token);
		// PicList and CustomerInfo replies go through checkReply as ReplyInfo, so an expired token
		// triggers the same single retry, with the new token passed as the argument.
		if( checkReply(ret)==true ) {
			String token2 = getToken();
			if( token2!=null ) {
				ret = handler.getCustomerPicList(token2);
			}
		}
		
		return ret;
	}
	
	// getCustomerInfo	查询用户信息	
	/**
	 * @param token 本次登录是获取到token字符串
	 */
	public CustomerInfo getCustomerInfo(String token) 
	{
		CustomerInfo ret = handler.getCustomerInfo(token);
		if( checkReply(ret)==true ) {
			String token2 = getToken();
			if( token2!=null ) {
				ret = handler.getCustomerInfo(token2);
			}
		}
		
		return ret;
	}
	
	// verifyEmail	验证邮箱地址
	public ReplyInfo verifyEmail() 
	{
		// verifyEmail and verifyMobileCode take no token argument, so both the first attempt and
		// the retry set the token on the SDK info before calling.
		setToken(Global.getToken());
		ReplyInfo ret = handler.verifyEmail();
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				setToken(token);
				ret = handler.verifyEmail();
			}
		}
		
		return ret;
	}
			
	// verifyMobileCode	验证手机号码--获取验证码
	public ReplyInfo verifyMobileCode() 
	{
		setToken(Global.getToken());
		ReplyInfo ret = handler.verifyMobileCode();
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				setToken(token);
				ret = handler.verifyMobileCode();
			}
		}
		return ret;
	}
	// verifyMobile	验证手机号码	
	public ReplyInfo verifyMobile(HashMap<String,String> params) 
	{
		ReplyInfo ret = handler.verifyMobile(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.verifyMobile(params);
			}
		}
		return ret;
	}
	
	// getContactInfo	绑定手机号查询通讯录
	public ContactInfo getContactInfo(HashMap<String,String> params) 
	{
		// ContactInfo and GetUriReply replies are checked the same way, and the retry goes through
		// the params map.
		ContactInfo ret = handler.getContactInfo(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.getContactInfo(params);
			}
		}
		return ret;
	}
	
	// getUri	获取绑定应用单点登录Uri	
	public GetUriReply getUri(HashMap<String,String> params) 
	{
		GetUriReply ret = handler.getUri(params);
		if( checkReply(ret)==true ) {
			String token = getToken();
			if( token!=null ) {
				params.put("accessToken", token);
				ret = handler.getUri(params);
			}
		}
		
		return ret;
	}
	
	
	/**
	 * 获取内部去转到外部时携带的accessToken
	 * @param accessToken	登录后获取到的accessToken
	 * @param wasuTvId		外部网站用户的wasuTvId
	 * @param wasuDeviceId	外部网站用户的wasuDeviceId
	 * @return				成功时，返回wasuAccessToken的值
	 */
	public WasuBindInfoReply getWasuBindInfo(String accessToken, String wasuTvId, String wasuDeviceId)
	{
		// Passes this device's id from Global along with the caller's values; there is no expiry
		// retry.
		WasuBindInfoReply ret = handler.
				getWasuBindInfo(accessToken, Global.getDeviceId(), wasuTvId, wasuDeviceId);
		
		return ret;
	}
	
	/**
	 * 通过wasu的accessToken获取hitv端的accessToken
	 * @param params
	 * <br> 1.accessToken		从wasu客户端或网站跳转过来携带的accessToken字串
	 * @return 成功时，返回返回hitv的accessToken
	 */
	public SignonReplyInfo getHitvBindInfoByWasu(HashMap<String,String> params) 
	{
		SignonReplyInfo ret = handler.getHitvBindInfoByWasu(params);
		return ret;
	}
	
	/**
	 * 通过hitv帐号获取第三方平台的hitvThirdPlatformAccessToken
	 * @param accessToken			登录后获取的accessToken
	 * @param thirdPlatformId		第三方平台的标识
	 * @return 成功时，返回第三方的AccessToken和hitv的ThirdPlatformAccountId
	 */
	public ThirdBindInfoReplay getThirdBindInfoByHitv(String accessToken, String thirdPlatformId)
	{
		ThirdBindInfoReplay ret = handler.getThirdBindInfoByHitv(accessToken, thirdPlatformId);
		return ret;
	}
	
	/**
	 * 通过hitv的hitvThirdPlatformAccessToken获取第三方平台的accessToken
	 * @param params
	 * <br>1.hitvThirdPlatformAccessToken		从第三方跳转过来携带的hitvThirdPlatformAccessToken字串
	 * <br>2.deviceID							第三方终端的唯一标识
	 * <br>3.osType								操作系统类型  0-ios  1-安卓
	 * <br>4.secretKey							秘钥
	 * @return 成功时，返回返回hitv的accessToken, 
	 * 		   第三方平台的accessToken是登录接口返回的中extraInfo
	 */
	public SignonReplyInfo getHitvBindInfoByThird(HashMap<String,String> params) 
	{
		SignonReplyInfo ret = handler.getHitvBindInfoByThird(params);
		return ret;
	}
	
	// 发送手机验证码	
	public ReplyInfo sendMobileAuthCode(String accessToken, String mobilePhone)
	{
		// This method and the two checks below pass the caller's token straight through, with no
		// expiry retry.
		ReplyInfo ret = handler.sendMobileAuthCode(accessToken, mobilePhone);
		
		return ret;
	}
	
	// 验证手机验证码
	public ReplyInfo checkMobileAuthCode(String accessToken, String mobilePhone, String checkCode)
	{
		ReplyInfo ret = handler.checkMobileAuthCode(accessToken, mobilePhone, checkCode);
		
		return ret;
	}
	
	// 验证密码
	public ReplyInfo checkPassword(String accessToken, String passWord)
	{
		ReplyInfo ret = handler.checkPassword(accessToken, passWord);
		
		return ret;
	}
	
	/**
	 *手机快速注册
	 *@param params ---login 必选 手机号
	 *@param params ---deviceId  必选 终端唯一标识											
	 */
	
	public SignonReplyInfo mobileAuthCodeRegist(HashMap<String,String> params) {
		// Returns null when params is null or app authentication fails. Otherwise a fresh app code
		// and a subscriber type derived from params' deviceId are added to the caller's map before
		// registering.
		SignonReplyInfo info = null;
		if(params != null){
			AppCodeReply code = handler.appAuth(Global.getAppKey(), Global.getAppSecret());
			if(code != null && code.getReply() == 0){
				params.put("appCode", code.getCode());
				String deviceId = params.get("deviceId");
				params.put("subscriberType", getSubscriberType(deviceId));
				info = handler.mobileAuthCodeRegist(params);
			}
		}
		return info;
	}
	
	/**
	 *第三方用户登录接口
	 *@param params ---loginName 必选 第三方用户登录名称											
	 *@param params ---open_id 必选 第三方登录appcode											
	 *@param params ---platformType 必选 1：S+平台 2：在线教育平台 3：视频融合平台											
	 */
	public ThirdAccountOauthLoginReplay thirdAccountOauthLogin(HashMap<String,String> params){
		
		// A null params map returns null without calling the SDK.
		return params == null?null:handler.thirdAccountOauthLogin(params);
	}
	
	// 根据deviceId第4到6位确定终端类型
	private String getSubscriberType(String deviceId){
		// A null id, or one of length 6 or less, keeps 99. Example: "AB1006XYZ" gives the
		// substring "006" and type 6. "00B" also maps to 7 because matching ignores case, and
		// "003" maps to 9.
		String type = "99";
		if(deviceId != null && deviceId.length() > 6){
			String deviceType = deviceId.substring(3, 6);
			if("006".equalsIgnoreCase(deviceType)){
				type = "6";
			}
			else if("007".equalsIgnoreCase(deviceType)){
				type = "7";
			}
			else if("008".equalsIgnoreCase(deviceType)){
				type = "8";
			}
			else if("003".equalsIgnoreCase(deviceType)){
				type = "9";
			}
			else if("010".equalsIgnoreCase(deviceType)){
				type = "10";
			}
			else if("00b".equalsIgnoreCase(deviceType)){
				type = "7";
			}
			else
			type = "99";
		}
		return type;
	}
	
}
