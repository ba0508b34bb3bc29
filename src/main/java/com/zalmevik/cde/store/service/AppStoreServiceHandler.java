/*
 * Routes the store's mobile data requests from callers to a DAO and delivers the replies back.
 * Most public methods check the network flag, build a parameter map on a cached thread pool and
 * call postExecute. postExecute invokes the DAO method of the same name by reflection, with
 * backoff retries and sign-on refreshes. A null result is swapped for a typed placeholder carrying
 * the shared default error, and the reply is posted to the listener on the main looper. Some
 * requests also read and write DataCache entries under version-suffixed keys, and a few run on the
 * caller's thread and return the reply directly.
 */
package com.zalmevik.cde.store.service;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.appstore.HotwordsListReply;
import com.zalmevik.appstore.sdk.bean.global.ErrorData;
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
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.dao.AppStoreDaoHandler;
import com.zalmevik.cde.store.datacache.CacheItem;
import com.zalmevik.cde.store.datacache.DBDataCache;
import com.zalmevik.cde.store.datacache.DataCache;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.cde.store.util.ZipUtil;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.zalmevik.hitv.logging.HiLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Obtained only through getInstance, since the constructor is private. The first getInstance call
 * also builds the DAO and appends the version suffix to the static cache keys, so nothing here
 * should be used before it.
 */
public class AppStoreServiceHandler {

    private static final String TAG = "AppStoreServiceHandler";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile AppStoreServiceHandler instance;

    /**
     * Created in getInstance from the application's SDK info arrays. postExecute looks methods up
     * on its runtime class by name, so every request name passed to postExecute must match a
     * public DAO method that takes one HashMap.
     */
    private AppStoreDaoHandler dao;

    /**
     * One ErrorData shared by every caller of getDefaultError. Each call rewrites its code and
     * name, and assembleData attaches this same object to every placeholder reply, so all
     * placeholders hold the same error instance.
     */
    private static ErrorData defaultError;

    /**
     * Replaced on every later getInstance call by the Application passed in, which is cast to
     * HiAppStore and so must be one.
     */
    private HiAppStore application;
    /**
     * Bound to the main looper in the constructor, so every listener callback from postBack and
     * postBack2 runs on the main thread.
     */
    private Handler mHandler;

    /**
     * Cache key prefixes aren't final: setVersionKey appends the app's versionCode once, when the
     * singleton is created, so entries written under another versionCode are not read back. With
     * versionCode 57 this becomes key_mobile_wings_info_57.
     */
    private static String Key_MobileWingsInfo = "key_mobile_wings_info_";
    /**
     * Each valid and clear duration is copied into the CacheItem written under the matching key;
     * DataCache decides what the values mean.
     */
    private final int ValidDuration_MobileWingsInfo = 3600;
    private final int ClearDuration_MobileWingsInfo = -1;

    /**
     * getMobilePortal appends start and count to this prefix. With versionCode 57, start 0 and
     * count 20, the key is key_mobile_portal_1_570_20.
     */
    private static String Key_MobilePortal = "key_mobile_portal_1_";
    private final int ValidDuration_MobilePortal = 3600;
    private final int ClearDuration_MobilePortal = -1;

    /**
     * Not among the prefixes setVersionKey suffixes, so getGamePlugin uses it exactly as written.
     */
    private static String Key_GamePlugin = "key_mobile_game_plugin_";

    private static String Key_MobileStartInfo = "key_mobile_start_info_";
    /**
     * Passed unchanged into the start-info cache entry; unlike the other valid durations in this
     * class it is 0.
     */
    private final int ValidDuration_MobileStartInfo = 0;
    private final int ClearDuration_MobileStartInfo = -1;

    /**
     * checkMobileUpdateList appends the whole package-name string to this prefix, so each distinct
     * list string gets its own cache entry.
     */
    private static String Key_CheckUpdateMobileList = "Key_CheckUpdateMobileList_";
    private static String Key_CheckUpdateMobileInfo = "Key_CheckUpdateMobileInfo_";
    private final int ValidDuration_CheckUpdateMobileList = 3600;
    private final int ClearDuration_CheckUpdateMobileList = -1;

    private static String Key_Mobile_Preset_Apps = "Key_Mobile_Preset_Apps";
    private final int ValidDuration_Key_Mobile_Preset_Apps = 3600;
    private final int ClearDuration_Key_Mobile_Preset_Apps = -1;

    /**
     * Public and suffixed by setVersionKey like the private keys, so code elsewhere sees the
     * versioned value only after getInstance has created the singleton.
     */
    public static String Key_TabDetail_Info = "key_tab_detail_info_";

    /**
     * A cached pool starts a new thread whenever none is idle, so one request sleeping through
     * postExecute's backoff or a sign-on wait doesn't hold up the others submitted here.
     */
    private ExecutorService mExecutorService;
    /**
     * Single shared cache from DBDataCache. Tasks on the pool can read and write the same key
     * concurrently, for example the wings and wings-preview requests.
     */
    private DataCache mDataCache;

    private boolean isGetPresetAppSuccess = false;
    /**
     * True while a sign-on request runs. checkSigngoInfo polls it from other threads, which is why
     * it is volatile; getSignOnInfo and refreshSignonInfoSingleThread set it.
     */
    private volatile boolean isGettingSingonInfo = false;

    /**
     * Only getInstance calls this, and it fills dao afterward, so dao stays null until getInstance
     * has finished its first call.
     */
    private AppStoreServiceHandler(Application application) {
        this.application = (HiAppStore) application;
        mHandler = new Handler(application.getMainLooper());
        mExecutorService = Executors.newCachedThreadPool();
        mDataCache = DBDataCache.getInstance(application);
    }

    public void release() {

    }

    /**
     * Double-checked locking creates the singleton, its DAO and the versioned keys once. Later
     * calls skip the lock and only swap in the passed Application. The dao null check after the
     * lock rebuilds the DAO if an existing instance has none.
     */
    public static AppStoreServiceHandler getInstance(Application application) {
        if (instance == null) {
            synchronized (AppStoreServiceHandler.class) {
                if (instance == null) {
                    instance = new AppStoreServiceHandler(application);
                    // Built from the application's account, basic and app SDK info, so these must
                    // be populated before the first getInstance call.
                    instance.dao = AppStoreDaoHandler.getInstance(
                            instance.application.accountSDKInfo,
                            instance.application.basicSDKInfo, instance.application.appSDKInfo);
                    instance.dao.setDefaultParameters(application);
                    // Runs only inside the creating branch, so the static keys get the version
                    // suffix exactly once per process.
                    setVersionKey(application);
                }
            }
        } else {
            // A non-HiAppStore Application throws ClassCastException here, as it does in the
            // constructor.
            instance.application = (HiAppStore) application;
        }

        if (instance.dao == null) {
            instance.dao = AppStoreDaoHandler.getInstance(instance.application.accountSDKInfo,
                    instance.application.basicSDKInfo, instance.application.appSDKInfo);
            instance.dao.setDefaultParameters(application);
        }
        return instance;

    }

