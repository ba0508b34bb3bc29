/*
 * Reply bean wrapping one app's details, built lazily so the getter always yields a MobileAppInfo.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

/**
 * 应用详情响应数据格式 类 MobileAppInfoReply.java
 */
public class MobileAppInfoReply extends AppStoreDataReply
{
    private static final long serialVersionUID = 8307118689248240875L;

    private MobileAppInfo mobileAppInfo;

    /**
     * Creates and keeps an empty MobileAppInfo on the first call when none was set, so later calls
     * return that same object.
     */
    public MobileAppInfo getMobileAppInfo()
    {
        if (mobileAppInfo == null)
        {
            mobileAppInfo = new MobileAppInfo();
        }
        return mobileAppInfo;
    }

    public void setMobileAppInfo(MobileAppInfo mobileAppInfo)
    {
        this.mobileAppInfo = mobileAppInfo;
    }

}
