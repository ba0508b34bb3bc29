/*
 * Sends electronic-manual requests (download detail, upload, query, delete, fuzzy search) and
 * returns the raw reply text without parsing it. Four operations use request, which issues a GET;
 * elecInfoUpload uses requestUpload, which posts the same parameters as a form. Both helpers copy
 * the caller's parameters, add system parameters, RSA-sign the map and pass a JSON signature
 * object along with errorJson as the network-error body. getInstance shares one instance.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.ElecManualService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class ElecManualServiceImpl extends ElecManualService {

	private static volatile ElecManualService instance = null;
	/**
	 * Error body handed to every request, shaped like a service reply with success set to false.
	 */
	private static String errorJson = "{\"success\":false,\"error\":\"networkError\"}";
	private static String networkErrorDesc = "networkError";

	protected ElecManualServiceImpl(IHttpApi httpApi) {
		super(httpApi);
	}

	/**
	 * Only the client from the first call is kept; later calls return that same instance whatever
	 * their argument.
	 */
	public static ElecManualService getInstance(IHttpApi httpApi) {
		if (instance == null) {
			synchronized (ElecManualServiceImpl.class) {
				if (instance == null) {
					instance = new ElecManualServiceImpl(httpApi);
				}
			}
		}
		return instance;
	}
	
	@Override
	public String getElecInfoDownloadDetail(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		return request(
				serviceDomain,
				autoSwitch,
				"elec_info/download_detail",
				params);
	}

	@Override
	public String elecInfoUpload(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return requestUpload(serviceDomain, autoSwitch,
				"elec_info/upload", params);
	}

	@Override
	public String elecQuery(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"elec_info/elec_query", params);
	}

	@Override
	public String elecDelete(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"elec_info/elec_delete", params);
	}

	@Override
	public String fuzzySearch(String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		return request(serviceDomain, autoSwitch,
				"elec_info/fuzzy_search", params);
	}

	public String request(String serviceDomain, boolean autoSwitch,
			String method, HashMap<String, String> params) {
		// With no domain there is no URL to build, so the call logs and returns null instead of a
		// reply string.
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("ElecManualService", "domainName is null");
			return null;
		}

		// A fresh map is filled, so the system and signature parameters added below never modify
		// the caller's map.
		HashMap<String, String> allParams = new HashMap<String, String>();

		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}

		applySystemParams(allParams);

		String url = buildUrl(serviceDomain, method, autoSwitch);

		return doGet(httpApi, url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				JsonSignature.createJsonSignature(), errorJson, networkErrorDesc);
	}
	
	/**
	 * Identical to request except that the signed map goes out through doPostForm rather than
	 * doGet; a change to the parameter steps in one helper should be mirrored in the other.
	 */
	public String requestUpload(String serviceDomain, boolean autoSwitch,
			String method, HashMap<String, String> params){
		
		if (TextUtils.isEmpty(serviceDomain)) {
			HttpLog.e("ElecManualService", "domainName is null");
			return null;
		}

		HashMap<String, String> allParams = new HashMap<String, String>();

		if (params != null && !params.isEmpty()) {
			allParams.putAll(params); // add business properties
		}

		applySystemParams(allParams);

		String url = buildUrl(serviceDomain, method, autoSwitch);

		return doPostForm(httpApi, url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				JsonSignature.createJsonSignature(), errorJson, networkErrorDesc);
		
	}

}
