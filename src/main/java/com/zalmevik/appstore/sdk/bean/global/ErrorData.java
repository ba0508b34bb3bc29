/*
 * Serializable pair of an error code and its name, both strings held as given and null until set.
 */
package com.zalmevik.appstore.sdk.bean.global;

import java.io.Serializable;

/**
 * 错误信息数据格式
 */
public class ErrorData implements Serializable
{
    private static final long serialVersionUID = -2146397434620353113L;

    /**
     * Kept as a String, so leading zeros or non-numeric codes pass through unchanged.
     */
    private String errorCode;

    private String errorName;

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorName()
    {
        return errorName;
    }

    public void setErrorName(String errorName)
    {
        this.errorName = errorName;
    }

}
