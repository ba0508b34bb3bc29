/*
 * Declares content calls for search hot words, content search, media detail and online checks,
 * recommendations, app registration, filter words and home-page data. Every call takes a host, an
 * HTTPS flag and a parameter map and returns the response as a raw string, so turning it into
 * objects is left to the caller.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.FKNowServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class FKNowService extends HiCloudService{

    /**
     * Stores the client in this class's own httpApi field; HiCloudService holds no client, only
     * the shared common parameters.
     */
    protected FKNowService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * The returned object comes from FKNowServiceImpl.getInstance with the given client;
     * HiCloudServiceFactory passes its shared iHttpApi here.
     */
    public static FKNowService getService(IHttpApi iHttpApi){
        return FKNowServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 获取搜索热词
     */
    public abstract String searchHotWords(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取默认搜索热词
     */
    public abstract String searchDefaultHotWords(String host, boolean isHTTPS, HashMap<String, String> params);
    /**
     * 搜索内容
     */
    public abstract String searchCcontents(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取影片详情
     */
    public abstract String mediaDetail(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 检测影片是否在线
     */
    public abstract String mediaOnlineCheck(String host, boolean isHTTPS, HashMap<String, String> params);

    public abstract String supportInfo(String host,boolean isHTTPS,HashMap<String,String> params);

    public abstract String recommendationRelatedMedias(String host,boolean isHTTPS,HashMap<String,String> params);

    public abstract String recommendationPersonalizedMedias(String host,boolean isHTTPS,HashMap<String,String> params);

    public abstract String applicationRegiste(String host,boolean isHTTPS,HashMap<String,String> params);

    public abstract String applicationFoxxumFilterWord(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * The four homepage calls below share one signature with the rest, so each is sent the same
     * way: host, HTTPS flag and a parameter map.
     */
    public abstract String homepagePattern(String host, boolean isHTTPS, HashMap<String, String> params);

    public abstract String homepageApps(String host, boolean isHTTPS, HashMap<String, String> params);

    public abstract String homepageVideos(String host, boolean isHTTPS, HashMap<String, String> params);

    public abstract String homepageCategoryDetail(String host, boolean isHTTPS, HashMap<String, String> params);
}
