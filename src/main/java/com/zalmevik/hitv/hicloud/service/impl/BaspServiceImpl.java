package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.BaspService;

/**
 * The basic platform service client.
 */
public class BaspServiceImpl extends BaspService {

	private static volatile BaspService instance = null;

	protected BaspServiceImpl(HiSDKInfo hiSDKInfo) {
		super(hiSDKInfo);
	}

	/**
	 * The first call builds the shared instance from hiSDKInfo. Later calls refresh the existing
	 * instance with the new hiSDKInfo.
	 */
	public static BaspService getInstance(HiSDKInfo hiSDKInfo) {
		if (instance == null) {
			synchronized (BaspServiceImpl.class) {
				if (instance == null) {
					instance = new BaspServiceImpl(hiSDKInfo);
				}
			}
		} else {
			synchronized (BaspServiceImpl.class) {
				instance.refresh(hiSDKInfo);
			}
		}
		return instance;
	}
}
