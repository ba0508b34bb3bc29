/*
 * Serializable bean for one upgrade policy: version strings, text descriptions, scheduling and
 * download settings, and a list of FileInfo entries. Every field has a plain getter and setter.
 * Nothing here checks ranges, parses the time strings or relates the fields to one another, so
 * code that reads a policy has to handle unset values: 0 for numbers and null for text and the
 * list.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import java.io.Serializable;
import java.util.List;

/**
 * One upgrade policy of a PhoneDevUpgradeReply.
 */
public class UpgradePolicyInfo implements Serializable {
    private static final long serialVersionUID = -848234944087545234L;

    private String latestVersion;
    private String upgradePolicyDesc;
    private int updateType;
    /**
     * displayVersion is a separate String from latestVersion; setting one never updates the other.
     */
    private String displayVersion;
    private int checkFrequence;
    /**
     * checkFrequence and newCheckFrequence are independent ints; no code here picks one over the
     * other or converts units.
     */
    private int newCheckFrequence;
    private String versionDesc;
    private String releaseTime;
    /**
     * autoUpgradeStart and autoUpgradeEnd are plain Strings; nothing here parses them or checks
     * that start comes before end.
     */
    private String autoUpgradeStart;
    private String autoUpgradeEnd;
    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int wifiDownload;
    /**
     * An unset maxDownloadTimes reads as 0, the same as an explicit 0.
     */
    private int maxDownloadTimes;
    private int screenCloseTime;
    private int packageType;
    /**
     * Shares the FileInfo element type with DevUpgradeReply; null until set and returned by
     * reference.
     */
    private List<FileInfo> fileList;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getUpgradePolicyDesc() {
        return upgradePolicyDesc;
    }

    public void setUpgradePolicyDesc(String upgradePolicyDesc) {
        this.upgradePolicyDesc = upgradePolicyDesc;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getDisplayVersion() {
        return displayVersion;
    }

    public void setDisplayVersion(String displayVersion) {
        this.displayVersion = displayVersion;
    }

    public int getCheckFrequence() {
        return checkFrequence;
    }

    public void setCheckFrequence(int checkFrequence) {
        this.checkFrequence = checkFrequence;
    }

    public int getNewCheckFrequence() {
        return newCheckFrequence;
    }

    public void setNewCheckFrequence(int newCheckFrequence) {
        this.newCheckFrequence = newCheckFrequence;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getAutoUpgradeStart() {
        return autoUpgradeStart;
    }

    public void setAutoUpgradeStart(String autoUpgradeStart) {
        this.autoUpgradeStart = autoUpgradeStart;
    }

    public String getAutoUpgradeEnd() {
        return autoUpgradeEnd;
    }

    public void setAutoUpgradeEnd(String autoUpgradeEnd) {
        this.autoUpgradeEnd = autoUpgradeEnd;
    }

    public int getWifiDownload() {
        return wifiDownload;
    }

    public void setWifiDownload(int wifiDownload) {
        this.wifiDownload = wifiDownload;
    }

    public int getMaxDownloadTimes() {
        return maxDownloadTimes;
    }

    public void setMaxDownloadTimes(int maxDownloadTimes) {
        this.maxDownloadTimes = maxDownloadTimes;
    }

    public int getScreenCloseTime() {
        return screenCloseTime;
    }

    public void setScreenCloseTime(int screenCloseTime) {
        this.screenCloseTime = screenCloseTime;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }
}
