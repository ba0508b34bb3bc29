/*
 * Carries the packages to upgrade silently as AppPackageInfo entries, on top of the fields
 * inherited from ReplyInfo; CheckSilentSppUpgradeReply holds a list of the same type under the
 * same name.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;

import java.util.List;

/**
 * Reply of upgrade/check_app_silent_version: the packages to upgrade silently.
 */
public class AppPackageList extends ReplyInfo {
	private static final long serialVersionUID = -4344321933926535101L;

	private List<AppPackageInfo> appPackageList;

	public List<AppPackageInfo> getAppPackageList() {
		return appPackageList;
	}

	public void setAppPackageList(List<AppPackageInfo> appPackageList) {
		this.appPackageList = appPackageList;
	}
}
