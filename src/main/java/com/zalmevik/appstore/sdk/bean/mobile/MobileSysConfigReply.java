/*
 * Reply bean for mobile system configuration: a result code, a list of SystemInfo entries and a
 * flag saying whether logging is allowed.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机动版参数配置响应类 类 MobileSysConfigReply.java
 */
public class MobileSysConfigReply extends AppStoreDataReply

{

    private static final long serialVersionUID = 5509517940376298622L;

    private int resultcode;

    private List<SystemInfo> mobileSystemInfos;
    
    /**
     * Defaults to false, so logging stays disallowed unless the reply sets it. The accessors
     * isLogAllowed/setLogAllowed name the bean property logAllowed.
     */
    private boolean isLogAllowed;

    /**
     * Lazily creates the list on the first call when it is null, so it never returns null.
     */
    public List<SystemInfo> getMobileSystemInfos()
    {
        if (mobileSystemInfos == null)
        {
            mobileSystemInfos = new ArrayList<SystemInfo>();
        }
        return mobileSystemInfos;
    }

    public void setMobileSystemInfos(List<SystemInfo> mobileSystemInfos)
    {
        this.mobileSystemInfos = mobileSystemInfos;
    }

    public int getResultcode()
    {
        return resultcode;
    }

    public void setResultcode(int resultcode)
    {
        this.resultcode = resultcode;
    }

    public boolean isLogAllowed()
    {
        return isLogAllowed;
    }

    public void setLogAllowed(boolean isLogAllowed)
    {
        this.isLogAllowed = isLogAllowed;
    }

}
