/*
 * Holds the result of a device firmware check: the latest version and its description, update flag
 * and type, area, release time, the EULA address with two checksums, the package type and the
 * files to fetch as FileInfo entries.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.FileInfo;

import java.util.List;

/**
 * Reply of upgrade/check_version: the device firmware upgrade and its files.
 */
public class DevUpgradeReply extends ReplyInfo {
	private static final long serialVersionUID = 118718738823562600L;

	/**
	 * latestVersion is text here, whereas AppUpgradeReply keeps its versionCode as an int, so
	 * version values from the two replies are not directly comparable.
	 */
	private String latestVersion;
	/**
	 * updateFlag, updateType and packageType are ints stored as received; an unset one reads 0,
	 * and nothing here gives meaning to particular values.
	 */
	private int updateFlag;
	private int updateType;
	private String versionDesc;
	private String areaId;
	private String areaName;
	private String releaseTime;
	private String eulaUrl;
	/**
	 * These are two separate checksums of the EULA document; either may be null, and nothing here
	 * relates one to the other.
	 */
	private String eulaChkSum;
	private String eulaSHA256Sum;
	private int packageType;
	private List<FileInfo> fileList;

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

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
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

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getEulaUrl() {
		return eulaUrl;
	}

	public void setEulaUrl(String eulaUrl) {
		this.eulaUrl = eulaUrl;
	}

	public String getEulaChkSum() {
		return eulaChkSum;
	}

	public void setEulaChkSum(String eulaChkSum) {
		this.eulaChkSum = eulaChkSum;
	}

	public String getEulaSHA256Sum() {
		return eulaSHA256Sum;
	}

	public void setEulaSHA256Sum(String eulaSHA256Sum) {
		this.eulaSHA256Sum = eulaSHA256Sum;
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
