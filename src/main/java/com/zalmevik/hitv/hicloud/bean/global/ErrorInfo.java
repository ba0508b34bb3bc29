/*
 * Serializable pair of the server's error code and its description, both kept as text.
 */
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

/**
 * Error part of a server reply: the server's error code and its description.
 */
public class ErrorInfo implements Serializable {
	private static final long serialVersionUID = 3271584692304717521L;

	private String errorCode;
	private String errorName;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}

	/**
	 * Builds a fixed text: code "100" and name "x" give ErrorInfo [errorCode=100, errorName=x],
	 * and an unset field prints as null.
	 */
	@Override
	public String toString() {
		return "ErrorInfo [errorCode=" + errorCode + ", errorName=" + errorName + "]";
	}
}
