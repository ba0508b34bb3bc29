package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

/**
 * Client of the basic platform services (service domains, areas, weather, call centre). The
 * implementation is BaspServiceImpl; the app only keeps it configured through refresh(HiSDKInfo).
 * The replies of these services are parsed by ResponseParser.
 */
public abstract class BaspService extends HiCloudService {

	protected BaspService(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}
}
