/*
 * Serializable reply bean for a single app's upgrade check, adding version, area, package and
 * control fields to the shared ReplyInfo fields. AppDiffUpgradeReply extends it without new
 * fields, so any field added, renamed or removed here changes that reply too. Accessors only store
 * and return values; nothing checks the update flag against the version fields.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Reply of upgrade/check_app_version: the latest version of one app and where to get its package.
 */
public class AppUpgradeReply extends ReplyInfo {
    /**
     * Java serialization checks this value for this class and also when reading
     * AppDiffUpgradeReply instances, whose stored form includes this class's descriptor, so
     * changing it breaks reading older data of both.
     */
    private static final long serialVersionUID = -2095948607362615779L;

    private long appId;
    private String latestVersionName;
    private String latestVersion;
    private int updateFlag;
    private String versionDesc;
    private String areaId;
    private String areaName;
    private String downloadUrl;
    private String checkSum;
    /**
     * A long, so package sizes above 2147483647, the int limit, still fit; 0 is also the unset
     * value.
     */
    private long fileSize;
    private int logLevel;
    private long ruleId;
    /**
     * ruleId and switches are longs read and written as given; this class applies no masks or
     * lookups to them.
     */
    private long switches;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public long getRuleId() {
        return ruleId;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public long getSwitches() {
        return switches;
    }

    public void setSwitches(long switches) {
        this.switches = switches;
    }
}
