package com.bradalor.cloud.sdk.bean.global;

import java.io.Serializable;

/**
 * Common part of every reply: the result code (0 success, otherwise failure), the error of a
 * failure and an optional description.
 */
public class ReplyInfo implements Serializable {
    private static final long serialVersionUID = 7613380298245071925L;

    private int reply;
    private ErrorInfo error;
    private String desc;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
