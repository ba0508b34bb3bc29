package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the application sign-on (aaa/app_signon): the app code that the user sign-on needs.
 */
public class AppCodeReply extends ReplyInfo {
	private static final long serialVersionUID = -5702294418653721148L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
