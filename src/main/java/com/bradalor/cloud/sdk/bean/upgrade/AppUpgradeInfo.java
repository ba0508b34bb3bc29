/*
 * Serializable bean pairing an app id with its package name for one entry of a batch upgrade-check
 * reply; accessors store and return values unchanged, and an unset appId reads as 0.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One entry of the appUpgradeList of a batch upgrade-check reply.
 */
public class AppUpgradeInfo implements Serializable {
    private static final long serialVersionUID = -1100403300108237232L;

    private long appId;
    private String packageName;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
