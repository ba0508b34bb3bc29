/*
 * Implements the app store client as one shared instance whose methods each call a single server
 * action. Each method builds a request URL, fetches the response text through HttpHandler, and
 * passes it to execute with the parser for that action. Methods either put prams into the query
 * string and send a GET through httpGetString, or build the URL with no extra parameters and pass
 * prams separately to httpPostString2. Each method returns the AppStoreDataReply from execute,
 * cast to the reply type its parser produces, or null when execute returns null.
 * getMobileAssociateList and getMobileExtInfo choose the action from a parameter value, and
 * getMobileFavoriteApps and getMobileExtInfo adjust the parsed reply before returning it. The
 * sdkInfo given to getInstance goes to the constructor on the first call and to refresh on later
 * calls.
 */
package com.zalmevik.appstore.sdk.service.impl;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.appstore.AppFilterListReply;
import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.appstore.HotwordsListReply;
import com.zalmevik.appstore.sdk.bean.global.AppSDKInfo;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppExtInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCPDReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGameCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGiftListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileStartInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileSysConfigReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileWashReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.http.HttpHandler;
import com.zalmevik.appstore.sdk.parser.AppFilterListJsonParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileAppDetailParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileAppExtInfoParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileAppListParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileCPDParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileCategoryParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileCommentAppInfoParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileCommentInfoParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileCommonResultParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileGameCategoryParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileGiftListParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileHotwordsParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileStartInfoParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileSysConfigParser;
import com.zalmevik.appstore.sdk.parser.mobile.MobileWashParser;
import com.zalmevik.appstore.sdk.service.AppStoreService;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用商城Service实现类
 *
 */
public class  AppStoreServiceImpl extends AppStoreService {

	
	//Constructor ------ start
	/**
	 * 受保护的构造函数
	 */
	protected AppStoreServiceImpl(AppSDKInfo sdkInfo) {
		// The constructor is protected, so code outside the package and subclasses gets the object
		// through getInstance. sdkInfo goes straight to the AppStoreService constructor; this
		// class keeps no field of its own for it.
		super(sdkInfo);
		
	}
	
	/**
	 * The single shared instance, created lazily by getInstance. volatile makes a fully
	 * constructed object visible to threads that read the field outside the synchronized block. It
	 * is typed as the base class because getInstance returns it as AppStoreService.
	 */
	private static volatile AppStoreService service=null;
	
	
	//static methods ----- start
	/**
	 * 获取AppStoreService实例
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK Service的相关的基础信息
	 * @return AppStoreService实例
	 */
	public static AppStoreService getInstance(AppSDKInfo sdkInfo) {
		// The first check takes no lock, so calls made after the instance exists do not contend on
		// the class monitor.
		if (service == null) {
			// The lock is on the class object, so every thread creating the instance goes through
			// this block one at a time.
			synchronized (AppStoreServiceImpl.class) {
				// The second check runs under the lock. If two threads both saw null above, only
				// the first to enter creates the instance, and the second finds it set and skips
				// creation.
				if (service == null) {
					// The sdkInfo from the first successful call becomes the instance's initial
					// configuration through the constructor.
					service = new AppStoreServiceImpl(sdkInfo);
				}
			}
		} else {
			// Later callers push their sdkInfo into the existing instance through refresh, so the
			// most recent caller's settings replace earlier ones. A caller that first saw null but
			// found the instance already set inside the lock returns it without this refresh.
			service.refresh(sdkInfo);
		}
		// All callers receive the same object, so settings applied by refresh are shared by every
		// user of the service.
		return service;
	}
	//static methods ----- end

	// inner methods ---- start	

	/**
	 * 拼接api的Url字符串
	 * 
	 * @param sdkInfo
	 * @param action
	 * @param ps
	 * @return api的Url（拼接完整）
	 */

