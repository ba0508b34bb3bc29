/*
 * Fetches web-app details and related apps from app-store endpoints; both getters pass a fixed
 * path and the caller's params to postEncrypted. postEncrypted copies the map and adds system
 * parameters. It then replaces the map with the one HiCloudKey.encyptMapRSA builds from it and the
 * public key, and issues a GET through doGet with an app-store signature. Unlike the other
 * services, no X-Sign-For value is sent.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.WebAppStoreApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class WebAppStoreApiServiceImpl extends WebAppStoreApiService {
    /**
     * volatile, so the unlocked read in getInstance never sees a partly constructed object.
     */
    private static volatile WebAppStoreApiService instance;
    private static String networkErrorResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorMessage = "networkError";

    protected WebAppStoreApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Double-checked locking; only the first httpApi is kept, and later arguments are ignored.
     */
    public static WebAppStoreApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (WebAppStoreApiServiceImpl.class) {
                if (instance == null) {
                    instance = new WebAppStoreApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }


    @Override
    public String getWebAppDetail(String domainName, boolean useDomain, HashMap<String, String> params) {
        final String getWebAppDetailPath = "webappstoreapi/application/getWebAppDetail";
        return postEncrypted(domainName, useDomain, getWebAppDetailPath, params);
    }

    @Override
    public String getRelatedApps(String domainName, boolean useDomain, HashMap<String, String> params) {
        final String getRelatedAppsPath = "webappstoreapi/application/getRelatedApps";
        return postEncrypted(domainName, useDomain, getRelatedAppsPath, params);
    }


    /**
     * Returns null when domainName is null or empty; otherwise the caller's map is copied, so
     * applySystemParams never writes into it.
     */
    public String postEncrypted(String domainName, boolean useDomain, String path, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WebAppStoreApiService", "domainName is null");
            return null;
        }
        HashMap<String, String> p = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            p.putAll(params);
        }
        applySystemParams(p);
        // Encryption runs after applySystemParams, so the system parameters are included in what
        // is encrypted; only encryptMap is sent, never p, and "sign" is passed as the name
        // argument.
        Map<String, String> encryptMap = HiCloudKey.encyptMapRSA(p, HiCloudKey.getPublicKey(), "sign");
        String url = buildUrl(domainName, path, useDomain);
        // Uses createAppStoreSignature rather than createJsonSignature, and this doGet overload
        // takes no extra signature map.
        return doGet(httpApi, url, encryptMap, JsonSignature.createAppStoreSignature(), networkErrorResponse, networkErrorMessage);
    }

}
