package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.util.HashMap;

/**
 * Client of the ad server. The implementation is AdServerServiceImpl; it returns the raw reply text.
 */
public abstract class AdServerService extends HiCloudService {

	protected AdServerService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Request to adserver/personalinfo.
	 */
	public abstract String getPersonalinfo(HashMap<String, String> paramMap);
}