	protected String assembleOpenApiUrl(AppSDKInfo sdkInfo, String action,
			Map<String, String> ps) {

		// An empty action or null sdkInfo yields an empty string instead of a URL. The request
		// methods below pass this result straight to HttpHandler without checking it.
		if (SDKUtil.isEmpty(action) || sdkInfo == null) {
			return "";
		}
		// The open API builder fixes the scheme to https. StringBuffer is used, and each append
		// goes onto the same buffer in order.
		StringBuffer requestUrl = new StringBuffer("https://");
		// A null or empty domain name falls back to the built-in host, so the host part is never
		// empty.
		if (TextUtils.isEmpty(sdkInfo.getDomainName())) {
			requestUrl.append("api.appstore.example");
		} else {
			requestUrl.append(sdkInfo.getDomainName());
		}
		// action is appended after a slash. A leading slash in action would therefore give a
		// double slash. Actions such as api/v25/getappdetail carry their own sub-path.
		requestUrl.append("/" + action);
		// The three fixed query parameters come first, straight from sdkInfo. String concatenation
		// turns a null getter result into the text null rather than leaving the value out.
		requestUrl.append("?format=" + sdkInfo.getFormat() + "&languageId="
				+ sdkInfo.getLanguageId() + "&accessToken=" + sdkInfo.getToken());
			

		// With null ps only the fixed and default parameters are appended. The POST methods rely
		// on this by passing null and sending their prams separately.
		if (ps != null) {
			// ps is the caller's own map and is handed to encodeString before its entries are
			// read. Any change encodeString makes to the map appears in the URL and stays in the
			// caller's map afterwards.
			encodeString(ps);
			// Entries come out in HashMap iteration order, not in the order the caller put them
			// in. Parameter order in the URL therefore cannot be predicted from the calling code.
			Set<java.util.Map.Entry<String, String>> set = ps.entrySet();
			for (Map.Entry<String, String> entry : set) {
				String value = entry.getValue();
				// A null value is written as an empty one. For example, {page=null} appends &page=
				// rather than &page=null.
				if (value == null)
					value = "";
				// Each pair is prefixed with &, which works because the fixed parameters already
				// opened the query with ?. The key is appended as it is in the map.
				requestUrl.append("&").append(entry.getKey()).append("=")
						.append(value);
			}
		}
		// getDefaultParameter's text is appended last with no separator added here, so any & it
		// needs has to be part of that text.
		requestUrl.append(getDefaultParameter());
		return requestUrl.toString();
	}
	
	/**
	 * 拼接openapi加上https的Url字符串
	 * 
	 * @param sdkInfo
	 * @param action
	 * @param ps
	 * @return api的Url（拼接完整）
	 */

	protected String assembleOpenApiUrlHttps(AppSDKInfo sdkInfo, String action,
			Map<String, String> ps) {

		// Builds its URL with the same steps as assembleOpenApiUrl: empty result for an empty
		// action or null sdkInfo, the https scheme, the domain or built-in host, a slash and the
		// action, the fixed parameters, the ps entries, and the default parameters.
		if (SDKUtil.isEmpty(action) || sdkInfo == null) {
			return "";
		}
		// As in assembleOpenApiUrl, the scheme is https.
		StringBuffer requestUrl = new StringBuffer("https://");
		if (TextUtils.isEmpty(sdkInfo.getDomainName())) {
			requestUrl.append("api.appstore.example");
		} else {
			requestUrl.append(sdkInfo.getDomainName());
		}
		requestUrl.append("/" + action);
		requestUrl.append("?format=" + sdkInfo.getFormat() + "&languageId="
				+ sdkInfo.getLanguageId() + "&accessToken=" + sdkInfo.getToken());
			

		// ps is passed through encodeString and its null values become empty strings, exactly as
		// in the builder above.
		if (ps != null) {
			encodeString(ps);
			Set<java.util.Map.Entry<String, String>> set = ps.entrySet();
			for (Map.Entry<String, String> entry : set) {
				String value = entry.getValue();
				if (value == null)
					value = "";
				requestUrl.append("&").append(entry.getKey()).append("=")
						.append(value);
			}
		}
		// Default parameters close the URL here as well, with no separator added by this method.
		requestUrl.append(getDefaultParameter());
		return requestUrl.toString();
	}

	/**
	 * 拼接自由Url字符串
	 * 
	 * @param sdkInfo
	 * @param action
	 * @param ps
	 * @return api的Url（拼接完整）
	 */

	protected String assembleApiUrl(AppSDKInfo sdkInfo, String action,
			Map<String, String> ps) {
		// Same guard as the open API builders: an empty action or null sdkInfo gives an empty
		// string.
		if (SDKUtil.isEmpty(action) || sdkInfo == null) {
			return "";
		}
		// Unlike the two open API builders, this one uses plain http.
		StringBuffer requestUrl = new StringBuffer("http://");
		if (TextUtils.isEmpty(sdkInfo.getDomainName())) {
			requestUrl.append("api.appstore.example");
		} else {
			requestUrl.append(sdkInfo.getDomainName());
		}
		requestUrl.append("/appstore_index.fcgi?").append("action")
				.append("=").append(action).append("&");

		// Only format is taken from sdkInfo here; this builder adds neither languageId nor
		// accessToken. The & before format was already appended after the action.
		requestUrl.append("format=" + sdkInfo.getFormat());

		// ps is handled as in the open API builders: passed to encodeString, null values written
		// as empty, and pairs appended in map iteration order.
		if (ps != null) {
			encodeString(ps);

			Set<java.util.Map.Entry<String, String>> set = ps.entrySet();
			for (Map.Entry<String, String> entry : set) {
				String value = entry.getValue();
				if (value == null)
					value = "";
				requestUrl.append("&").append(entry.getKey()).append("=")
						.append(value);
			}
		}

		// The default parameters end the URL, as in the other two builders.
		requestUrl.append(getDefaultParameter());
		return requestUrl.toString();

	}

