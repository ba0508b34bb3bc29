/*
 * Queries the upgrade server about system and app upgrades, reports upgrade events, and runs a few
 * app-store actions. The shared instance from getInstance carries the current HiSDKInfo. Most
 * methods copy its token, version and language ID into a parameter map, together with a timestamp
 * in seconds and a format of 0. Depending on the method, that map is either built into the URL by
 * assembleUrl or passed to HttpRequestUtil.request as its own argument. The string reply is then
 * parsed into a typed object, and a parse that throws IOException is printed and yields null.
 */
package com.zalmevik.hitv.hicloud.service.impl;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.BasicStringReply;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppPackageList;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppStoreDataReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckAppUpgradeListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.CheckSilentSppUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DevUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.PhoneDevUpgradeReply;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.parser.AppListReplyParser;
import com.zalmevik.hitv.hicloud.parser.UpgradeReplyParser;
import com.zalmevik.hitv.hicloud.service.UpgradeService;

import java.io.IOException;
import java.util.HashMap;

/**
 * 升级服务
 */
public class UpgradeServiceImpl extends UpgradeService {
    /**
     * Holds the one shared instance. It is volatile so that the unlocked null check in getInstance
     * sees a fully constructed object.
     */
    private static volatile UpgradeService instance = null;
    /**
     * Path used by the app-store actions. The calls that use it send token, language_id and
     * tm_zone keys and pick the operation through an action parameter, instead of the accessToken
     * and languageId keys used by the upgrade paths.
     */
    private final String appStorePath = "cgi-bin/appstore_index.fcgi";

    protected UpgradeServiceImpl(HiSDKInfo hiSDKInfo) {
        super(hiSDKInfo);
    }

    /**
     * The first call creates the instance, and later calls refresh it. Every call then stores the
     * given HiSDKInfo through setHiSDKInfo, so the most recent caller's settings apply to every
     * holder of the instance.
     */
    public static UpgradeService getInstance(HiSDKInfo hiSDKInfo) {
        if (instance == null) {
            synchronized (UpgradeServiceImpl.class) {
                if (instance == null) {
                    instance = new UpgradeServiceImpl(hiSDKInfo);
                }
            }
        } else {
            instance.refresh(hiSDKInfo);
        }
        instance.setHiSDKInfo(hiSDKInfo);
        return instance;
    }

    /**
     * 检测系统升级
     * 注意： 该接口已过时，请使用
     * {@link UpgradeServiceImpl#checkDevUpgrade(HashMap)}
     *
     * @param accessToken    鉴权信息
     * @param currentVersion 当前设备的版本
     * @return 升级信息查询结果对象
     */
    @Deprecated
    @Override
    public DevUpgradeReply checkDevUpgrade(String accessToken, String currentVersion, String dvcRsv) {
        // The three strings are put into a new map and handed to the map overload, so both
        // overloads share one request path and one parser.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", accessToken);
        paramMap.put("currentVersion", currentVersion);
        paramMap.put("dvcRsv", dvcRsv);
        return checkDevUpgrade(paramMap);
    }

    /**
     * 检测系统升级
     *
     * @param paramMap 参数对象
     * @return 升级信息查询结果对象
     */
    @Override
    public DevUpgradeReply checkDevUpgrade(HashMap<String, String> paramMap) {
        // A caller's accessToken is kept, and only a missing or null one is replaced by the SDK
        // token. The map must be non-null because get is called on it, and the caller's map is
        // modified in place.
        if (paramMap.get("accessToken") == null) {
            paramMap.put("accessToken", getHiSDKInfo().getToken());
        }

        // These fixed message fields are written on every call and overwrite any values the caller
        // gave under the same keys.
        paramMap.put("msgVersion", "513");
        paramMap.put("msgType", "256");
        paramMap.put("msgId", "66");
        paramMap.put("version", getHiSDKInfo().getVersion());
        // The timestamp is in whole seconds, since integer division drops the milliseconds:
        // 1234567890 ms becomes "1234567".
        paramMap.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());

