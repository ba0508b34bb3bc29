/*
 * Uploads, downloads, queries and deletes favorites and play history on a vipcloud host, returning
 * raw response strings. There are two signing paths. requestMd5Signed copies a parameter map, adds
 * system parameters, and sends it as a GET with the map's encyptMapMD5 value in X-Sign-For.
 * requestBodyMd5Signed takes a ready JSON string, puts its encyptStringMD5 value in X-Sign-For,
 * and posts the string as application/json. Upload and delete calls use the body path, while
 * downloads and the query use the map path.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.VIPCloudService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class VipCloudServiceImpl extends VIPCloudService {
    /**
     * Volatile so the double-checked getInstance publishes a fully built object to other threads.
     */
    private static volatile VIPCloudService instance;
    /**
     * Flat JSON error body passed to both helpers together with networkErrorText.
     */
    private static String defaultErrorJson = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorText = "networkError";
    protected VipCloudServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first httpApi is kept, and every later call returns that instance.
     */
    public static VIPCloudService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (VipCloudServiceImpl.class) {
                if (instance == null) {
                    instance = new VipCloudServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }
    /**
     * paramsMap is a String here and becomes the request body as is, with no system parameters
     * added.
     */
    @Override
    public String favoriteUpload(String host, boolean https, String paramsMap) {
        return requestBodyMd5Signed(host,https,"vipcloud/favorite/upload",paramsMap);

    }

    /**
     * This path sits under internal, while favoriteUniversalDownload uses the plain favorite path.
     * Both go through the same GET signing.
     */
    @Override
    public String favoriteDownload(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestMd5Signed(host,https,"vipcloud/internal/favorite_download",paramsMap);
    }

    @Override
    public String favoriteUniversalDownload(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestMd5Signed(host,https,"vipcloud/favorite/download",paramsMap);
    }

    @Override
    public String playHistoryDownload(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestMd5Signed(host,https,"vipcloud/playhistory/download",paramsMap);
    }

    @Override
    public String playHistoryUpload(String host, boolean https, String json) {
        return requestBodyMd5Signed(host,https,"vipcloud/playhistory/upload",json);
    }

    @Override
    public String favoriteQuery(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestMd5Signed(host,https,"vipcloud/favorite/query",paramsMap);
    }

    @Override
    public String favoriteDelete(String host, boolean https, String json) {
        return requestBodyMd5Signed(host,https,"vipcloud/favorite/delete",json);
    }

    /**
     * A null or empty host is logged and null is returned. The caller's map is copied so
     * applySystemParams leaves it alone, and signing follows applySystemParams so X-Sign-For is
     * computed from the exact map that is sent.
     */
    private String requestMd5Signed(String host, boolean https, String action,
                                 HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("VIPCloudService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }
            applySystemParams(params);

            String sign = HiCloudKey.encyptMapMD5(params);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("X-Sign-For", sign);
            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();
            result = doGet(httpApi, url, params, signature,
                    defaultErrorJson, networkErrorText, headMap);
        }
        return result;
    }

    /**
     * No map is built and no system parameters are added. The same json string is both signed and
     * posted, so changing the body after signing would leave X-Sign-For computed from different
     * text.
     */
    private String requestBodyMd5Signed(String host, boolean https, String action,
                                                                    String json) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("VIPCloudService", "domainName is null");
        } else {
            String sign = HiCloudKey.encyptStringMD5(json);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("X-Sign-For", sign);
            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();
            // application/json is passed explicitly because the body is a raw string rather than
            // form fields.
            result = doPostString(httpApi, url, json, signature,
                    defaultErrorJson, networkErrorText, headMap, "application/json");
        }
        return result;
    }
}
