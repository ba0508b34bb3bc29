/*
 * Fetches category, channel, program and current-play data from a liveapi path on a given host and
 * returns the raw response string. Each of the four public calls only names its path and hands off
 * to requestLiveApi. requestLiveApi merges the caller's parameters with the system parameters,
 * passes them through HiCloudKey.encyptMapRSA with the public key and the name "sign", and sends
 * the result as a GET. The single instance is built on first use from the first IHttpApi given.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.LiveApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class LiveApiServiceImpl extends LiveApiService {
    /**
     * Volatile so the double-checked getInstance publishes a fully built object to other threads.
     */
    private static volatile LiveApiService instance;
    private static String defaultErrorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorText = "networkError";
    protected LiveApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Later calls get the first instance back, even when they pass a different httpApi.
     */
    public static LiveApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (LiveApiServiceImpl.class) {
                if (instance == null) {
                    instance = new LiveApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }
    @Override
    public String getCategoryList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestLiveApi(host, https, "liveapi/wechat/categorylist", paramsMap);
    }

    @Override
    public String getChannelList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestLiveApi(host, https, "liveapi/wechat/channellist", paramsMap);
    }

    @Override
    public String getProgramList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestLiveApi(host, https, "liveapi/wechat/programlist", paramsMap);
    }

    @Override
    public String getCurrentPlay(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestLiveApi(host, https, "liveapi/wechat/currentplay", paramsMap);
    }

    /**
     * An empty or null host is logged and yields null with no request. Copying the map keeps the
     * caller's map untouched, and no X-Sign-For header is sent here, unlike the MD5-signed
     * services.
     */
    public String requestLiveApi(String host, boolean https, String action,
                                 HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("LiveApiService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();

            // encyptMapRSA receives the map only after applySystemParams, so whatever it derives
            // covers the system parameters too.
            result = doGet(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,defaultErrorJson, networkErrorText);
        }
        return result;
    }
}
