/*
 * Serializable reply bean that adds two int settings and a list of AppUpgradeInfo entries to the
 * shared ReplyInfo fields; accessors store and return values unchanged.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.util.List;

/**
 * Reply of upgrade/check_app_upgrade_list.
 */
public class CheckAppUpgradeListReply extends ReplyInfo {
    private static final long serialVersionUID = 4415933893044272899L;

    private int checkFrequency;
    private int storageThreshold;
    /**
     * Null until set; the getter returns the stored list itself, so a caller that edits it changes
     * this reply.
     */
    private List<AppUpgradeInfo> appUpgradeList;

    public int getCheckFrequency() {
        return checkFrequency;
    }

    public void setCheckFrequency(int checkFrequency) {
        this.checkFrequency = checkFrequency;
    }

    public int getStorageThreshold() {
        return storageThreshold;
    }

    public void setStorageThreshold(int storageThreshold) {
        this.storageThreshold = storageThreshold;
    }

    public List<AppUpgradeInfo> getAppUpgradeList() {
        return appUpgradeList;
    }

    public void setAppUpgradeList(List<AppUpgradeInfo> appUpgradeList) {
        this.appUpgradeList = appUpgradeList;
    }
}
