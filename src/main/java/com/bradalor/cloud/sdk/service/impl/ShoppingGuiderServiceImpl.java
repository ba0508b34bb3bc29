/*
 * Calls shopping guider online API paths on a given host and returns each raw response string.
 * Every public method only picks a path: postBrowserHistory goes through requestSignedAsync as a
 * form POST, and all the others go through requestSigned as a GET. Both helpers copy the caller's
 * map, add the system parameters, pass the result through HiCloudKey.encyptMapRSA with the public
 * key and the name "sign", and send that with no extra header. One instance is built lazily from
 * the first IHttpApi supplied.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.service.ShoppingGuiderApiService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.util.HashMap;

public class ShoppingGuiderServiceImpl extends ShoppingGuiderApiService {
    /**
     * Volatile so that the double-checked getInstance hands out a fully constructed object.
     */
    private static volatile ShoppingGuiderApiService instance;
    /**
     * JSON with the error fields nested inside a response object, unlike the flat JSON of
     * LiveApiServiceImpl and VipCloudServiceImpl. Both request helpers pass it on.
     */
    private static String defaultErrorJson = "{\"response\": {\"resultCode\":1,\"errorCode\": \"000000\",\"errorDesc\": \"networkError\"}}";
    private static String networkErrorText = "networkError";
    protected ShoppingGuiderServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Later calls ignore their httpApi argument and return the instance built by the first call.
     */
    public static ShoppingGuiderApiService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (ShoppingGuiderServiceImpl.class) {
                if (instance == null) {
                    instance = new ShoppingGuiderServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }
    /**
     * This hits the same path as initbasicconfig below, so the two overrides send identical
     * requests.
     */
    @Override
    public String initBasicConfig(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/initbasicconfig", paramsMap);
    }

    @Override
    public String getModuleInfos(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getmoduleinfos", paramsMap);
    }

    @Override
    public String getLayoutGoodsList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getlayoutgoodslist", paramsMap);
    }

    @Override
    public String getGoodsDetail(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getgoodsdetail", paramsMap);
    }

    @Override
    public String getGuideGoodsList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getguidegoodslist", paramsMap);
    }

    @Override
    public String getAllGoodsList(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getallgoodslist", paramsMap);
    }

    /**
     * This is the only POST in this class, while getbrowserhistory reads the same history with a
     * GET.
     */
    @Override
    public String postBrowserHistory(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSignedAsync(host, https, "ShoppingGuiderSystemOnlineApi/postbrowserhistory", paramsMap);
    }

    @Override
    public String getbrowserhistory(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getbrowserhistory", paramsMap);
    }

    @Override
    public String checkstatus(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/checkstatus", paramsMap);
    }

    @Override
    public String testTest(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/test/test", paramsMap);
    }

    @Override
    public String initbasicconfig(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/initbasicconfig", paramsMap);
    }

    @Override
    public String getlabletemplatelist(String host, boolean https, HashMap<String, String> paramsMap) {
        return requestSigned(host, https, "ShoppingGuiderSystemOnlineApi/getlabletemplatelist", paramsMap);
    }

    /**
     * A null or empty host is logged and null is returned with no request. Unlike
     * MessageServiceImpl, no version, timeStamp or format entries are added here, so the map
     * handed to encyptMapRSA holds only the caller's entries and what applySystemParams adds.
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
            // Must run before encyptMapRSA below, so the signed map is the final one.
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();

            // The map sent is whatever encyptMapRSA returns, not params itself.
            result = doGet(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature, defaultErrorJson, networkErrorText);

        }
        return result;
    }



    /**
     * Builds the same map as requestSigned, including the null result for an empty host. Only the
     * transport differs: it uses doPostForm instead of doGet and hands back the string it returns.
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
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            JsonSignature signature = JsonSignature.createJsonSignature();
            result = doPostForm(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,
                    defaultErrorJson, networkErrorText);
        }
        return result;
    }

}
