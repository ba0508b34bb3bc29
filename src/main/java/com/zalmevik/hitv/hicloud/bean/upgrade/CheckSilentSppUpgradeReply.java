/*
 * Carries the result of a silent app upgrade check as a list of AppPackageInfo, the same shape as
 * AppPackageList, on top of the fields inherited from ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;

import java.util.List;

/**
 * Reply of upgrade/check_silent_app_upgrade.
 */
public class CheckSilentSppUpgradeReply extends ReplyInfo {
	private static final long serialVersionUID = 394628159519580874L;

	private List<AppPackageInfo> appPackageList;

	public List<AppPackageInfo> getAppPackageList() {
		return appPackageList;
	}

	public void setAppPackageList(List<AppPackageInfo> appPackageList) {
		this.appPackageList = appPackageList;
	}
}
