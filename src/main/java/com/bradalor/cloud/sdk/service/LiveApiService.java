/*
 * Declares listing lookups for categories, channels, what is playing now and program lists, each
 * sent with a host, an HTTPS flag and a parameter map and answered with the raw response string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.LiveApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class LiveApiService extends HiCloudService {

    /**
     * The client is kept in this class's protected httpApi field, since HiCloudService declares
     * none.
     */
    protected LiveApiService(IHttpApi iHttpApi) {
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to LiveApiServiceImpl.getInstance; HiCloudServiceFactory.getLiveApiService
     * supplies the shared client.
     */
    public static LiveApiService getService(IHttpApi iHttpApi) {
        return LiveApiServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 获取分类列表
     */
    public abstract String getCategoryList(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取频道列表
     */
    public abstract String getChannelList(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取正在播放信息
     */
    public abstract String getCurrentPlay(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取节目单列表
     */
    public abstract  String getProgramList(String host, boolean isHTTPS, HashMap<String, String> params);
}
