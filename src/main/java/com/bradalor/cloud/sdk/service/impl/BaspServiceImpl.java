/*
 * Sends call-center and domain-list queries for the BaspService contract and turns the XML replies
 * into bean objects. Both public operations go through request, which fills in fixed protocol
 * parameters, signs the map with RSA and issues a GET. They then hand the reply text to
 * XmlReplyParser. A single instance is shared through getInstance.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.parser.XmlReplyParser;
import com.bradalor.cloud.sdk.service.BaspService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;

import java.io.IOException;
import java.util.HashMap;

public class BaspServiceImpl extends BaspService {

	private static volatile BaspService instance = null;
	private static String networkErrorDesc = "networkError";

	protected BaspServiceImpl(IHttpApi httpApi) {
		super(httpApi);
	}

	/**
	 * Double-checked locking over the volatile field gives one shared instance; only the client
	 * from the first call is kept, and later arguments are ignored.
	 */
	public static BaspService getInstance(IHttpApi httpApi) {
		if (instance == null) {
			synchronized (BaspServiceImpl.class) {
				if (instance == null) {
					instance = new BaspServiceImpl(httpApi);
				}
			}
		}
		return instance;
	}

	@Override
	public CallCenterReplyInfo getCallCenter(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params) {
		CallCenterReplyInfo replyInfo = null;
		String reply = request(serviceDomain, autoSwitch, "pds/getCallCenter",
				params);
		try {
			replyInfo = XmlReplyParser.parseCallCenterReply(reply);
		} catch (IOException e) {
			// A parsing IOException is printed and the method returns null, so callers must handle
			// a null reply.
			e.printStackTrace();
		}
		return replyInfo;
	}

	@Override
	public DomainListReplyInfo getAppServiceDomainListWithoutToken(
			String serviceDomain, boolean autoSwitch,
			HashMap<String, String> params) {
		DomainListReplyInfo replyInfo = null;
		String reply = request(serviceDomain, autoSwitch,
				"pds/getAppServiceList", params);
		try {
			replyInfo = XmlReplyParser.parseDomainListReply(reply);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return replyInfo;
	}

	public String request(String serviceDomain, boolean autoSwitch,
			String method, HashMap<String, String> params) {
		// An empty or null domain falls back to a fixed host instead of failing, unlike the other
		// service implementations in this package, which return null.
		if (TextUtils.isEmpty(serviceDomain)) {
			serviceDomain = "api.service.example";
		}
		HashMap<String, String> allParams = new HashMap<String, String>();
		if (params != null && !params.isEmpty()) {
			allParams.putAll(params);
		}
		// These keys are written after the caller's values, so they replace any caller entries
		// with the same names; timeStamp is Unix seconds, for example 1234567890123 ms becomes
		// 1234567890.
		allParams.put("version", "7.4");
		allParams.put("timeStamp",
				(System.currentTimeMillis() / 1000) + "");
		allParams.put("format", String.valueOf(0));
		allParams.put("languageId", "0");
		applySystemParams(allParams);
		String url = buildUrl(serviceDomain, method, autoSwitch);

		return doGet(
				httpApi,
				url,
				HiCloudKey.encyptMapRSA(allParams, HiCloudKey.getPublicKey(), "sign"),
				new XmlSignature(),
				"{\"response\":{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\",\"resultcode\":1,\"errorcode\":\"000000\",\"errordesc\":\"networkError\"}}",
				networkErrorDesc);
	}
}
