package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.global.ErrorInfo;

import java.io.Serializable;

/**
 * Common part of the theme replies: the result code (0 success), the error of a failure and an
 * optional description.
 */
public class ThemeBaseReply implements Serializable {
	private static final long serialVersionUID = -4348183135353799729L;

	private int resultCode;
	private ErrorInfo error;
	private String desc;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
