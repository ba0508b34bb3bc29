/*
 * Declares the account operations as abstract methods on top of HiCloudService, so a concrete
 * subclass does the network work while the base holds the HiSDKInfo and builds URLs from its
 * domain. The operations cover app authorisation, sign-on and registration, name and contact
 * checks, passwords, tokens, profile data, deposits and bills, blog and third-party binds, scores,
 * coupons, addresses and login history. Many come as a pair: one overload with typed arguments and
 * one taking a parameter map. The only shared state is the base's HiSDKInfo, which refresh or
 * setHiSDKInfo can replace between calls, so later requests use the new domain and token.
 */
package com.zalmevik.hitv.hicloud.service;

import android.content.Context;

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

import java.util.HashMap;

/**
 * Client of the account service (sign-on, registration, account data, bills, third-party binds
 * ...). Get it from HiCloudServiceFactory. The methods taking a map send its entries as the
 * request parameters; where a map lacks "accessToken", the token of the SDK info is used. A
 * method returning a reply bean returns null when the request or its reply fails.
 */
public abstract class HiCloudAccountService extends HiCloudService {

	/**
	 * Protected, so instances exist only through subclasses; the info passed here is what every
	 * later URL and system parameter is built from until it is refreshed.
	 */
	protected HiCloudAccountService(HiSDKInfo hiSDKInfo) {
		// The base keeps the info in a volatile field and reads it again each time it builds a
		// URL, so a refresh made on another thread is seen by the next request without locking.
		super(hiSDKInfo);
	}

	/**
	 * The typed overload of app authorisation; the map overload below covers callers that need to
	 * send extra or differently named parameters.
	 */
	public abstract AppCodeReply appAuth(String appKey, String appSecret);

	public abstract AppCodeReply appAuth(HashMap<String, String> params);

	public abstract AppCodeSSO appAuthSSO(HashMap<String, String> params);

	/**
	 * register, signon and quickregister take an appCode as their first argument, so each needs a
	 * code obtained beforehand.
	 */
	public abstract SignonReplyInfo register(String appCode, String deviceId, String loginName, String password, String email);

	public abstract SignonReplyInfo register(HashMap<String, String> params);

	public abstract SignonReplyInfo registerBind(HashMap<String, String> params);

	public abstract SignonReplyInfo signon(String appCode, String deviceId, String loginName, String password);

	public abstract SignonReplyInfo signon(HashMap<String, String> params);

	public abstract SignonReplyInfo signonBind(HashMap<String, String> params);

	/**
	 * Unlike signon, this variant has no typed overload; everything it sends has to be in the map.
	 */
	public abstract SignonReplyInfo signonDirect(HashMap<String, String> params);

	public abstract ReplyInfo validateUserName(String accessToken, String loginName);

	public abstract ReplyInfo validateUserName(HashMap<String, String> params);

	public abstract ReplyInfo validateEmail(String accessToken, String email);

	public abstract ReplyInfo validateEmail(HashMap<String, String> params);

	public abstract ReplyInfo validateMobile(HashMap<String, String> params);

	public abstract ReplyInfo validateNickName(String accessToken, String nickName);

	public abstract ReplyInfo validateNickName(HashMap<String, String> params);

	public abstract ReplyInfo findPassword(String accessToken, String loginName, String email);

	public abstract ReplyInfo findPassword(HashMap<String, String> params);

	/**
	 * The three-s spellings are the declared names; subclasses and callers must match them
	 * exactly.
	 */
	public abstract ReplyInfo findPassswordCode(HashMap<String, String> params);

	public abstract ReplyInfo findPassswordEmail(HashMap<String, String> params);

	public abstract ReplyInfo findPassswordByCode(HashMap<String, String> params);

	public abstract ReplyInfo findPassswordByEmail(HashMap<String, String> params);

	public abstract ReplyInfo modifyPassword(String accessToken, String oldPwd, String newPwd);

	public abstract ReplyInfo modifyPassword(HashMap<String, String> params);

	/**
	 * The one-argument overload below takes only a serial number, so any token it sends can only
	 * come from the held HiSDKInfo.
	 */
	public abstract SignonReplyInfo refreshToken(String accessToken, String serialno);

	public abstract SignonReplyInfo refreshToken(String serialno);

	public abstract ReplyInfo logout(String accessToken, String deviceId, String serialno);

