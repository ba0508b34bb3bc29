/*
 * Static lookup of the cloud services: each getter passes the caller's HiSDKInfo straight to the
 * matching implementation's getInstance and returns the result as the service interface. The
 * factory keeps no state of its own, so which instance comes back and how the HiSDKInfo is used
 * are decided in the implementations. Callers see only the interface types, so an implementation
 * can be swapped here without touching them.
 */
package com.zalmevik.hitv.hicloud.factory;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.service.AdServerService;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.hitv.hicloud.service.VodAppTvService;
import com.zalmevik.hitv.hicloud.service.WallPaperService;
import com.zalmevik.hitv.hicloud.service.WeChatTvService;
import com.zalmevik.hitv.hicloud.service.impl.AdEngineServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.AdServerServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.BaspServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.HiCloudAccountServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.UpgradeServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.VodAppTvServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.WallPaperServiceImpl;
import com.zalmevik.hitv.hicloud.service.impl.WeChatTvServiceImpl;

/**
 * Hands out the cloud services. Each service is one shared instance: the first getter call makes
 * it from the given HiSDKInfo, later calls refresh it with theirs (see the impls' getInstance).
 */
public class HiCloudServiceFactory {

	/**
	 * Private, so the class is used through its static getters alone.
	 */
	private HiCloudServiceFactory() {
	}

	/**
	 * Each getter is a single delegation; the HiSDKInfo is not checked here, so a null value
	 * reaches getInstance as it is.
	 */
	public static HiCloudAccountService getHiCloudAccountService(HiSDKInfo hiSDKInfo) {
		return HiCloudAccountServiceImpl.getInstance(hiSDKInfo);
	}

	public static UpgradeService getUpgradeService(HiSDKInfo hiSDKInfo) {
		return UpgradeServiceImpl.getInstance(hiSDKInfo);
	}

	public static AdEngineService getAdEngineService(HiSDKInfo hiSDKInfo) {
		return AdEngineServiceImpl.getInstance(hiSDKInfo);
	}

	public static AdServerService getAdServerService(HiSDKInfo hiSDKInfo) {
		return AdServerServiceImpl.getInstance(hiSDKInfo);
	}

	public static BaspService getBaspService(HiSDKInfo hiSDKInfo) {
		return BaspServiceImpl.getInstance(hiSDKInfo);
	}

	public static VodAppTvService getVodAppTvService(HiSDKInfo hiSDKInfo) {
		return VodAppTvServiceImpl.getInstance(hiSDKInfo);
	}

	public static WallPaperService getWallPaperService(HiSDKInfo hiSDKInfo) {
		return WallPaperServiceImpl.getInstance(hiSDKInfo);
	}

	public static WeChatTvService getWeChatTvService(HiSDKInfo hiSDKInfo) {
		return WeChatTvServiceImpl.getInstance(hiSDKInfo);
	}
}
