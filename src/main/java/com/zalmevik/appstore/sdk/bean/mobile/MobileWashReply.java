/*
 * Reply bean carrying a result code, a download URL and an attach-data string.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;

/**
 * 应用是否需要洗白响应数据格式 类 MobileWashReply.java
 */

public class MobileWashReply extends AppStoreDataReply
{
    private static final long serialVersionUID = 8307118689248240875L;

    /**
     * Starts at -1 rather than 0, so a reply whose code was never set reads as -1 and can be told
     * apart from one set to 0.
     */
    private int resultcode = -1;

    private String downloadUrl;

    private String attachdata;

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

    public String getAttachdata()
    {
        return attachdata;
    }

    public void setAttachdata(String attachdata)
    {
        this.attachdata = attachdata;
    }

}
