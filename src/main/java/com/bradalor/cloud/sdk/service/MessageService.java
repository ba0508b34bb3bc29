/*
 * Declares three message calls, for message configuration, messages and the message channel, each
 * returning the raw response string for a host, an HTTPS flag and a parameter map.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.MessageServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class MessageService extends HiCloudService{

    protected MessageService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to MessageServiceImpl.getInstance with the client given; the factory passes its
     * shared one.
     */
    public static MessageService getService(IHttpApi iHttpApi){
        return MessageServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 请求消息配置信息
     */
    public abstract String getMsgConfigs(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 请求消息
     */
    public abstract String getMsg(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 请求消息通道
     */
    public abstract String getMsgChannel(String host, boolean isHTTPS, HashMap<String, String> params);
}
