package com.zalmevik.appstore.sdk.service;

import com.zalmevik.appstore.sdk.bean.global.AppSDKInfo;
import com.zalmevik.appstore.sdk.util.SDKConstants;

import java.util.Map;

/**
 * Base of the app store SDK services: keeps the SDK info the service works with and the default
 * parameters appended to every request URL.
 */
public abstract class HiCloudService {

	private AppSDKInfo hiSDKInfo;

	private String defaultParameter = "";

	/**
	 * Keeps the info and runs init(), which fills in defaults and builds the default parameters.
	 */
	protected HiCloudService(AppSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
		init();
	}

	protected abstract void init();

	public AppSDKInfo getHiSDKInfo() {
		return hiSDKInfo;
	}

	/**
	 * Switches to the given info and runs init() again, which rebuilds the default parameters.
	 */
	public void refresh(AppSDKInfo hiSDKInfo) {
		this.hiSDKInfo = hiSDKInfo;
		init();
	}

	public String getEncode() {
		return SDKConstants.ENCODE;
	}

	public String getDefaultParameter() {
		return defaultParameter;
	}

	public void setDefaultParameter(String defaultParameter) {
		this.defaultParameter = defaultParameter;
	}

	protected abstract String assembleUrl(String apiMode);

	protected abstract String assembleUrl(String apiMode, Map<String, String> parameters);
}
