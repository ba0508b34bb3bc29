package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.WebAppStoreApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class WebAppStoreApiService extends HiCloudService {

	protected IHttpApi httpApi;

	protected WebAppStoreApiService(IHttpApi httpApi) {
		this.httpApi = httpApi;
	}

	public static WebAppStoreApiService getService(IHttpApi httpApi) {
		return WebAppStoreApiServiceImpl.getInstance(httpApi);
	}

	/**
	 * Get the detail information of a web application
	 * 
	 * @param serviceDomain
	 *            serviceDomain of the Api
	 * @param autoSwitch
	 *            whether to automatically switch urls
	 * @param params
	 *            parameters passed to the server
	 * @return the detail information of the specified web application.
	 */
	public abstract String getWebAppDetail(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);

	/**
	 * Get the applications related to a web application.
	 * 
	 * @param serviceDomain
	 *            the serviceDomain of the Api
	 * @param autoSwitch
	 *            whether to automatically switch urls
	 * @param params
	 *            parameters passed to the server
	 * @return the related application list
	 */
	public abstract String getRelatedApps(String serviceDomain,
			boolean autoSwitch, HashMap<String, String> params);
}
