/*
 * Holds the reply to a CPD download-address request: a result code, the download URL and its
 * source, on top of the common reply data of AppStoreDataReply.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;

/**
 * CPD应用下载地址响应数据格式 类 MobileCPDReply.java
 */

public class MobileCPDReply extends AppStoreDataReply
{
    private static final long serialVersionUID = -1533880325913532745L;

    /**
     * Starts at -1, so a reply whose code was never set reads as -1 rather than 0.
     */
    private int resultcode = -1;

    private String downloadUrl;

    private String source;

    public int getResultcode()
    {
        return resultcode;
    }

    public void setResultcode(int resultcode)
    {
        this.resultcode = resultcode;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

}
