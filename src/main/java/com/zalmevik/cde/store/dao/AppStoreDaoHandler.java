/*
 * Holds one shared handler that wraps an app-store service, a cloud account service and a basic
 * service, and passes each request to the app-store service along with the SDK info that fits it.
 * Most mobile requests carry mobileSDKInfo, and the comment requests carry wechatAssistantSDKInfo.
 * getInstance or the public constructor must run first, because they set the static instance and
 * build the services that every other method uses. refresh pushes new SDK info into the existing
 * services, setDefaultParameters adds this package's identity to the service's default query
 * string, and getSignOnInfoWithLib lets one thread fetch sign-on data into the static reply while
 * other callers poll until it finishes.
 */
package com.zalmevik.cde.store.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevik.appstore.sdk.bean.appstore.AppFilterListReply;
import com.zalmevik.appstore.sdk.bean.appstore.HotwordsListReply;
import com.zalmevik.appstore.sdk.bean.global.AppSDKInfo;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppExtInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCPDReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGameCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGiftListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileStartInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileSysConfigReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileWashReply;
import com.zalmevik.appstore.sdk.service.AppStoreService;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.BaspService;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.logging.HiLog;

import java.util.HashMap;

public class AppStoreDaoHandler {

    /**
     * Content-provider URI for the account sign-on data, fixed for every handler.
     */
    final Uri signOnURI = Uri
            .parse("content://com.zalmevik.hitv.hicloud.account/signon/");
    /**
     * Built once per handler from whatever CDEConst returns when the handler is constructed, with
     * the values joined in as they are, without quotes.
     */
    final String signOnSelection = "AppKey =" + CDEConst.getAppKey()
            + " AND AppSecret=" + CDEConst.getAppSecret();
    private HiSDKInfo accountSDKInfo;
    private HiSDKInfo basicSDKInfo;
    /**
     * Each of the nine AppSDKInfo fields takes a fixed slot of the varargs array, indexes 0 to 8
     * in declaration order. Every constructor and getInstance therefore needs at least nine
     * entries, or they throw ArrayIndexOutOfBoundsException.
     */
    private AppSDKInfo appStoreSDKInfo;
    private AppSDKInfo activitySDKInfo;
    private AppSDKInfo assistantSDKInfo;
    private AppSDKInfo scoreSDKInfo;
    private AppSDKInfo wechatAssistantSDKInfo;
    private AppSDKInfo mobileSDKInfo;
    private AppSDKInfo thirdLogSDKInfo;
    private AppSDKInfo appStorePreviewSDKInfo;
    private AppSDKInfo httpsSDKInfo;

    /**
     * A single object shared by every caller of getSignOnInfoWithLib. It is filled in place, so a
     * returned reference changes again on the next fetch.
     */
    public static SignOnInfo reply = new SignOnInfo();

    private static final String TAG = "AppStoreDaoHandler";

    private AppStoreService appStoreService;
    private HiCloudAccountService accountService;
    private BaspService baspService;

    /**
     * Volatile so that the unlocked read at the top of getInstance sees a fully assigned reference
     * written by another thread.
     */
    private static volatile AppStoreDaoHandler instance;

    /**
     * Stores the SDK info only and leaves the three services null. getInstance builds the services
     * right after calling this.
     */
    private AppStoreDaoHandler(HiSDKInfo accountsdkInfo,
                               HiSDKInfo basicSDKInfo, AppSDKInfo... appstoreSDKInfos) {
        this.accountSDKInfo = accountsdkInfo;
        this.basicSDKInfo = basicSDKInfo;
        this.appStoreSDKInfo = appstoreSDKInfos[0];
        this.activitySDKInfo = appstoreSDKInfos[1];
        this.assistantSDKInfo = appstoreSDKInfos[2];
        this.scoreSDKInfo = appstoreSDKInfos[3];
        this.wechatAssistantSDKInfo = appstoreSDKInfos[4];
        this.mobileSDKInfo = appstoreSDKInfos[5];
        this.thirdLogSDKInfo = appstoreSDKInfos[6];
        this.appStorePreviewSDKInfo = appstoreSDKInfos[7];
        this.httpsSDKInfo = appstoreSDKInfos[8];
    }

