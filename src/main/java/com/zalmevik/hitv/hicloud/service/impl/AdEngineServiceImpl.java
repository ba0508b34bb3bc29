/*
 * Sends advertising-engine requests for strategy, link, resource, content, authorization and
 * policy data, and uploads ad logs. getInstance hands out one shared instance, and each later call
 * pushes the given HiSDKInfo into it through refresh, so every method uses the settings passed
 * most recently. Most methods pass an action name and the caller's parameters to the inherited
 * assembleUrl, fetch that URL through HttpRequestUtil as UTF-8 and return the raw response string.
 * Only the authorization call parses its reply into an object.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.parser.AdAuthResultParser;
import com.zalmevik.hitv.hicloud.service.AdEngineService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 广告引擎服务
 */
public class AdEngineServiceImpl extends AdEngineService {

    /**
     * Holds the one shared instance. It is volatile so that a thread taking the unlocked null
     * check in getInstance sees a fully built object.
     */
    private static volatile AdEngineService instance = null;

    protected AdEngineServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * Double-checked locking builds the instance once, and the constructor receives the first
     * HiSDKInfo. Every later call refreshes the existing instance under the same class lock, so
     * refreshes made through this method never overlap.
     */
    public static AdEngineService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (AdEngineServiceImpl.class) {
                if (instance == null) {
                    instance = new AdEngineServiceImpl(hiSDKInfo);
                }
            }
        } else {
            synchronized (AdEngineServiceImpl.class) {
                instance.refresh(hiSDKInfo);
            }
        }

        return instance;
    }

    @Override
    public String getAdStrategy(HashMap<String, String> paramMap) {
        String url = assembleUrl("getadstrategy", paramMap);
        String resultString = HttpRequestUtil.request(url, "UTF-8");
        return resultString;
    }

    @Override
    public String getAdLinkInfo(HashMap<String, String> paramMap) {
        String url = assembleUrl("getadlinkinfo", paramMap);
        String resultString = HttpRequestUtil.request(url, "UTF-8");
        return resultString;
    }

    @Override
    public String getResourceInfo(HashMap<String, String> paramMap) {
        // A null map selects the assembleUrl overload without parameters, so only the action name
        // goes into the URL instead of a null map being passed on.
        String url = paramMap == null ? assembleUrl("getresourceinfo")
                : assembleUrl("getresourceinfo", paramMap);
        String resultString = HttpRequestUtil.request(url, "UTF-8");
        return resultString;
    }

    @Override
    public String getAdContent(HashMap<String, String> paramMap) {
        String url = assembleUrl("getadcontent", paramMap);
        String resultString = HttpRequestUtil.request(url, "UTF-8");
        return resultString;
    }

    @Override
    public AdAuthResultInfo getAdAuthResultInfo(String thirdcode) {
        // thirdcode is added only when SDKUtil.isEmpty does not report it empty. Otherwise the
        // request goes out with an empty parameter map.
        HashMap<String, String> params = new HashMap<String, String>();
        if (!SDKUtil.isEmpty(thirdcode)) {
            params.put("thirdcode", thirdcode);
        }
        String url = assembleUrl("getadauthinfo", params);
        String resultString = HttpRequestUtil.request(url, "UTF-8");

        AdAuthResultInfo reply = null;
        // Only an IOException from parsing is caught. It is printed and null is returned, so
        // callers must treat null as a failed or unreadable reply.
        try {
            reply = AdAuthResultParser.parse(resultString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public String uploadAdLog(String contentDir) {
        String result = "";
        // contentDir is used directly as the full request URL. A null or empty value skips the
        // network call and returns the empty string rather than null.
        if (!TextUtils.isEmpty(contentDir)) {
            result = HttpRequestUtil.request(contentDir, "UTF-8", false);
        }
        return result;
    }

    @Override
    public String getADPolicy(HashMap<String, String> paramMap){
        String url = assembleUrl("getAdPolicy", paramMap);
        // Both policy calls use the request overload with an extra int argument of 1, which the
        // other ad-engine calls do not pass.
        String resultString = HttpRequestUtil.request(url, "UTF-8", 1);
        return resultString;
    }


    @Override
    public String getPlayPolicy(HashMap<String, String> paramMap) {
        String url = assembleUrl("getAppAdPolicy", paramMap);
        String resultString = HttpRequestUtil.request(url, "UTF-8", 1);
        return resultString;
    }
}
