/*
 * Serializable bean describing one app package in a silent-upgrade reply: its id, package name,
 * version strings, update flag and description, with plain accessors.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;

/**
 * One entry of the appPackageList of a silent-upgrade reply.
 */
public class AppPackageInfo implements Serializable {
    private static final long serialVersionUID = -2418522078717489833L;

    private int updateFlag;
    /**
     * A long id, so values above the int limit of 2147483647 fit; 0 is also what an unset id reads
     * as.
     */
    private long appId;
    private String packageName;
    private String versionName;
    /**
     * Both version fields are Strings and nothing here parses them, so String order is not version
     * order: "10" sorts before "9".
     */
    private String version;
    private String versionDesc;

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }
}
