/*
 * Sets up the app store's Application object and then routes every download lifecycle event to the
 * right listeners, notifications and install step. onCreate runs in a fixed order: it publishes
 * the static instance, maps deep-link keys to screens, fills package-specific broadcast action
 * strings, probes install and uninstall ability, installs a LogService for download events, and
 * registers broadcast receivers. Much of the state is static and shared with other classes, such
 * as PERMISSION, WaitingTask, BATTERY_LEVEL, WIFI_STATUS and the main-thread mHandler. init() must
 * be called separately once READ_PHONE_STATE is granted, because the HTTP, ad and account setup
 * all depend on the device id. For a finished download whose genre info is "0", the APK's
 * signature is compared with the installed package's, and the result decides between a silent
 * install and a confirmation dialog.
 */
package com.zalmevik.hiphone.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.broadcast.ReceiverAdapterInterface;
import com.zalmevik.cde.store.log.LogService;
import com.zalmevik.cde.store.log.LogUtil;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.base.activity.AppSearchActivity;
import com.zalmevik.hiphone.base.activity.AppWebViewActivity;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.activity.TopicDetailActivity;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.broadcast.AppManagerReceiver;
import com.zalmevik.hiphone.base.broadcast.DownloadManagerReceiver;
import com.zalmevik.hiphone.base.broadcast.UpdateCheckReceiver;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.patchutil.PatchUtil;
import com.zalmevik.hiphone.base.service.AutoUpdateService;
import com.zalmevik.hiphone.base.util.CrashHandler;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.MyActivityLifecycleCallbacks;
import com.zalmevik.hiphone.base.util.ScilentInstallThread;
import com.zalmevik.hiphone.base.util.ScilentInstallThreadPool;
import com.zalmevik.hiphone.base.util.ScilentUninstallThread;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.ErrDialog;
import com.zalmevik.hitv.cache.ImageCache;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.util.MyConstants;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.HiCommonService;
import com.zalmevik.hitv.util.SignatureUtil;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.sdk.cmpm.AdSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract base for the store Application; subclasses supply setConst, getHotAppsActivityClass and
 * getStartPageClass, and the last of these is needed during onCreate.
 */
public abstract class HiAppBaseStore extends HiAppStore {

    private static final String TAG = HiAppBaseStore.class.getSimpleName();

    private boolean isStore;

    public boolean isStore() {
        return isStore;
    }

    public void setStore(boolean store) {
        isStore = store;
    }

