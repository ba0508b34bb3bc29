/*
 * Exposes search, page, detail and favourites endpoints through one shared service object. Each
 * public getter supplies only a relative path and passes its caller's map to request. request
 * copies the map, adds system parameters, signs the copy with an MD5 text sent under X-Sign-For,
 * builds the URL and issues a GET through doGet. The instance from getInstance keeps the IHttpApi
 * given on the first call. Every getter returns the raw response string, or null when domainName
 * is null or empty.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.VoiceBoxApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class VoiceBoxApiServiceImpl extends VoiceBoxApiService {
    /**
     * volatile, so a thread reading instance outside the lock in getInstance sees a fully
     * constructed object rather than a partly published one.
     */
    private static volatile VoiceBoxApiService instance;

    protected VoiceBoxApiServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Double-checked locking: the unlocked test skips synchronization once the object exists, and
     * the second test inside the lock stops two racing threads from each constructing one. Only
     * the first call's httpApi is used; later calls return the same instance and ignore their
     * argument.
     */
    public static VoiceBoxApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (VoiceBoxApiServiceImpl.class) {
                if (instance == null) {
                    instance = new VoiceBoxApiServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    /**
     * Canned JSON with resultCode 1 and an errorMsg field, passed with networkErrorMessage to
     * every doGet call; the wallpaper and web-app-store services put errorDesc in this position
     * instead.
     */
    private static String networkErrorResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorMsg\":\"networkError\"}";
    private static String networkErrorMessage = "networkError";

    @Override
    public String getlauncherWord(String domainName, boolean useDomain, HashMap<String, String> params) {
        // Every getter below follows this pattern and differs only in the path; params may be null
        // or empty, and the caller's map is never modified.
        return request(domainName, useDomain, "searchApi/mamSearch/launcherWord", params);
    }

    @Override
    public String gethotword(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "searchApi/mamSearch/hotword", params);
    }

    @Override
    public String getFirstResult(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "searchApi/mamSearch/firstResult", params);
    }

    @Override
    public String getTabResult(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "searchApi/mamSearch/tabResult", params);
    }

    @Override
    public String getMainPage(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "api/mainPage", params);
    }

    @Override
    public String getSideBar(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "api/sideBar", params);
    }

    @Override
    public String getColumns(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "api/columns", params);
    }

    @Override
    public String getTopicDetail(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "api/topicDetail",params);
    }

    @Override
    public String getItemDetail(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "detailApi/itemDetail", params);
    }

    @Override
    public String getItemLayoutDetail(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "detailApi/itemLayoutDetail", params);
    }

    @Override
    public String getConcatUrl(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "detailApi/concatUrl", params);
    }

    @Override
    public String getFavoriteContent(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "vipUserApi/favoriteContent", params);
    }

    @Override
    public String getAbilityList(String domainName, boolean useDomain, HashMap<String, String> params) {
        return request(domainName, useDomain, "detailApi/abilityList", params);
    }

    /**
     * Returns null before any network work when domainName is null or empty, so callers must
     * handle a null result as well as whatever doGet returns.
     */
    private String request(String domainName, boolean useDomain, String path, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("VoiceBoxApiService", "domainName is null");
            return null;
        }
        //set basic parameters
        HashMap<String, String> p = new HashMap<>();
        // Copying into a fresh map keeps applySystemParams and signing from writing into the
        // caller's map; a null or empty params leaves p empty until system parameters are added.
        if (params != null && !params.isEmpty()) {
            p.putAll(params);
        }
        applySystemParams(p);

        // add sign for the parameters
        String signText = HiCloudKey.encyptMapMD5(p);
        // The MD5 text is computed after applySystemParams, so it covers the system parameters as
        // well as the caller's; any entry added to p after this point would be sent but not
        // included in the signed text.
        Map<String, String> extSignMap = new HashMap<>();
        extSignMap.put("X-Sign-For", signText);

        String url = buildUrl(domainName, path, useDomain);
        // The signature travels in extSignMap, separate from the query parameters in p, together
        // with a JsonSignature from createJsonSignature.
        return doGet(httpApi, url, p, JsonSignature.createJsonSignature(), networkErrorResponse, networkErrorMessage, extSignMap);
    }

}
