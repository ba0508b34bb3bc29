/*
 * Reads message, message channel and message config data from a host as raw response strings.
 * getMsg goes through requestSignedAsync as a form POST, while getMsgChannel and getMsgConfigs go
 * through requestSigned as a GET. Both helpers build the same map: the caller's entries, then
 * fixed version, timeStamp, format, languageId and sourceType values, then the system parameters.
 * The map passes through HiCloudKey.encyptMapRSA before it is sent, and both helpers pass the same
 * XML body, with resultCode 1 and errorDesc networkError, alongside networkErrorText.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.MessageService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class MessageServiceImpl extends MessageService {
    private static String networkErrorText = "networkError";
    /**
     * Volatile so the double-checked getInstance publishes a fully built object across threads.
     */
    private static volatile MessageService instance;

    protected MessageServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Only the first httpApi ever passed is kept, and every later call returns that same instance.
     */
    public static MessageService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (MessageServiceImpl.class) {
                if (instance == null) {
                    instance = new MessageServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    /**
     * This is the only call in this class sent as a POST.
     */
    @Override
    public String getMsg(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSignedAsync(host, https, "message/get_msg", paramsMap);
    }

    @Override
    public String getMsgChannel(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "message/get_msg_channel", paramsMap);
    }

    @Override
    public String getMsgConfigs(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "message/get_msg_configs", paramsMap);
    }

    /**
     * Returns null with no request when host is null or empty, and copying the map leaves the
     * caller's map unchanged.
     */
    public String requestSigned(String host, boolean https, String action,
                                HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("UpgradeService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }

            // These puts come after the copy, so they replace any caller entry with the same key.
            // version, format, languageId and sourceType are constants.
            params.put("version", "7.4");
            // Whole seconds since the epoch by integer division, so 1234567 ms becomes "1234".
            params.put("timeStamp", System.currentTimeMillis() / 1000 + "");
            // Format 1 is paired here with a JsonSignature, where UpgradeServiceImpl sends 0 with
            // an XmlSignature.
            params.put("format", String.valueOf(1));
            params.put("languageId", "0");
            params.put("sourceType", "1");
            // Runs after the fixed puts and before encyptMapRSA, so the map handed on includes the
            // system parameters.
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();
            result = doGet(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                    networkErrorText);
        }
        return result;
    }

    /**
     * Builds exactly the map that requestSigned builds, but sends it with doPostForm and returns
     * doPostForm's string directly.
     */
    public String requestSignedAsync(String host, boolean https, String action,
                                 HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("UpgradeService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }

            params.put("version", "7.4");
            params.put("timeStamp", System.currentTimeMillis() / 1000 + "");
            params.put("format", String.valueOf(1));
            params.put("languageId", "0");
            params.put("sourceType", "1");
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();
            result = doPostForm(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                    networkErrorText);
        }
        return result;
    }
}