    /**
     * Builds the services from the given SDK info itself, then assigns the static instance without
     * any check. A later getInstance therefore returns this object, and any handler built earlier
     * is no longer the one that refresh and setDefaultParameters act on.
     */
    public AppStoreDaoHandler(boolean isOutnet,
                              HiSDKInfo accountsdkInfo, HiSDKInfo basicSDKInfo,
                              AppSDKInfo... appstoreSDKInfos) {
        this.appStoreSDKInfo = appstoreSDKInfos[0];
        this.activitySDKInfo = appstoreSDKInfos[1];
        this.assistantSDKInfo = appstoreSDKInfos[2];
        this.scoreSDKInfo = appstoreSDKInfos[3];
        this.wechatAssistantSDKInfo = appstoreSDKInfos[4];
        this.mobileSDKInfo = appstoreSDKInfos[5];
        this.thirdLogSDKInfo = appstoreSDKInfos[6];
        this.appStorePreviewSDKInfo = appstoreSDKInfos[7];
        this.httpsSDKInfo = appstoreSDKInfos[8];
        this.accountSDKInfo = accountsdkInfo;
        this.basicSDKInfo = basicSDKInfo;
        this.appStoreService = AppStoreService.getService(appstoreSDKInfos[0]);
        this.accountService = HiCloudServiceFactory
                .getHiCloudAccountService(accountSDKInfo);
        this.baspService = HiCloudServiceFactory.getBaspService(basicSDKInfo);
        instance = this;
    }

    /**
     * Creates the shared handler on first call. On later calls it overwrites the handler's SDK
     * info fields with the new arguments, but it never rebuilds services that already exist, so
     * new service settings reach them only through refresh.
     */
    public static synchronized AppStoreDaoHandler getInstance(HiSDKInfo accountsdkInfo,
                                                 HiSDKInfo basicSDKInfo, AppSDKInfo... appstoreSDKInfos) {
        // The method is already synchronized, so the inner lock and the second null check add a
        // nested hold on the same class monitor.
        if (instance == null) {
            synchronized (AppStoreDaoHandler.class) {
                if (instance == null) {
                    instance = new AppStoreDaoHandler(accountsdkInfo,
                            basicSDKInfo, appstoreSDKInfos);
                    instance.appStoreService = AppStoreService
                            .getService(appstoreSDKInfos[0]);
                    instance.accountService = HiCloudServiceFactory
                            .getHiCloudAccountService(accountsdkInfo);
                    instance.baspService = HiCloudServiceFactory
                            .getBaspService(basicSDKInfo);
                }
            }
        } else {
            // The existing instance keeps its service objects. Only the SDK info that the delegate
            // methods pass on changes, so mobile calls pick up the new mobileSDKInfo at once.
            instance.accountSDKInfo = accountsdkInfo;
            instance.basicSDKInfo = basicSDKInfo;
            instance.appStoreSDKInfo = appstoreSDKInfos[0];
            instance.activitySDKInfo = appstoreSDKInfos[1];
            instance.assistantSDKInfo = appstoreSDKInfos[2];
            instance.scoreSDKInfo = appstoreSDKInfos[3];
            instance.wechatAssistantSDKInfo = appstoreSDKInfos[4];
            instance.mobileSDKInfo = appstoreSDKInfos[5];
            instance.thirdLogSDKInfo = appstoreSDKInfos[6];
            instance.appStorePreviewSDKInfo = appstoreSDKInfos[7];
            instance.httpsSDKInfo = appstoreSDKInfos[8];
        }
        // These checks run on both paths. They rebuild any service a factory left null, so callers
        // can rely on all three being set afterwards.
        if (instance.appStoreService == null) {
            instance.appStoreService = AppStoreService
                    .getService(appstoreSDKInfos[0]);
        }
        if (instance.accountService == null) {
            instance.accountService = HiCloudServiceFactory
                    .getHiCloudAccountService(accountsdkInfo);
        }
        if (instance.baspService == null) {
            instance.baspService = HiCloudServiceFactory
                    .getBaspService(basicSDKInfo);
        }
        return instance;
    }

    /**
     * Goes through getInstance first, so the shared handler exists and holds the new SDK info. It
     * then asks each existing service to reload its own settings. This works on the static
     * instance, not on this object.
     */
    public void refresh(HiSDKInfo accountsdkInfo, HiSDKInfo basicSDKInfo,
                        AppSDKInfo... appstoreSDKInfos) {
        try {
            AppStoreDaoHandler.getInstance(accountsdkInfo, basicSDKInfo,
                    appstoreSDKInfos);
            // The app-store service refreshes from slot 0 only. The other eight AppSDKInfo entries
            // reach requests through the fields, not through the service.
            AppStoreDaoHandler.instance.appStoreService
                    .refresh(appstoreSDKInfos[0]);
            AppStoreDaoHandler.instance.accountService.refresh(accountsdkInfo);
            AppStoreDaoHandler.instance.baspService.refresh(basicSDKInfo);
        } catch (Exception ex) {
            // Any failure, including a short varargs array, is printed and not rethrown. A partial
            // refresh can leave some services on the old settings.
            ex.printStackTrace();
        }
    }

