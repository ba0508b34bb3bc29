/*
 * Declares upgrade calls: firmware version checks for devices and phones, silent-app and regular
 * app version checks, batch app checks, differential upgrade info, and reports of upgrade results.
 * Results come back as parsed objects rather than strings. Check calls return their own reply
 * types, while each report call returns the shared ReplyInfo. Every call takes a host, an HTTPS
 * flag and a parameter map.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.AppDiffUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.AppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckAppUpgradeListReply;
import com.bradalor.cloud.sdk.bean.upgrade.CheckSilentSppUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.upgrade.PhoneDevUpgradeReply;
import com.bradalor.cloud.sdk.service.impl.UpgradeServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class UpgradeService extends HiCloudService {
    /**
     * The client is kept in this class's protected httpApi field, visible to subclasses.
     */
    protected UpgradeService(IHttpApi iHttpApi) {
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to UpgradeServiceImpl.getInstance; the factory's getUpgradeService passes its
     * shared client here.
     */
    public static UpgradeService getService(IHttpApi iHttpApi) {
        return UpgradeServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 检测设备固件版本信息
     */
    public abstract DevUpgradeReply checkVersion(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 上报升级结果
     */
    public abstract ReplyInfo reportUpgradeEvent(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 检测静默APP版本升级信息
     */
    public abstract CheckSilentSppUpgradeReply checkSilentSppUpgrade(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 上报静默APP静默升级结果
     */
    public abstract ReplyInfo reportSilentAppUpgradeEvent(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 检测手机固件版本信息
     */
    public abstract PhoneDevUpgradeReply detectVersion(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 上报手机升级结果
     */
    public abstract ReplyInfo reportPhoneUpgradeEvent(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 批量检测应用版本升级信息
     *
     */
    public abstract CheckAppUpgradeListReply checkAppUpgradeList(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 检测应用版本升级信息
     *
     */
    public abstract AppUpgradeReply checkAppVersion(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 检测应用版本升级差分信息
     */
    public abstract AppDiffUpgradeReply checkAppDiffVersion(String host, boolean isHTTPS, HashMap<String, String> params);
}
