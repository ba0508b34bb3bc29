/*
 * Base for the app store client: it fills default settings, builds request URLs, runs a parser
 * over a response body, and declares one abstract request method per store call, each with its own
 * reply type. init fills missing values on the shared AppSDKInfo and caches the path prefix and
 * the default query suffix, so it must run before assembleUrl reads prefixUrl and
 * getDefaultParameter. A URL is scheme, host, prefix, action name, URL-encoded parameters, then
 * format and the default suffix. execute feeds response text through an AppStoreDataParser, and
 * getService hands out the instance from AppStoreServiceImpl.getInstance.
 */
package com.zalmevik.appstore.sdk.service;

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
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.service.impl.AppStoreServiceImpl;
import com.zalmevik.appstore.sdk.util.SDKUtil;
import com.zalmevik.cde.store.util.UrlEncoderUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class AppStoreService extends HiCloudService {

	/**
	 * Holds a slash plus the configured prefix, set by init; assembleUrl appends it directly after
	 * the host.
	 */
	String prefixUrl;

	protected AppStoreService(AppSDKInfo hiSDKInfo) {

		super(hiSDKInfo);
	}

	/**
	 * Runs one parse cycle: data and encoding are set first because parse reads the data, and the
	 * result is only filled once parse returns.
	 */
	protected AppStoreDataReply execute(AppStoreDataParser parser, String data) {
		parser.setData(data);
		parser.setEncode(getEncode());
		parser.parse();
		return parser.getResult();
	}


	/**
	 * Fills each empty setting with a default without touching values already set, then derives
	 * the prefix path and the default query suffix from the final values.
	 */
	@Override
	protected void init() {

		if (SDKUtil.isEmpty(getHiSDKInfo().getDomainName())) {
			getHiSDKInfo().setDomainName("api.appstore.example");
		}

		if (SDKUtil.isEmpty(getHiSDKInfo().getPrefix())) {
			getHiSDKInfo().setPrefix("cgi-bin/appstore_index.fcgi?action=");
		}

		if (SDKUtil.isEmpty(getHiSDKInfo().getTvMode())) {
			getHiSDKInfo().setTvMode("HiPad");
		}

		if (SDKUtil.isEmpty(getHiSDKInfo().getOsVersion())) {
			getHiSDKInfo().setOsVersion("2.3");
		}

		if (SDKUtil.isEmpty(getHiSDKInfo().getOsType())) {
			getHiSDKInfo().setOsType("1");
		}

		// With the default prefix this yields a path ending in action=, so the apiMode appended
		// later becomes the action value.
		prefixUrl = "/" + getHiSDKInfo().getPrefix();

		// The suffix order is os_version, os_type, tm_zone, version; time zone and version get no
		// default here, so whatever AppSDKInfo holds is written as is.
		StringBuilder defaultParameter = new StringBuilder();
		defaultParameter.append("&os_version=");
		defaultParameter.append(getHiSDKInfo().getOsVersion());
		defaultParameter.append("&os_type=");
		defaultParameter.append(getHiSDKInfo().getOsType());
		defaultParameter.append("&tm_zone=");
		defaultParameter.append(getHiSDKInfo().getTimeZone());
		defaultParameter.append("&version=");
		defaultParameter.append(getHiSDKInfo().getVersion());

		setDefaultParameter(defaultParameter.toString());
	}

	/**
	 * Returns an empty string when apiMode is empty. Otherwise, for example, apiMode list with
	 * page=2 gives scheme, host, then /cgi-bin/appstore_index.fcgi?action=list&page=2&format=
	 * followed by the format and the default suffix.
	 */
	protected String assembleUrl(String httpMode, String apiMode, Map<String, String> parameters) {
		
		String url = "";

		if (!SDKUtil.isEmpty(apiMode)) {

			StringBuilder fUrl = new StringBuilder(httpMode);

			// plain http uses the configured domain, any other scheme the fixed one
			if (httpMode.equalsIgnoreCase("http://")) {
				fUrl.append(getHiSDKInfo().getDomainName());
			} else {
				fUrl.append("api.appstore.example");
			}

			fUrl.append(prefixUrl).append(apiMode);
			
			if(null!=parameters){
				// Encoding rewrites the values inside the caller's map, so afterwards the map
				// holds encoded values and passing it again would encode them twice.
				encodeString(parameters);
				for(Map.Entry<String, String> parameterEntry : parameters.entrySet()){
					String value = parameterEntry.getValue();
					// Null values, which encodeString leaves untouched, are sent as an empty
					// value, giving key= in the URL.
					if (value == null) {
						value = "";
					}
				// Parameters appear in the map's iteration order; for a HashMap that order is
				// unspecified.
				fUrl.append("&").append(parameterEntry.getKey()).append("=").append(value);
			}
			}
			// The default suffix built in init begins with &, so it joins directly after the
			// format value.
			fUrl.append("&format=").append(getHiSDKInfo().getFormat()).append(getDefaultParameter());
			url = fUrl.toString();
		}

		return url;
	}


	@Override
	protected String assembleUrl(String apiMode) {

		// Plain http without parameters, so the configured domain is used.
		return assembleUrl("http://", apiMode, null);
	}

	@Override
	protected String assembleUrl(String apiMode, Map<String, String> parameters) {

		// Always plain http, so the configured domain is used; the parameter values are encoded in
		// place.
		return assembleUrl("http://", apiMode, parameters);
	}

	/**
	 * Replaces each non-null value in place with its UTF-8 URL encoding; keys are not encoded. If
	 * encoding throws, the stack trace is printed and that value stays unencoded.
	 */
	protected void encodeString(Map<String, String> parameters) {
		if (null != parameters) {
			for (Map.Entry<String, String> parameterEntry : parameters.entrySet()) {
				if (null != parameterEntry.getValue()) {
					String encodedString = null;
					try {
						encodedString = UrlEncoderUtils.excuteEncode(parameterEntry.getValue(),
								"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (null != encodedString) {
						parameterEntry.setValue(encodedString);
					}
				}
			}
		}
	}

	/**
	 * Which instance is returned, and whether it is shared, is decided by
	 * AppStoreServiceImpl.getInstance.
	 */
	public static AppStoreService getService(AppSDKInfo hiSDKInfo) {
		return AppStoreServiceImpl.getInstance(hiSDKInfo);
	}

	/**
	 * Every abstract request below takes the SDK settings and a parameter map and returns a reply
	 * type specific to that call; subclasses supply the requests.
	 */
	public abstract HotwordsListReply getMobileHotwords(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileNecessaryApps(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobilePresetApps(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public  abstract  MobileAppListReply getAppointmentAppinfo(AppSDKInfo hiSDKInfo,HashMap<String, String> parameters);
	
	public  abstract  MobileAppListReply getMobileSearchResult(AppSDKInfo hiSDKInfo,HashMap<String, String> parameters);
	
	public  abstract  MobileAppListReply getMobileCategoryDetail(AppSDKInfo hiSDKInfo,HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileRankList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobilePortal(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobilePortalPreview(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileTopicDetail(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileWingsInfo(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileWingsInfoPreview(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileAppListByLabel(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileAppListByDeveloper(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppInfoReply getMobileAppDetail(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppInfoReply getMobileAppDetailThird(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileRelatedApps(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileAssociateList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getGlobalSearch(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileGiftAppList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommentAppInfoReply getMobileUserComments(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommentInfoReply getMobileAppComments(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommentInfoReply getMobileAppCommentsReply(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileGiftListReply getMobileGiftList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply gradeMobileApp(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply commentMobileApp(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply handleMobileComment(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply checkMobileCommentHasNewReply(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply getMobileGiftInfo(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply reporttMobilePrizePort(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply getMobileFavoriteApps(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileCommonResultReply favoriteMobileApps(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppExtInfoReply getMobileExtInfo(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppListReply checkMobileUpdateList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract MobileAppInfoReply checkMobileUpdateAPP(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileStartInfoReply getMobileStartInfo(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileCPDReply checkCPDAppUrl(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileCPDReply chargeLogReport(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileCommonResultReply reportMobileLogs(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	/**
	 * Returns the MobileWashReply type that MobileWashParser fills with a download URL and attach
	 * data.
	 */
	public abstract MobileWashReply checkWashAppUrl(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileCPDReply chargeWanKaCPDLogReport(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	/**
	 * getMobileSysConfig and getMobileSystemInfo both return MobileSysConfigReply, the type
	 * MobileSysConfigParser fills with the log flag and the system info list.
	 */
	public abstract MobileSysConfigReply getMobileSysConfig(
			AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileSysConfigReply getMobileSystemInfo(
			AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);
	
	public abstract AppFilterListReply getAppFilterList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileAppListReply getGamePlugin(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileCategoryListReply getMobileCategoryList(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

	public abstract MobileGameCategoryListReply getMobileGameCategoryList(AppSDKInfo hiSDKInfo,
			HashMap<String, String> parameters);

	public abstract MobileCommonResultReply feedBackMobileInfo(AppSDKInfo hiSDKInfo, HashMap<String, String> parameters);

}