        // The URL carries only the action path. The parameter map travels as a separate argument
        // to request rather than inside the URL.
        String url = assembleUrl("upgrade/check_version");
        String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
        DevUpgradeReply reply = null;
        try {
            reply = UpgradeReplyParser.parseDevUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public AppUpgradeReply checkAppUpgrade(String packageName, String currentVersion, String statCode,
                                           String postCode) {
        // A fresh map is built, so nothing of the caller's is changed. accessToken always comes
        // from the SDK info, never from an argument.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("packageName", packageName);
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("currentVersion", currentVersion);
        paramMap.put("statCode", statCode);
        paramMap.put("postCode", postCode);
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("sourceType", "1");
        // Here the parameters are built into the URL by assembleUrl, and request receives only
        // that URL and the charset.
        String url = assembleUrl("upgrade/check_app_version", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        AppUpgradeReply reply = null;
        try {

            reply = UpgradeReplyParser.parseAppUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public AppUpgradeReply checkAppUpgrade(HashMap<String, String> paramMap) {
        // Adds only version, timeStamp, format, languageId and sourceType to the caller's map,
        // overwriting keys with the same names. Everything else, such as packageName,
        // currentVersion or accessToken, must already be in the map, because this overload never
        // adds a token. A null map fails on the first put.
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("sourceType", "1");
        String url = assembleUrl("upgrade/check_app_version", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        AppUpgradeReply reply = null;
        try {

            reply = UpgradeReplyParser.parseAppUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }


    @Override
    public BasicStringReply getAppInstallationPermission(String packageName,
                                                         String currentVersionCode, String targetVersionCide,
                                                         String applicationName) {
        // This app-store request uses the action GetAppWhiteList and sends fixed os_version,
        // os_type and HiPad tv_mode values. tm_zone is a fixed string here, while
        // getSwitchAndBlacklist takes it from the SDK info.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getHiSDKInfo().getToken());
        paramMap.put("action", "GetAppWhiteList");
        paramMap.put("language_id", getHiSDKInfo().getLanguageId());
        paramMap.put("tm_zone", "8");
        paramMap.put("os_version", "2.3");
        paramMap.put("os_type", "1");
        paramMap.put("tv_mode", "HiPad");
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("pkname", packageName);
        paramMap.put("curversioncode", currentVersionCode);
        paramMap.put("tarversioncode", targetVersionCide);
        paramMap.put("appname", applicationName);

        String url = assembleUrl(appStorePath, paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        BasicStringReply reply = null;
        try {
            // The reply is parsed as a BasicStringReply; an IOException during parsing leaves the
            // result null.
            reply = UpgradeReplyParser.parseBasicStringReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public PhoneDevUpgradeReply detectDevUpgrade(String currentVersion, String volumnData, String province,
                                                 String city, int specialFullFlag) {
        PhoneDevUpgradeReply reply = null;

        // A null currentVersion skips both the request and the parse and returns null. The other
        // arguments are not checked.
        if (currentVersion != null) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("currentVersion", currentVersion);
            paramMap.put("volumnData", volumnData);
            paramMap.put("province", province);
            paramMap.put("city", city);
            // The int flag is sent as its decimal text: 1 becomes "1".
            paramMap.put("specialFullFlag", specialFullFlag + "");
            paramMap.put("accessToken", getHiSDKInfo().getToken());
            paramMap.put("version", getHiSDKInfo().getVersion());

            paramMap.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            paramMap.put("format", String.valueOf(0));
            paramMap.put("languageId", getHiSDKInfo().getLanguageId());

            String url = assembleUrl("upgrade/detect_version");
            // As in checkDevUpgrade, the URL holds only the path and the map is passed to request
            // separately.
            String result = HttpRequestUtil.request(url, "UTF-8", paramMap);

            try {
                reply = UpgradeReplyParser.parsePhoneDevUpgradeReply(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return reply;
    }


    @Override
    public String getSwitchAndBlacklist(int requestSwitchType) {
        // Uses the same app-store path as getAppInstallationPermission, but with the action
        // GetDeviceSwitch and the time zone from the SDK info. The raw response string is returned
        // without parsing.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getHiSDKInfo().getToken());
        paramMap.put("action", "GetDeviceSwitch");
        paramMap.put("language_id", getHiSDKInfo().getLanguageId());
        paramMap.put("tm_zone", getHiSDKInfo().getTimeZone());
        paramMap.put("os_version", "2.3");
        paramMap.put("os_type", "1");
        paramMap.put("tv_mode", "HiPad");
        paramMap.put("version", getHiSDKInfo().getVersion());
        // The switch type is sent as decimal text: 2 becomes "2".
        paramMap.put("switchtype", String.valueOf(requestSwitchType));

        String url = assembleUrl(appStorePath, paramMap);
        return HttpRequestUtil.request(url, "UTF-8");
    }

    @Override
    public DeviceReply getDeviceId(String deviceType) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        // The deviceType argument is sent under the key deviceId, alongside the SDK token.
        paramMap.put("deviceId", deviceType);

        String url = assembleUrl("appverifysign/getVirtualDeviceId", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        DeviceReply reply = null;
        try {
            // The device reply goes through the same UpgradeReplyParser as the upgrade replies,
            // with the same null-on-IOException handling.
            reply = UpgradeReplyParser.parseDeviceReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }


    @Override
    public ReplyInfo upgradeResultFeedback(HashMap<String, String> paramMap) {
        ReplyInfo reply = null;
        // A null map returns null without any request. Otherwise the SDK fields are written into
        // the caller's map, overwriting same-named keys, and the map is sent beside the bare URL.
        if (paramMap != null) {
            paramMap.put("accessToken", getHiSDKInfo().getToken());
            paramMap.put("version", getHiSDKInfo().getVersion());
            paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
            paramMap.put("format", String.valueOf(0));
            paramMap.put("languageId", getHiSDKInfo().getLanguageId());

            String url = assembleUrl("upgrade/upgrade_result_feedback");
            String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
            try {
                reply = UpgradeReplyParser.parseReplyInfo(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reply;
    }

    @Override
    public ReplyInfo reportUpgradeEvent(String eventCode) {
        // Sends the same fields as reportPhoneUpgradeEvent; the two differ only in the endpoint
        // path.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("eventCode", eventCode);

        String url = assembleUrl("upgrade/report_upgrade_event");
        // The map is passed to request separately rather than encoded into the URL.
        String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
        ReplyInfo reply = null;
        try {
            reply = UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public ReplyInfo reportPhoneUpgradeEvent(String eventCode) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("eventCode", eventCode);
        // This is the phone variant of reportUpgradeEvent, with the same map passed separately to
        // request.
        String url = assembleUrl("upgrade/report_phone_upgrade_event");
        String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
        ReplyInfo reply = null;
        try {
            reply = UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> paramMap) {
        // The caller's map is changed in place and must be non-null. This method writes token
        // rather than accessToken and adds the HiPad tv_mode, following the app-store key naming.
        paramMap.put("token", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("tv_mode", "HiPad");

        // The URL comes from buildRequestUrl and the charset from getEncode, instead of
        // assembleUrl and a literal "UTF-8" as elsewhere here.
        String url = buildRequestUrl("upgrade_app");
        String resultString = HttpRequestUtil.request(url, getEncode(), paramMap);

        // Parsing goes through the inherited executeParse with an AppListReplyParser, which
        // returns the common AppStoreDataReply type.
        AppStoreDataReply reply = executeParse(new AppListReplyParser(),
                resultString);
        // The cast succeeds only when the parsed object is an AppListReply. A null parse result is
        // returned as null.
        if (reply != null) {
            return (AppListReply) reply;
        }
        return null;
    }

    @Override
    public AppPackageList checkAppSlientVersion(HashMap<String, String> paramMap) {
        // A null map is replaced by an empty one, so this call can run with SDK fields alone. A
        // non-null map is modified in place.
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());

        // Parameters are built into the URL here, and the reply is parsed as an AppPackageList.
        String url = assembleUrl("upgrade/check_app_silent_version", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        AppPackageList reply = null;
        try {
            reply = UpgradeReplyParser.parseAppPackageList(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public AppDiffUpgradeReply checkAppDiffUpgrade(String packageName, String currentVersion, String statCode,
                                                   String postCode, String deviceextfield) {
        // A fresh map is built, as in the string overload of checkAppUpgrade, with deviceextfield
        // added. The caller's objects are never modified.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("packageName", packageName);
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("currentVersion", currentVersion);
        paramMap.put("statCode", statCode);
        paramMap.put("postCode", postCode);
        paramMap.put("deviceextfield", deviceextfield);
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("sourceType", "1");
        // Parameters are encoded into the URL, and the reply is parsed as an AppDiffUpgradeReply.
        String url = assembleUrl("upgrade/check_app_diff_version", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        AppDiffUpgradeReply reply = null;
        try {

            reply = UpgradeReplyParser.parseAppDiffUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public AppDiffUpgradeReply checkAppDiffUpgrade(HashMap<String, String> paramMap) {
        // A null map returns null without a request. Otherwise the SDK fields, including
        // accessToken, overwrite any caller values in place, while the package and version fields
        // must come from the caller.
        if (paramMap != null) {
            paramMap.put("accessToken", getHiSDKInfo().getToken());
            paramMap.put("version", getHiSDKInfo().getVersion());
            paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
            paramMap.put("format", String.valueOf(0));
            paramMap.put("languageId", getHiSDKInfo().getLanguageId());
            paramMap.put("sourceType", "1");

            String url = assembleUrl("upgrade/check_app_diff_version", paramMap);
            String result = HttpRequestUtil.request(url, "UTF-8");
            AppDiffUpgradeReply reply = null;
            try {
                reply = UpgradeReplyParser.parseAppDiffUpgradeReply(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return reply;
        }
        return null;
    }

    @Override
    public ReplyInfo reportAppUpgradeEvent(String eventCode, String packageName, String reportType) {
        // Sends the event code, package name and report type with the standard SDK fields. Null
        // arguments are put into the map as they are.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("eventCode", eventCode);
        paramMap.put("packageName", packageName);
        paramMap.put("reportType", reportType);

        String url = assembleUrl("upgrade/report_app_upgrade_event");
        // The map is passed to request apart from the bare URL, as in the other report methods.
        String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
        ReplyInfo reply = null;
        try {
            reply = UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

    @Override
    public CheckSilentSppUpgradeReply checkSilentSppUpgrade(String statCode, String postCode, String deviceextfield) {
        // Builds the same field set that checkAppUpgradeList sends; the two differ only in the
        // endpoint path and the parser used.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("statCode", statCode);
        paramMap.put("postCode", postCode);
        paramMap.put("deviceextfield", deviceextfield);
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("sourceType", "1");
        String url = assembleUrl("upgrade/check_silent_app_upgrade", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        CheckSilentSppUpgradeReply reply = null;
        try {
            // The reply is parsed as a CheckSilentSppUpgradeReply; an IOException during parsing
            // yields null.
            reply = UpgradeReplyParser.parseCheckSilentSppUpgradeReply(result);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return reply;
    }


    @Override
    public ReplyInfo reportSilentAppUpgradeEvent(String eventCode, String packageName, String reportType) {
        // Sends the same fields as reportAppUpgradeEvent, but to the silent-upgrade event path.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("eventCode", eventCode);
        paramMap.put("packageName", packageName);
        paramMap.put("reportType", reportType);

        String url = assembleUrl("upgrade/report_silent_app_upgrade_event");
        String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
        ReplyInfo reply = null;
        try {
            reply = UpgradeReplyParser.parseReplyInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }


    @Override
    public ReplyInfo reportSilentAppUpgradeEvent(HashMap<String, String> paramMap) {
        ReplyInfo reply = null;
        // A null map returns null without a request. Otherwise only the SDK fields are added, so
        // the caller's map must hold the event fields that the three-string overload adds itself.
        if (paramMap != null) {
            paramMap.put("accessToken", getHiSDKInfo().getToken());
            paramMap.put("version", getHiSDKInfo().getVersion());
            paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
            paramMap.put("format", String.valueOf(0));
            paramMap.put("languageId", getHiSDKInfo().getLanguageId());

            // Both overloads post to the same path with the map sent separately, so they produce
            // the same request once the maps hold the same keys.
            String url = assembleUrl("upgrade/report_silent_app_upgrade_event");
            String result = HttpRequestUtil.request(url, "UTF-8", paramMap);
            try {
                reply = UpgradeReplyParser.parseReplyInfo(result);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reply;
    }


    @Override
    public CheckAppUpgradeListReply checkAppUpgradeList(String statCode, String postCode, String deviceextfield) {
        // Builds a fresh map with the statistics, postal and device fields plus the standard SDK
        // fields. The parameters go into the URL, and the reply is parsed as a
        // CheckAppUpgradeListReply.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("statCode", statCode);
        paramMap.put("postCode", postCode);
        paramMap.put("deviceextfield", deviceextfield);
        paramMap.put("accessToken", getHiSDKInfo().getToken());
        paramMap.put("version", getHiSDKInfo().getVersion());
        paramMap.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        paramMap.put("format", String.valueOf(0));
        paramMap.put("languageId", getHiSDKInfo().getLanguageId());
        paramMap.put("sourceType", "1");
        String url = assembleUrl("upgrade/check_app_upgrade_list", paramMap);
        String result = HttpRequestUtil.request(url, "UTF-8");
        CheckAppUpgradeListReply reply = null;
        try {
            reply = UpgradeReplyParser.parseCheckAppUpgradeListReply(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reply;
    }

}
