/*
 * Declares the shopping-guide calls for basic configuration, module info, goods lists and detail,
 * browse history and label templates, all answered with the raw response string. Here the flag
 * parameter is named https rather than isHTTPS, in the same position after the host.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.ShoppingGuiderServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class ShoppingGuiderApiService extends HiCloudService {
    /**
     * The client is kept in this class's own protected httpApi field.
     */
    protected ShoppingGuiderApiService(IHttpApi iHttpApi) {
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Instances come from ShoppingGuiderServiceImpl.getInstance; the factory exposes them through
     * getShoppingGuiderApiService.
     */
    public static ShoppingGuiderApiService getService(IHttpApi iHttpApi) {
        return ShoppingGuiderServiceImpl.getInstance(iHttpApi);
    }

    public  abstract  String initBasicConfig(String host,boolean https,HashMap<String,String> params);
    /**
     * Java names are case-sensitive, so initbasicconfig is a separate method from initBasicConfig
     * and each must be implemented.
     */
    public  abstract  String initbasicconfig(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getModuleInfos(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getAllGoodsList(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getbrowserhistory(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getGuideGoodsList(String host,boolean https,HashMap<String,String> params);
    public  abstract  String postBrowserHistory(String host,boolean https,HashMap<String,String> params);
    public  abstract  String checkstatus(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getlabletemplatelist(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getLayoutGoodsList(String host,boolean https,HashMap<String,String> params);
    public  abstract  String getGoodsDetail(String host,boolean https,HashMap<String,String> params);
    public  abstract  String testTest(String host,boolean https,HashMap<String,String> params);
}
