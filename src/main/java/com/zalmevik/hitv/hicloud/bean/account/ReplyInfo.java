package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.Serializable;

/**
 * Common part of every account reply: the result code (0 success, otherwise failure) and, for a
 * failure, the error the server gave.
 */
public class ReplyInfo implements Serializable {
	private static final long serialVersionUID = -2413687410398473126L;

	private int reply;
	private ErrorInfo error;

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}
}
