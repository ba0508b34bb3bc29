/*
 * Talks to upgrade paths on a host and turns each XML reply into a typed reply object through
 * UpgradeReplyParser. The device and phone version checks and the three event reports are sent by
 * requestXmlSignedAsync as form POSTs. The app, app diff, silent app and app list checks go
 * through requestXmlSigned as GETs. Both helpers build the same map (caller entries, then fixed
 * version, timeStamp, format 0, languageId and sourceType, then system parameters), pass it
 * through HiCloudKey.encyptMapRSA and use an XmlSignature. An IOException from the parser is
 * printed and turned into a null reply.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppDiffUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckAppUpgradeListReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckSilentSppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.PhoneDevUpgradeReply;
import com.bradalor.cloud.sdk.parser.UpgradeReplyParser;
import com.bradalor.cloud.sdk.service.UpgradeService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.XmlSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;

public class UpgradeServiceImpl extends UpgradeService {
    private static String networkErrorText = "networkError";
    /**
     * Volatile so the double-checked getInstance publishes a fully constructed object to other
     * threads.
     */
    private static volatile UpgradeService instance;

    protected UpgradeServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * The instance keeps the first httpApi passed in, and later arguments have no effect.
     */
    public static UpgradeService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (UpgradeServiceImpl.class) {
                if (instance == null) {
                    instance = new UpgradeServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    /**
     * Every override here has this shape: request, then parse. The request helpers throw no
     * checked exception, so the caught IOException can only come from the parser, and callers get
     * either a parsed reply or null.
     */
    @Override
    public DevUpgradeReply checkVersion(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseDevUpgradeReply(requestXmlSignedAsync(host,https,"upgrade/check_version",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * parseReplyInfo is shared by all three report calls, so they read the same reply shape.
     */
    @Override
    public ReplyInfo reportUpgradeEvent(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseReplyInfo(requestXmlSignedAsync(host,https,"upgrade/report_upgrade_event",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public PhoneDevUpgradeReply detectVersion(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parsePhoneDevUpgradeReply(requestXmlSignedAsync(host,https,"upgrade/detect_version",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ReplyInfo reportPhoneUpgradeEvent(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseReplyInfo(requestXmlSignedAsync(host,https,"upgrade/report_phone_upgrade_event",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * From here the checks use requestXmlSigned, a GET, instead of the POST used above.
     */
    @Override
    public AppUpgradeReply checkAppVersion(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseAppUpgradeReply(requestXmlSigned(host,https,"upgrade/check_app_version",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public AppDiffUpgradeReply checkAppDiffVersion(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseAppDiffUpgradeReply(requestXmlSigned(host,https,"upgrade/check_app_diff_version",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public CheckSilentSppUpgradeReply checkSilentSppUpgrade(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseCheckSilentSppUpgradeReply(requestXmlSigned(host,https,"upgrade/check_silent_app_upgrade",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public CheckAppUpgradeListReply checkAppUpgradeList(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseCheckAppUpgradeListReply(requestXmlSigned(host,https,"upgrade/check_app_upgrade_list",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This report goes back to the POST helper like the other reports.
     */
    @Override
    public ReplyInfo reportSilentAppUpgradeEvent(String host, boolean https, HashMap<String, String> paramsMap) {
        try {
            return UpgradeReplyParser.parseReplyInfo(requestXmlSignedAsync(host,https,"upgrade/report_silent_app_upgrade_event",paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty host is logged and returns null, which the calling override still hands to
     * the parser. Copying keeps the caller's map unchanged.
     */
    public String requestXmlSigned(String host, boolean https, String action,
                                   HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("UpgradeService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }

            // These are written after the caller's entries, so they replace same-named caller
            // keys.
            params.put("version", "7.4");
            // Whole seconds by integer division, so 1234567 ms gives "1234".
            params.put("timeStamp", System.currentTimeMillis() / 1000 + "");
            // Format 0 here, while MessageServiceImpl, which uses a JsonSignature, sends 1.
            params.put("format", String.valueOf(0));
            params.put("languageId", "0");
            params.put("sourceType", "1");
            applySystemParams(params);

            String url = buildUrl(host, action, https);
            // A new XmlSignature is made per call, where the JSON services call
            // JsonSignature.createJsonSignature.
            XmlSignature signature = new XmlSignature();
            result = doGet(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                    networkErrorText);
        }
        return result;
    }

    /**
     * Builds the same map as requestXmlSigned and sends it with doPostForm, passing the returned
     * string straight back.
     */
    public String requestXmlSignedAsync(String host, boolean https, String action,
                                   HashMap<String, String> paramsMap) {
        String result = null;
        if (TextUtils.isEmpty(host)) {
            HttpLog.e("UpgradeService", "domainName is null");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            if (paramsMap != null && !paramsMap.isEmpty()) {
                params.putAll(paramsMap);
            }

            params.put("version", "7.4");
            params.put("timeStamp", System.currentTimeMillis() / 1000 + "");
            params.put("format", String.valueOf(0));
            params.put("languageId", "0");
            params.put("sourceType", "1");
            applySystemParams(params);
            // Logs the whole map at debug level, after the system parameters are added and before
            // encyptMapRSA runs.
            HttpLog.d("UpgradeService", "postparams is "+params);
            String url = buildUrl(host, action, https);
            XmlSignature signature = new XmlSignature();
            result = doPostForm(httpApi, url, HiCloudKey.encyptMapRSA(params,
                    HiCloudKey.getPublicKey(), "sign"),
                    signature,
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><resultCode>1</resultCode><errorCode>000000</errorCode><errorDesc>networkError</errorDesc><error_code>000000</error_code><error_name>networkError</error_name></response>",
                    networkErrorText);
        }
        return result;
    }
}
