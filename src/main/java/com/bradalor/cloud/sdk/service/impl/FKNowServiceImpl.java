/*
 * Reaches home page layout, video, app, media detail, recommendation, search and application
 * endpoints and returns each raw reply string unparsed. Each public method only selects a path and
 * passes its arguments to request. That helper builds the URL with buildUrl and issues a GET.
 * Unlike the other service implementations in this package, the parameters go out without RSA
 * signing and with no reply signature object. One shared instance comes from getInstance.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.FKNowService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class FKNowServiceImpl extends FKNowService {

	private static volatile FKNowService instance = null;
	/**
	 * Body given to doGet as the network-error result, with result 1 and error_desc networkError
	 * in the snake_case keys this service uses.
	 */
	private static String errorJson = "{\"result\":1,\"error_code\":\"000000\",\"error_desc\":\"networkError\"}";
	private static String networkErrorDesc = "networkError";

	protected FKNowServiceImpl(IHttpApi httpApi) {
		super(httpApi);
	}

	/**
	 * Double-checked locking on the volatile field; the client passed on the first call is kept,
	 * and later arguments have no effect.
	 */
	public static FKNowService getInstance(IHttpApi httpApi) {
		if (instance == null) {
			synchronized (FKNowServiceImpl.class) {
				if (instance == null) {
					instance = new FKNowServiceImpl(httpApi);
				}
			}
		}
		return instance;
	}

	@Override
	public String homepagePattern(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"homepage/pattern", params);
	}

	@Override
	public String homepageVideos(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"homepage/videos", params);
	}

	@Override
	public String homepageApps(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"homepage/apps", params);
	}

	@Override
	public String mediaDetail(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"media/detail", params);
	}

	@Override
	public String recommendationRelatedMedias(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"recommendation/related_medias",
				params);
	}

	@Override
	public String recommendationPersonalizedMedias(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"recommendation/personalized_medias",
				params);
	}

	@Override
	public String searchHotWords(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"search/hot_words", params);
	}

	@Override
	public String searchDefaultHotWords(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"search/default_hot_words", params);
	}

	/**
	 * Renaming this method would stop it overriding the FKNowService declaration; the path it
	 * requests is search/contents.
	 */
	@Override
	public String searchCcontents(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"search/contents", params);
	}

	@Override
	public String mediaOnlineCheck(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"media/online_check", params);
	}

	@Override
	public String applicationRegiste(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"application/registe", params);
	}

	@Override
	public String supportInfo(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"application/support_info", params);
	}

	@Override
	public String homepageCategoryDetail(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"homepage/category/detail", params);
	}

	@Override
	public String applicationFoxxumFilterWord(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"application/foxxum_filter_word",
				params);
	}

	public String request(String serviceDomain, boolean autoSwitch,
			String method, HashMap<String, String> params) {

		// An empty domain means no URL can be built, so the call logs and returns null; callers
		// must treat null separately from the errorJson body.
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("FKNowService", "domainName is null");
			return null;
		}

		// Copied into a new map so the parameters added by applySystemParams never land in the
		// caller's map.
		HashMap<String, String> allParams = new HashMap<String, String>();

		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}

		applySystemParams(allParams);

		String url = buildUrl(serviceDomain, method, autoSwitch);

		// The plain parameter map is sent with a null signature argument, so no sign entry is
		// added here, unlike the other service implementations.
		return doGet(httpApi, url, allParams, null, errorJson, networkErrorDesc);
	}

}
