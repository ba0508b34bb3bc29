/*
 * Declares the upgrade client. It checks for system, phone and app upgrades (single, batch,
 * differential and silent), fetches the switch and blacklist settings, a virtual device id and
 * install permission, and reports upgrade results and events. Subclasses supply every request
 * method, and the constructor only hands HiSDKInfo to HiCloudService. Several checks come in two
 * forms: one takes fixed arguments and one takes a map of request parameters. The fixed form of
 * checkDevUpgrade is deprecated in favour of the map form. executeParse is the one shared helper,
 * turning a reply text into an AppStoreDataReply through an AppListReplyParser, while
 * getSwitchAndBlacklist hands back the unparsed reply text.
 */
package com.zalmevik.hitv.hicloud.service;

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
import com.zalmevik.hitv.hicloud.parser.AppListReplyParser;

import java.util.HashMap;

/**
 * 升级服务
 * Device, phone and app upgrade checks and their event reports. The implementation is
 * UpgradeServiceImpl, obtained through HiCloudServiceFactory.getUpgradeService(HiSDKInfo).
 */
public abstract class UpgradeService extends HiCloudService {

    /**
     * Protected, so only a subclass can build one.
     */
    protected UpgradeService(HiSDKInfo hiSDKInfo) {
        // The HiSDKInfo is passed straight to HiCloudService, and this class keeps no field of its
        // own.
        super(hiSDKInfo);
    }

    /**
     * Runs the parser over a reply text in the service's encoding and returns its result.
     */
    protected AppStoreDataReply executeParse(AppListReplyParser parser, String data) {
        // The data and the encoding are both handed to the parser before parse runs, and the
        // result is read only after it. The parser object itself is changed by these calls, so
        // each call overwrites whatever reply it held before.
        parser.setData(data);
        // The encoding is read from this service on every call, so a change to the service's
        // encoding applies to the next parse.
        parser.setEncode(getEncode());
        parser.parse();
        // Returns whatever the parser holds after parse. This method adds no null check or error
        // handling, so a failed parse reaches the caller exactly as the parser leaves it.
        return parser.getResult();
    }

    /**
     * 检测系统升级
     */
    @Deprecated
    public abstract DevUpgradeReply checkDevUpgrade(String accessToken, String currentVersion, String dvcRsv);

    /**
     * 检测系统升级
     */
    public abstract DevUpgradeReply checkDevUpgrade(HashMap<String, String> paramMap);

    /**
     * 检测应用升级
     */
    public abstract AppUpgradeReply checkAppUpgrade(String packageName, String currentVersion, String statCode,
                                                    String postCode);

    /**
     * 检测应用升级
     */
    public abstract AppUpgradeReply checkAppUpgrade(HashMap<String, String> paramMap);

    /**
     * 获取应用安装权限
     */
    public abstract BasicStringReply getAppInstallationPermission(String packageName, String currentVersionCode,
                                                                  String targetVersionCide, String applicationName);

    /**
     * 检测手机系统升级
     */
    public abstract PhoneDevUpgradeReply detectDevUpgrade(String currentVersion, String volumnData, String province,
                                                          String city, int specialFullFlag);

    /**
     * 获取开关和黑名单（返回原始应答）
     */
    public abstract String getSwitchAndBlacklist(int requestSwitchType);

    /**
     * 获取虚拟设备号
     */
    public abstract DeviceReply getDeviceId(String deviceType);

    /**
     * 上报升级结果
     */
    public abstract ReplyInfo upgradeResultFeedback(HashMap<String, String> paramMap);

    /**
     * 上报系统升级事件
     */
    public abstract ReplyInfo reportUpgradeEvent(String eventCode);

    /**
     * 上报手机升级事件
     */
    public abstract ReplyInfo reportPhoneUpgradeEvent(String eventCode);

    /**
     * 按包名获取应用升级信息
     */
    public abstract AppListReply getAppUpgradeInfoByPackageName(HashMap<String, String> paramMap);

    /**
     * 检测静默升级应用版本
     */
    public abstract AppPackageList checkAppSlientVersion(HashMap<String, String> paramMap);

    /**
     * 检测应用差分升级
     */
    public abstract AppDiffUpgradeReply checkAppDiffUpgrade(String packageName, String currentVersion,
                                                            String statCode, String postCode,
                                                            String deviceextfield);

    /**
     * 检测应用差分升级
     */
    public abstract AppDiffUpgradeReply checkAppDiffUpgrade(HashMap<String, String> paramMap);

    /**
     * 上报应用升级事件
     */
    public abstract ReplyInfo reportAppUpgradeEvent(String eventCode, String packageName, String reportType);

    /**
     * 检测静默升级应用
     */
    public abstract CheckSilentSppUpgradeReply checkSilentSppUpgrade(String statCode, String postCode,
                                                                     String deviceextfield);

    /**
     * 上报静默升级事件
     */
    public abstract ReplyInfo reportSilentAppUpgradeEvent(String eventCode, String packageName, String reportType);

    /**
     * 上报静默升级事件
     */
    public abstract ReplyInfo reportSilentAppUpgradeEvent(HashMap<String, String> paramMap);

    /**
     * 批量检测应用升级
     */
    public abstract CheckAppUpgradeListReply checkAppUpgradeList(String statCode, String postCode,
                                                                 String deviceextfield);
}
