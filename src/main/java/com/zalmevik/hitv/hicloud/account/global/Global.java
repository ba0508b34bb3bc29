/*
 * Holds process-wide account state in static fields behind plain getters and setters: app identity
 * and credentials, device id, sign-on result, customer data, the account service and two
 * callbacks. Each setter only assigns its argument, with no copying or checks. The only logic is
 * in getToken, which prefers the token of the stored SignonInfo. Values stay until overwritten,
 * and setting null clears them.
 */
package com.zalmevik.hitv.hicloud.account.global;

import com.zalmevik.hitv.hicloud.account.common.HiAccountCallBack;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;

/**
 * 存放全局需要缓存的数据和变量
 */
public class Global {
    /**
     * 应用包名
     */
    private static String        packageName;
    /**
     * accesstoken
     */
    private static String        token;
    
    /**
     * 设备ID
     */
    private static String        deviceId;
    /**
     * 登录成功返回的数据
     */
    private static SignonInfo    signonInfo;
    /**
     * 客户信息
     */
    private static CustomerInfo  customerInfo;
    /**
     * 域名
     */
    private static String domainName;
    /**
     * 应用key
     */
    private static String appKey;
    /**
     * 应用密码
     */
    private static String appSecret;
    /**
     * 账户服务
     */
    private static AccountService accountService;
    
    /**
     * 登录回调方法
     */
    private static HiAccountCallBack loginCallback;
    
    /**
     * Second callback slot, kept apart from loginCallback; each has its own setter and getter, and
     * neither is invoked in this class.
     */
    private static HiAccountCallBack signonCallback;

    public static String getDeviceId() {
        return deviceId;
    }

    public static SignonInfo getSignonInfo() {
        return signonInfo;
    }

    public static CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public static void setDeviceId(String deviceId) {
        Global.deviceId = deviceId;
    }

    public static void setSignonInfo(SignonInfo signonInfo) {
        Global.signonInfo = signonInfo;
    }

    public static void setCustomerInfo(CustomerInfo customerInfo) {
        Global.customerInfo = customerInfo;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        Global.packageName = packageName;
    }

    /**
     * Whenever signonInfo is set, its token overwrites the cached field on each call, so setToken
     * has effect only while signonInfo is null. Example: setToken("a") then setSignonInfo with
     * token "b" makes this return "b"; after setSignonInfo(null) it keeps returning "b" until
     * setToken changes it.
     */
    public static String getToken() {
        if (signonInfo != null) {
            token = signonInfo.getToken();
        }
        return Global.token;
    }

    public static void setToken(String token) {
        Global.token = token;
    }
    
    public static String getDomainName() {
        return domainName;
    }

    public static void setDomainName(String domainName) {
        Global.domainName = domainName;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String ak) {
        Global.appKey = ak;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String as) {
        Global.appSecret = as;
    }
    
    /**
     * Separate from AccountApplication.mApp.mAccountService, which SignonCall and
     * FindPasswordFragment use directly; nothing here keeps the two references in step.
     */
    public static AccountService getAccountService() {
        return accountService;
    }

    public static void setAccountService(AccountService as) {
        Global.accountService = as;
    }

    public static void setLoginCallback(HiAccountCallBack loginCallback) {
        Global.loginCallback = loginCallback;
    }
    
    public static HiAccountCallBack getLoginCallback(){
        return loginCallback;
    }

    public static void setSignonCallback(HiAccountCallBack signoncallback) {
        Global.signonCallback = signoncallback;
    }

    public static HiAccountCallBack getSignonCallback() {
        return signonCallback;
    }
}