    /**
     * Acts on the static instance, so a handler must already exist. If none has been created,
     * reading instance.appStoreService throws NullPointerException.
     */
    public void setDefaultParameters(Context context) {
        if (instance.appStoreService != null) {
            String vPackageName = context.getPackageName();
            try {
                PackageInfo pi = AndroidUtil.getCurrentPackageInfo();
                String params = instance.appStoreService.getDefaultParameter();
                // Example: with a default of "a=1", package "p", versionName "2.0" and versionCode
                // 5, params becomes "a=1&apppackname=p&appversionname=2.0&appversioncode=5".
                params += "&apppackname=" + vPackageName + "&appversionname="
                        + pi.versionName + "&appversioncode=" + pi.versionCode;
                // The stored extra string is added exactly as it is, with no separator of its own,
                // so any leading "&" must already be part of the stored value.
                String tempParam = (String) HiAppStore.mApp.getAppStoreSetting().get(
                        "KEY_DEFAULT_PARAMS");
                if (!TextUtils.isEmpty(tempParam)) {
                    params += tempParam;
                }
                instance.appStoreService.setDefaultParameter(params);

            } catch (Exception e) {
                // A missing package info or setting ends in an exception here. The service then
                // keeps its previous default parameter.
                e.printStackTrace();
            }
        }
    }

    /**
     * Volatile so that the polling loop in getSignOnInfoWithLib sees the drop made by the fetching
     * thread without taking a lock.
     */
    private volatile boolean isGettingSignon = false;

    /**
     * Test-and-set under the object lock, so only one of several concurrent callers gets true and
     * becomes the one that fetches.
     */
    private synchronized boolean beginSignonFetch() {
        if (isGettingSignon) {
            return false;
        }
        isGettingSignon = true;
        return true;
    }

