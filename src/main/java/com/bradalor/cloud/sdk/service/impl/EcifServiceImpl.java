/*
 * Sends device list, save and update requests to an ecif path on a given host and returns the raw
 * response string. devList goes through requestEcifSigned as a GET, while devSave and devUpdate go
 * through requestEcif as a form POST. Both helpers copy the caller's parameters, add the base
 * class system parameters, and send the HiCloudKey.encyptMapMD5 value of the final map in the
 * X-Sign-For header. One shared instance is built lazily from the first IHttpApi passed in.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.HiVipEcifService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;
import java.util.Map;

public class EcifServiceImpl extends HiVipEcifService {
    /**
     * Volatile so the double-checked getInstance hands other threads a fully constructed object.
     */
    private static volatile HiVipEcifService instance;
    /**
     * Passed with networkErrorText to every doGet and doPostForm call in this class.
     */
    private static String defaultErrorJson = "{\"code\":1,\"message\":\"networkError\"}";
    private static String networkErrorText = "networkError";
    protected EcifServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first call's httpApi is used, and later calls get the same instance whatever they
     * pass. The second null check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static HiVipEcifService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (EcifServiceImpl.class) {
                if (instance == null) {
                    instance = new EcifServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public String devList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestEcifSigned(host, https, "ecif/dev/list", paramsMap);
    }

    @Override
    public String devSave(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestEcif(host, https, "ecif/dev/save", paramsMap);
    }

    @Override
    public String devUpdate(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestEcif(host, https, "ecif/dev/update", paramsMap);
    }

    /**
     * Returns null without sending anything when host is null or empty. Because the caller's map
     * is copied first, applySystemParams never changes it, and a null or empty map still yields a
     * request that carries the system parameters.
     */
    private String requestEcifSigned(String host, boolean https, String action,
                                     HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("HiVipEcifService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }
            applySystemParams(params);

            // Signing runs after applySystemParams, so the X-Sign-For value is computed from the
            // same map that is sent, system parameters included.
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
     * Takes the same steps as requestEcifSigned, including the null result for an empty host, but
     * sends the map as a form POST through doPostForm.
     */
    public String requestEcif(String host, boolean https, String action,
                                     HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("HiVipEcifService", "domainName is null");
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
            result = doPostForm(httpApi, url, params, signature,
                    defaultErrorJson, networkErrorText, headMap);
        }
        return result;
    }

}