    /**
     * Reads versionCode for this package and appends it to the six versioned key prefixes. If the
     * package lookup throws NameNotFoundException, the suffix stays empty and the keys keep their
     * bare prefixes. Calling it again would append the suffix a second time, which getInstance
     * avoids.
     */
    private static void setVersionKey(Application application) {
        String versionCode = "";
        try {
            //获取packagemanager的实例
            PackageManager packageManager = application.getPackageManager();
            //getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionCode = String.valueOf(packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Key_MobileWingsInfo = Key_MobileWingsInfo + versionCode;
        Key_MobilePortal = Key_MobilePortal + versionCode;
        Key_MobileStartInfo = Key_MobileStartInfo + versionCode;
        Key_CheckUpdateMobileList = Key_CheckUpdateMobileList + versionCode;
        Key_Mobile_Preset_Apps = Key_Mobile_Preset_Apps + versionCode;
        Key_TabDetail_Info = Key_TabDetail_Info + versionCode;
    }

    public void refresh(Application application) {
        // Pushes the application's current language and time zone into every app SDK info entry
        // before the arrays go to the DAO, so the DAO is refreshed with the new locale. It reads
        // instance.application; the passed Application is used only for setDefaultParameters.
        for (int i = 0; i < instance.application.appSDKInfo.length; i++) {
            instance.application.appSDKInfo[i].setLanguageId(instance.application.getLanguage());
            instance.application.appSDKInfo[i].setTimeZone(instance.application.getTimeZone());
        }

        // The DAO gets the refreshed arrays first, then its default parameters are rebuilt from
        // the passed Application, in that order.
        instance.dao.refresh(instance.application.accountSDKInfo,
                instance.application.basicSDKInfo, instance.application.appSDKInfo);
        instance.dao.setDefaultParameters(application);
    }

    /**
     * Lazily creates the shared ErrorData, then resets it on every call to code -4 and the
     * localized network-or-system error text, overwriting any earlier change. The text is read
     * through the static HiAppStore.mApp, which must already be set.
     */
    public static ErrorData getDefaultError() {
        if (defaultError == null) {
            defaultError = new ErrorData();
        }
        defaultError.setErrorCode(String.valueOf(-4));
        defaultError.setErrorName(HiAppStore.mApp.getString(R.string.networkorsystemerror));
        return defaultError;
    }

    /**
     * Blocks the calling thread for the DAO sign-on and the locale refresh that follows. The flag
     * brackets both calls, so checkSigngoInfo polling from another thread waits until both have
     * finished, not just the sign-on.
     */
    public SignOnInfo getSignOnInfo(Context context) {
        isGettingSingonInfo = true;
        SignOnInfo reply = dao.getSignOnInfoWithLib(context, 0);
        refresh(instance.application);
        isGettingSingonInfo = false;
        return reply;
    }

    /**
     * Refreshes the locale, signs on synchronously and records the outcome on the application
     * object. Callers read the login status, failure reason and error code from there afterward,
     * so this must not run on the main thread.
     */
    public void refreshService(Application application) {

        for (int i = 0; i < instance.application.appSDKInfo.length; i++) {
            instance.application.appSDKInfo[i].setLanguageId(instance.application.getLanguage());
            instance.application.appSDKInfo[i].setTimeZone(instance.application.getTimeZone());
        }
        // Clears the previous failure reason before the attempt, so a message from an earlier
        // failure isn't left in place if this attempt succeeds.
        HiAppStore.mApp.setFailedReason("");
        final SignOnInfo signOnInfo = this.getSignOnInfo(instance.application);
        Log.d("AppStoreService", "SignOnInfo:" + signOnInfo.getLoginStatus() + "," + signOnInfo.getLoginName());
        // A login status of 1 or an empty token counts as failure. The error text and code come
        // from the reply's error data when present, else the localized network error and -4. The
        // login status is forced to 1 even when the server reported another status with an empty
        // token.
        if (signOnInfo.getLoginStatus() == 1 || SDKUtil.isEmpty(signOnInfo.getToken())) {
            String errMsg = "";
            String errCode = "";
            if (signOnInfo.getErrorData() != null) {
                errMsg = signOnInfo.getErrorData().getErrorName();
                errCode = signOnInfo.getErrorData().getErrorCode();
            }
            if (SDKUtil.isEmpty(errMsg)) {
                errMsg = instance.application.getString(R.string.networkorsystemerror);
            }
            if (SDKUtil.isEmpty(errCode)) {
                errCode = String.valueOf(-4);
            }
            instance.application.setFailedReason(errMsg);
            instance.application.setErrorCode(errCode);
            instance.application.setLoginStatus(1);
            instance.application.setRefreshApplicationTag(true);
        } else {
            // Success path: copies the login status and subscriber id and clears the failure
            // reason. The refresh tag is set in both branches.
            HiAppStore.mApp.setRefreshApplicationTag(true);
            HiAppStore.mApp.setLoginStatus(signOnInfo.getLoginStatus());
            HiAppStore.mApp.setSubscriberId(signOnInfo.getSubscriberId());
            HiAppStore.mApp.setFailedReason("");
        }
    }

    /**
     * Returns null when the DAO hasn't been created yet.
     */
    public CustomerInfo getCustomerInfo() {
        CustomerInfo customerInfo = null;
        if (dao != null) {
            customerInfo = dao.getCustomerInfo();
        }
        return customerInfo;
    }

    /**
     * Posts instead of calling directly, so the listener always runs later on the main thread,
     * even when called from the main thread in the offline branches. A null listener drops the
     * result. The requestId values used in this class are 0, -1, a caller's id, or a FlagResult
     * ordinal.
     */
    private void postBack(final DataRetrieveListener listener, final int requestId, final Object obj) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dataRetrieved(requestId, obj);
                }
            });
        }
    }

    /**
     * Same as postBack, but passes a FlagResult to a DataRetrieveListener2.
     */
    private void postBack2(final DataRetrieveListener2 listener, final DataRetrieveListener2.FlagResult flag, final int requestId, final Object obj) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dataRetrieved(requestId, obj, flag);
                }
            });
        }
    }

    /**
     * 重试访问服务器，获取返回数据。错误码为304时，设置标志数据从缓存中获取
     */
    private AppStoreDataReply postExecute(
            HashMap<String, ?> parameters, String methodName) {
        // Returns null when isSafe is false or the network flag is off at the start of any
        // attempt. Otherwise it returns the last reply held, which may still carry error data
        // after the final attempt or an early stop.
        AppStoreDataReply reply = null;
        if (HiAppStore.isSafe) {
            int n = -1;
            // n runs from 0 to 3, giving at most four attempts. A break ends the loop early, and a
            // sleep follows attempts 0 to 2 only.
            while (++n <= 3) {
                HiLog.d("postExecute:" + methodName + " while:" + application.isNetworkFlag());
                try {
                    // Checked before each attempt, so losing the network during a backoff sleep
                    // returns null rather than the last error reply.
                    if (!application.isNetworkFlag()) {
                        HiLog.d("application has no net");
                        return null;
                    }

                    // checkSigngoInfo runs only when the token is empty. It starts a sign-on and
                    // waits up to about ten seconds, and if it returns false the loop stops with
                    // whatever reply is held. The token is read again after the wait because a
                    // finished sign-on may still have left it empty; in that case the held reply
                    // is kept and the attempt counts as failed.
                    if (!TextUtils.isEmpty(HiAppStore.mApp.getToken())
                            || checkSigngoInfo(instance.application)) {
                        if (!TextUtils.isEmpty(HiAppStore.mApp.getToken())) {
                            // Looks up a public method with this name taking one HashMap and calls
                            // it with the map, which may be null. A lookup, access or invocation
                            // failure, or a result of another type, lands in the catch below and
                            // is treated as a null reply.
                            Method method = dao.getClass().getMethod(methodName, HashMap.class);
                            reply = (AppStoreDataReply) method.invoke(dao, parameters);
                        } else {
                            HiLog.d(TAG, "dao methodName:" + methodName + " after get null token");
                        }
                    } else {
                        HiLog.d("can not get token");
                        break;
                    }
                } catch (Exception e) {
                    reply = null;
                    e.printStackTrace();
                }
                // A reply without error data is a success and ends the loop at once.
                if (reply != null && reply.getErrorData() == null) {
                    HiLog.d(TAG, "dao methodName:" + methodName);
                    break;
                }
                // These three requests are never retried, so one failed attempt is final and its
                // reply, possibly null, is returned.
                if ("checkCPDAppUrl".equals(methodName) || "checkWashAppUrl".equals(methodName)
                        || "commentMobileApp".equals(methodName)) {
                    break;
                }
                if (reply != null && reply.getErrorData() != null) {
                    String code = reply.getErrorData().getErrorCode();
                    // Code 304 marks the reply as cache-sourced through its data return type. For
                    // getADPictureInfos the error data is kept; for every other request it is
                    // blanked and removed, so callers see a success.
                    if ("304".equals(reply.getErrorData().getErrorCode())) {
                        // 数据来自缓存
                        reply.setDataReturnType(DataRetrieveListener2.FlagResult.FLAG_FROM_CACHE_SUC.ordinal());
                        if ("getADPictureInfos".equals(methodName)) {
                            Log.d("getADPictureInfos", "getADPictureInfos data is 304");
                            break;
                        }
                        reply.getErrorData().setErrorCode("");
                        reply.getErrorData().setErrorName("");
                        reply.setErrorData(null);
                        HiLog.d(TAG, "dao methodName 304:" + methodName);
                        break;
                    } else if (("4".equals(code) || "100026".equals(code) || "100027".equals(code) || "100028"
                            .equals(code))
                            && !checkSigngoInfo(instance.application)) {
                        break;
                    } else {
                        HiLog.d(TAG, "methodName:" + methodName + " errorcode"
                                + code);
                    }
                }
                // Backoff after attempt n: waitS is 3 for n=0, 3 times (2<<0)=6 for n=1 and 3
                // times (2<<1)=12 for n=2, in seconds once multiplied by 1000 for sleep.
                if (n < 3) {
                    // 重试间隔：3s、6s、12s
                    int waitS = 3;
                    if (n != 0) {
                        waitS *= 2 << (n - 1);
                    }
                    try {
                        Thread.sleep(waitS * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A final error reply missing its code or name gets it from the default error, so
            // callers can rely on both fields being non-null.
            if (reply != null && reply.getErrorData() != null) {
                if (reply.getErrorData().getErrorCode() == null) {
                    reply.getErrorData().setErrorCode(getDefaultError().getErrorCode());
                }
                if (reply.getErrorData().getErrorName() == null) {
                    reply.getErrorData().setErrorName(getDefaultError().getErrorName());
                }
            }
        } else {
            HiLog.d("Server is not safe & not to access.");
        }
        return reply;
    }

    /**
     * Starts a sign-on on the pool unless one is already running, then polls the flag every 100 ms
     * for up to 100 rounds, about ten seconds. It returns true once no sign-on is running and
     * false on timeout. True only means the sign-on finished, not that a token was obtained. The
     * check-and-start is done under the instance lock so two callers of this method don't both
     * start a sign-on.
     */
    private boolean checkSigngoInfo(Context context) {
        boolean result = false;
        boolean running;
        synchronized (this) {
            running = isGettingSingonInfo;
            if (!running) {
                refreshSignonInfoSingleThread(context);
            }
        }
        if (running) {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isGettingSingonInfo) {
                    HiLog.d(TAG, "timeshot checkSigngoInfo break");
                    result = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < 100; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isGettingSingonInfo) {
                    HiLog.d(TAG, "timeshot checkSigngoInfo break");
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 开启单线程，更新signoninfo
     */
    private void refreshSignonInfoSingleThread(final Context context) {
        // Set before submitting, so the polling in checkSigngoInfo cannot read false before the
        // task has started; getSignOnInfo clears it when it finishes.
        isGettingSingonInfo = true;
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                getSignOnInfo(context);
            }
        });
    }

    /**
     * Passes a non-null reply through untouched. Otherwise it creates an empty instance of clazz
     * through its no-argument constructor and attaches the shared default error, so listeners
     * always receive a typed reply they can test for error data.
     */
    private AppStoreDataReply assembleData(
            AppStoreDataReply reply, Class<? extends AppStoreDataReply> clazz) {

        HiLog.i("assembling data here...." + clazz.getSimpleName());

        AppStoreDataReply listReply = null;
        if (reply != null) {
            listReply = reply;
        } else {
            try {
                listReply = (AppStoreDataReply) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            listReply.setErrorData(getDefaultError());
        }
        return listReply;

    }

    public void reporttMobilePrizePort(final DataRetrieveListener listener, final String prizeactivityid,
                                       final long appid, final String appname, final String packagename) {
        // Offline, the placeholder is posted with requestId 0 and nothing is submitted to the
        // pool. This offline pattern repeats in most public methods below.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(data, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The phone model with spaces removed goes into devicetype, for example AB 12 C
                // becomes AB12C. If reading it throws, devicetype stays an empty string.
                String deviceTyp = "";
                try {
                    deviceTyp = DeviceUtil.getPhoneModel();
                    deviceTyp = deviceTyp.replaceAll(" ", "").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("devicetype", deviceTyp);
                map.put("prizeactivityid", prizeactivityid);
                map.put("appid", String.valueOf(appid));
                map.put("appname", appname);
                map.put("packagename", packagename);
                AppStoreDataReply data = postExecute(map,
                        "reporttMobilePrizePort");
                // A null reply from postExecute (offline, unsafe server, or no token) becomes a
                // MobileCommonResultReply placeholder before posting.
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0,
                        data);
            }
        });
    }

    /**
     * Unlike most methods here, the listener hears nothing when offline or when the request fails.
     * It is called only on an error-free reply, tagged FLAG_FROM_NET_SUC and carrying the caller's
     * requestId.
     */
    public void getMainPageRecommendInfo(final int requestId, final DataRetrieveListener2 listener) {
        if (!application.isNetworkFlag()) {
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                AppStoreDataReply data = postExecute(map,
                        "getMainPageRecommendInfoByJson");
                if (data == null || data.getErrorData() != null) {
                    return;
                }
                postBack2(listener, DataRetrieveListener2.FlagResult.FLAG_FROM_NET_SUC, requestId, data);
            }
        });
    }

    /**
     * Same silent-on-failure contract as getMainPageRecommendInfo, calling the DAO's
     * getGuessYourFavorByJson.
     */
    public void getGussFavoriteInfo(final int requestId, final DataRetrieveListener2 listener) {
        if (!application.isNetworkFlag()) {
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                AppStoreDataReply data = postExecute(map,
                        "getGuessYourFavorByJson");
                if (data == null || data.getErrorData() != null) {
                    return;
                }
                postBack2(listener, DataRetrieveListener2.FlagResult.FLAG_FROM_NET_SUC, requestId, data);
            }
        });
    }

    /**
     * The network flag is read again inside the task because it can change before the task runs.
     * The offline branch posts requestId 0 while the task posts -1, so the two paths report
     * different ids.
     */
    public void getMobileSystemInfo(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(data, MobileSysConfigReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                AppStoreDataReply data = null;

                if (application.isNetworkFlag()) {
                    // A null parameter map is passed through to the DAO method.
                    data = postExecute(null, "getMobileSystemInfo");
                }

                if (data == null) {
                    data = assembleData(null, MobileSysConfigReply.class);
                }
                postBack(listener, -1,
                        data);
            }
        });

    }

    /**
     * 获取已预约app的信息列表
     */
    public void getAppointmentAppinfo(final DataRetrieveListener listener, final String packagenames) {
        // packagenames is sent unchanged as a single string parameter. Offline posts 0 and the
        // task posts -1, as in getMobileSystemInfo.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(data, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("packagenames", packagenames);
                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(map,
                            "getAppointmentAppinfo");
                }
                if (data == null) {
                    data = assembleData(null,
                            MobileAppListReply.class);
                }
                postBack(listener, -1, data);
            }
        });

    }

    public void chargeLogReport(final DataRetrieveListener listener, final String type, final String packagename,
                                final String attachdata, final String versioncode, final String from) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(data, MobileCPDReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Both identifiers start as empty strings. The first lookup that throws leaves it
                // and any later one empty, since both share one try.
                String imei = "";
                String macaddr = "";
                try {
                    imei = DeviceUtil.getPhoneDeviceId(HiAppStore.context);
                    macaddr = DeviceUtil.getMacAddress(HiAppStore.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The timestamp is the current wall-clock time in milliseconds, sent as decimal
                // text.
                long time = System.currentTimeMillis();
                String currenttime = String.valueOf(time);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", type);
                map.put("packagename", packagename);
                map.put("versioncode", versioncode);
                map.put("from", from);
                map.put("attachdata", attachdata);
                map.put("imei", imei);
                map.put("macaddr", macaddr);
                map.put("timestamp", currenttime);

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(map, "chargeLogReport");

                }
                if (data == null) {
                    data = assembleData(null, MobileCPDReply.class);
                }
                postBack(listener, -1, data);
            }
        });
    }

    public void chargeWanKaCPDLogReport(final String type, final String packagename,
                                        final String resolutionold, final String versioncode,
                                        final int sceenDpi, final String cuidLog, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(data, MobileCPDReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Every field starts as the string "0", so any value a failing lookup never
                // reaches is sent as "0". All lookups share one outer try, so a single exception
                // skips every lookup after it.
                String imei = "0";
                String macaddr = "0";
                String ovr = "0";
                String os_level = "0";
                String network = "0";
                String resolution = "0";
                // A non-empty caller resolution replaces the "0" default, and its x separators
                // become underscores below; for example 1080x1920 becomes 1080_1920.
                if (!TextUtils.isEmpty(resolutionold)) {
                    resolution = resolutionold;
                }
                String imsi = "0";
                String mcc = "0";
                String mno = "0";
                String info_la = "0";
                String info_ci = "0";
                String os_id = "0";
                String bssid = "0";
                String ua = "0";
                String cuid = "0";
                String deviceType = "0";
                try {
                    ovr = AndroidUtil.getSystemVersion();
                    ovr = ovr.replaceAll(" ", "").trim();
                    os_level = String.valueOf(AndroidUtil.getSystemSDK());
                    String device = AndroidUtil.getPhoneModel();
                    device.replaceAll(" ", "").trim();
                    network = DeviceUtil.getNetworkTypeWanka(HiAppStore.context);
                    resolution = resolution.replace("x", "_");
                    macaddr = DeviceUtil.getMacAddress(HiAppStore.context);
                    imei = DeviceUtil.getPhoneDeviceId(HiAppStore.context);
                    imsi = DeviceUtil.getPhoneSubcriberId(HiAppStore.context);
                    imsi = imsi.replaceAll(" ", "").trim();
                    // mcc takes the first three characters of the trimmed IMSI and mno the next
                    // two, so at least five characters are needed; 12345678 gives mcc 123 and mno
                    // 45. The CID/LAC lookup runs only in that case and receives mno.
                    if (imsi.length() > 4) {
                        mcc = imsi.substring(0, 3);
                        mno = imsi.substring(3, 5);
                        String cIDandLAC = DeviceUtil.getPhoneCIDandLAC(HiAppStore.context, mno);
                        // The lookup result is split on commas. A non-empty first part goes to
                        // info_la and a non-empty second part to info_ci, each keeping "0"
                        // otherwise.
                        String[] cIDandLACArray = cIDandLAC.split(",");
                        if (cIDandLACArray != null && cIDandLACArray.length > 0 && !TextUtils.isEmpty(cIDandLACArray[0])) {
                            info_la = cIDandLACArray[0];
                        }
                        if (cIDandLACArray != null && cIDandLACArray.length > 1 && !TextUtils.isEmpty(cIDandLACArray[1])) {
                            info_ci = cIDandLACArray[1];
                        }

                    }
                    // An empty IMSI is replaced by the device id when that is set, so info_ms then
                    // repeats client_id.
                    if (TextUtils.isEmpty(imsi) && !TextUtils.isEmpty(imei)) {
                        imsi = imei;
                    }
                    os_id = DeviceUtil.getAndroidid(HiAppStore.context);
                    bssid = DeviceUtil.getBssid(HiAppStore.context);
                    ua = DeviceUtil.getUserAgent(HiAppStore.context);
                    cuid = cuidLog;

                    try {
                        // Brand and model joined by an underscore. A failure here is caught
                        // separately, so the values read earlier survive and deviceType stays "0".
                        deviceType = AndroidUtil.getPhoneBrand() + "_" + AndroidUtil.getPhoneModel();
                        Log.d("hxyyzx", "deviceType=" + deviceType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<String, String>();
                // source is always the constant "1"; the other keys carry the values gathered
                // above.
                map.put("source", "1");

                map.put("type", type);
                map.put("packagename", packagename);
                map.put("versioncode", versioncode);
                map.put("cuid", cuid);
                map.put("ovr", ovr);
                map.put("os_level", os_level);
                map.put("device", deviceType);
                map.put("net_type", network);
                map.put("resolution", resolution);
                map.put("info_ma", macaddr);
                map.put("info_ms", imsi);
                map.put("client_id", imei);
                map.put("dpi", String.valueOf(sceenDpi));
                map.put("mcc", mcc);
                map.put("mno", mno);
                map.put("info_la", info_la);
                map.put("info_ci", info_ci);
                map.put("os_id", os_id);
                map.put("bssid", bssid);
                map.put("ua", ua);

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(map, "chargeWanKaCPDLogReport");
                }
                if (data == null) {
                    data = assembleData(null, MobileCPDReply.class);
                }
                postBack(listener, -1, data);
            }
        });
    }

    /**
     * Runs on the caller's thread and blocks while postExecute waits on sign-on. Offline, it posts
     * the placeholder to the listener and returns null. Online, the listener is unused and the
     * reply, or a placeholder, is returned. postExecute makes a single attempt for this request.
     */
    public AppStoreDataReply checkCPDAppUrl(DataRetrieveListener listener, String packagename, String versioncode, String versionname) {
        AppStoreDataReply data = null;
        if (!application.isNetworkFlag()) {
            data = assembleData(data, MobileCPDReply.class);
            postBack(listener, 0, data);
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("packagename", packagename);
        map.put("versioncode", versioncode);
        map.put("versionname", versionname);

        if (application.isNetworkFlag()) {
            data = postExecute(map, "checkCPDAppUrl");
        }
        if (data == null) {
            data = assembleData(null, MobileCPDReply.class);
        }
        return data;
    }

    /**
     * Same contract as checkCPDAppUrl with a MobileWashReply placeholder, and likewise a single
     * attempt in postExecute.
     */
    public AppStoreDataReply checkWashAppUrl(DataRetrieveListener listener, String packagename, String versioncode, String versionname) {
        AppStoreDataReply data = null;
        if (!application.isNetworkFlag()) {
            data = assembleData(data, MobileWashReply.class);
            postBack(listener, 0, data);
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("packagename", packagename);
        map.put("versioncode", versioncode);
        map.put("versionname", versionname);
        if (application.isNetworkFlag()) {
            data = postExecute(map, "checkWashAppUrl");
        }
        if (data == null) {
            data = assembleData(null, MobileWashReply.class);
        }
        return data;
    }

    /**
     * Reads either the cache alone or the network alone, never both, and posts requestId -1 either
     * way. It has no offline shortcut: offline, the network branch simply gets a null reply and
     * posts a placeholder.
     */
    public void getMobileStartInfo(final boolean retrieveFromCache, final DataRetrieveListener listener) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String key = Key_MobileStartInfo;

                if (retrieveFromCache) {
                    CacheItem item = mDataCache.get(key);

                    HiLog.d("CEXX ---> cache data ---> item : " + item);
                    if (item == null) {
                        // No entry under the key (or one DataCache no longer returns) gives the
                        // listener a placeholder carrying the default error.
                        postBack(listener, -1, assembleData(null, MobileStartInfoReply.class));
                    } else {
                        postBack(listener, -1, item.getCacheData());
                    }
                } else {
                    AppStoreDataReply data = null;
                    if (application.isNetworkFlag()) {
                        data = postExecute(null, "getMobileStartInfo");
                    }
                    if (data == null) {
                        data = assembleData(null, MobileStartInfoReply.class);
                    }
                    postBack(listener, -1, data);

                    // Only an error-free reply is cached, and only when its background picture URL
                    // is non-empty.
                    if (data != null && data.getErrorData() == null) {
                        // The cast assumes the DAO returns a MobileStartInfoReply for this
                        // request; a placeholder can't reach it because it carries error data.
                        MobileStartInfoReply reply = (MobileStartInfoReply) data;
                        if (!TextUtils.isEmpty(reply.getPicBackGroundUrl())) {
                            CacheItem cacheItem = mDataCache.generateCacheItem();
                            cacheItem.setKey(key);
                            cacheItem.setCacheData(data);
                            cacheItem.setValidDuration(ValidDuration_MobileStartInfo);
                            cacheItem.setClearDuration(ClearDuration_MobileStartInfo);
                            mDataCache.put(cacheItem);
                        }
                    }
                }
            }
        });
    }

    /**
     * notes { opType == 1 ? 忽略缓存 : 读取缓存 }
     */
    public void getMobileWingsInfo(final DataRetrieveListener listener, final int opType) {
        // opType 1 skips the cache read. Otherwise a cached reply is posted first and the network
        // reply after it, so the listener can be called twice, the second time possibly with an
        // error placeholder.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String key = Key_MobileWingsInfo;
                CacheItem item = null;
                if (opType != 1) {
                    item = mDataCache.get(key);
                }

                if (item != null) {
                    HiLog.d("CEXX ---> cache data");
                    postBack(listener, -1, item.getCacheData());
                }

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(null, "getMobileWingsInfo");
                }
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                HiLog.d("CEXX ---> net data");

                postBack(listener, -1, data);
                // Only an error-free reply with at least one app is cached, so an empty or failed
                // answer never overwrites a stored list.
                if (data != null && data.getErrorData() == null) {
                    MobileAppListReply listReply = (MobileAppListReply) data;
                    if (listReply.getMobileAppInfos() != null && listReply.getMobileAppInfos().size() != 0) {
                        CacheItem cacheItem = mDataCache.generateCacheItem();
                        cacheItem.setKey(key);
                        cacheItem.setCacheData(data);
                        cacheItem.setValidDuration(ValidDuration_MobileWingsInfo);
                        cacheItem.setClearDuration(ClearDuration_MobileWingsInfo);
                        mDataCache.put(cacheItem);
                    }
                }
            }
        });

    }

    public void getMobilePortal(final int start, final int count, final int opType, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;

            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // The key includes start and count, so each page size has its own entry.
                String key = Key_MobilePortal + start + "_" + count;

                CacheItem item = null;
                // Only the first page (start 0) reads the cache. Its reply is posted with the
                // FLAG_FROM_CACHE_SUC ordinal as requestId, and its lastUpdateTime goes out as
                // lastupdatetime. Without a cached first page, 0 is sent.
                if (start == 0) {
                    item = mDataCache.get(key);
                }

                long lastUpdateTime = 0;
                if (item != null) {
                    HiLog.d("CEXX ---> cache data");
                    postBack(listener, DataRetrieveListener2.FlagResult.FLAG_FROM_CACHE_SUC.ordinal(), item.getCacheData());
                    lastUpdateTime = ((MobileAppListReply) item.getCacheData()).getLastUpdateTime();
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                map.put("optype", String.valueOf(opType));
                map.put("lastupdatetime", String.valueOf(lastUpdateTime));

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(map, "getMobilePortal");
                }
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                HiLog.d("CEXX ---> net data");

                // An error-free first page whose app, banner and tag lists are all empty is
                // replaced by the cached page, if there is one, before it is posted with requestId
                // -1.
                if (start == 0 && data != null && data.getErrorData() == null) {
                    MobileAppListReply listReply = (MobileAppListReply) data;
                    if (listReply.getMobileAppInfos().size() == 0 && listReply.getBannersAppInfos().size() == 0 && listReply.getTagsAppInfos().size() == 0) {
                        if (item != null) {
                            data = (MobileAppListReply) item.getCacheData();
                            data = (MobileAppListReply) data;
                        }
                    }
                }

                postBack(listener, -1, data);
                // The first page is cached only when it is error-free and at least one of the
                // three lists is non-empty. A cached page substituted above is written back under
                // the same key, which happens only if it has content.
                if (start == 0 && data != null && data.getErrorData() == null) {
                    MobileAppListReply listReply = (MobileAppListReply) data;
                    if (listReply.getMobileAppInfos().size() == 0 && listReply.getBannersAppInfos().size() == 0 && listReply.getTagsAppInfos().size() == 0) {
                        return;
                    }
                    CacheItem cacheItem = mDataCache.generateCacheItem();
                    cacheItem.setKey(key);
                    cacheItem.setCacheData(data);
                    cacheItem.setValidDuration(ValidDuration_MobilePortal);
                    cacheItem.setClearDuration(ClearDuration_MobilePortal);
                    mDataCache.put(cacheItem);

                }
            }
        });
    }

    //游戏插件数据
    public MobileAppListReply getGamePlugin() {
        // Runs on the caller's thread and always asks the network, sending the cached
        // lastUpdateTime or 0. An error-free answer with all three lists empty falls back to the
        // cached reply, and non-empty answers are cached using the portal durations. The caller
        // gets a placeholder when nothing usable came back.
        Log.d("AppStoreServiceHandler", "getGamePlugin()");
        Log.e("AppStoreServiceHandler", "getGamePlugin()");

        Log.d("AppStoreServiceHandler", "getGamePlugin() run");
        String key = Key_GamePlugin;
        CacheItem item = null;
        item = mDataCache.get(key);

        long lastUpdateTime = 0;
        if (item != null) {
            Log.d("AppStoreServiceHandler", "getGamePlugin() get cache data");
            MobileAppListReply result = (MobileAppListReply) item.getCacheData();
            lastUpdateTime = ((MobileAppListReply) item.getCacheData()).getLastUpdateTime();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("lastupdatetime", String.valueOf(lastUpdateTime));

        AppStoreDataReply data = null;

        if (application.isNetworkFlag()) {
            Log.d("AppStoreServiceHandler", "getGamePlugin() get net data");
            data = postExecute(map, "getGamePlugin");
        }
        // A null reply becomes a placeholder with error data, so it is neither swapped for the
        // cache nor written below.
        if (data == null) {
            data = assembleData(null, MobileAppListReply.class);
        }
        Log.d("AppStoreServiceHandler", "getGamePlugin() net data");


        if (data != null && data.getErrorData() == null) {
            MobileAppListReply listReply = (MobileAppListReply) data;
            if (listReply.getMobileAppInfos().size() == 0 && listReply.getBannersAppInfos().size() == 0 && listReply.getTagsAppInfos().size() == 0) {
                if (item != null) {
                    data = (MobileAppListReply) item.getCacheData();
                    data = (MobileAppListReply) data;
                }
            }
        }

        if (data != null && data.getErrorData() == null) {
            MobileAppListReply listReply = (MobileAppListReply) data;
            if (listReply.getMobileAppInfos().size() == 0 && listReply.getBannersAppInfos().size() == 0 && listReply.getTagsAppInfos().size() == 0) {
                Log.d("AppStoreServiceHandler", "getGamePlugin() NO DATA WRITE BACK TO CACHE.");
            } else {
                CacheItem cacheItem = mDataCache.generateCacheItem();
                cacheItem.setKey(key);
                cacheItem.setCacheData(data);
                cacheItem.setValidDuration(ValidDuration_MobilePortal);
                cacheItem.setClearDuration(ClearDuration_MobilePortal);
                mDataCache.put(cacheItem);
            }
        }
        return (MobileAppListReply) data;
    }

    public void getMobileCategoryList(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCategoryListReply.class);
            postBack(listener, 0, data);
            return;
        }
        // The network flag isn't rechecked inside the task. If it dropped, postExecute returns
        // null and a placeholder is posted with requestId 0, the same id the offline branch uses.
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                AppStoreDataReply data = postExecute(null,
                        "getMobileCategoryList");
                if (data == null) {
                    data = assembleData(null, MobileCategoryListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileTopicDetail(final long topicId, final int start,
                                     final int count, final String parent, final String parentMsg,
                                     final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                map.put("topicid", String.valueOf(topicId));
                // parent and parentMsg go through String.valueOf, so a null value is sent as the
                // text "null" rather than as a null entry.
                map.put("parent", String.valueOf(parent));
                map.put("parentmsg", String.valueOf(parentMsg));
                AppStoreDataReply data = postExecute(map,
                        "getMobileTopicDetail");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void getMobileAppDetail(final long appId, final String packageName,
                                   final String parent, final String parentMsg, final int owner,
                                   final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppInfoReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectid", String.valueOf(appId));
                map.put("packagename", packageName);
                // parent and parentMsg are put in as given, so nulls stay null here, unlike in
                // getMobileTopicDetail.
                map.put("parent", parent);
                map.put("parentmsg", parentMsg);
                map.put("owner", String.valueOf(owner));
                HiLog.i(TAG, "objectid " + appId + " packagename " + packageName + " parent " + parent + " parentMsg " + parentMsg);
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppDetail");
                if (data == null) {
                    data = assembleData(null, MobileAppInfoReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    /**
     * 第三方调用的详情接口
     */
    public void getMobileAppDetailThird(final long appId, final String packageName,
                                        final String parent, final String parentMsg, final int owner,
                                        final DataRetrieveListener listener) {
        // Takes the same parameters as getMobileAppDetail but is routed to the DAO's
        // getMobileAppDetailThird method by name.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppInfoReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectid", String.valueOf(appId));
                map.put("packagename", packageName);
                map.put("parent", parent);
                map.put("parentmsg", parentMsg);
                map.put("owner", String.valueOf(owner));
                HiLog.i(TAG, "objectid " + appId + " packagename " + packageName + " parent " + parent + " parentMsg " + parentMsg);
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppDetailThird");
                if (data == null) {
                    data = assembleData(null, MobileAppInfoReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void getMobileAppListByLabel(final String lableName, final int start,
                                        final int count, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The label goes out as labelname and count as rows; no cache is involved.
                map.put("labelname", lableName);
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppListByLabel");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileAppListByDeveloper(final String developerName,
                                            final int start, final int count, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The developer name is sent as given, with start and rows for paging as in the
                // label request.
                map.put("developer", developerName);
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppListByDeveloper");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileSearchResult(final String keyword, final int start,
                                      final int count, final String contextData, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("keyword", keyword);
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                // contextdata is sent only for later pages (start not 0) and only when non-empty,
                // so a first-page search never carries it.
                if (!TextUtils.isEmpty(contextData) && start != 0) {
                    map.put("contextdata", String.valueOf(contextData));
                }
                AppStoreDataReply data = postExecute(map,
                        "getMobileSearchResult");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileCategoryDetail(final long categoryId, final int start,
                                        final int count, final String position,
                                        final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("categoryid", String.valueOf(categoryId));
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                // position is passed through as given alongside the category id and paging values.
                map.put("position", position);
                AppStoreDataReply data = postExecute(map,
                        "getMobileCategoryDetail");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileRankList(final int listtype, final int start, final int count,
                                  final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // listtype is sent as decimal text; the reply type is the common
                // MobileAppListReply.
                map.put("listtype", String.valueOf(listtype));
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));

                AppStoreDataReply data = postExecute(map,
                        "getMobileRankList");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    /**
     * 检查更新
     */
    public MobileAppListReply checkMobileUpdateList(final String packagenames,
                                                    final int checktupgrade) {

        // Runs on the caller's thread. The raw package-name string extends the versioned prefix;
        // for example Key_CheckUpdateMobileList_57 and names pkgA give
        // Key_CheckUpdateMobileList_57pkgA.
        String key = Key_CheckUpdateMobileList + packagenames;

        CacheItem item = null;
        MobileAppListReply list = null;

        item = mDataCache.get(key);

        if (item != null) {
            list = (MobileAppListReply) item.getCacheData();
            list = (MobileAppListReply) list;
        }

        AppStoreDataReply data = checkMobileUpdateList(key, packagenames, list, checktupgrade);
        // A null reply, or a list reply with no apps whether it has error data or not, falls back
        // to the cached list. If there is no cache either, the placeholder below is returned.
        if (data == null || data instanceof MobileAppListReply) {
            MobileAppListReply listReply = (MobileAppListReply) data;
            if (listReply == null || listReply.getMobileAppInfos() == null
                    || listReply.getMobileAppInfos().size() == 0) {
                data = list;
            }
        }
        if (data == null) {
            data = assembleData(null, MobileAppListReply.class);
        }
        return (MobileAppListReply) data;
    }

    /**
     * 检查单个应用更新
     */
    public MobileAppInfoReply checkMobileUpdateAPP(final String packagename, final int checktupgrade) {

        // No cache is involved; a null reply becomes a MobileAppInfoReply placeholder. Runs on the
        // caller's thread and can block through retries.
        AppStoreDataReply reply = checkMobileUpdateAPPReply(packagename, checktupgrade);
        if (reply == null) {
            reply = assembleData(null, MobileAppInfoReply.class);
        }
        return (MobileAppInfoReply) reply;
    }

    private MobileAppListReply checkMobileUpdateList(String key, final String packagenames,
                                                     MobileAppListReply cachedList,
                                                     final int checktupgrade) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The package list is gzip-compressed by ZipUtil before sending, and checktype carries
        // checktupgrade as text.
        map.put("packagenamelist", ZipUtil.gzipCompress(packagenames));
        map.put("checktype", String.valueOf(checktupgrade));
        AppStoreDataReply data = postExecute(map, "checkMobileUpdateList");
        //请求失败时直接返回
        if (data == null || data.getErrorData() != null) return (MobileAppListReply) data;
        // The failed and empty cases have already returned above, so from here the reply is
        // error-free and lists at least one app.
        MobileAppListReply listReply = (MobileAppListReply) data;
        //无数据时直接返回，不写缓存
        if (listReply.getMobileAppInfos() == null || listReply.getMobileAppInfos().size() == 0)
            return (MobileAppListReply) data;

        // The cache is rewritten when there is no cached list, when the app counts differ, or when
        // any server app is missing from the cache or differs in version code or MD5 signature.
        // For example, 3 cached apps against 4 from the server writes at once without comparing
        // entries.
        boolean needWrite = false;
        int size = 0;
        if (cachedList != null && cachedList.getMobileAppInfos() != null) {
            size = cachedList.getMobileAppInfos().size();
        }
        if (cachedList == null || size != listReply.getMobileAppInfos().size()) {
            needWrite = true;
        } else {
            // Cached entries are indexed by package name; with duplicate names, the last cached
            // entry wins.
            HashMap<String, MobileAppInfo> cachedAppMap = new HashMap<String, MobileAppInfo>();
            for (int i = 0; i < size; i++) {
                MobileAppInfo mobileAppInfo = (MobileAppInfo) cachedList.getMobileAppInfos().get(i);
                cachedAppMap.put(mobileAppInfo.getPackageName(), mobileAppInfo);
            }
            // 检查本地缓存的信息是否和服务器返回的结果有所不同
            for (int i = 0; i < size; i++) {
                // size equals the server's count here, because unequal counts were handled above.
                MobileAppInfo serverAppInfo = (MobileAppInfo) listReply.getMobileAppInfos().get(i);
                if (serverAppInfo != null && cachedAppMap.containsKey(serverAppInfo.getPackageName())) {
                    MobileAppInfo cachedAppInfo = cachedAppMap.get(serverAppInfo.getPackageName());
                    // The MD5 check runs both ways: a non-empty signature on either side that
                    // differs from the other triggers a write, while two empty signatures count as
                    // equal.
                    if (cachedAppInfo == null || serverAppInfo.getVersionCode() != cachedAppInfo.getVersionCode()
                            || !TextUtils.isEmpty(serverAppInfo.getMd5Sign()) && !serverAppInfo.getMd5Sign().equals(cachedAppInfo.getMd5Sign())
                            || !TextUtils.isEmpty(cachedAppInfo.getMd5Sign()) && !cachedAppInfo.getMd5Sign().equals(serverAppInfo.getMd5Sign())) {
                        needWrite = true;
                        break;
                    }
                } else {
                    needWrite = true;
                    break;
                }
            }
        }
        if (needWrite) {
            CacheItem cacheItem = mDataCache.generateCacheItem();
            cacheItem.setKey(key);
            cacheItem.setCacheData(data);
            cacheItem.setValidDuration(ValidDuration_CheckUpdateMobileList);
            cacheItem.setClearDuration(ClearDuration_CheckUpdateMobileList);
            mDataCache.put(cacheItem);
        }
        return (MobileAppListReply) data;
    }

    /**
     * Single-app check without caching; it returns whatever postExecute gives, including null.
     */
    private MobileAppInfoReply checkMobileUpdateAPPReply(String packagename,
                                                         final int checktupgrade) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("packagename", packagename);
        map.put("checktype", String.valueOf(checktupgrade));
        AppStoreDataReply data = postExecute(map, "checkMobileUpdateAPP");
        return (MobileAppInfoReply) data;
    }

    public void getMobileGameCategoryList(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileGameCategoryListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // A null parameter map is sent; the placeholder type is
                // MobileGameCategoryListReply.
                AppStoreDataReply data = postExecute(null,
                        "getMobileGameCategoryList");
                if (data == null) {
                    data = assembleData(null, MobileGameCategoryListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileHotwords(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, HotwordsListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // Sends an empty but non-null parameter map.
                AppStoreDataReply data = postExecute(map, "getMobileHotwords");
                if (data == null) {
                    data = assembleData(null, HotwordsListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileRelatedApps(final String packageName, final long appId,
                                     final int start, final int count, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // Both the package name and the object id are sent, with start and rows for
                // paging.
                map.put("packagename", packageName);
                map.put("objectid", String.valueOf(appId));
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));
                AppStoreDataReply data = postExecute(map,
                        "getMobileRelatedApps");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileFavoriteApps(final int start, final int expectedCount,
                                      final DataRetrieveListener listener) {

        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // expectedCount goes out as rows.
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(expectedCount));
                AppStoreDataReply data = postExecute(map,
                        "getMobileFavoriteApps");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void favoriteMobileApps(final long objectId, final int optype,
                                   final long collectid, final String packageName,
                                   final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectid", String.valueOf(objectId));
                map.put("optype", String.valueOf(optype));
                map.put("collectid", String.valueOf(collectid));
                // packageName passes through String.valueOf, so a null is sent as the text "null".
                map.put("packagename", String.valueOf(packageName));
                AppStoreDataReply data = postExecute(map,
                        "favoriteMobileApps");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void reportMobileLogs(final String logdata, final boolean needAppendIp,
                                 final DataRetrieveListener listener) {

        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("logdata", logdata);
                // needAppendIp becomes ipflag "1" or "0".
                map.put("ipflag", needAppendIp ? "1" : "0");
                AppStoreDataReply data = postExecute(map, "reportMobileLogs");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void gradeMobileApp(final int userscore, final String packageName,
                               final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // The score is halved with integer division before sending, so 9 becomes 4 and 10
                // becomes 5.
                map.put("userscore", String.valueOf(userscore / 2));
                map.put("packagename", packageName);
                AppStoreDataReply data = postExecute(map, "gradeMobileApp");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void getMobileUserComments(final int start, final int expectCount, final int requestId,
                                      final DataRetrieveListener listener) {
        // The caller's requestId is used on both the offline and the task path, unlike most
        // methods here, which post 0.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommentAppInfoReply.class);
            postBack(listener, requestId, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(expectCount));
                AppStoreDataReply data = postExecute(map,
                        "getMobileUserComments");
                if (data == null) {
                    data = assembleData(null, MobileCommentAppInfoReply.class);
                }
                postBack(listener, requestId, data);
            }
        });
    }

    public void getMobileSysConfig(final DataRetrieveListener listener) {
        // Posts requestId 0 on both paths, whereas getMobileSystemInfo posts -1 from its task.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileSysConfigReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                AppStoreDataReply data = postExecute(null,
                        "getMobileSysConfig");
                if (data == null) {
                    data = assembleData(null, MobileSysConfigReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileAppComments(final long objectId, final int start,
                                     final int expectedCount, final String packagename, final int requestId,
                                     final DataRetrieveListener listener) {
        // The caller's requestId is used on both paths. packagename passes through String.valueOf,
        // so a null becomes "null".
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommentInfoReply.class);
            postBack(listener, requestId, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectid", String.valueOf(objectId));
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(expectedCount));
                map.put("packagename", String.valueOf(packagename));
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppComments");
                if (data == null) {
                    data = assembleData(null, MobileCommentInfoReply.class);
                }
                postBack(listener, requestId, data);
            }
        });
    }

    public void commentMobileApp(final int userscore, final String comment,
                                 final long objectid, final String packagename, final String versionname,
                                 final int versionCode, final String objectname,
                                 final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // postExecute makes a single attempt for commentMobileApp, so a failure is
                // reported after one try. The score is halved as in gradeMobileApp, coverflag is
                // always 1, and device is the unmodified phone model.
                HashMap<String, String> map = new HashMap<String, String>(20);

                map.put("userscore", String.valueOf(userscore / 2));
                map.put("comment", comment);
                map.put("objectid", String.valueOf(objectid));
                map.put("packagename", packagename);
                map.put("versionname", versionname);
                map.put("objectname", objectname);
                map.put("coverflag", String.valueOf(1));
                map.put("device", DeviceUtil.getPhoneModel());
                map.put("versioncode", String.valueOf(versionCode));
                AppStoreDataReply data = postExecute(map, "commentMobileApp");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileAppCommentsReply(final long commentid, final int start,
                                          final int expectedCount, final int requestId,
                                          final DataRetrieveListener listener) {
        // The caller's requestId is used on both paths, as in the other comment requests.
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommentInfoReply.class);
            postBack(listener, requestId, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("commentid", String.valueOf(commentid));
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(expectedCount));
                AppStoreDataReply data = postExecute(map,
                        "getMobileAppCommentsReply");
                if (data == null) {
                    data = assembleData(null, MobileCommentInfoReply.class);
                }
                postBack(listener, requestId, data);
            }
        });
    }

    public void handleMobileComment(final int opType, final String comment,
                                    final long commentid, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("optype", String.valueOf(opType));
                map.put("comment", comment);
                map.put("commentid", String.valueOf(commentid));
                // device is the unmodified phone model, spaces included, unlike the devicetype
                // built in reporttMobilePrizePort.
                map.put("device", DeviceUtil.getPhoneModel());
                AppStoreDataReply data = postExecute(map,
                        "handleMobileComment");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });

    }

    public void checkMobileCommentHasNewReply(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // A null parameter map is sent; the reply type is the common result.
                AppStoreDataReply data = postExecute(null,
                        "checkMobileCommentHasNewReply");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileNecessaryApps(final int groupNum,
                                       final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // groupNum is sent as decimal text under groupnum.
                map.put("groupnum", String.valueOf(groupNum));
                AppStoreDataReply data = postExecute(map,
                        "getMobileNecessaryApps");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void feedBackMobileInfo(final String content,
                                   final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // devicetype is the unmodified phone model here.
                map.put("devicetype", DeviceUtil.getPhoneModel());
                map.put("content", content);
                AppStoreDataReply data = postExecute(map,
                        "feedBackMobileInfo");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileGiftInfo(final long giftId, final long appId,
                                  final String packageName, final String appName,
                                  final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileCommonResultReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("giftid", String.valueOf(giftId));
                map.put("appid", String.valueOf(appId));
                map.put("packagename", packageName);
                map.put("appname", appName);
                // The placeholder is a MobileCommonResultReply rather than a gift-specific type.
                map.put("devicetype", DeviceUtil.getPhoneModel());
                AppStoreDataReply data = postExecute(map,
                        "getMobileGiftInfo");
                if (data == null) {
                    data = assembleData(null, MobileCommonResultReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileGiftList(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileGiftListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // Sends an empty but non-null parameter map.
                AppStoreDataReply data = postExecute(map,
                        "getMobileGiftList");
                if (data == null) {
                    data = assembleData(null, MobileGiftListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileGiftAppList(final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                // devicetype is the unmodified phone model.
                map.put("devicetype", DeviceUtil.getPhoneModel());
                AppStoreDataReply data = postExecute(map,
                        "getMobileGiftAppList");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    public void getMobileAssociateList(final int start, final int expectCount,
                                       final String key, final DataRetrieveListener listener,
                                       final boolean isStore) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(expectCount));
                map.put("keyword", key);
                // isStore goes through String.valueOf, so it is sent as "true" or "false"; the key
                // parameter is sent as keyword.
                map.put("isstore", String.valueOf(isStore));
                AppStoreDataReply data = postExecute(map,
                        "getMobileAssociateList");
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    /**
     * Same flow as getMobileWingsInfo but calls getMobileWingsInfoPreview. It reads and writes the
     * same Key_MobileWingsInfo entry, so either method may first post a reply the other one
     * cached.
     */
    public void getMobileWingsInfoPreview(final DataRetrieveListener listener, final int opType) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String key = Key_MobileWingsInfo;
                CacheItem item = null;
                if (opType != 1) {
                    item = mDataCache.get(key);
                }

                if (item != null) {
                    HiLog.d("CEXX ---> cache data");
                    postBack(listener, -1, item.getCacheData());
                }

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(null, "getMobileWingsInfoPreview");
                }
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                HiLog.d("CEXX ---> net data");

                postBack(listener, -1, data);
                if (data != null && data.getErrorData() == null) {
                    MobileAppListReply listReply = (MobileAppListReply) data;
                    if (listReply.getMobileAppInfos() != null && listReply.getMobileAppInfos().size() != 0) {
                        CacheItem cacheItem = mDataCache.generateCacheItem();
                        cacheItem.setKey(key);
                        cacheItem.setCacheData(data);
                        cacheItem.setValidDuration(ValidDuration_MobileWingsInfo);
                        cacheItem.setClearDuration(ClearDuration_MobileWingsInfo);
                        mDataCache.put(cacheItem);
                    }
                }
            }
        });
    }

    /**
     * No cache, opType or lastupdatetime is involved. Offline posts requestId 0 and the task posts
     * -1.
     */
    public void getMobilePortalPreview(final int start, final int count, final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;

            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("start", String.valueOf(start));
                map.put("rows", String.valueOf(count));

                AppStoreDataReply data = null;
                if (application.isNetworkFlag()) {
                    data = postExecute(map, "getMobilePortalPreview");
                }
                if (data == null) {
                    data = assembleData(null, MobileAppListReply.class);
                }
                postBack(listener, -1, data);
            }
        });
    }

    public void getMobilePresetApps(final DataRetrieveListener listener, final boolean isCache) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;

            data = assembleData(null, MobileAppListReply.class);
            postBack(listener, 0, data);
            return;
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                String key = Key_Mobile_Preset_Apps;
                CacheItem item = mDataCache.get(key);

                // With isCache true and an entry present, only the cached reply is posted, under
                // the FLAG_FROM_CACHE_SUC ordinal, and no request is made. Otherwise the network
                // reply is posted with -1.
                if (item != null && isCache) {
                    HiLog.d("CEXX ---> cache data");
                    Log.d("hxyyzx", "Cache data");
                    postBack(listener, DataRetrieveListener2.FlagResult.FLAG_FROM_CACHE_SUC.ordinal(), item.getCacheData());
                } else {

                    HashMap<String, String> map = new HashMap<String, String>();
                    AppStoreDataReply data = null;
                    if (application.isNetworkFlag()) {
                        data = postExecute(map, "getMobilePresetApps");
                    }
                    if (data == null) {
                        data = assembleData(null, MobileAppListReply.class);
                    }
                    postBack(listener, -1, data);

                    // The network reply is cached only when it is error-free and has at least one
                    // app, so a cache read later never returns an empty list stored from here.
                    if (data != null && data.getErrorData() == null) {
                        MobileAppListReply listReply = (MobileAppListReply) data;
                        if (listReply.getMobileAppInfos() != null && listReply.getMobileAppInfos().size() != 0) {
                            CacheItem cacheItem = mDataCache.generateCacheItem();
                            cacheItem.setKey(key);
                            cacheItem.setCacheData(data);
                            cacheItem.setValidDuration(ValidDuration_Key_Mobile_Preset_Apps);
                            cacheItem.setClearDuration(ClearDuration_Key_Mobile_Preset_Apps);
                            mDataCache.put(cacheItem);
                        }
                    }
                }
            }

        });
    }

    public void getMobileExtInfo(final long appId, final String packageName,
                                 final String appExtType,
                                 final DataRetrieveListener listener) {
        if (!application.isNetworkFlag()) {
            AppStoreDataReply data = null;
            data = assembleData(null, MobileAppExtInfoReply.class);
            postBack(listener, 0, data);
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("objectid", String.valueOf(appId));
                map.put("packagename", packageName);
                // The extension type is sent under the uppercase key APP_EXT_INFO_TYPE, unlike the
                // lowercase keys used elsewhere.
                map.put("APP_EXT_INFO_TYPE", appExtType);
                HiLog.i(TAG, "objectid " + appId + " packagename " + packageName);
                AppStoreDataReply data = postExecute(map,
                        "getMobileExtInfo");
                if (data == null) {
                    data = assembleData(null, MobileAppExtInfoReply.class);
                }
                postBack(listener, 0, data);
            }
        });
    }

    /**
     * Runs on the caller's thread. Offline, it returns a placeholder directly without posting
     * anything; online, limit is sent as searchCount and a null reply becomes a placeholder.
     */
    public MobileAppListReply getGlobalSearch(
            final int limit, final String keyword) {
        MobileAppListReply data = null;

        if (!application.isNetworkFlag()) {
            data = (MobileAppListReply) assembleData(null,
                    MobileAppListReply.class);
        } else {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keyword", keyword);
            map.put("searchCount", String.valueOf(limit));
            HiLog.i(TAG, "limit " + limit + " keyword " + keyword);
            AppStoreDataReply resultData = postExecute(map,
                    "getGlobalSearch");
            if (resultData == null) {
                resultData = assembleData(null,
                        MobileAppListReply.class);
            }
            data = (MobileAppListReply) resultData;
        }

        return data;
    }

}
