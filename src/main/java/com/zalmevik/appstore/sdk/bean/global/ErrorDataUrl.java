/*
 * Adds an error URL to ErrorData, defaulting to an empty string rather than null.
 */
package com.zalmevik.appstore.sdk.bean.global;

/**
 * 错误信息数据格式
 */
public class ErrorDataUrl extends ErrorData
{
    private String errorurl = "";

    public String getErrorurl()
    {
        return errorurl;
    }

    public void setErrorurl(String errorurl)
    {
        this.errorurl = errorurl;
    }

}
