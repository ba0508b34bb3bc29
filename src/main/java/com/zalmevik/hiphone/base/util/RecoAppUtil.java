/*
 * Selects apps to recommend from a list by a per-package status check.
 */
package com.zalmevik.hiphone.base.util;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

import java.util.ArrayList;
import java.util.List;

public class RecoAppUtil {
	/**
	 * Keeps input order and stops after 9 apps whose status code is 0; null or empty input gives
	 * an empty list.
	 */
	public static List<MobileAppInfo> getInvalidApps(List<MobileAppInfo> mobileAppInfoList){
		List<MobileAppInfo>  recommandList = new ArrayList<>();
		if (mobileAppInfoList != null && mobileAppInfoList.size() > 0) {
			for (MobileAppInfo mobileAppInfo : mobileAppInfoList) {
				int appStatus = UtilTools.checkAppStatusMemory(mobileAppInfo.getPackageName(),0);
				if (appStatus == 0) {
					recommandList.add(mobileAppInfo);
					if (recommandList.size() == 9) {
						break;
					}
				}
			}

		}
		return recommandList;
	}
}
