package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.util.HashMap;

/**
 * Client of the ad engine. The implementation is AdEngineServiceImpl; apart from
 * getAdAuthResultInfo every method returns the raw reply text.
 */
public abstract class AdEngineService extends HiCloudService {

	protected AdEngineService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * Request to getadstrategy.
	 */
	public abstract String getAdStrategy(HashMap<String, String> paramMap);

	/**
	 * Request to getadlinkinfo.
	 */
	public abstract String getAdLinkInfo(HashMap<String, String> paramMap);

	/**
	 * Request to getresourceinfo.
	 */
	public abstract String getResourceInfo(HashMap<String, String> paramMap);

	/**
	 * Request to getadcontent.
	 */
	public abstract String getAdContent(HashMap<String, String> paramMap);

	/**
	 * Request to getadauthinfo.
	 */
	public abstract AdAuthResultInfo getAdAuthResultInfo(String thirdcode);

	/**
	 * Request to the complete URL given.
	 */
	public abstract String uploadAdLog(String contentDir);

	/**
	 * Request to getAdPolicy.
	 */
	public abstract String getADPolicy(HashMap<String, String> paramMap);

	/**
	 * Request to getAppAdPolicy.
	 */
	public abstract String getPlayPolicy(HashMap<String, String> paramMap);
}