    /**
     * Returns true only when pname is non-empty and setPresetApps has already built a map
     * containing it; before that call mPresetApps is null, so every name gives false.
     */
    public boolean isPresetApp(String pname) {
        if(!TextUtils.isEmpty(pname) && mPresetApps != null && mPresetApps.get(pname) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the live map, not a copy, and returns null until setPresetApps has run.
     */
    public Map<String,MobileAppInfo> getPresetApps() {
        return mPresetApps;
    }

    /**
     * Replaces the whole map each call, keyed by package name; entries that are null or have no
     * package name are dropped, and for a repeated package name the later entry wins; infos itself
     * must not be null or the loop throws.
     */
    public void setPresetApps(List<MobileAppInfo> infos) {
        mPresetApps = new HashMap<String,MobileAppInfo>();
        for(MobileAppInfo info : infos) {
            if(info != null && info.getPackageName() != null) {
                mPresetApps.put(info.getPackageName(),info);
            }
        }
    }

    /**
     * Prefers the instance stored in onCreate; if that is still unset it casts the superclass's
     * mApp, and a failed cast is caught and leaves the result null.
     */
    public static HiAppBaseStore getApplication() {
        if(application == null && mApp != null) {
            try {
                application = (HiAppBaseStore)mApp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }
    /**
     * Resource ids start at -1 and nothing in this class assigns them.
     */
    public int AppNameRes = -1;
    public int AppIconRes = -1;
    public int DisclaimerRes = -1;
    public int AppNotifyIconRes = -1;
    private static HiAppBaseStore application;

    private int sceenDpi;
    private String pixelM;
    public static AdSdk mAdSdk;

    /**
     * Activity registered through setActivity; the signature-mismatch dialogs use it as their host
     * and are skipped while it is null or finishing.
     */
    private Activity mainActivity = null;
    private Map<String, MobileAppInfo> mPresetApps = null;

    public void setActivity(Activity activity){
        mainActivity = activity;
    }
    public Activity getActivity(){
        return mainActivity;
    }
    @Override
    public ReceiverAdapterInterface getAdapterReceiverInterface() {
        return mInterface;
    }

    /**
     * Supplies the broadcast action names the shared store code listens for; only the quit action
     * carries the package name as a suffix, which makes it distinct per package.
     */
    private ReceiverAdapterInterface mInterface = new ReceiverAdapterInterface() {

        @Override
        public String getQuitAppAction() {

            return "com.zalmevik.store.QUIT_APP" + getPackageName();
        }

        @Override
        public String getNewCustomerAction() {

            return "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER";
        }

        @Override
        public String getLogoutAction() {

            return "com.zalmevik.hitv.hicloud.account.LOGOUT";
        }

        @Override
        public String getCustomerInfoChangeAction() {

            return "com.zalmevik.hitv.hicloud.account.UPDATE_PIC";
        }

        // Builds a new object on every call, and its start class comes from the subclass's
        // getStartPageClass.
        @Override
        public AppManagerBackObject getAppManagerBackAction() {
            AppManagerBackObject mBackObject = new AppManagerBackObject();
            mBackObject.backAction =  "com.zalmevik.store.tv.view.AppManagePreview.LOGIN";
            mBackObject.mStartClass =  getStartPageClass();
            return mBackObject;
        }

        @Override
        public String getAppDetailBackAction() {

            return "com.zalmevik.hitv.hicloud.account.appdetail.SIGNON";
        }
    };

    /**
     * Stored exactly as given; nothing in this class computes or parses it.
     */
    public void setSceenMetrics(String string){
        pixelM = string;

    }

    public String getSceenMetrics(){
        return pixelM;
    }

    public void setSceenDpi(int dpi){
        sceenDpi = dpi;

    }

    public int getSceenDpi(){
        return sceenDpi;
    }
    /**
     * Derives the notification and account-change action strings from the package name, e.g.
     * package "a.b" gives "a.b.notification.cancel"; it runs in onCreate before setConst, so
     * whatever setConst writes afterward is what stays.
     */
    private void setBaseConst() {
        LoginUtils.ACTION_ACCOUNT_INFO_CHANGE = getPackageName() + ".ACTION_ACCOUNT_INFO_CHANGE";
        DownloadNotificationManager.ActionAppInstall = getPackageName() + ".notification.app.install";
        DownloadNotificationManager.ActionAppOpen = getPackageName() + ".notification.app.open";
        DownloadNotificationManager.ActionDownloadManage = getPackageName() + ".notification.download.manage";
        DownloadNotificationManager.ActionAppUpdateManage = getPackageName() + ".notification.app.update.manage";
        DownloadNotificationManager.ActionNotificationCancel = getPackageName() + ".notification.cancel";
    }

    /**
     * Called in onCreate right after setBaseConst, so subclass constants can rely on the base
     * actions already being set.
     */
    public abstract void setConst();

    /**
     * Declared for subclasses; this class never calls it.
     */
    public abstract Class<?> getHotAppsActivityClass();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getApplication() returns this instance to anything the steps below
        // call into.
        application = this;
        ImageDownloadHandler.getInstance(this).initImageLoader();
        // Maps external link keys to the screen names that handle them; "signon" maps to an action
        // string rather than a class name, and "start" depends on the subclass.
        parterNeedsClass.put("album",TopicDetailActivity.class.getName());
        parterNeedsClass.put("details",AppDetailActivity.class.getName());
        parterNeedsClass.put("start",getStartPageClass().getName());
        parterNeedsClass.put("search",AppSearchActivity.class.getName());
        parterNeedsClass.put("website",AppWebViewActivity.class.getName());
        parterNeedsClass.put("manage",MainPageActivity.class.getName());
        parterNeedsClass.put("signon",MyConstants.LoginRegisterActivityAction);

        setBaseConst();

        setConst();

        this.registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

        // The display density is kept in the static density field for code that has no Context at
        // hand.
        DisplayMetrics metric = getApplicationContext().getResources().getDisplayMetrics();
        density  = metric.density;
        // Must run before processDownload, because the finish handler installed there reads
        // PERMISSION to choose between silent and manual install.
        checkPermissionAndInit();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // A snapshot taken at startup; this class never refreshes it.
        HiAppBaseStore.WIFI_STATUS = UtilTools.isUseWifi(context);
        processDownload();
        registerPrivateReceiver();
        DownloadNotificationManager.getInstance(mApp).init();
        // The auto-update service starts only when isAutoUpdateOnlyWifi returns true, and a
        // failure to start it is caught so the rest of startup continues.
        try{
            if(SettingUtils.isAutoUpdateOnlyWifi(context, true)){
                Intent intent = new Intent();
                intent.setClass(context, AutoUpdateService.class);

                context.startService(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // isSafe is the inverse of the network-notice setting: it is false while that notice still
        // has to be shown.
        if(SettingUtils.isNeedShowNetNotice(this, true)) {
            isSafe = false;
        }
        else{
            isSafe = true;
        }

        // Fills the installed-app cache at startup so the first getLocalInstalledApps call does
        // not have to scan.
        initLocalInstalledApps();
        UtilTools.notifyMessageService(this);

        UpdateNotificationUtil.getInstance().startUpdateCheck(context);
    }

    /**
     * Builds the ad SDK's JSON config from version, package, app key, app secret and a single ad
     * code; if building the JSON throws, jsonStr stays null and mAdSdk is not created.
     */
    private void initAdSDK(){
        Log.i(TAG,"initAdSDK ");
        String jsonStr = null;
        try{
            JSONObject jo = new JSONObject();
            jo.put("versionName",UtilTools.getVersionName());
            jo.put("versionCode",UtilTools.getVersionCode());
            jo.put("packageName",UtilTools.getPackageName());
            jo.put("appKey",CDEConst.getAppKey());
            jo.put("appSecret",CDEConst.getAppSecret());
            JSONArray array = new JSONArray();
            array.put("ad_mob_op");
            jo.put("adCodeList",array);
            jsonStr = jo.toString();
            // the config holds the app secret, so it is not logged
            Log.i(TAG,"initAdSDK jsonStr built");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Checked against empty because jsonStr stays null whenever the JSON step failed.
        if(!TextUtils.isEmpty(jsonStr)) {
            mAdSdk = new AdSdk(this, jsonStr);
        }
    }
    /**
     * Set once the HTTP config has been applied, so repeated init() calls do not reconfigure
     * HttpManager.
     */
    private boolean mHasSetHttp;
    /**
     * Puts the response cache in "httpcache" under the app cache dir and falls back to the cache
     * dir itself if mkdirs fails; the cache holds 1024*1024*10 = 10,485,760 bytes, and both
     * timeouts are 10*1000 = 10,000 ms.
     */
    private void initOkHttpConfig(){
        Log.i(TAG,"initOkHttpConfig "+mHasSetHttp);
        if(!mHasSetHttp) {
            File cacheDir = new File(getCacheDir(), "httpcache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                if (!cacheDir.exists()) {
                    cacheDir = getCacheDir();
                }
            }
            // HTTP DNS uses getDeviceId_2(), which returns "-1" when no id can be read, plus a
            // "dns" folder under the cache dir.
            HttpConfig httpConfig = HttpManager.obtainHttpConfig()
                    .setCache(cacheDir, 1024 * 1024 * 10)
                    .setConnectTimeOut(10 * 1000L)
                    .setReadTimeOut(10 * 1000L).setHttpDns(true, getDeviceId_2(), new File(getCacheDir(), "dns"));
            HttpManager.setupHttpApi(httpConfig);
            mHasSetHttp = true;
        }
    }

    /**
     * Computes PERMISSION and UNINSTALLPERMISSION. A granted platform permission alone is not
     * enough: the package manager's class must also declare the hidden installPackage or
     * deletePackage method with the exact parameter list below. If the observer class or the
     * method is missing, the result is downgraded to denied.
     */
    private void checkPermissionAndInit() {
        PackageManager pm = getPackageManager();
        try {
            PERMISSION = pm.checkPermission(
                    "android.permission.INSTALL_PACKAGES",
                    getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PERMISSION == PackageManager.PERMISSION_GRANTED) {
            try {
                @SuppressWarnings("rawtypes")
                Class className = Class.forName("android.content.pm.IPackageInstallObserver");
                @SuppressWarnings("rawtypes")
                Class[] argsClass = new Class[] { Uri.class, className, int.class, String.class };
                // getDeclaredMethod reports a missing method with the checked
                // NoSuchMethodException, which the Exception branch catches; NoSuchMethodError is
                // caught separately because it is an Error.
                mApp.getPackageManager().getClass()
                        .getDeclaredMethod("installPackage", argsClass);
            } catch (Exception e) {
                e.printStackTrace();
                PERMISSION = PackageManager.PERMISSION_DENIED;
            } catch (NoSuchMethodError noSuchMethodError) {
                PERMISSION = PackageManager.PERMISSION_DENIED;
                noSuchMethodError.printStackTrace();
            }
        }

        try {
            UNINSTALLPERMISSION = pm.checkPermission("android.permission.DELETE_PACKAGES",
                    getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(UNINSTALLPERMISSION == PackageManager.PERMISSION_GRANTED) {
            try {
                Class className = Class.forName("android.content.pm.IPackageDeleteObserver");
                Class[] argsClass = new Class[] { String.class, className, int.class };
                mApp.getPackageManager().getClass().getDeclaredMethod("deletePackage", argsClass);
            } catch (Exception e) {
                UNINSTALLPERMISSION = PackageManager.PERMISSION_DENIED;
                e.printStackTrace();
            } catch (NoSuchMethodError noSuchMethodError) {
                UNINSTALLPERMISSION = PackageManager.PERMISSION_DENIED;
                noSuchMethodError.printStackTrace();
            }
        }
        Log.i(TAG, "install permission is " + PERMISSION);
        // With install ability confirmed, PERMISSION is replaced by the user's auto-install
        // setting, so from here on it means both "can install" and "user allows it";
        // IS_SHOW_PERMISION records that the ability exists.
        if (PERMISSION == PackageManager.PERMISSION_GRANTED) {
            IS_SHOW_PERMISION = true;
            PERMISSION = SettingUtils.getAutoInstallApk(this);
        }
        // Runs last, after both permission values are final.
        UtilTools.initDownloadTask(this);
    }

    public static boolean IS_SHOW_PERMISION = false;
    public static float density = 0;

    /**
     * Both start as granted and are overwritten by checkPermissionAndInit during onCreate.
     */
    public static int PERMISSION = PackageManager.PERMISSION_GRANTED;
    public static int UNINSTALLPERMISSION = PackageManager.PERMISSION_GRANTED;

    public static ImageCache imageCache = ImageCache.getInstance(60);
    private Map<String, MobileAppInfo> localInstalledApps = new HashMap<String, MobileAppInfo>();//需要考虑是否在非UI线程update导致的问题

    /**
     * Reloads lazily when the map is empty, so a device that yields no apps triggers a full reload
     * on every call; it returns the live map.
     */
    public Map<String,MobileAppInfo> getLocalInstalledApps(){
        if(localInstalledApps.isEmpty()){
            initLocalInstalledApps();
        }
        return localInstalledApps;
    }
    /**
     * Keyed by package name, so adding an installed app again replaces its previous entry.
     */
    public void addLocalInstalledApps(MobileAppInfo info){
        if(localInstalledApps!=null){
            localInstalledApps.put(info.getPackageName(), info);
        }
    }
    public void removeLocalInstalledApps(String pkName){
        if(localInstalledApps!=null){
            localInstalledApps.remove(pkName);
        }
    }

//    右上角更多 被检测应用
    public static List<MobileAppInfoUpgrade> updateList = new ArrayList<MobileAppInfoUpgrade>();
//    list热点词语
    public static List<String> hotWords = new ArrayList<String>();

    /**
     * These flags are only declared here; nothing in this class reads or writes them.
     */
    public static boolean isHaveNewReply = false;
    public static boolean isPortalRedCircleClicked = false;
    public static boolean isPersonalRedCircleNewReplyClicked = false;
    public static boolean isHaveUpdate = false;
    public static boolean isRedCircleClicked = false;
    public static boolean isOpenDetailByGame = false;
    /**
     * Synchronized on this instance; it clears and refills the map, where a repeated package name
     * keeps the last entry; an empty list leaves the map empty.
     */
    public synchronized void initLocalInstalledApps(){
        localInstalledApps.clear();
        List<MobileAppInfo> apps = UtilTools.getLocalAppListSimple(this);
        if (apps.size() > 0) {
            for (MobileAppInfo mi : apps) {
                localInstalledApps.put(mi.getPackageName(), mi);
            }
            HiLog.d("init localInstalledApps size ==" + localInstalledApps.size());
        }
    }

    /**
     * Registers four receivers on the application context and keeps each in a field so
     * unregisterPrivateReceiver can pass the same instances back.
     */
    public void registerPrivateReceiver(){
        //AppManagerReceiver ,DownloadManagerReceiver,UpdateCheckReceiver
        IntentFilter filter = new IntentFilter();
        // Package added, replaced and removed broadcasts carry a package: data URI, so the filter
        // only matches them with this scheme added.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appManagerReceiver = new AppManagerReceiver();
        getApplicationContext().registerReceiver(appManagerReceiver,filter);
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(DownloadContext.DOWNLOADFINISHEDBROADCAST);
        downloadFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        downloadFilter.addAction("action.hmct.account.change");
        downloadFilter.addAction("action.hmct.account.logout");
        // The upgrade-reply action carries the package name as a suffix, so only replies meant for
        // this package match.
        downloadFilter.addAction("com.zalmevik.hicloud.update.appUpgradeReply"+getPackageName());
        downloadFilter.addAction("com.zalmevik.hicloud.update.appUpgradeReply"+getPackageName());
        downloadManagerReceiver = new DownloadManagerReceiver();
        getApplicationContext().registerReceiver(downloadManagerReceiver, downloadFilter);

        IntentFilter filterSys = new IntentFilter();
        filterSys.addAction(Intent.ACTION_BATTERY_CHANGED);
        filterSys.addAction(Intent.ACTION_SCREEN_OFF);
        filterSys.addAction(Intent.ACTION_SCREEN_ON);

        systemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores the raw "level" extra and falls back to 100 when it is absent; screen off
                // and on switch AutoUpdateService's check flag to false and true.
                if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())){
                    HiAppBaseStore.BATTERY_LEVEL = intent.getIntExtra("level", 100);
                }else if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                    AutoUpdateService.resetCheckUpdate(false);
                }else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                    AutoUpdateService.resetCheckUpdate(true);
                }
            }
        };
        getApplicationContext().registerReceiver(systemReceiver, filterSys);

        updateCheckReceiver = new UpdateCheckReceiver();
        IntentFilter updateFilter = new IntentFilter();
        // The action name comes from UpdateNotificationUtil, so it has to match whatever that
        // class broadcasts.
        updateFilter.addAction(UpdateNotificationUtil.getInstance().getActionName(HiAppStore.context));
        getApplicationContext().registerReceiver(updateCheckReceiver, updateFilter);

    }

    /**
     * Pairs with registerPrivateReceiver and needs it to have run first; the platform throws
     * IllegalArgumentException when asked to unregister a receiver that is not registered.
     */
    public void unregisterPrivateReceiver(){
        getApplicationContext().unregisterReceiver(appManagerReceiver);
        getApplicationContext().unregisterReceiver(downloadManagerReceiver);
        getApplicationContext().unregisterReceiver(updateCheckReceiver);
        getApplicationContext().unregisterReceiver(systemReceiver);
    }
    /**
     * True only when both external-storage write and phone-state permissions are granted; the
     * download-failure toast uses it to choose its message.
     */
    private boolean havePermission(){
        int pmStorage = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int pmPhoneState = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE);
        if(pmStorage!= PackageManager.PERMISSION_GRANTED || pmPhoneState!=PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
    AppManagerReceiver appManagerReceiver ;
    DownloadManagerReceiver downloadManagerReceiver;
    UpdateCheckReceiver updateCheckReceiver;
    /**
     * Holds 100 until the first battery broadcast arrives.
     */
    public static int BATTERY_LEVEL = 100;
    BroadcastReceiver systemReceiver;
    public static boolean WIFI_STATUS = false;
    /**
     * Bound to the main looper; download callbacks that run on worker threads post their toasts
     * and dialogs through it.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
//     udding wait download task also in this map
    public static HashMap<Long, DownloadTask> WaitingTask = new HashMap<Long, DownloadTask>();
    /**
     * In this class, tasks are only removed from this list, when a download is cancelled.
     */
    public static List<DownloadTask> mAutoUpdateDownloadTaskList = new ArrayList<DownloadTask>();
    public static List<DownloadTask> sNeedToResumeTasks = new ArrayList<DownloadTask>();
    public static HashSet<String> urlSchemes = new HashSet<String>();

    /**
     * Cached by getDeviceId_2 once a non-empty id has been read.
     */
    private String mDeviceId;
    /**
     * Each callback follows the same pattern: update WaitingTask, notify the task's own listeners,
     * then update the system notification. The listeners are walked from the last index down, so a
     * listener that removes itself during its callback does not cause another to be skipped. An
     * exception from any listener ends delivery to the ones not yet called, and it is caught so
     * the notification step still runs.
     */
    private void processDownload() {
        LogUtil.getInstance().setLogService(new LogService() {

            @Override
            public void reportDownloadFailed(final DownloadTask downloadtask) {
                if(downloadtask != null){
                    synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        int size = downloadListeners.size();
                        for(int i = size - 1;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadFailed(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(UtilTools.isSubscribeTask(downloadtask)){
                        DownloadNotificationManager.getInstance(mApp).cancelNotification((int) downloadtask.getTaskId());
                    }else{
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadFailed(downloadtask);
                    }
                    final String reason = AndroidUtil.getDownloadErrorReason(HiAppStore.context,downloadtask.getErrorCode(),downloadtask.getAppName());
                    if (!TextUtils.isEmpty(reason)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!havePermission()){
                                    UtilTools.showMyToast(HiAppStore.context, context.getResources().getString(R.string.permission_download_notic), false, 0);
                                }else {
                                    UtilTools.showMyToast(context, reason, false, 0);
                                }
                            }
                        });
                    }
                    DataReportManager.getInstance().reportDownloadProcess(downloadtask, false);
                }
            }

            @Override
            public void reportDownloadStart(final DownloadTask downloadtask) {
                if(downloadtask != null){
                    if(DownloadThreadPool.getWaitingNum() > 0 && !downloadtask.isThreadStart()){
                        Log.d("hxyyzx","DownloadThreadPool.getWaitingNum() > 0");
                        synchronized (WaitingTask) { WaitingTask.put(downloadtask.getTaskId(), downloadtask); }
                        List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                        try{
                            int size = downloadListeners.size();
                            for(int i = size - 1;i >= 0;i--){
                                downloadListeners.get(i).reportDownloadWaiting(downloadtask);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadWaiting(downloadtask);
                    }else{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                        try{
                            int size = downloadListeners.size();
                            for(int i = size - 1;i >= 0;i--){
                                downloadListeners.get(i).reportDownloadStart(downloadtask);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadStart(downloadtask);
                    }
                }
                Log.d("hxyyzx", "reportDownloadStart.reportChargeDownloadProcess=");
                DataReportManager.getInstance().reportChargeDownloadProcess(downloadtask, "0");
            }

            @Override
            public void reportDownloadFinish(final DownloadTask downloadtask) {
                if(downloadtask != null){
                    new Thread(){
                        @Override
                        public void run() {
                            synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                            final String packageName = downloadtask.getAppPackName();
                            PatchUtil.processDiffFinishTask(downloadtask);
                            UtilTools.updateDownloadTaskSubscribeType(downloadtask,false);
                            if(CommonTools.isDownloadTaskFinish(downloadtask)){
                                final String appVersion = downloadtask.getAppVersion();
                                final String genreInfo = downloadtask.getGenreInfo();
                                // Changes the saved file's permissions through
                                // FileUtils.setPermissions before any install step reads it.
                                FileUtils.setPermissions(downloadtask.getSaveFile().getAbsolutePath(), 509, -1, -1);
                                // For genre "0", a silent install is queued when the package is
                                // not installed yet or when the string forms of the first
                                // signatures match. If the installed package's signatures cannot
                                // be read, localSignature stays null and the mismatch branch is
                                // taken. On a mismatch, system apps go to processSysApkDiffSign
                                // and all others go to processApkDiffSign.
                                if(String.valueOf(0).equals(genreInfo)){
                                    PackageInfo mPackageInfo = UtilTools.getPackageInfoWithSignatue(context,downloadtask.getSaveFile().getAbsolutePath());
                                    PackageInfo localPackageInfo = SignatureUtil.getPackageInfo(context,downloadtask.getAppPackName());
                                    String localSignature = null;
                                    String mSignature = null;
                                    try {
                                        localSignature = localPackageInfo.signatures[0].toString();
                                        mSignature = mPackageInfo.signatures[0].toString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    HiLog.d("HiAppBaseStore", "localSignature:" + localSignature);
                                    HiLog.d("HiAppBaseStore", "mSignature:" + mSignature);
                                    if(localPackageInfo == null || (!TextUtils.isEmpty(localSignature) && localSignature.equals(mSignature))){
                                        try {
                                            // The session id is parsed with Integer.valueOf; a
                                            // non-numeric value throws and is caught, and then no
                                            // install is queued.
                                            ScilentInstallThread scilentInstallThread = new ScilentInstallThread(packageName,appVersion,Integer.valueOf(downloadtask.getSessionId()));
                                            ScilentInstallThreadPool.addScilentInstallTask(scilentInstallThread);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else{
                                        if ((localPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                            processSysApkDiffSign(downloadtask);
                                        }else{
                                            processApkDiffSign(downloadtask);
                                        }
                                    }
                                }else{
                                    // For other genres, a manual install is started only when
                                    // PERMISSION is not granted; when it is granted, nothing here
                                    // triggers an install.
                                    if(PERMISSION != PackageManager.PERMISSION_GRANTED) {
                                    UtilTools.installClick(downloadtask);
                                    }
                                }
                                List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                                try{
                                    int size = downloadListeners.size();
                                    for(int i = size - 1;i >= 0;i--){
                                        downloadListeners.get(i).reportDownloadFinish(downloadtask);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                DownloadNotificationManager.getInstance(mApp).notifyDownloadFinished(downloadtask);
                            }else if(downloadtask.getErrorCode().intValue() == 25){
                                HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(downloadtask, null);
                            }
                        }
                    }.start();

                }
            }

            @Override
            public void reportDownloadCancel(DownloadTask downloadtask) {
                if(downloadtask != null){
                    UtilTools.updateDownloadTaskSubscribeType(downloadtask,false);
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        int size = downloadListeners.size();
                        for(int i = size - 1;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadCancel(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    DownloadNotificationManager.getInstance(mApp).notifyDownloadCancel(downloadtask);
                    try {
                        if(mAutoUpdateDownloadTaskList.size() > 0)
                            mAutoUpdateDownloadTaskList.remove(downloadtask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void reportDownloadPause(DownloadTask downloadtask) {
                if(downloadtask != null){
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        int size = downloadListeners.size();
                        for(int i = size - 1;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadPause(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(UtilTools.isSubscribeTask(downloadtask)){
                        DownloadNotificationManager.getInstance(mApp).cancelNotification((int) downloadtask.getTaskId());
                    }else{
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadPause(downloadtask);
                    }
                }
            }

            @Override
            public void reportDownloadResume(final DownloadTask downloadtask) {
                if(downloadtask != null){
                    List<DownloadListener> downloadListener = downloadtask.getDownloadListeners();
                    if(DownloadThreadPool.getWaitingNum() > 0 && !downloadtask.isThreadStart()){
                        Log.d("hxyyzx","reportDownloadResume.num> 0");
                        synchronized (WaitingTask) { WaitingTask.put(downloadtask.getTaskId(), downloadtask); }
                        try{
                            int size = downloadListener.size();
                            for(int i = size - 1;i >= 0;i--){
                                downloadListener.get(i).reportDownloadWaiting(downloadtask);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadWaiting(downloadtask);
                    }else{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        try{
                            int size = downloadListener.size();
                            for(int i = size - 1;i >= 0;i--){
                                downloadListener.get(i).reportDownloadResume(downloadtask);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        DownloadNotificationManager.getInstance(mApp).notifyDownloadResume(downloadtask);
                    }
                }
            }

            @Override
            public void reportDownloadProgress(DownloadTask downloadtask) {
                if(downloadtask != null){
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        int size = downloadListeners.size();
                        for(int i = size - 1;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadProgress(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    DownloadNotificationManager.getInstance(mApp).notifyDownloadProgress(downloadtask);
                }
            }

            @Override
            public void reportDownloadInstallFinish(DownloadTask downloadtask) {
                if(downloadtask != null){
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        int size = downloadListeners.size();
                        for(int i = size -1 ;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadInstallFinish(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void reportDownloadPatching(DownloadTask downloadtask) {
                if(downloadtask != null){
                    List<DownloadListener> downloadListeners = downloadtask.getDownloadListeners();
                    try{
                        synchronized (WaitingTask) { WaitingTask.remove(downloadtask.getTaskId()); }
                        int size = downloadListeners.size();
                        for(int i = size -1 ;i >= 0;i--){
                            downloadListeners.get(i).reportDownloadPatching(downloadtask);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    DownloadNotificationManager.getInstance(mApp).notifyDownloadPatching(downloadtask);
                }
            }
        });
    }

    /**
     * Marks the task's genre as "-1" before anything else, so the mark is set even when no dialog
     * can be shown. The dialog appears only while a live activity is registered through
     * setActivity; it is built on the main thread and looks the activity up again when it runs. On
     * confirm, a silent uninstall is queued when uninstall ability exists; success leads to
     * installClick, and failure falls back to the system uninstall screen.
     */
    private void processApkDiffSign(final DownloadTask downloadtask) {
        Log.d("hxyyzx", "!localSignature.equals(mSignature)");
        downloadtask.setGenreInfo(String.valueOf(-1));
        final Activity errDialogActivity = getApplication().getActivity();
        if (errDialogActivity != null && !errDialogActivity.isFinishing()) {
            String appName = downloadtask.getAppName();
            if (TextUtils.isEmpty(appName)) {
                appName = context.getString(R.string.download_app_patch);
            }
            final String prompt = String.format(context.getString(R.string.order_download_notic_patch), appName);
            final String title = context.getString(R.string.download_notic_patch_show);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ErrDialog mErrDialog = new ErrDialog(getApplication().getActivity(), title, prompt);
                    mErrDialog.setCustomButtonText(context.getString(R.string.download_notic_diff_confirm), null);
                    mErrDialog.show();
                    mErrDialog.setSureListener(new ErrDialog.OnSureClickListener() {
                        @Override
                        public void sureClicked() {
                            if (UNINSTALLPERMISSION == PackageManager.PERMISSION_GRANTED) {
                                if(downloadtask != null) {
                                    ScilentUninstallThread sclientUninstallThread = new ScilentUninstallThread(downloadtask.getAppPackName(),(new ScilentUninstallThread.UnInstallListener() {
                                        @Override
                                        public void onUninstalled(String appPackageName) {
                                            UtilTools.installClick(downloadtask);
                                        }

                                        @Override
                                        public void onUninstallFailed(String appPackageName) {
                                            uninstallOldAndInstallNewBySysUI(downloadtask);
                                        }
                                    }));
                                    ScilentInstallThreadPool.addScilentInstallTask(sclientUninstallThread);
                                    // Refreshes the download status right after queuing the
                                    // uninstall, without waiting for its result.
                                    HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadtask);
                                }
                            } else {
                                uninstallOldAndInstallNewBySysUI(downloadtask);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Marks the genre "-1" like processApkDiffSign, but the dialog for a system app hides its
     * cancel button, and its confirm listener does nothing, so it only informs the user.
     */
    private void processSysApkDiffSign(DownloadTask downloadtask) {
        Log.d("hxyyzx", "processSysApkDiffSign localSignature.equals(mSignature)");
        downloadtask.setGenreInfo(String.valueOf(-1));
        final Activity errDialogActivity = getApplication().getActivity();
        if (errDialogActivity != null && !errDialogActivity.isFinishing()) {
            String appName = downloadtask.getAppName();
            if (TextUtils.isEmpty(appName)) {
                appName = context.getString(R.string.download_app_patch);
            }
            final String prompt = String.format(context.getString(R.string.order_download_notic_sys), appName);
            final String title = context.getString(R.string.download_notic_patch_show);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ErrDialog mErrDialog = new ErrDialog(getApplication().getActivity(), title, prompt);
                    mErrDialog.setCancelInvisible();
                    mErrDialog.show();
                    mErrDialog.setSureListener(new ErrDialog.OnSureClickListener() {
                        @Override
                        public void sureClicked() {
                        }
                    });
                }
            });
        }
    }
    /**
     * Starts the manual install first and then opens the system uninstall screen for the same
     * package; FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
     * non-activity context, and a failure to start it is caught.
     */
    private void uninstallOldAndInstallNewBySysUI(DownloadTask downloadtask){
        Uri packageURI = Uri.parse("package:" + downloadtask.getAppPackName());
        UtilTools.installClick(downloadtask);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the onCreate registrations and releases the notification, login and database
     * services; the platform does not call onTerminate on production devices, so this cleanup runs
     * only where it does.
     */
    @Override
    public void onTerminate() {

        unregisterPrivateReceiver();
        LoginUtils.getInstance().unbindService();
        DownloadNotificationManager.getInstance(mApp).release();
        HiCommonService.getInstance().getDbService().realCloseDatabase();
        super.onTerminate();

    }

    /**
     * The key and secret returned here are passed into the ad SDK config, the account setup and
     * logout.
     */
    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * Reads the id only while READ_PHONE_STATE is granted and caches it once non-empty, so a call
     * made before the grant retries on the next call; it returns "-1" whenever no id is available.
     */
    @Override
    public String getDeviceId_2() {
        if(TextUtils.isEmpty(mDeviceId)){
            try {
                if(ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    mDeviceId = DeviceConfig.getPhoneDeviceId(mApp);
                }
            }catch (Exception ex){
                Log.e(TAG,"getDeviceId ",ex);
            }
            Log.i(TAG, "deviced Id = " + mDeviceId);
        }
        if(TextUtils.isEmpty(mDeviceId)) return "-1";
        else{
            return mDeviceId;
        }
    }

    /**
     * Used in onCreate for the "start" link target and in the app-manager back action, so it must
     * return a class already during onCreate.
     */
    protected abstract Class<?> getStartPageClass();

    @Override
    public SignOnInfo getSignOnInfo(int retryCount) {
        return LoginUtils.getInstance().getSignOnInfo(0);
    }
    @Override
    public void logout(){
        try {
            if(ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                AccountApplication.getInstance(context, mApp.getDeviceId_2(), "accounts.example", mApp.getAppKey(), mApp.getAppSecret()).exit();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void init(){
        Log.i(TAG,"init");
        if(ActivityCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initOkHttpConfig();
            initAdSDK();
            AccountApplication.getInstance(mApp, mApp.getDeviceId_2(), "accounts.example", mApp.getAppKey(), mApp.getAppSecret());
        }
    }

    @Override
    public void exitApplication() {
        UtilTools.exit(context);
    }
}