    /**
     * One caller fetches sign-on data and copies it into the static reply. Callers that arrive
     * during that fetch block until it ends and return the same reply, without starting a fetch of
     * their own.
     */
    public SignOnInfo getSignOnInfoWithLib(Context context, int tryTimes) {
        if (beginSignonFetch()) {
            isGettingSignon = true;
            try {
                // Clears the failure reason before the fetch, so any reason left afterwards comes
                // from this attempt.
                HiAppStore.mApp.setFailedReason("");
                // tryTimes is passed unchanged to the application's own retry logic.
                SignOnInfo signOnInfo = HiAppStore.mApp.getSignOnInfo(tryTimes);
                // A null result is swapped for a fresh SignOnInfo. The copy below then overwrites
                // every reply field with that empty object's values instead of keeping the last
                // successful data.
                if (signOnInfo == null) {
                    signOnInfo = new SignOnInfo();
                }
                // All six fields are copied one by one into the shared reply instead of replacing
                // the reference, so callers already holding reply see the new values.
                reply.setCustomerId(signOnInfo.getCustomerId());
                reply.setSubscriberId(signOnInfo.getSubscriberId());
                reply.setLoginName(signOnInfo.getLoginName());
                reply.setLoginStatus(signOnInfo.getLoginStatus());
                reply.setToken(signOnInfo.getToken());
                reply.setTokenValidateTime(signOnInfo.getTokenValidateTime());
            } finally {
                // Runs after the field copies, or after an exception, since waiting callers
                // return reply as soon as this flag drops.
                isGettingSignon = false;
            }
        } else {
            // A waiting caller starts no fetch of its own. Its result depends entirely on the data
            // the fetching thread leaves in reply.
            HiLog.d("domain",
                    "getSignOnInfoWithLib wait to getsignoninfo begin");
            // another call is already fetching; wait for it to finish
            while (isGettingSignon == true) {
                try {
                    // Polls every 10 ms. An interrupt is printed and the loop goes on waiting, so
                    // the thread's interrupt does not end the wait.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            HiLog.d("domain", "getSignOnInfoWithLib wait to getsignoninfo end");
        }
        // Both paths return the same static object, never a copy.
        return reply;
    }

    /**
     * The only call that goes to the account service, with no SDK info argument, since that
     * service already holds the account SDK info given to the factory.
     */
    public CustomerInfo getCustomerInfo() {
        return accountService.getCustomerInfo();
    }

    /**
     * Like the mobile methods that follow, this passes the map unchanged together with this
     * handler's mobileSDKInfo. The reply comes straight from the service with no checking.
     */
    public MobileStartInfoReply getMobileStartInfo(
            HashMap<String, String> params) {
        return appStoreService.getMobileStartInfo(mobileSDKInfo, params);
    }

    public MobileSysConfigReply getMobileSystemInfo(
            HashMap<String, String> params) {
        return appStoreService.getMobileSystemInfo(mobileSDKInfo, params);
    }

    public MobileCPDReply chargeLogReport(HashMap<String, String> params) {
        return appStoreService.chargeLogReport(mobileSDKInfo, params);
    }

    public MobileCPDReply chargeWanKaCPDLogReport(HashMap<String, String> params) {
        return appStoreService.chargeWanKaCPDLogReport(mobileSDKInfo, params);
    }

    public MobileAppListReply getAppointmentAppinfo(
            HashMap<String, String> params) {
        return appStoreService.getAppointmentAppinfo(mobileSDKInfo, params);
    }

    public MobileCPDReply checkCPDAppUrl(HashMap<String, String> params) {
        return appStoreService.checkCPDAppUrl(mobileSDKInfo, params);
    }

    public MobileWashReply checkWashAppUrl(HashMap<String, String> params) {
        return appStoreService.checkWashAppUrl(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileWingsInfo(HashMap<String, String> params) {
        return appStoreService.getMobileWingsInfo(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobilePortal(HashMap<String, String> params) {
        return appStoreService.getMobilePortal(mobileSDKInfo, params);
    }

    public MobileAppListReply getGamePlugin(HashMap<String, String> params) {
        return appStoreService.getGamePlugin(mobileSDKInfo, params);
    }

    public MobileCategoryListReply getMobileCategoryList(
            HashMap<String, String> params) {
        return appStoreService.getMobileCategoryList(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileTopicDetail(HashMap<String, String> params) {
        return appStoreService.getMobileTopicDetail(mobileSDKInfo, params);
    }

    public MobileAppInfoReply getMobileAppDetail(HashMap<String, String> params) {
        return appStoreService.getMobileAppDetail(mobileSDKInfo, params);
    }

    public MobileAppInfoReply getMobileAppDetailThird(
            HashMap<String, String> params) {
        return appStoreService.getMobileAppDetailThird(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileAppListByLabel(
            HashMap<String, String> params) {
        return appStoreService.getMobileAppListByLabel(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileAppListByDeveloper(
            HashMap<String, String> params) {
        return appStoreService
                .getMobileAppListByDeveloper(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileSearchResult(
            HashMap<String, String> params) {
        return appStoreService.getMobileSearchResult(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileCategoryDetail(
            HashMap<String, String> params) {
        return appStoreService.getMobileCategoryDetail(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileRankList(HashMap<String, String> params) {
        return appStoreService.getMobileRankList(mobileSDKInfo, params);
    }

    public MobileAppListReply checkMobileUpdateList(HashMap<String, String> params) {
        return appStoreService.checkMobileUpdateList(mobileSDKInfo, params);
    }

    public MobileAppInfoReply checkMobileUpdateAPP(HashMap<String, String> params) {
        return appStoreService.checkMobileUpdateAPP(mobileSDKInfo, params);
    }

    public MobileGameCategoryListReply getMobileGameCategoryList(
            HashMap<String, String> params) {
        return appStoreService.getMobileGameCategoryList(mobileSDKInfo, params);
    }

    public HotwordsListReply getMobileHotwords(HashMap<String, String> params) {
        return appStoreService.getMobileHotwords(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileRelatedApps(HashMap<String, String> params) {
        return appStoreService.getMobileRelatedApps(mobileSDKInfo, params);
    }

    public AppFilterListReply getAppFilterList(HashMap<String, String> params) {
        return appStoreService.getAppFilterList(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileFavoriteApps(HashMap<String, String> params) {
        return appStoreService.getMobileFavoriteApps(mobileSDKInfo, params);
    }

    public MobileCommonResultReply favoriteMobileApps(
            HashMap<String, String> params) {
        return appStoreService.favoriteMobileApps(mobileSDKInfo, params);
    }

    public MobileCommonResultReply reportMobileLogs(HashMap<String, String> params) {
        return appStoreService.reportMobileLogs(mobileSDKInfo, params);
    }

    public MobileCommonResultReply reporttMobilePrizePort(
            HashMap<String, String> params) {
        return appStoreService.reporttMobilePrizePort(mobileSDKInfo, params);
    }

    public MobileCommonResultReply gradeMobileApp(HashMap<String, String> params) {
        return appStoreService.gradeMobileApp(mobileSDKInfo, params);
    }

    public MobileCommentAppInfoReply getMobileUserComments(
            HashMap<String, String> params) {
        return appStoreService.getMobileUserComments(mobileSDKInfo, params);
    }

    public MobileSysConfigReply getMobileSysConfig(HashMap<String, String> params) {
        return appStoreService.getMobileSysConfig(mobileSDKInfo, params);
    }

    /**
     * 获取APP的评论信息(wechatAssistantSDKInfo)
     *
     * @return MobileCommentInfoReply
     */
    public MobileCommentInfoReply getMobileAppComments(
            HashMap<String, String> params) {
        // Uses this handler's wechatAssistantSDKInfo, as do the other comment methods below. A
        // refresh changes the SDK info these comment calls send without rebuilding the service.
        return appStoreService.getMobileAppComments(wechatAssistantSDKInfo,
                params);
    }

    /**
     * 评论APP(wechatAssistantSDKInfo)
     *
     * @return MobileCommonResultReply
     */
    public MobileCommonResultReply commentMobileApp(
            HashMap<String, String> params) {
        return appStoreService
                .commentMobileApp(wechatAssistantSDKInfo, params);
    }

    /**
     * 获取APP的评论信息(wechatAssistantSDKInfo 乐评)
     *
     * @return MobileCommentInfoReply
     */
    public MobileCommentInfoReply getMobileAppCommentsReply(
            HashMap<String, String> params) {
        return appStoreService.getMobileAppCommentsReply(wechatAssistantSDKInfo,
                params);
    }

    /**
     * 处理评论(wechatAssistantSDKInfo 乐评)
     *
     * @return MobileCommonResultReply
     */
    public MobileCommonResultReply handleMobileComment(
            HashMap<String, String> params) {
        return appStoreService
                .handleMobileComment(wechatAssistantSDKInfo, params);
    }

    /**
     * 检查该条评论是否有新的回复(wechatAssistantSDKInfo 乐评)
     *
     * @return MobileCommonResultReply
     */
    public MobileCommonResultReply checkMobileCommentHasNewReply(
            HashMap<String, String> params) {
        return appStoreService.checkMobileCommentHasNewReply(
                wechatAssistantSDKInfo, params);
    }

    /**
     * From here to the end, each method goes back to mobileSDKInfo and returns the service reply
     * unchanged.
     */
    public MobileAppListReply getMobileNecessaryApps(
            HashMap<String, String> params) {
        return appStoreService.getMobileNecessaryApps(mobileSDKInfo, params);
    }

    public MobileCommonResultReply feedBackMobileInfo(
            HashMap<String, String> params) {
        return appStoreService.feedBackMobileInfo(mobileSDKInfo, params);
    }

    public MobileCommonResultReply getMobileGiftInfo(HashMap<String, String> params) {
        return appStoreService.getMobileGiftInfo(mobileSDKInfo, params);
    }

    public MobileGiftListReply getMobileGiftList(HashMap<String, String> params) {
        return appStoreService.getMobileGiftList(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileGiftAppList(HashMap<String, String> params) {
        return appStoreService.getMobileGiftAppList(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileAssociateList(
            HashMap<String, String> params) {
        return appStoreService.getMobileAssociateList(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobilePortalPreview(
            HashMap<String, String> params) {
        return appStoreService.getMobilePortalPreview(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobileWingsInfoPreview(
            HashMap<String, String> params) {
        return appStoreService.getMobileWingsInfoPreview(mobileSDKInfo, params);
    }

    public MobileAppListReply getMobilePresetApps(HashMap<String, String> params) {
        return appStoreService.getMobilePresetApps(mobileSDKInfo, params);
    }

    public MobileAppExtInfoReply getMobileExtInfo(HashMap<String, String> params) {
        return appStoreService.getMobileExtInfo(mobileSDKInfo, params);
    }

    public MobileAppListReply getGlobalSearch(HashMap<String, String> params) {
        // Like every delegate here, this reads this object's own fields. If this handler is not
        // the static instance, updates made by getInstance do not reach it.
        return appStoreService.getGlobalSearch(mobileSDKInfo, params);
    }

}
