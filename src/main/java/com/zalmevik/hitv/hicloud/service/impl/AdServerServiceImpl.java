/*
 * Requests personal information from the ad server through one shared instance. On its first call
 * getInstance builds the instance; on later calls it refreshes it, and on every call it also
 * stores the given HiSDKInfo with setHiSDKInfo. getPersonalinfo then adds system parameters to the
 * caller's map before the URL is assembled and fetched.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.service.AdServerService;

import java.util.HashMap;

/**
 * 广告服务器服务
 */
public class AdServerServiceImpl extends AdServerService {

    private static volatile AdServerService instance = null;

    protected AdServerServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    public static AdServerService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (AdServerServiceImpl.class) {
                if (instance == null) {
                    instance = new AdServerServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        instance.setHiSDKInfo(hiSDKInfo);
        return instance;
    }

    @Override
    public String getPersonalinfo(HashMap<String, String> paramMap) {
        // A null map is replaced so that setSystemParameters always has a map to fill. A caller's
        // non-null map is changed in place and keeps the added system entries afterwards.
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }

        setSystemParameters(paramMap);

        String url = assembleUrl("adserver/personalinfo", paramMap);
        // This uses the request overload that takes a boolean and an int, here true and 1.
        String resultString = HttpRequestUtil.request(url, "UTF-8", true, 1);
        return resultString;
    }


}
