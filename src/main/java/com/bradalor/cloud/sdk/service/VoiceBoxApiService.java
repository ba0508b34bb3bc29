/*
 * Declares voice-box content calls for the main page, item and topic detail, ability lists, tab
 * and first results, favorites, columns, the sidebar, launcher words, hot words and getConcatUrl.
 * Every call takes a host, an https flag and a parameter map and returns the raw response string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.VoiceBoxApiServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class VoiceBoxApiService extends HiCloudService {
    /**
     * Keeps the client in this class's own protected httpApi field, since HiCloudService declares
     * none.
     */
    protected VoiceBoxApiService(IHttpApi iHttpApi) {
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Delegates to VoiceBoxApiServiceImpl.getInstance; the factory supplies its shared client.
     */
    public static VoiceBoxApiService getService(IHttpApi iHttpApi) {
        return VoiceBoxApiServiceImpl.getInstance(iHttpApi);
    }
    public  abstract  String getMainPage(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getItemDetail(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getAbilityList(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getTabResult(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getTopicDetail(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getFavoriteContent(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getColumns(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getSideBar(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getFirstResult(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getItemLayoutDetail(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getlauncherWord(String host,boolean https,HashMap<String,String>params);
    public abstract  String gethotword(String host,boolean https,HashMap<String,String>params);
    public  abstract  String getConcatUrl(String host,boolean https,HashMap<String,String>params);
}