	public abstract ReplyInfo logout(HashMap<String, String> params);

	/**
	 * Each getter here is paired with a no-argument form that takes no token, leaving the held SDK
	 * info's token as the only source for the request.
	 */
	public abstract PicList getCustomerPicList(String accessToken);

	public abstract PicList getCustomerPicList();

	public abstract CustomerInfo getCustomerInfo(String accessToken);

	public abstract CustomerInfo getCustomerInfo();

	public abstract ReplyInfo updateCustomerInfo(HashMap<String, String> params);

	/**
	 * These two verifications take no arguments at all, so everything they send is drawn from the
	 * service's own state.
	 */
	public abstract ReplyInfo verifyEmail();

	public abstract ReplyInfo verifyMobileCode();

	public abstract ReplyInfo verifyMobile(HashMap<String, String> params);

	public abstract ContactInfo getContactInfo(HashMap<String, String> params);

	public abstract BlogStatusReply getBinders();

	public abstract BlogAccessInfo getBindAccess(HashMap<String, String> params);

	/**
	 * The amount is a double; the typed form carries it as a number, while the map form carries
	 * every value as a string.
	 */
	public abstract BillReply phoneCardDeposit(String accessToken, String cardNumber, String cardPwd, double amount);

	public abstract BillReply phoneCardDeposit(HashMap<String, String> params);

	public abstract BillReply bankCardDeposit(String accessToken, String cardNumber, String cellPhone, String idType, String idNumber, double amount);

	public abstract BillReply bankCardDeposit(HashMap<String, String> params);

	/**
	 * The date range is given as longs and paging as offset plus page size; the map overload needs
	 * the same values written as strings.
	 */
	public abstract ChargeListReply getChargeList(String accessToken, long startDate, long endDate, int rechargeType, int offset, int pageSize);

	public abstract ChargeListReply getChargeList(HashMap<String, String> params);

	public abstract BalanceReply getBalance(String accessToken);

	public abstract BalanceReply getBalance();

	public abstract OrderPasswordStatus getOrderPasswordStatus();

	public abstract ReplyInfo modifyOrderPassword(HashMap<String, String> params);

	/**
	 * Bills are read in two forms: a paged list here and a single detail, which may be fetched by
	 * map or by a date range with paging.
	 */
	public abstract BillListReply getBillList(HashMap<String, String> params);

	public abstract BillDetailReply getBillDetail(HashMap<String, String> params);

	public abstract BillDetailReply getBillDetailByDate(String accessToken, long startDate, long endDate, int objectType, int offset, int pageSize);

	public abstract ConsumptionDetailReply getConsumptionDetailList(HashMap<String, String> params);

	public abstract BlogStatusReply getBlogBindStatus(String accessToken);

	public abstract BlogStatusReply getBlogBindStatus();

	/**
	 * getUri, bindBlog and unbindBlog identify the blog by an int mblogId in the typed form and by
	 * a map entry in the other form.
	 */
	public abstract GetUriReply getUri(String accessToken, int mblogId, String callBackPath);

	public abstract GetUriReply getUri(HashMap<String, String> params);

	public abstract StringReply bindBlog(String accessToken, int mblogId, String verifyCode, String requestToken, String requestSecret);

	public abstract StringReply bindBlog(HashMap<String, String> params);

	public abstract ReplyInfo unbindBlog(String accessToken, int mblogId);

	public abstract ReplyInfo unbindBlog(HashMap<String, String> params);

	/**
	 * These return String rather than a reply bean, so the class rule of null on failure does not
	 * describe them; callers must handle the raw text.
	 */
	public abstract String getBindInfo(int thirdPlatformId);

	public abstract String bindAccount(String thirdToken, int thirdPlatformId, long expireIn);

	public abstract String bindAccount(String thirdToken, int thirdPlatformId, long expireIn, String refreshToken);

	/**
	 * The list kind is picked by the ThirdPlatformType enum rather than by a number or a map
	 * entry.
	 */
	public abstract BlogStatusReply getThirdPlatformList(ThirdPlatformType listType);

	public abstract SignonReplyInfo quickregister(String appCode, String deviceId, String loginName, String password);

	public abstract SignonReplyInfo quickregister(HashMap<String, String> params);

	/**
	 * Unlike the two refreshToken overloads above, this variant takes its whole request from a
	 * map.
	 */
	public abstract SignonReplyInfo refreshToken2(HashMap<String, String> params);

