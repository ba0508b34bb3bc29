/*
 * Holds one app's upgrade check result as flat fields: identity and version, update flag,
 * description, area, the package address with its checksum and size, and the further values
 * logLevel, ruleId and switches. AppDiffUpgradeReply extends it unchanged, so any field added or
 * renamed here changes both replies.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of upgrade/check_app_version: the latest version of one app and where to get its package.
 * UpgradeReplyParser fills versionCode, versionName, desc and size from the reply fields latestVersion,
 * latestVersionName, versionDesc and fileSize.
 */
public class AppUpgradeReply extends ReplyInfo {
	private static final long serialVersionUID = -4142395151880678174L;

	private long appId;
	/**
	 * versionCode is an int and versionName is text; the two are set independently, and nothing
	 * here keeps them consistent.
	 */
	private int versionCode;
	private String versionName;
	private int updateFlag;
	private String desc;
	private String areaId;
	private String areaName;
	/**
	 * downloadUrl, checkSum and size belong together: a check of the downloaded file should use
	 * the checkSum and size from the same reply object as the address.
	 */
	private String downloadUrl;
	private String checkSum;
	private long size;
	/**
	 * logLevel, ruleId and switches are stored as received; unset ones read 0.
	 */
	private int logLevel;
	private long ruleId;
	private long switches;

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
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
