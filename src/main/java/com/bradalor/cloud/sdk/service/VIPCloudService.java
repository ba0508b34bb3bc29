/*
 * Declares cloud favorites and play-history calls. Upload and delete take a ready JSON string as
 * the request content, while query and download calls take a parameter map; every call also takes
 * a host and an HTTPS flag and returns the raw response string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.VipCloudServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class VIPCloudService extends HiCloudService{

    /**
     * The client is kept in this class's protected httpApi field.
     */
    protected VIPCloudService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to VipCloudServiceImpl.getInstance; the factory passes its shared client through
     * getVIPCloudService.
     */
    public static VIPCloudService getService(IHttpApi iHttpApi){
        return  VipCloudServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 通用层云收藏-上传
     */
    public abstract String favoriteUpload(String host, boolean isHTTPS, String jsonStr);

    /**
     * 播放历史上传
     */
    public abstract String playHistoryUpload(String host, boolean isHTTPS, String jsonStr);

    /**
     * 通用层云收藏-删除
     */
    public abstract String favoriteDelete(String host, boolean isHTTPS, String jsonStr);

    /**
     * 通用层云收藏查询接口
     */
    public abstract String favoriteQuery(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 通用层下载接口
     */
    public abstract String favoriteUniversalDownload(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 下载接口
     */
    public abstract String favoriteDownload(String host,boolean isHTTPS,HashMap<String,String> params);

    /**
     * 播放历史下载接口
     */
    public abstract String playHistoryDownload(String host,boolean isHTTPS,HashMap<String,String> params);
}
