package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;

import java.util.List;

/**
 * Reply of the upgrade_app action: the upgrade information of the requested packages.
 */
public class AppListReply extends AppStoreDataReply {
	private static final long serialVersionUID = -3063510820542368657L;

	private List<AppPackageInfo> appList;

	public List<AppPackageInfo> getAppList() {
		return appList;
	}

	public void setAppList(List<AppPackageInfo> appList) {
		this.appList = appList;
	}
}
