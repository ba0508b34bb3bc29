/*
 * Serializable reply bean that carries a list of AppPackageInfo entries beside the shared
 * ReplyInfo fields; the list is null until set and held by reference.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.util.List;

/**
 * Reply of upgrade/check_silent_app_upgrade.
 */
public class CheckSilentSppUpgradeReply extends ReplyInfo {
    private static final long serialVersionUID = -1874393982165135957L;

    private List<AppPackageInfo> appPackageList;

    public List<AppPackageInfo> getAppPackageList() {
        return appPackageList;
    }

    public void setAppPackageList(List<AppPackageInfo> appPackageList) {
        this.appPackageList = appPackageList;
    }
}