	public abstract UserScoreInfo getUserScoreInfo();

	public abstract ReplyInfo bindScore();

	public abstract BindRule getScoreBindRule();

	/**
	 * The phone cloud calls take their ids as strings and return only a ReplyInfo status.
	 */
	public abstract ReplyInfo phoneCloudDataCopy(String cloudId, String phone, String terminalId);

	public abstract ReplyInfo phoneCloudRequest(String cloudId, String serialno);

	public abstract ReplyInfo sendMobileAuthCode(String customerId, String mobilephone);

	public abstract ReplyInfo checkMobileAuthCode(String customerId, String mobilephone, String authCode);

	public abstract SignonReplyInfo mobileAuthCodeRegist(HashMap<String, String> params);

	/**
	 * Wasu binds come in both directions: this reads the Wasu bind from a hitv account, and the
	 * next method reads the hitv bind from Wasu data.
	 */
	public abstract WasuBindInfoReply getWasuBindInfo(String accessToken, String deviceId, String wasuTvId, String wasuDeviceId);

	public abstract SignonReplyInfo getHitvBindInfoByWasu(HashMap<String, String> params);

	/**
	 * Takes the host explicitly, so this request can go to a server other than the SDK domain,
	 * which the base's host-taking assembleUrl supports.
	 */
	public abstract ReplyInfo pollingSSo(String deviceid, String host, String ssoToken);

	public abstract ReplyInfo checkPassword(String accessToken, String password);

	public abstract ThirdBindInfoReplay getThirdBindInfoByHitv(String accessToken, String thirdPlatformId);

	public abstract SignonReplyInfo getHitvBindInfoByThird(HashMap<String, String> params);

	public abstract ThirdAccountOauthLoginReplay thirdAccountOauthLogin(HashMap<String, String> params);

	public abstract CouponInfoList getCouponInfo(HashMap<String, String> params);

	public abstract CouponCountInfo getCouponCount(HashMap<String, String> params);

	/**
	 * This overload needs an Android Context and returns a plain int, so the null-on-failure rule
	 * for reply beans does not apply to it.
	 */
	public abstract int getCouponCount(Context context, HashMap<String, String> params);

	/**
	 * Returns nothing and takes a Context, so its effect is a side effect rather than a reply.
	 */
	public abstract void saveMaxId(Context context, String cutomerId);

	public abstract ConsumeFlowList getConsumeFlows(HashMap<String, String> params);

	public abstract TopInfoList getTopInfos(HashMap<String, String> params);

	public abstract ServiceContactInfo getServiceContactInfo(HashMap<String, String> params);

	public abstract LatestFlowInfo getLatestFlow(HashMap<String, String> params);

	/**
	 * carrSignon returns the same SignonReplyInfo as the other sign-on calls, so callers can
	 * handle all of them alike.
	 */
	public abstract SignonReplyInfo carrSignon(HashMap<String, String> params);

	/**
	 * Addresses are listed, added, modified and deleted through separate map-taking calls; only
	 * the list returns data, the rest a ReplyInfo status.
	 */
	public abstract AddressListReply getAddressList(HashMap<String, String> params);

	public abstract ReplyInfo addAddress(HashMap<String, String> params);

	public abstract ReplyInfo modifyAddress(HashMap<String, String> params);

	public abstract ReplyInfo delAddress(HashMap<String, String> params);

	public abstract MemberListReply getUserMemberInfos(HashMap<String, String> params);

	public abstract ReplyInfo clearLoginHistory(HashMap<String, String> params);

	/**
	 * Login history can be read as a list or cleared; both take their parameters from a map.
	 */
	public abstract AccountHistoryReply getLoginHistoryList(HashMap<String, String> params);

	public abstract AccountGoodReply getHisenseAccountGood(HashMap<String, String> params);

	/**
	 * thirdTokenLogin and thirdCodeLogin each return their own reply type, unlike thirdLoginBind
	 * below, which returns a SignonReplyInfo.
	 */
	public abstract ThirdLoginReply thirdTokenLogin(HashMap<String, String> params);

	public abstract ThirdCodeLoginReply thirdCodeLogin(HashMap<String, String> params);

	public abstract ReplyInfo mobileAuthCodeUpdate(HashMap<String, String> params);

	public abstract SignonReplyInfo thirdLoginBind(HashMap<String, String> params);

}
