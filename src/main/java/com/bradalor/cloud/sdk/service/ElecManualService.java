/*
 * Declares five calls, for query, download detail, upload, delete and fuzzy search, that each take
 * a host, an HTTPS flag and a parameter map and return the reply as a plain string.
 */
package com.bradalor.cloud.sdk.service;

import com.bradalor.cloud.sdk.service.impl.ElecManualServiceImpl;
import com.ju.lib.datacommunication.network.http.IHttpApi;

import java.util.HashMap;

public abstract class ElecManualService extends HiCloudService {
    /**
     * The client is kept in this class's own protected httpApi field, since HiCloudService
     * declares none.
     */
    protected ElecManualService(IHttpApi iHttpApi){
        this.httpApi = iHttpApi;
    }

    protected IHttpApi httpApi;

    /**
     * The class is abstract, so instances come from ElecManualServiceImpl.getInstance.
     */
    public static ElecManualService getService(IHttpApi iHttpApi){
        return ElecManualServiceImpl.getInstance(iHttpApi);
    }

    public abstract String elecQuery(String host, boolean isHTTPS, HashMap<String, String> params);
    public abstract String getElecInfoDownloadDetail(String host, boolean isHTTPS, HashMap<String, String> params);
    public abstract String elecInfoUpload(String host, boolean isHTTPS, HashMap<String, String> params);
    public abstract String elecDelete(String host, boolean isHTTPS, HashMap<String, String> params);

    public abstract String fuzzySearch(String host, boolean isHTTPS, HashMap<String, String> params);
}
