package com.ju.sdk.cmpm.bean;

import com.bradalor.cloud.sdk.bean.global.ErrorInfo;

import java.io.Serializable;

/**
 * 基础通信数据格式: reply status ("0" for success) and, on failure, the server's error.
 */
public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 4215396107288155104L;

    private String status;

    /**
     * Null unless the reply was a failure; callers check for null.
     */
    private ErrorInfo errorInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
