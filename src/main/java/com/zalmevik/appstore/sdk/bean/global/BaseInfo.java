/*
 * Serializable bean with a reply's status, signature-verification flag and error details; each
 * field stays null until its setter runs.
 */
package com.zalmevik.appstore.sdk.bean.global;

import java.io.Serializable;

/**
 * 基础通信数据格式
 */
public class BaseInfo implements Serializable
{
    private static final long serialVersionUID = 3754320750309448604L;

    private String status;

    private String signatureVerified;

    /**
     * Serializing an instance with this set requires ErrorData to be serializable as well.
     */
    private ErrorData errorData;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getSignatureVerified()
    {
        return signatureVerified;
    }

    public void setSignatureVerified(String signatureVerified)
    {
        this.signatureVerified = signatureVerified;
    }

    public ErrorData getErrorData()
    {
        return errorData;
    }

    public void setErrorData(ErrorData errorData)
    {
        this.errorData = errorData;
    }

}
