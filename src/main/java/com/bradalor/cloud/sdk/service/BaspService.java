/*
 * Declares the BASP calls that return parsed reply objects: call-center info, and the app service
 * domain list fetched without a token. Callers get an instance only through getService, and pass a
 * host, an HTTPS flag and a parameter map on each call.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.basp.DomainListReplyInfo;
import com.bradalor.cloud.sdk.service.impl.BaspServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class BaspService extends HiCloudService{

    protected BaspService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    public static BaspService getService(IHttpApi iHttpApi){
        return BaspServiceImpl.getInstance(iHttpApi);
    }

    /**
     * 获取呼叫中心信息
     */
    public abstract CallCenterReplyInfo getCallCenter(String host, boolean isHTTPS, HashMap<String, String> params);

    /**
     * 获取应用服务域名列表（无需Token）
     */
    public abstract DomainListReplyInfo getAppServiceDomainListWithoutToken(String host, boolean isHTTPS, HashMap<String, String> params);

}
