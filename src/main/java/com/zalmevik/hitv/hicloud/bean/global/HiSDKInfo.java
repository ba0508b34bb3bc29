package com.zalmevik.hitv.hicloud.bean.global;

/**
 * Settings shared by every request of a cloud service: the host, the signed-on user and the
 * request options. Format selects the reply format, "0" XML (the default) or "1" JSON.
 */
public class HiSDKInfo {
	private String domainName;
	private String token;
	private String loginName;
	private String languageId;
	private String version;
	private String format = "0";
	private String timeZone;

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLanguageId() {
		return languageId;
	}

	public void setLanguageId(String languageId) {
		this.languageId = languageId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