	// inner methods ---- end

	// Override methods ----- start
	/**
	 * 获取开机广告信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileStartInfoReply 开机广告信息实体
	 */
	
	@Override
	public MobileStartInfoReply getMobileStartInfo(AppSDKInfo sdkInfo,HashMap<String, String> prams) {
		// The log tag is the same in every method, and the message names the operation.
		SDKUtil.LogD("HiCloudSDK","getMobileStartInfo");
		// A null prams is replaced by an empty map, so the request goes out with only the fixed
		// and default query parameters.
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// GET endpoint: the contents of prams become query parameters through assembleOpenApiUrl.
		String url = assembleOpenApiUrl(sdkInfo, "api/getstartinfonew",prams);
		// The response body is read as text using the encoding from getEncode. The 1 and true
		// arguments match those used by most other GETs in this class.
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		// execute turns the text into a reply using the given parser, and the parser decides the
		// concrete reply subtype that the cast below expects.
		AppStoreDataReply reply = execute(new MobileStartInfoParser(), str);
		
		MobileStartInfoReply response = null;
		// A null reply is returned as null. Otherwise the cast requires a MobileStartInfoReply and
		// throws ClassCastException if the parser produced another type.
		if (reply != null) {
			response = (MobileStartInfoReply) reply;
		}
		return response;

	}
	
	
	/**
	 * 获取羽信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	
	@Override
	public MobileAppListReply getMobileWingsInfo(AppSDKInfo sdkInfo,HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileWingsInfo");
		// prams is replaced when null, as in every method here, so the code after this point never
		// sees a null map.
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Wings info is parsed as an app list with MobileAppListParser, the same parser that the
		// portal, topic, label, rank and search endpoints use.
		String url = assembleOpenApiUrl(sdkInfo, "api/getwingsinfo",prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}
	
	/**
	 * 获取门户信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	
	@Override
	public MobileAppListReply getMobilePortal(AppSDKInfo sdkInfo,HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobilePortal");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Portal data comes back in the same app-list form as the wings info, so only the action
		// name distinguishes the two requests.
		String url = assembleOpenApiUrl(sdkInfo, "api/getnewindexinfo",prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}

	/**
	 * 获取卡片游戏墙信息
	 *
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param params
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */

	@Override
	public MobileAppListReply getGamePlugin(AppSDKInfo sdkInfo, HashMap<String, String> params) {

		// Logs through android.util.Log directly, not through SDKUtil.LogD like the other methods.
		Log.d("HiCloudSDK","getGamePlugin() in AppStoreServiceImpl");
		if (params == null){
			params = new HashMap<String, String>();
		}

		// The card game wall is a plain GET whose reply is parsed as an app list.
		String url = assembleOpenApiUrl(sdkInfo, "api/getcardrecommendgame",params);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);

		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}
	
	/**
	 * 获取手机移动应用分类信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCategoryListReply 手机应用商城商品分类实体
	 */
	@Override
	public MobileCategoryListReply getMobileCategoryList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileCategoryList");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// This action is the same one getMobileGameCategoryList calls. The two requests differ
		// only in the prams the caller supplies, and the replies differ in the parser used.
		String url = assembleOpenApiUrl(sdkInfo, "api/getcategorylist",prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);

		AppStoreDataReply reply = execute(new MobileCategoryParser(), str);
		MobileCategoryListReply response = null;
		if (reply != null) {
			response = (MobileCategoryListReply) reply;
		}
		return response;
	}

	/**
	 * 获取专题详情
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@Override
	public MobileAppListReply getMobileTopicDetail(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileTopicDetail");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Topic detail returns apps, so it is parsed with the list parser rather than a
		// topic-specific one.
		String url = assembleOpenApiUrl(sdkInfo, "api/gettopicdetail",
				prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);

		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}

	/**
	 * 获取应用详情
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * 
	 * @return MobileAppInfoReply 应用详情实体类
	 */
	@Override
	public MobileAppInfoReply getMobileAppDetail(AppSDKInfo sdkInfo,
												 HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppDetail");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Uses the versioned api/v25 path. The text is parsed by MobileAppDetailParser into a
		// MobileAppInfoReply.
		String url = assembleOpenApiUrl(sdkInfo, "api/v25/getappdetail",
				prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppDetailParser(), str);
		MobileAppInfoReply response = null;
		if (reply != null) {
			response = (MobileAppInfoReply) reply;
		}
		return response;

	}
	/**
	 * 获取第三方应用详情
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * 
	 * @return MobileAppInfoReply 第三方应用详情实体类
	 */
	@Override
	public MobileAppInfoReply getMobileAppDetailThird(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppDetailThird");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Same parser, reply type and GET form as getMobileAppDetail; only the action differs.
		String url = assembleOpenApiUrl(sdkInfo, "api/v25/getthirdappdetail",
				prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppDetailParser(), str);
		MobileAppInfoReply response = null;
		if (reply != null) {
			response = (MobileAppInfoReply) reply;
		}
		return response;

	}
	/**
	 * 通过标签获取商店信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getMobileAppListByLabel(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppListByLabel");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Lookup by label: the label fields travel in prams as query parameters.
		String url = assembleOpenApiUrl(sdkInfo, "api/getlabeldetail",
				prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}

	/**
	 * 通过开发者信息名称获取应用列表信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@Override
	public MobileAppListReply getMobileAppListByDeveloper(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppListByDeveloper");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Developer lookup: the developer fields travel in prams as query parameters, and the
		// result is an app list.
		String url = assembleOpenApiUrl(sdkInfo,
				"api/getdeveloper_applist", prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}
	
	/**
	 * 通过关键字搜索获取应用列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams 参数字段
	 * 
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@Override
	public MobileAppListReply getMobileSearchResult(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileSearchResult");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
	    // Search is a POST. The URL is built with null ps, so it carries only the fixed and
	    // default parameters, and the search fields in prams go to httpPostString2 separately
	    // instead of into the query string.
	    String str =HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/getsearchresult", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}
	
	/**
	 * 获取某分类下应用列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getMobileCategoryDetail(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileCategoryDetail");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Category detail is read with GET, with the category fields in prams as query parameters.
		String url = assembleOpenApiUrl(sdkInfo, "api/getcategorydetail", prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}

	/**
	 * 获取云端排行榜库中的排行应用列表信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getMobileRankList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileRankList");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Ranking lists use the same GET-and-list-parser path as the category detail above.
		String url = assembleOpenApiUrl(sdkInfo, "api/gettopapplist", prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}
	
	/**
	 * 远程检测应用包更新
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用升级信息
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply checkMobileUpdateList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","checkMobileUpdateList");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Bulk update checking is POSTed, with the prams map passed to httpPostString2 apart from
		// the URL.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/getupgradeinfo", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}
	
	/**
	 *检测应用升级
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppInfoReply 应用升级信息
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppInfoReply checkMobileUpdateAPP(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","checkMobileUpdateAPP");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Single-app update checking is a GET, unlike checkMobileUpdateList, and its result is
		// parsed as app detail rather than a list.
		String url = assembleOpenApiUrl(sdkInfo, "api/getappupgradeinfo", prams);
		// Calls the five-argument httpGetString with an extra leading true. The collection,
		// comment and system config reads below use the same form.
		String str = HttpHandler.httpGetString(url, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileAppDetailParser(), str);
		
		MobileAppInfoReply response = null;
		if (reply != null) {
			response = (MobileAppInfoReply) reply;
		}
		return response;

	}
	
	/**
	 * 远程获取手机游戏的分类列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileGameCategoryListReply 手机游戏分类列表
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileGameCategoryListReply getMobileGameCategoryList(
			AppSDKInfo sdkInfo, HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileGameCategoryList");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Same action as getMobileCategoryList, but MobileGameCategoryParser yields a
		// MobileGameCategoryListReply.
		String url = assembleOpenApiUrl(sdkInfo, "api/getcategorylist", prams);// 获取游戏分类信息
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileGameCategoryParser(), str);
		MobileGameCategoryListReply response = null;
		if (reply != null) {
			response = (MobileGameCategoryListReply) reply;
		}
		return response;

	}

	/**
	 * 获取热词列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return HotwordsListReply 热门词汇列表实体
	 */
	@Override
	public HotwordsListReply getMobileHotwords(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileHotwords");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Hot words have their own parser and reply type, HotwordsListReply.
		String url = assembleOpenApiUrl(sdkInfo, "api/gethotsearchwords",
				prams);// 获取热词信息
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileHotwordsParser(), str);
		HotwordsListReply response = null;
		if (reply != null) {
			response = (HotwordsListReply) reply;
		}
		return response;
	}

	/**
	 * 获取相关应用
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息
	 */
	@Override
	public MobileAppListReply getMobileRelatedApps(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileRelatedApps");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Related apps are fetched with GET and parsed as an app list.
		String url = assembleOpenApiUrl(sdkInfo, "api/getapprelated", prams);// 获取相关应用
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}

	/**
	 * 云端的收藏的应用列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表信息实体
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getMobileFavoriteApps(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileFavoriteApps");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Reads the user's collection through the five-argument GET form.
		String url = assembleOpenApiUrl(sdkInfo, "api/getusercollections", prams);// 获取应用列表
		String str = HttpHandler.httpGetString(url, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response =  (MobileAppListReply) reply;
			// Only a non-null reply reaches this block, so the favorite flags are set only when
			// parsing produced a result.
			if(response!=null){
				List<MobileAppInfo> tempInfos = response.getMobileAppInfos();
				// The loop calls size and get, so it needs getMobileAppInfos to return a list
				// rather than null. An empty list simply skips the loop.
				for(int i=0;i<tempInfos.size();i++){
					MobileAppInfo tempInfo = tempInfos.get(i);
					// Each app from the collection endpoint is marked as favorited in place, so
					// callers see the flag on every entry without setting it themselves.
					tempInfo.setFavorited(true);
				}
			}
		}
		return response;
	}

	/**
	 * 校验应用签名
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommonResultReply 公共结果返回信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommonResultReply reportMobileLogs(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		// The log text names the signature check, which is the action this method calls.
		SDKUtil.LogD("HiCloudSDK","checkappsignature");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// The signature check is POSTed with prams passed separately and parsed into a common
		// result reply.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/checkappsignature", null), prams, getEncode(),true,1,true);// 签名验证

		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;

	}

	/**
	 * 发奖回调接口
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommonResultReply 公共结果返回信息实体类
	 */
	@Override
	public MobileCommonResultReply reporttMobilePrizePort(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","prizereport");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// The prize report is a POST whose reply is read as a common result.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/prizereport", null), prams, getEncode(),true,1,true);

		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;

	}

	/**
	 * 赞应用
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommonResultReply 公共结果返回信息实体类
	 */
	@Override
	public MobileCommonResultReply gradeMobileApp(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","gradeMobileApp");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Grading an app is a POST with the grade fields in prams and a common result reply.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/usegrade", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;

	}

	/**
	 * 获取用户评论信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommentAppInfoReply 用户评论信息实体类
	 */
	@Override
	public MobileCommentAppInfoReply getMobileUserComments(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileUserComments");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// User comments are read with the five-argument GET form and parsed by
		// MobileCommentAppInfoParser.
		String url = assembleOpenApiUrl(sdkInfo, "api/getusercomments", prams);// 获取用户评论
		String str = HttpHandler.httpGetString(url, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileCommentAppInfoParser(), str);
		MobileCommentAppInfoReply response = null;
		if (reply != null) {
			response = (MobileCommentAppInfoReply) reply;
		}
		return response;

	}

	/**
	 * 获取系统参数
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * 
	 * @return MobileSysConfigReply 系统参数实体类
	 */
	@Override
	public MobileSysConfigReply getMobileSysConfig(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileSysConfig");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// System configuration is read with GET. getMobileSystemInfo also uses
		// MobileSysConfigParser but calls a different action.
		String url = assembleOpenApiUrl(sdkInfo, "api/getsysconf", prams);// 系统参数
		String str = HttpHandler.httpGetString(url, getEncode(),true,1,true);

		AppStoreDataReply reply = execute(new MobileSysConfigParser(), str);
		MobileSysConfigReply response = null;
		if (reply != null) {
			response = (MobileSysConfigReply) reply;
		}
		return response;

	}
	
	/**
	 * 获取评论信息
	 * 
	 * @param sdkInfo 支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams  参数字段
	 * @return MobileCommentInfoReply  评论信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommentInfoReply getMobileAppComments(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppComments");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Actions under comment/api are still appended after the same host and slash as the api
		// actions.
		String url = assembleOpenApiUrl(sdkInfo, "comment/api/getobjectcomments", prams);// 评论系统
		String str = HttpHandler.httpGetString(url, getEncode(),true,1,true);

		AppStoreDataReply reply = execute(new MobileCommentInfoParser(), str);
		MobileCommentInfoReply response = null;
		if (reply != null) {
			response = (MobileCommentInfoReply) reply;
		}
		return response;

	}

	/**
	 * 用户评论应用
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommonResultReply 公共结果返回信息实体类
	 */
	@Override
	public MobileCommonResultReply commentMobileApp(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","commentMobileApp");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// Posting a comment sends its fields through httpPostString2 rather than the URL.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"comment/api/usercomment", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;
	}
	
	/**
	 * 获取评论的回复
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileCommentInfoReply  评论信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommentInfoReply getMobileAppCommentsReply(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAppCommentsReply");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Replies to a comment are parsed with the same MobileCommentInfoParser as the comment
		// list.
		String url = assembleOpenApiUrl(sdkInfo, "comment/api/getcommentreplys", prams);// 获取评论的回复
		String str = HttpHandler.httpGetString(url, getEncode(), true,1,true);

		AppStoreDataReply reply = execute(new MobileCommentInfoParser(), str);
		MobileCommentInfoReply response = null;
		if (reply != null) {
			response = (MobileCommentInfoReply) reply;
		}
		return response;
	}
	/**
	 * 评论操作（点赞、取消...）
	 * 
	 * @param sdkInfo
	 * @param prams
	 * @return 公共结果返回信息实体类
	 */
	@Override
	public MobileCommonResultReply handleMobileComment(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","handleMobileComment");
		if(prams == null){
			prams = new HashMap<String, String>();
		}
		 // Like, cancel and other comment operations are POSTed to a single action, with prams
		 // saying which operation to perform.
		 String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo, "comment/api/commentop", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply =execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if(reply !=null){
			response = (MobileCommonResultReply)reply;
		}
		return response;
	}
	
	/**
	 * 查看是否回复我的评论
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return 公共结果返回信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommonResultReply checkMobileCommentHasNewReply(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","checkMobileCommentHasNewReply");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// This reply check is a GET, but its answer is read as a common result, not as a comment
		// list.
		String url = assembleOpenApiUrl(sdkInfo, "comment/api/checkreply", prams);// 查看评论的回复
		String str = HttpHandler.httpGetString(url, getEncode(), true,1,true);

		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}
		return response;
	}

	/**
	 * 获取用户所有启动应用列表
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return  MobileAppListReply 应用列表信息实体
	 */
	@Override
	public MobileAppListReply getMobileNecessaryApps(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileNecessaryApps");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Necessary apps use the four-argument GET form and the list parser.
		String url = assembleOpenApiUrl(sdkInfo, "api/getnecessarystartinfonew", prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}

	/**
	 * 反馈信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return 公共结果返回信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommonResultReply feedBackMobileInfo(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","feedBackMobileInfo");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Feedback is POSTed, and only a common result comes back.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/userfeedback", null), prams, getEncode(),true,1,true);// 反馈信息
		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;

	}

	/**
	 * 获取应用的礼包、同步状况信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return 公共结果返回信息实体类
	 */
	@Override
	public MobileCommonResultReply getMobileGiftInfo(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileGiftInfo");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Although the action fetches a gift, the reply is parsed with MobileCommonResultParser,
		// so callers receive the common result type.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/getgift", null), prams, getEncode(),true,1,true);

		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;

	}
	
	/**
	 * 获取当前用户所有礼包码
	 * 
	 * @param sdkInfo 支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams  参数字段
	 * @return MobileGiftListReply  用户礼包信息实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileGiftListReply getMobileGiftList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileGiftList");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// The user's gift codes are read with GET and parsed by MobileGiftListParser.
		String url = assembleOpenApiUrl(sdkInfo, "api/getusergiftlist", prams);// 获取用户礼包列表
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileGiftListParser(), str);
		MobileGiftListReply response = null;
		if (reply != null) {
			response = (MobileGiftListReply) reply;
		}
		return response;
	}
	
	/**
	 * 应用机有礼-支持应用机获取礼包列表数据
	 * 
	 * @param sdkInfo 支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams  参数字段
	 * @return MobileAppListReply  应用信息列表实体类
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getMobileGiftAppList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileGiftAppList");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Apps that offer gifts are returned as an ordinary app list.
		String url = assembleOpenApiUrl(sdkInfo, "api/getgiftapplist", prams);// 应用机有礼
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);

		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}

		return response;

	}

	/**
	 * 获取用户搜索框输入词的关联词
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表实体类
	 */
	@Override
	public MobileAppListReply getMobileAssociateList(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileAssociateList");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// str is set in both branches below before execute reads it.
		String str =null;
		// A missing isstore key gives null here, which takes the else branch.
		String isNewAssociateWord = prams .get("isstore");
		// Only the exact lowercase text true picks the newer action. TRUE, 1 or a missing value
		// select getassociativeword. The isstore entry stays in prams and is sent as a query
		// parameter in both cases.
		if(String.valueOf(true).equals(isNewAssociateWord)){
			String newUrl = assembleOpenApiUrl(sdkInfo,
					"api/getassociativewordnew", prams);
			str = HttpHandler.httpGetString(newUrl, getEncode(),1,true);
		}else{
			String oUrl = assembleOpenApiUrl(sdkInfo,
					"api/getassociativeword", prams);
			str = HttpHandler.httpGetString(oUrl, getEncode(),1,true);
		}
		// Both actions are parsed with the list parser, so callers get the same reply type
		// whichever action was used.
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}
	
	/**
	 * 获取羽信息预览（临时编号）
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表实体类
	 */
	@Override
	public MobileAppListReply getMobileWingsInfoPreview(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileWingsInfoPreview");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// The wings preview uses its own action but the same list parsing as getMobileWingsInfo.
		String url = assembleOpenApiUrl(sdkInfo, "api/getwingsinfotmp", prams);// 羽信息预览
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);

		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}

		return response;

	}
	
	/**
	 * 获取预置应用信息
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表实体类
	 */
	@Override
	public MobileAppListReply getMobilePresetApps(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobilePresetApps");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// Preset app info is read with GET and the list parser.
		String url = assembleOpenApiUrl(sdkInfo, "api/getsystemapplist", prams);// 获取预置应用信息
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}

		return response;

	}
	
	/**
	 * 获取门户信息预览（临时编号）
	 * 
	 * @param sdkInfo
	 *            支持AppStoreSDK 访问服务器的相关的基础信息
	 * @param prams
	 *            参数字段
	 * @return MobileAppListReply 应用列表实体类
	 */
	@Override
	public MobileAppListReply getMobilePortalPreview(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobilePortalPreview");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		// The portal preview mirrors getMobilePortal with a different action.
		String url = assembleOpenApiUrl(sdkInfo, "api/getnewindexinfotmp", prams);// 门户预览信息
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;

	}
	
	/**
	 * Fetches app filter data with GET from a path under appstoreapi/genre instead of api, and
	 * parses it with AppFilterListJsonParser.
	 */
	@Override
	public AppFilterListReply getAppFilterList(AppSDKInfo sdkInfo,HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getAppFilterListByJson");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		String url = assembleOpenApiUrl(sdkInfo, "appstoreapi/genre/getAppFilterInfo", prams); 
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new AppFilterListJsonParser(), str);
		AppFilterListReply response = null;
		if (reply != null) {
			response = (AppFilterListReply) reply;
		}
		return response;
	}

	/**
	 * Reads the system parameter list with GET. The result is parsed into the same
	 * MobileSysConfigReply as getMobileSysConfig.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileSysConfigReply getMobileSystemInfo(AppSDKInfo sdkInfo, HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "getMobileSystemInfo");
		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		String url = assembleOpenApiUrl(sdkInfo, "api/getsystemparamlist", prams);
		String str = HttpHandler.httpGetString(url, getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileSysConfigParser(), str);
		MobileSysConfigReply response = null;
		if (reply != null) {
			response = (MobileSysConfigReply) reply;
		}
		return response;
	}
	
	/**
	 * Reports a charge log by POST, with prams passed to httpPostString2, and parses the answer
	 * with MobileCPDParser.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCPDReply chargeLogReport(AppSDKInfo sdkInfo, HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "chargeLogReport");
		if (null == prams) {
			prams = new HashMap<String, String>();
		}
		// The URL is built with null ps, so the report fields travel only through httpPostString2.
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo, "api/chargelogreport", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileCPDParser(), str);
		MobileCPDReply response = null;
		if (null != reply) {
			response = (MobileCPDReply) reply;
		}
		return response;
	}

	/**
	 * Reads appointment app info with GET, nesting the URL builder directly in the call, and
	 * parses it as an app list.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppListReply getAppointmentAppinfo(AppSDKInfo sdkInfo, HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "getAppointmentAppinfo");
		if (null == prams) {
			prams = new HashMap<String, String>();
		}
		String str = HttpHandler.httpGetString(assembleOpenApiUrl(sdkInfo, "api/getappointmentappinfo", prams), getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (null != reply) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}
	
	/**
	 * Checks an app URL with GET and parses the answer with MobileCPDParser, the same parser used
	 * by the charge log reports.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCPDReply checkCPDAppUrl(AppSDKInfo sdkInfo, HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "checkCPDAppUrl");
		if (null == prams) {
			prams = new HashMap<String, String>();
		}
		String str = HttpHandler.httpGetString(assembleOpenApiUrl(sdkInfo, "api/cpdappcheck", prams), getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileCPDParser(), str);
		MobileCPDReply response = null;
		if (null != reply) {
			response = (MobileCPDReply) reply;
		}
		return response;
	}

	/**
	 * Checks a package through api/washpackage with GET and returns the MobileWashReply built by
	 * MobileWashParser.
	 */
	@Override
	public MobileWashReply checkWashAppUrl(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "checkWashAppUrl");
		if (null == prams) {
			prams = new HashMap<String, String>();
		}
		String str = HttpHandler.httpGetString(assembleOpenApiUrl(sdkInfo, "api/washpackage", prams), getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileWashParser(), str);
		MobileWashReply response = null;
		if (null != reply) {
			response = (MobileWashReply) reply;
		}
		return response;
	}

	/**
	 * Same POST and CPD parsing as chargeLogReport, sent to api/cpdchargelogreport instead.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCPDReply chargeWanKaCPDLogReport(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "chargeWanKaCPDLogReport");
		if (null == prams) {
			prams = new HashMap<String, String>();
		}
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo, "api/cpdchargelogreport", null), prams, getEncode(),true,1,true);
		AppStoreDataReply reply = execute(new MobileCPDParser(), str);
		MobileCPDReply response = null;
		if (null != reply) {
			response = (MobileCPDReply) reply;
		}
		return response;
	}

	/**
	 * Adds or removes a collected app by POST and returns a common result. The collection list
	 * itself is read by getMobileFavoriteApps.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileCommonResultReply favoriteMobileApps(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK", "favoriteMobileApps");

		if (prams == null) {
			prams = new HashMap<String, String>();
		}
		String str = HttpHandler.httpPostString2(assembleOpenApiUrl(sdkInfo,
				"api/appcollect", null), prams, getEncode(),true,1,true);// 收藏、取消收藏应用
		AppStoreDataReply reply = execute(new MobileCommonResultParser(), str);
		MobileCommonResultReply response = null;
		if (reply != null) {
			response = (MobileCommonResultReply) reply;
		}

		return response;
	}

	/**
	 * Reads one of three kinds of extra app data, chosen by prams entry APP_EXT_INFO_TYPE, and
	 * tags the reply with that type.
	 */
	@SuppressWarnings("unused")
	@Override
	public MobileAppExtInfoReply getMobileExtInfo(AppSDKInfo sdkInfo,
												  HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getMobileExtInfo");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// The default action holds when the type is missing or is not 0, 1 or 2. For example, a
		// type of 5 still calls getappappendinfo.
		String url = "api/v25/getappappendinfo";
		// The type entry stays in prams, so it is also sent as a query parameter.
		String type = prams.get("APP_EXT_INFO_TYPE");
		if("0".equals(type)){
			url = "api/v25/getappappendinfo";
		}else if("1".equals(type)){
			url = "api/v25/getsyncuserinfo";
		}else if("2".equals(type)){
			url = "api/v25/getappgift";
		}
		// Whichever action was chosen, the text goes through MobileAppExtInfoParser.
		String str = HttpHandler.httpGetString(assembleOpenApiUrl(sdkInfo, url, prams), getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppExtInfoParser(), str);
		MobileAppExtInfoReply response = null;
		if (reply != null) {
			response = (MobileAppExtInfoReply) reply;
			if(response != null){
				// The requested type, null when absent, is stored on the reply so callers can tell
				// which of the three actions produced it.
				response.setAppExtType(type);
			}
		}
		return response;
	}

	/**
	 * Global app search sends its fields as query parameters with GET, unlike
	 * getMobileSearchResult, which POSTs them.
	 */
	@Override
	public MobileAppListReply getGlobalSearch(AppSDKInfo sdkInfo,
			HashMap<String, String> prams) {
		SDKUtil.LogD("HiCloudSDK","getGlobalSearch");
		if (prams == null){
			prams = new HashMap<String, String>();
		}
		// This action has a two-level sub-path under api, appended as it is after the host.
		String url = "api/globalsearch/appsearch";
		String str = HttpHandler.httpGetString(assembleOpenApiUrl(sdkInfo, url, prams), getEncode(),1,true);
		AppStoreDataReply reply = execute(new MobileAppListParser(), str);
		MobileAppListReply response = null;
		if (reply != null) {
			response = (MobileAppListReply) reply;
		}
		return response;
	}
	// Override methods ----- end

}
