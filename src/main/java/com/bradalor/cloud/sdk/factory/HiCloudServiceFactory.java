/*
 * Builds one shared HTTP client when the class loads and hands it to each service facade the
 * program asks for. Each static getter passes that same client to its service class's static
 * getService, so services fetched here use the settings below. Whether getService makes a new
 * object or returns an existing one is decided by each implementation class.
 */
package com.bradalor.cloud.sdk.factory;

import com.bradalor.cloud.sdk.service.BaspService;
import com.bradalor.cloud.sdk.service.FKNowService;
import com.bradalor.cloud.sdk.service.HiCloudAccountService;
import com.bradalor.cloud.sdk.service.HiVipEcifService;
import com.bradalor.cloud.sdk.service.LiveApiService;
import com.bradalor.cloud.sdk.service.MessageService;
import com.bradalor.cloud.sdk.service.ShoppingGuiderApiService;
import com.bradalor.cloud.sdk.service.UpgradeService;
import com.bradalor.cloud.sdk.service.VIPCloudService;
import com.bradalor.cloud.sdk.service.VoiceBoxApiService;
import com.bradalor.cloud.sdk.service.WallPaperService;
import com.bradalor.cloud.sdk.service.WebAppStoreApiService;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.IHttpApi;

public class HiCloudServiceFactory {

    /**
     * Connect and read timeouts are 10000 ms each, HTTP DNS is switched off with no resolver
     * arguments, and request logging is on. The field is public, static and not final, so code
     * that assigns it changes the client passed by every later getter call.
     */
    public static IHttpApi iHttpApi = HttpManager.setupHttpApi(HttpManager.obtainHttpConfig()
            .setConnectTimeOut(10000)
            .setReadTimeOut(10000)
            .setHttpDns(false,null,null)
            .setEnableLog(true));

    /**
     * Like every getter below, this one adds nothing of its own and only forwards the shared
     * client to the service's getService.
     */
    public static HiCloudAccountService getHiCloudAccountService(){
        return HiCloudAccountService.getService(iHttpApi);
    }

    public static FKNowService getFKNowService(){
        return FKNowService.getService(iHttpApi);
    }

    public static BaspService getBaspService() {
        return BaspService.getService(iHttpApi);
    }

    public static WebAppStoreApiService getWebAppStoreApiService() {
        return WebAppStoreApiService.getService(iHttpApi);
    }

    public static UpgradeService getUpgradeService() {
        return UpgradeService.getService(iHttpApi);
    }

    public static MessageService getMessageService() {
        return MessageService.getService(iHttpApi);
    }

    public static ShoppingGuiderApiService getShoppingGuiderApiService() {
        return ShoppingGuiderApiService.getService(iHttpApi);
    }

    public static VoiceBoxApiService getVoiceBoxApiService() {
        return VoiceBoxApiService.getService(iHttpApi);
    }

    public static VIPCloudService getVIPCloudService() {
        return VIPCloudService.getService(iHttpApi);
    }

    public static HiVipEcifService getHiVipEcifService(){
        return HiVipEcifService.getService(iHttpApi);
    }

    public static LiveApiService getLiveApiService(){
        return LiveApiService.getService(iHttpApi);
    }
    public static WallPaperService getWallPaperService(){
        return WallPaperService.getService(iHttpApi);
    }
}
