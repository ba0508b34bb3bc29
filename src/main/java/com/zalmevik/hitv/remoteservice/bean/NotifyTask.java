/*
 * A serializable row bean for one pending app notification. It carries the task and app
 * identifiers, the app's descriptive metadata, an action type, the login name, an optional
 * subscriber id and a creation time. It has no behaviour beyond field access. It can be built
 * empty and filled through its setters, or filled all at once through the full constructor, which
 * assigns its arguments straight to the fields.
 */
package com.zalmevik.hitv.remoteservice.bean;

import java.io.Serializable;

/**
 * 待发送的通知信息实体类
 * Row of table NotifyTask.
 */
public class NotifyTask implements Serializable {

	/**
	 * Fixed so that serialized instances still deserialize after the class is rebuilt; a changed
	 * value makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6342119405388217560L;

	private long taskId;
	private long appId;
	private String appName;
	private long appSize;
	private String appVersion;
	private String apkVersion;
	private String appPackName;
	private String appIconUrl;
	private String developer;
	private int actionType;
	private String loginName;
	/**
	 * The only boxed numeric field, so "no subscriber" can be null, while every other number
	 * defaults to 0 when unset.
	 */
	private Long subscriberId;
	/**
	 * Held as a raw long rather than a Date, so the class stays a plain serializable value.
	 */
	private long createDate;

	/**
	 * Leaves numbers at 0 and references at null; the setters fill it in afterwards.
	 */
	public NotifyTask() {
	}

	/**
	 * Arguments follow field order; several neighbours share a type (appId and appSize are both
	 * long, and many Strings sit side by side), so swapped arguments still compile and go
	 * unnoticed.
	 */
	public NotifyTask(long taskId, long appId, String appName,
			long appSize, String appVersion, String apkVersion,
			String appPackName, String appIconUrl, String developer,
			int actionType, String loginName, Long subscriberId, long createDate) {
		this.taskId = taskId;
		this.appId = appId;
		this.appName = appName;
		this.appSize = appSize;
		this.appVersion = appVersion;
		this.apkVersion = apkVersion;
		this.appPackName = appPackName;
		this.appIconUrl = appIconUrl;
		this.developer = developer;
		this.actionType = actionType;
		this.loginName = loginName;
		this.subscriberId = subscriberId;
		this.createDate = createDate;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getAppPackName() {
		return appPackName;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Long getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(Long subscriberId) {
		this.subscriberId = subscriberId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

}
