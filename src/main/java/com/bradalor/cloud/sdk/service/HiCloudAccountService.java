/*
 * Declares account calls: device serial lookup, sign-in, token refresh, customer info and
 * sign-flag creation with an access token. Sign-in and refresh share the SignonReplyInfo result
 * type, and each call takes a host, an HTTPS flag and a parameter map and returns a parsed reply
 * object rather than a string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.account.CustomerInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.account.SignonReplyInfo;
import com.bradalor.cloud.sdk.bean.global.ReplyInfo;
import com.bradalor.cloud.sdk.service.impl.HiCloudAccountServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class HiCloudAccountService extends HiCloudService{

    /**
     * The client is kept in this class's protected httpApi field, visible to subclasses.
     */
    protected HiCloudAccountService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to HiCloudAccountServiceImpl.getInstance; the factory reaches this through
     * getHiCloudAccountService with its shared client.
     */
    public static HiCloudAccountService getService(IHttpApi iHttpApi){
        return  HiCloudAccountServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 获取设备序列信息
     */
    public abstract DevSerialReply getDevSerial(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 用户登录
     */
    public abstract SignonReplyInfo signIn(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 刷新Token
     */
    public abstract SignonReplyInfo refreshToken2(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取用户信息
     */
    public abstract CustomerInfo getCustomerInfo(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 创建signFlag - 使用AccessToken
     */
    public abstract ReplyInfo createSignflagByToken(String host, boolean isHTTPS, HashMap<String, String> params);
}
