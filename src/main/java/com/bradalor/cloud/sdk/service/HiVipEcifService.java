/*
 * Declares three device calls, list, update and save, that take a host, an HTTPS flag and a
 * parameter map and return the raw response string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.EcifServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class HiVipEcifService extends HiCloudService {

    protected HiVipEcifService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * Instances come from EcifServiceImpl.getInstance.
     */
    public static HiVipEcifService getService(IHttpApi iHttpApi){
        return  EcifServiceImpl.getInstance(iHttpApi);
    }

    public abstract String devList(String host, boolean isHTTPS, HashMap<String, String> params);
    public abstract String devUpdate(String host, boolean isHTTPS,HashMap<String,String> params);
    public abstract String devSave(String host, boolean isHTTPS, HashMap<String, String> params);
}
