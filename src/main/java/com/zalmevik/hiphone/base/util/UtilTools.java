/*
 * Static helpers for an Android app-store client. Their main job is to decide each app's state by
 * comparing installed package versions with server data and the preset-app map, and to combine
 * that with download-task state to pick the action button to show. They also build DownloadTask
 * objects whose download URLs carry tracking and device query parameters, and start a download
 * through a CPD, wash or plain path; each path ends in splitMergeUrl, which rewrites the task URL.
 * The remaining helpers format sizes, counts and dates, open settings, detail and install screens,
 * read two settings providers, and show one shared toast through a main-looper Handler. The static
 * fields hold state shared across calls: a cached parameter string, the download directory,
 * preset-fetch flags, a run-once flag and the toast.
 */
package com.zalmevik.hiphone.base.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.appstore.HotwordsListReply;
import com.zalmevik.appstore.sdk.bean.appstore.entity.AppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCPDReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileWashReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobilePrizeInfo;
import com.zalmevik.cde.store.datacache.DBDataCache;
import com.zalmevik.cde.store.datacache.DataCache;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.cde.store.util.FileUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.base.activity.AppWebViewActivity;
import com.zalmevik.hiphone.base.activity.GameRankingListActivity;
import com.zalmevik.hiphone.base.activity.TopicDetailActivity;
import com.zalmevik.hiphone.base.bean.DownloadExtraInfo;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.view.AutoInstallConfirmDialog;
import com.zalmevik.hitv.cache.ImageCache;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CalculateDate;
import com.zalmevik.hitv.util.HiCommonService;
import com.zalmevik.upgrade.SelfUpgrader;
import com.zalmevik.upgrade.UpgradeEventHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * Every method and field here is static, so the toast, the cached parameter string, the download
 * path and the preset-fetch flags are shared by all callers and threads in the process.
 */
public class UtilTools {
    public final static String TAG = UtilTools.class.getSimpleName();
    /**
     * notifyMessageService broadcasts this start action when either settings provider enables
     * pushes, and the stop action below otherwise.
     */
    public static final String ACTION_START_MESSAGE_SERVICE = "com.zalmevik.hiphone.base.MessageService.start";
    public static final String ACTION_STOP_MESSAGE_SERVICE = "com.zalmevik.hiphone.base.MessageService.stop";
    /**
     * Bound to the main looper when the class loads. showMyToast, doDowbloadTaskNew and
     * finishInstallProcess post UI work through it, so they can be called from worker threads.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first toast and then reused for every later message.
     */
    private static Toast toast = null;
    /**
     * Device query string built once by getPhoneUrlConstParam and appended to every download URL;
     * null or empty means it has not been built yet.
     */
    private static String PHONE_URL_CONST_PARAM = null;
    /**
     * Download directory filled lazily from getFilesDir in getDownloadTaskByMobileAppInfo; it
     * stays empty if that directory is null or missing.
     */
    private static String appDownloadPath = "";
    /**
     * True while a preset-app request started by getUpdateList is pending. The callback thread
     * clears it and the waiting thread polls it, which is why it is volatile.
     */
    private static volatile boolean isGettingPreset = false;
    /**
     * Counts 100 ms polls while waiting for preset apps. Once it passes 1800 (about 180 seconds)
     * the wait gives up and both flags are reset.
     */
    private static volatile int GETTING_PRESET_COUNT = 0;
    /**
     * Makes initDownloadTask do its work only on its first call in a process.
     */
    private static boolean isInit = false;

    /**
     * getHotWords calls this only after a non-empty hot-word list has replaced the shared list.
     */
    public interface OnHotWordsLoadListener {
        void onLoadSuccess();
    }

    /**
     * doDowbloadTaskNew calls this on the main thread with the list position the caller passed, so
     * that row can be redrawn.
     */
    public interface CPDListener {
        void cpdDownloadRefresh(int position);
    }

    /**
     * 加载 图片
     */
    public static Bitmap loadPic(String picDirPath) {
        // Returns null when the directory cannot be listed or holds no picture; otherwise it
        // decodes one picture chosen at random.
        Bitmap bitmap = null;

        List<String> localPicNames = getDirPicNames(picDirPath);
        if (localPicNames == null || localPicNames.size() <= 0) {
            HiLog.d("加载 使用默认图片");
            return bitmap;
        }

        Random rnd = new Random();
        // nextInt(size) yields 0..size-1. For example, with three pictures any of indexes 0, 1 or
        // 2 can be picked.
        String localPicPath = localPicNames.get(rnd.nextInt(localPicNames.size()));
        Uri localUri = Uri.fromFile(new File(localPicPath));
        // BitmapFactory returns null when the file cannot be decoded, so callers must handle a
        // null bitmap even when pictures exist.
        bitmap = BitmapFactory.decodeFile(localPicPath);
        return bitmap;
    }

    /**
     * @param dirPath 根据路径查找改目录下的图片名字
     */
    public static List<String> getDirPicNames(String dirPath) {
        File file = new File(dirPath);
        // listFiles returns null when the path is not a directory or cannot be read. The method
        // then returns null, unlike the empty list it returns for a directory with no pictures.
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        List<String> fileNames = new ArrayList<String>();

        for (int i = 0; i < files.length; i++) {
            // Only direct children are examined; subdirectories are skipped, not searched.
            if (!files[i].isDirectory()) {

                dirPath.toLowerCase();
                String pathTmp = files[i].getPath();
                // Lower-casing with Locale.US keeps the extension test independent of the device
                // locale. The path is still stored in its original case.
                String pathTmp1 = pathTmp.toLowerCase(Locale.US);
                // For example, "A.PNG" and "b.jpeg" are accepted, while "c.gif" is not.
                if (pathTmp1.endsWith(".jpg") || pathTmp1.endsWith(".png") ||
                        pathTmp1.endsWith(".jpeg") || pathTmp1.endsWith(".svg")) {
                    fileNames.add(pathTmp);
                    HiLog.d("第" + i + "个本地图片，文件名：" + files[i]);
                }
            }
        }
        return fileNames;
    }

    /**
     * 打开无线网络设置，找不到时依次退回到无线设置、系统设置、显示设置
     */
    public static void gotoWifiSettings(Context context) {
        // Tries Wi-Fi settings first, then wireless settings, then general settings, and falls
        // back to display settings. Each fallback is taken only when queryIntentActivities finds
        // no default activity for the previous action.
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                Log.d("gotoWifiSettings", "ACTION_WIFI_SETTINGS");
            } else {
                intent.setAction("android.settings.WIRELESS_SETTINGS");
                List<ResolveInfo> list1 = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (list1 != null && list1.size() > 0) {
                    Log.d("gotoWifiSettings", "ACTION_WIRELESS_SETTINGS");
                } else {
                    intent.setAction("android.settings.SETTINGS");
                    List<ResolveInfo> list2 = packageManager.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    if (list2 != null && list2.size() > 0) {
                        Log.d("gotoWifiSettings", "ACTION_SETTINGS");
                    } else {
                        // The display-settings action is launched without being resolved first. If
                        // it cannot start, the exception is caught and printed.
                        intent.setAction("android.settings.DISPLAY_SETTINGS");
                    }
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出程序
     */
    public static void exit(Context context) {
        // Marks the app as no longer entered and drops the activity reference before resources are
        // released.
        HiAppBaseStore.mApp.setIsEnter(false);
        HiAppBaseStore.getApplication().setActivity(null);
        // The task list is captured on the calling thread, so the cleanup thread works on the
        // tasks present at exit time.
        final List<DownloadTask> downloadTaskList = HiCommonService.getInstance().getDownloadContext().getAllTasks();
        // Cached pictures and download files are deleted on a separate thread that nobody waits
        // for, so it can still be running after exit returns.
        new Thread() {
            @Override
            public void run() {
                AndroidUtil.clearCachePic(context);
                AndroidUtil.clearDownloadFile(downloadTaskList);
            }
        }.start();

        HiLog.d("exit 开始释放资源");
        DataCache dbDataCache = DBDataCache.getInstance(HiAppBaseStore.mApp);
        DataCache fileDataCache = DBDataCache.getInstance(HiAppBaseStore.mApp);
        // Releases the data cache instance returned by DBDataCache.getInstance.
        dbDataCache.release();
        fileDataCache.release();
        ImageCache.getInstance(50).clearCache();
        AppExitManager.getInstance().appExit(context);
        // isSafe is set to the opposite of whether the network notice still needs to be shown.
        // That setting defaults to true when it is absent.
        if (SettingUtils.isNeedShowNetNotice(context, true)) {
            HiAppBaseStore.isSafe = false;
        } else {
            HiAppBaseStore.isSafe = true;
        }
    }

    public static String getVersionName() {
        // Needs HiAppBaseStore.context to be set. Returns an empty string when the package lookup
        // fails.
        PackageManager pm = HiAppBaseStore.context.getPackageManager();
        PackageInfo pi;
        String versionName = "";
        try {
            pi = pm.getPackageInfo(HiAppBaseStore.context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        // Returns 0 when the lookup throws.
        int vCode = 0;
        try {
            PackageInfo packageInfo = HiAppBaseStore.context.getPackageManager()
                    .getPackageInfo(HiAppBaseStore.context.getPackageName(), 0);
            vCode = packageInfo.versionCode;
            HiLog.d(TAG, "getVersionCode:" + vCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vCode;
    }

    public static String getPackageName() {
        // Returns an empty string when the context call throws, for example when
        // HiAppBaseStore.context is null.
        String packageName = "";
        try {
            packageName = HiAppBaseStore.context.getPackageName();
            HiLog.d(TAG, "getPackageName:" + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static long getFileSize(File f) {
        // Adds up file lengths recursively; a null file gives 0. For example, a directory holding
        // a 10-byte file and a subdirectory with a 5-byte file gives 15. An unreadable directory
        // adds nothing.
        long size = 0;
        if (f == null) {
            return size;
        }
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            if (flist != null) {
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size += getFileSize(flist[i]);
                    } else {
                        size += flist[i].length();
                    }
                }
            }
        } else {
            size += f.length();
        }
        return size;
    }

    public static int checkAppStatusMemory(String packageName, int versionCode) {
        // Status codes: 0 = not installed, 1 = installed and current, 2 = needs an update. This
        // uses only the in-memory installed-app map and falls back to checkAppStatus, with patch
        // version 0, only when that map is null.
        int status = 0;
        Map<String, MobileAppInfo> appInfos = HiAppBaseStore.getApplication().getLocalInstalledApps();
        if (appInfos != null) {
            if (!TextUtils.isEmpty(packageName)) {
                MobileAppInfo appinfo = appInfos.get(packageName);
                if (appinfo != null) {
                    // An update is considered only when the installed version code is below the
                    // requested one.
                    if (appinfo.getVersionCode() < versionCode) {
                        // For a preset app, an update is reported only when its update flag is
                        // set. Otherwise the older preset build counts as installed.
                        AppInfo appinfo1 = HiAppBaseStore.presetAppsMap.get(packageName);
                        if (appinfo1 != null) { // 预置更新升级
                            if (appinfo1.isUpdateFlag()) { // 需要更新
                                status = 2;
                            } else {
                                status = 1;
                            }
                        } else { // 直接更新升级
                            status = 2;
                        }
                    } else { // 已经安装
                        status = 1;
                    }
                }
            }
        } else {
            status = checkAppStatus(packageName, versionCode, 0);
        }
        return status;
    }

    public static int checkAppStatus(String packageName, int versionCode, int targetApkPatchVersion) {
        // Same codes as checkAppStatusMemory, plus 3 when the installed version equals
        // targetApkPatchVersion, meaning a patch can be applied to it. For example, installed 10,
        // server 12, patch base 10 gives 3; installed 11 gives 2.
        int status = 0;
        if (!TextUtils.isEmpty(packageName)) {
            MobileAppInfo appinfo = null;
            if (HiAppBaseStore.getApplication() != null) {
                Map<String, MobileAppInfo> appInfos = HiAppBaseStore.getApplication().getLocalInstalledApps();
                // When the in-memory map exists, its answer is final: a package missing from the
                // map returns 0 and PackageManager is not asked.
                if (appInfos != null) {
                    appinfo = appInfos.get(packageName);
                    if (appinfo != null) {
                        if (appinfo.getVersionCode() < versionCode) {
                            AppInfo appinfo1 = HiAppBaseStore.presetAppsMap.get(packageName);
                            if (appinfo1 != null) { // 预置更新升级
                                if (appinfo1.isUpdateFlag()) { // 需要更新
                                    // 本地版本为补丁升级版本，该版本zk上显示需要更新，文件名区分
                                    if (appinfo.getVersionCode() == targetApkPatchVersion) {
                                        status = 3;
                                    } else {
                                        status = 2;
                                    }
                                } else {
                                    status = 1;
                                }
                            } else { // 直接更新升级
                                // 本地版本为补丁升级版本，该版本zk上显示需要更新，文件名区分
                                if (appinfo.getVersionCode() == targetApkPatchVersion) {
                                    status = 3;
                                } else {
                                    status = 2;
                                }
                            }
                        } else { // 已经安装
                            status = 1;
                        }
                    }
                    return status;
                }
            }

            // Reached only when the application object or its installed-app map is null.
            // PackageManager is queried directly, and NameNotFoundException leaves the status at 0
            // (not installed).
            PackageInfo packageinfo = null;
            try {
                packageinfo = HiAppBaseStore.context
                        .getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (packageinfo != null) {
                    if (packageinfo.versionCode < versionCode) {
                        AppInfo appinfo1 = HiAppBaseStore.presetAppsMap.get(packageName);
                        if (appinfo1 != null) { // 预置更新升级
                            if (appinfo1.isUpdateFlag()) { // 需要更新
                                // 本地版本为补丁升级版本，该版本zk上显示需要更新，文件名区分
                                if (packageinfo.versionCode == targetApkPatchVersion) {
                                    status = 3;
                                } else {
                                    status = 2;
                                }
                            } else {

                                status = 1;
                            }
                        } else { // 直接更新升级
                            // 本地版本为补丁升级版本，该版本zk上显示需要更新，文件名区分
                            if (packageinfo.versionCode == targetApkPatchVersion) {
                                status = 3;
                            } else {
                                status = 2;
                            }
                        }
                    } else { // 已经安装
                        status = 1;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return status;
    }

    public static boolean isFreezing(Context mContext, String packagename) {
        // Uses reflection to read a per-user system setting that holds a JSON object. Its keys are
        // user ids and its values are comma-separated package names. Any reflection, JSON or
        // lookup failure yields false.
        boolean isFreezing = false;
        String last_package_name = null;
        Integer userId = null;
        try {
            Method method = UserHandle.class.getMethod("getCallingUserId");
            method.setAccessible(true);
            // getCallingUserId is static, so the receiver passed to invoke is ignored.
            userId = (Integer) method.invoke(UserHandle.class);
            Method methodUser = Settings.System.class.getMethod(
                    "getStringForUser",
                    ContentResolver.class, String.class, int.class);
            methodUser.setAccessible(true);
            last_package_name = (String) methodUser.invoke(Settings.System.class, mContext.getContentResolver(),
                    "last_package_name", userId);
            // A missing or empty setting means nothing is frozen.
            if (last_package_name == null || last_package_name.equals("")) {
                return isFreezing;
            }

            JSONObject jsonObj = new JSONObject(last_package_name);
            if (last_package_name != null) {
                // getString throws when the current user id is not a key. The exception is caught
                // and the method returns false. Example: {"0":"a.b,c.d"} with user 0 and package
                // "c.d" returns true.
                String freezingApp = jsonObj.getString(userId + ""); // 查出的结果如：com.ui.cptechdemo
                                                                     // com.android.mms
                String[] packagenameFreezing = freezingApp.split(","); // 切割包名，放进数组
                for (int i = 0; i < packagenameFreezing.length; i++) {
                    if (packagename.equals(packagenameFreezing[i])) {
                        isFreezing = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFreezing;
    }

    public static void runApk(Context mContext, String packagename) {
        // An empty package name does nothing. A frozen package only shows a toast.
        if (!TextUtils.isEmpty(packagename)) {
            boolean isFreezing = false;
            isFreezing = isFreezing(mContext, packagename);
            if (isFreezing) {
                showMyToast(mContext, mContext.getString(R.string.freezing_this_application), false, 0);
            } else {
                int runResult = HiCommonService.getInstance().getAppService().runApk(mContext, packagename);
                // Results 1 and 2 from the app service show the same "unable to open" toast; 0 and
                // any other value show nothing.
                switch (runResult) {
                    case 0:
                        break;
                    case 1:
                        showMyToast(mContext, mContext.getString(R.string.unable_to_open_this_application), false, 0);
                        break;
                    case 2:
                        showMyToast(mContext, mContext.getString(R.string.unable_to_open_this_application), false, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static int getServerPort() {
        // Reads the port from the default shared preferences and uses 22345 when none is stored.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HiAppBaseStore.context);
        int serverPort = sharedPrefs.getInt("prefServerPort", 22345);
        return serverPort;
    }

    public static String formatNumber(Context context, long num) {
        // Values up to 0 give "0", values below 10,000 give the plain number, and values below
        // 100,000,000 are divided by 10,000 with up to two decimals plus the wan unit. For
        // example, 123456 gives "12.35" plus the unit. Anything larger is capped at "9999" plus
        // the unit plus "+".
        DecimalFormat df = new DecimalFormat("#########.##");
        float action = 0;
        String wan = context.getResources().getString(R.string.wan);
        String str = "";
        if (num <= 0) {
            str = "0";
        } else if (num >= 0 && num < 10000L) {
            str = "" + num;
        } else if (num >= 10000L && num < 100000000) {
            action = (float) (num / (10000L * 1.0f));
            str = df.format(action) + wan;
        } else {
            str = "9999" + wan + "+";
        }
        return str;
    }

    /**
     * 通过菜单检查更新
     */
    public static void checkUpdateByMenu(Context mContext) {
        // Matches checkUpdateAuto except that it passes 1 where that method passes 0 and does not
        // override handleLoadStrategySuccess. Both handlers exit the application when the upgrader
        // asks them to finish the app.
        SelfUpgrader.upgrade(mContext, HiAppBaseStore.mApp.getToken(),
                1,
                HiAppBaseStore.getApplication().AppIconRes,
                HiAppBaseStore.getApplication().AppNameRes,
                "upgrade.example",
                new UpgradeEventHandler() {
                    @Override
                    protected void finishApp() {
                        HiAppBaseStore.mApp.exitApplication();
                    }
                });
    }

    public static PackageInfo getPackageInfoWithSignatue(Context ctx, String apkFilePath) {

        // Reads package data, including signatures, from an APK file that need not be installed.
        // Returns null when parsing fails, including on OutOfMemoryError, which is caught
        // separately.
        PackageInfo packInfo = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            packInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            HiLog.d("!!!!!!***get packInfo from APK, exception:" + packInfo);
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:" + e.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:" + e.toString());
        }
        return packInfo;
    }

    /**
     * 自动检查更新
     */
    public static void checkUpdateAuto(Context mContext) {
        SelfUpgrader.upgrade(mContext, HiAppBaseStore.mApp.getToken(),
                0,
                HiAppBaseStore.getApplication().AppIconRes,
                HiAppBaseStore.getApplication().AppNameRes,
                "upgrade.example",
                new UpgradeEventHandler() {
                    @Override
                    protected void finishApp() {
                        HiAppBaseStore.mApp.exitApplication();
                    }

                    @Override
                    protected void handleLoadStrategySuccess(int targetVersion, int updateFlag) {
                        // Publishes the result to HiAppBaseStore.isHaveUpdate: an update flag of 0
                        // clears it and any other value sets it.
                        HiLog.d("handleLoadStrategySuccess(int targetVersion = "
                                + targetVersion + ", int updateFlag = " + updateFlag
                                + ")");
                        if (updateFlag == 0) {
                            HiAppBaseStore.isHaveUpdate = false;
                        } else {
                            HiAppBaseStore.isHaveUpdate = true;
                        }
                    }
                });

    }

    //获取版本更新列表并遍历判断哪些是需要更新的应用程序
    public static List<MobileAppInfoUpgrade> getUpdateList(Context mContext,
                                                           int mode, boolean checkNeedUpdate, int checktype) {
        // Blocks the calling thread: it may poll for up to about three minutes while preset apps
        // load and then makes a synchronous server call, so it must not run on the main thread.
        // The result holds the local entries whose server version is newer.
        List<MobileAppInfoUpgrade> updateList = new ArrayList<MobileAppInfoUpgrade>();
        try {
            HiLog.d("updateList", "Get presetApp begin:");
            // Local apps are listed including system apps; icons are loaded only when mode is
            // non-zero.
            ArrayList<MobileAppInfoUpgrade> localApps = getLocalAppList(
                    mContext, mode, true);
            HiLog.d("updateList", "Get localapps end:");
            Set<String> skipedApps = SettingUtils.getSkipedApps(mContext, new HashSet<String>());
            StringBuffer packageNameParam = new StringBuffer();
            Map<String, MobileAppInfo> mPresetApps = HiAppBaseStore.getApplication().getPresetApps();
            // With no preset apps loaded, it first waits for a fetch another caller may already
            // have started, polling every 100 ms. After 1800 polls it clears the flags and stops
            // waiting.
            if (mPresetApps == null || mPresetApps.size() == 0) {
                while (isGettingPreset) {
                    GETTING_PRESET_COUNT++;
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (GETTING_PRESET_COUNT > 1800) {
                        HiLog.d("updateList", "isGettingPreset break:" + GETTING_PRESET_COUNT);
                        GETTING_PRESET_COUNT = 0;
                        isGettingPreset = false;
                        break;
                    }
                }
                // Read again after waiting. If the map is still empty, this caller starts its own
                // fetch and sets the flag before the request.
                mPresetApps = HiAppBaseStore.getApplication().getPresetApps();
                if (mPresetApps == null || mPresetApps.size() == 0) {
                    isGettingPreset = true;
                    GETTING_PRESET_COUNT = 0;
                    boolean isCache = true;
                    String lastNotifyDate = SettingUtils.getLastSystemAppListDate(
                            mContext, "");
                    String nowDate = new SimpleDateFormat("yyyyMMdd")
                            .format(new Date(System.currentTimeMillis()));
                    HiLog.d("updateList", (!nowDate.equals(lastNotifyDate)) + "......");
                    // The cache is bypassed only for the first fetch on a new calendar day. The
                    // stored day string is updated at that point, so later calls that day may use
                    // cached data.
                    if (!nowDate.equals(lastNotifyDate)) {
                        SettingUtils.setLastSystemAPPListDate(mContext,
                                nowDate);
                        isCache = false;
                    }
                    AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
                            .getMobilePresetApps(
                                    new DataRetrieveListener() {
                                        @Override
                                        public void dataRetrieved(int requestId,
                                                                  Object obj) {
                                            // The callback clears the wait flags even when the
                                            // reply is null. It replaces the preset apps only with
                                            // a non-empty list.
                                            isGettingPreset = false;
                                            GETTING_PRESET_COUNT = 0;
                                            MobileAppListReply replay = (MobileAppListReply) obj;
                                            if (obj != null) {
                                                List<MobileAppInfo> appInfos = replay
                                                        .getMobileAppInfos();
                                                if (appInfos != null) {
                                                    if (appInfos.size() > 0) {
                                                        HiAppBaseStore.getApplication()
                                                                .setPresetApps(appInfos);
                                                    }
                                                }
                                            }
                                        }
                                    }, isCache);
                    // Waits for the callback above with the same 100 ms polling and 1800-poll
                    // limit.
                    while (isGettingPreset) {
                        GETTING_PRESET_COUNT++;
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (GETTING_PRESET_COUNT > 1800) {
                            HiLog.d("updateList", "isGettingPreset break:" + GETTING_PRESET_COUNT);
                            GETTING_PRESET_COUNT = 0;
                            isGettingPreset = false;
                            break;
                        }
                    }
                }
            }

            // Builds a "*"-separated package list for the server. When checking for updates it
            // leaves out skipped and preset apps. Otherwise it includes only the skipped apps.
            for (MobileAppInfoUpgrade info : localApps) {
                MobileAppInfo appInfo = info.getMobileAppInfo();
                if (checkNeedUpdate) {
                    if (skipedApps != null
                            && skipedApps.contains(appInfo.getPackageName())) {
                        continue;
                    }
                    if (HiAppBaseStore.getApplication().isPresetApp(appInfo
                            .getPackageName())) {
                        continue;
                    }
                    packageNameParam.append(appInfo.getPackageName()).append("*");
                } else {
                    if (skipedApps != null
                            && skipedApps.contains(appInfo.getPackageName())) {
                        packageNameParam.append(appInfo.getPackageName()).append(
                                "*");
                    }
                }
            }

            // With nothing to ask the server, the shared update list and the launcher badge are
            // reset to empty, whatever checkNeedUpdate is.
            if (packageNameParam.length() <= 0) {
                HiAppBaseStore.updateList.clear();
                HiAppBaseStore.updateList.addAll(updateList);
                changeIconNum();
                return updateList;
            }
            // Removes the trailing separator; for example "a.b*c.d*" becomes "a.b*c.d".
            String appPackageNameParam = packageNameParam.substring(0,
                    packageNameParam.length() - 1);
            HiLog.d("updateList", "APPPACKAGENAME:" + appPackageNameParam);
            MobileAppListReply reply = AppStoreServiceHandler
                    .getInstance(HiAppBaseStore.mApp).checkMobileUpdateList(
                            appPackageNameParam, checktype);
            List<MobileAppInfo> listUpgrade = reply.getMobileAppInfos();
            // Indexes the server reply by package name; if a package appears twice, the later
            // entry wins.
            HashMap<String, MobileAppInfo> serverAppMap = new HashMap<String, MobileAppInfo>();
            for (MobileAppInfo serverAppInfo : listUpgrade) {
                serverAppMap.put(serverAppInfo.getPackageName(), serverAppInfo);
            }
            for (int i = 0; i < localApps.size(); i++) {
                String localPackageName = localApps.get(i).getMobileAppInfo()
                        .getPackageName();
                if (serverAppMap.containsKey(localPackageName)) {
                    MobileAppInfo serverInfo = serverAppMap
                            .get(localPackageName);
                    MobileAppInfoUpgrade localInfo = localApps.get(i);
                    // An entry is kept only when the server version is newer and has a non-empty
                    // download URL. The server record then replaces the local one inside the
                    // wrapper, keeping the local app label and using "" for a missing icon URL.
                    if (toCompareIfHasNewVersion(serverInfo, localInfo)) {
                        if (AndroidUtil.isNotEmpty(serverInfo.getDownloadUrl())) {
                            serverInfo.setName(localInfo.getName()); // 使用客户端本地的程序名
                            if (serverInfo.getIconUrl() == null) {
                                serverInfo.setIconUrl("");
                            }
                            localInfo.setMobileAppInfo(serverInfo);
                            updateList.add(localInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            HiLog.d("updateList", "updateList:" + updateList.size());
            // Runs on every exit, including exceptions: with checkNeedUpdate set, the shared
            // update list is replaced by this result and the badge count is re-sent.
            if (checkNeedUpdate) {
                try {
                    HiAppBaseStore.updateList.clear();
                    HiAppBaseStore.updateList.addAll(updateList);
                    changeIconNum();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return updateList;
    }

    /**
     * 比较是否有最新版本
     */
    private static boolean toCompareIfHasNewVersion(MobileAppInfo serverInfo, MobileAppInfoUpgrade localInfo) {
        // With a positive server version code, the result is true only when it is larger than the
        // local code. Otherwise both version names must be non-empty and different. For example,
        // server 0 "2.0" against local "1.9" is true, and so is any other name mismatch.
        boolean result = false;
        if (serverInfo != null && localInfo != null) {
            if (serverInfo.getVersionCode() <= 0) {
                String serverVersionname = serverInfo.getVersionName();
                String localVersionname = localInfo.getLocalVersionName();
                if (AndroidUtil.isNotEmpty(serverVersionname) && AndroidUtil.isNotEmpty(localVersionname)) {
                    if (!serverVersionname.equals(localVersionname)) {
                        result = true;
                    }
                }
            } else {
                if (serverInfo.getVersionCode() > localInfo.getLocalVersionCode()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 用于更新应用列表
     */
    public static List<MobileAppInfo> getLocalAppListSimple(Context context) {
        // Lists every installed package except this app, filling only name, version name and
        // version code. If the package query throws, whatever was collected so far is returned.
        List<MobileAppInfo> upgradeList = new ArrayList<MobileAppInfo>();
        List<PackageInfo> packages;

        try {
            packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
            String storePackage = context.getPackageName();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);

                if (storePackage != null && storePackage.equals(packageInfo.packageName)) {
                    HiLog.d("remove self package name:" + storePackage);
                    continue; // 去除自身
                }

                MobileAppInfo appInfo = new MobileAppInfo();
                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersionName(packageInfo.versionName);
                appInfo.setVersionCode(packageInfo.versionCode);
                upgradeList.add(appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HiLog.d("AndroidUtil upgradeList:" + upgradeList.size());

        return upgradeList;
    }

    /**
     * With isGetAll false, apps carrying FLAG_SYSTEM are skipped. This app is always skipped, and
     * entries whose details cannot be read are dropped.
     */
    public static ArrayList<MobileAppInfoUpgrade> getLocalAppList(Context context, int mode, boolean isGetAll) {
        ArrayList<MobileAppInfoUpgrade> upgradeList = new ArrayList<MobileAppInfoUpgrade>();
        List<PackageInfo> packages;

        try {
            packages = context.getPackageManager().getInstalledPackages(0);
            String storePackage = context.getPackageName();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // The flags are tested bitwise, so any flag set besides FLAG_SYSTEM does not
                // change the test.
                if (!isGetAll && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (storePackage != null && storePackage.equals(packageInfo.packageName)) {
                    HiLog.d("remove self package name:" + storePackage);
                    continue; // 去除自身
                }
                MobileAppInfo appInfo = new MobileAppInfo();
                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersionName(packageInfo.versionName);
                appInfo.setVersionCode(packageInfo.versionCode);
                // Passing the PackageInfo already at hand avoids a second PackageManager lookup.
                MobileAppInfoUpgrade infoUpgrade = getLocalMobileAppInfoUpgrade(appInfo, context, mode, packageInfo);
                if (infoUpgrade != null) {
                    upgradeList.add(infoUpgrade);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HiLog.d("AndroidUtil upgradeList:" + upgradeList.size());

        return upgradeList;
    }

    /**
     * 获取被升级的APP
     */
    public static MobileAppInfoUpgrade getLocalMobileAppInfoUpgrade(MobileAppInfo appInfo, Context context, int mode,
                                                                     PackageInfo packageInfo) {
        // Looks up the PackageInfo itself when given null. The size is the length of the APK at
        // publicSourceDir. It returns null if anything before the wrapper is built fails,
        // including OutOfMemoryError.
        MobileAppInfoUpgrade infoUpgrade = null;
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0);
            }

            String localName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            long localPackageSize = new File(packageInfo.applicationInfo.publicSourceDir).length();

            Drawable localAppIcon = null;
            String localVersion = packageInfo.versionName;

            infoUpgrade = new MobileAppInfoUpgrade(appInfo, localName, localPackageSize, localAppIcon, localVersion,
                    packageInfo.versionCode);

            // Uses the last update time when it is positive and the first install time otherwise.
            if(packageInfo.lastUpdateTime<=0){
                infoUpgrade.setLastInstallTime(packageInfo.firstInstallTime);
            }else{
                infoUpgrade.setLastInstallTime(packageInfo.lastUpdateTime);
            }
            // The icon is loaded only when mode is non-zero. If loading it fails, the wrapper
            // built above is still returned, without an icon.
            if (mode != 0) {
                localAppIcon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            }
            infoUpgrade.setAppIcon(localAppIcon);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infoUpgrade;
    }

    public static String appSizeToString(long appSize) {
        return byte2String(appSize);
    }

    public static boolean isUseWifi(Context context) {
        // True only when the active network is of type Wi-Fi; no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networks = cm.getActiveNetworkInfo();
        if (networks != null) {
            int type = networks.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    public static String byte2String(long fileSize) {
        // Below 1 MB the value is shown as whole kilobytes, truncated; for example 1536 gives
        // "1K". Larger sizes get one optional decimal, for example 1,572,864 gives "1.5M". From
        // 1024^3 upward the unit is G.
        DecimalFormat df = new DecimalFormat("#.#");
        String fileSizeString = "";
        if (fileSize <= 0) {
            fileSizeString = "0K";
        } else if (fileSize < 1024 * 1024) {
            fileSizeString = (fileSize / 1024) + "K";
        } else if (fileSize < 1024 * 1024 * 1024) {
            fileSizeString = df.format(fileSize / (1024 * 1024.0)) + "M";
        } else {
            fileSizeString = df.format(fileSize / (1024 * 1024 * 1024.0)) + "G";
        }
        return fileSizeString;
    }

    public static String KB2Speed(long fileSize) {
        // The input is already in kilobytes. Below 1024 it is printed as a whole number with
        // "K/s". Above that, "#.0" keeps one decimal: 1536 gives "1.5M/s" and 2048 gives "2.0M/s".
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileSize <= 0) {
            fileSizeString = "0K/s";
        } else if (fileSize < 1024) {
            fileSizeString = fileSize + "K/s";
        } else if (fileSize < 1024 * 1024) {
            fileSizeString = df.format(fileSize / (1024.0)) + "M/s";
        } else {
            fileSizeString = df.format(fileSize / (1024 * 1024.0)) + "G/s";
        }
        return fileSizeString;
    }

    public static String number2String(long numberSize) {
        // Values below 10,000 are printed as they are. Above that they are scaled with one
        // decimal: 15,000 gives "1.5万" and 250,000,000 gives "2.5亿".
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (numberSize <= 0) {
            fileSizeString = "0";
        } else if (numberSize < 10000L) {
            fileSizeString = "" + numberSize;
        } else if (numberSize < 100000000) { // 1亿
            fileSizeString = df.format((numberSize / (10000L * 1.0))) + "万";
        } else {
            fileSizeString = df.format(numberSize / 100000000.0) + "亿";
        }
        return fileSizeString;

    }


    public static String getDataStr(Context context, long milliSecond) {
        // Non-positive input gives "". Times after today's local midnight read as today. Midnight
        // itself, or up to 24 hours before it, reads as yesterday. Older times give mills / day +
        // 1 days; for example 36 hours before midnight gives 2.
        String dataStr = "";
        if (milliSecond <= 0) {
            return dataStr;
        }
        Date todayDate = new Date();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(todayDate);
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);// 将小时下降到当天的0点
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long todayMilliSecond = todayCalendar.getTimeInMillis();
        // Milliseconds in one day; the int product fits easily.
        long dayMills = 24 * 60 * 60 * 1000;
        long mills = todayMilliSecond - milliSecond;/** 今天的毫秒数 - 指定时间的毫秒数 **/
        if (mills < 0) {
            dataStr = context.getResources().getString(
                    R.string.fragment_manage_download_today);
            return dataStr;
        }
        if (mills < dayMills) {
            dataStr = context.getResources().getString(
                    R.string.fragment_manage_download_yesterdy);
        } else {
            long dayCount = mills / dayMills + 1;
            dataStr = String.format(context.getResources().getString(
                    R.string.fragment_manage_download_before_days),
                    (int) dayCount);

        }
        return dataStr;
    }

    public static String getStringByAppStatusDis(Context context, Const.AppStatusDis appStatusDis) {
        // Maps each button status to its label. Update and Patch_Update share the same text. A
        // null argument or an unmatched status gives "".
        String result = "";
        if (context != null && appStatusDis != null) {
            if (Const.AppStatusDis.AppStatusDis_Download.equals(appStatusDis)) {// 下载
                result = context.getResources().getString(
                        R.string.app_detail_download_download);
            } else if (Const.AppStatusDis.AppStatusDis_Open.equals(appStatusDis)) {// 打开
                result = context.getResources().getString(
                        R.string.app_detail_download_open);
            } else if (Const.AppStatusDis.AppStatusDis_Update.equals(appStatusDis)) {// 升级
                result = context.getResources().getString(
                        R.string.app_detail_download_update);
            } else if (Const.AppStatusDis.AppStatusDis_Patch_Update.equals(appStatusDis)) {// 补丁升级
                result = context.getResources().getString(
                        R.string.app_detail_download_update);
            } else if (Const.AppStatusDis.AppStatusDis_Installing.equals(appStatusDis)) {// 安装中，按钮不可点击
                result = context.getResources().getString(
                        R.string.app_detail_download_installing);
            } else if (Const.AppStatusDis.AppStatusDis_Install.equals(appStatusDis)) {// 安装
                result = context.getResources().getString(
                        R.string.app_detail_download_install);
            } else if (Const.AppStatusDis.AppStatusDis_Pause.equals(appStatusDis)) {// 暂停
                result = context.getResources().getString(
                        R.string.app_detail_download_pause);
            } else if (Const.AppStatusDis.AppStatusDis_Continue.equals(appStatusDis)) {// 继续
                result = context.getResources().getString(
                        R.string.app_detail_download_continue);
            } else if (Const.AppStatusDis.AppStatusDis_Retry.equals(appStatusDis)) {// 重试
                result = context.getResources().getString(
                        R.string.app_detail_download_retry);
            } else if (Const.AppStatusDis.AppStatusDis_Patching.equals(appStatusDis)) {// 差量包处理
                result = context.getResources().getString(
                        R.string.app_detail_download_patching);
            } else if (Const.AppStatusDis.AppStatusDis_Appointment.equals(appStatusDis)) {// 预约
                result = context.getResources().getString(
                        R.string.order_download);
            } else if (Const.AppStatusDis.AppStatusDis_Appointmented.equals(appStatusDis)) {// 已预约
                result = context.getResources().getString(
                        R.string.app_detail_download_appointmented);
            } else if (Const.AppStatusDis.AppStatusDis_Waiting.equals(appStatusDis)) {// 排队中
                result = context.getResources().getString(
                        R.string.waiting);
            }
        }
        return result;
    }

    public static Const.AppStatusDis checkAppStatusDis(MobileAppInfo mMobileAppInfo) {
        // Starts from Download, which is also the answer for a null app. The install status comes
        // from checkAppStatus and the task lookup uses both package and version code, so a task
        // for another version of the app is ignored.
        Const.AppStatusDis resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
        if (mMobileAppInfo == null) {
            return resultAppStatusDis;
        }

        String packagename = mMobileAppInfo.getPackageName();
        int versioncode = mMobileAppInfo.getVersionCode();
        String versionname = mMobileAppInfo.getVersionName();
        int targetApkPatchVersion = mMobileAppInfo.getTargetApkPatchVersion();
        resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
        int status = UtilTools.checkAppStatus(packagename, versioncode, targetApkPatchVersion);

        DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode(packagename, versioncode);
        File downloadFile = null;
        if (downloadTask != null) {
            downloadFile = downloadTask.getSaveFile();
        }

        if (downloadTask == null) {//任务不存在
            if (mMobileAppInfo.isAppointmentApp()) {
                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Appointment;
            } else {// 不是预约任务
                // Without a task, install status 0..3 maps to Download, Open, Update or the patch
                // case below.
                if (status == 0) {// 未安装
                    resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
                } else if (status == 1) {// 已安装
                    resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Open;
                } else if (status == 2) {//需要更新全量包
                    resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Update;
                } else if (status == 3) {// 需要更新补丁包
                    // A patch update is offered only when the patch size is non-zero and the patch
                    // URL is non-empty and parses as a URL. Otherwise a full Update is shown.
                    boolean isPatchTask = true;
                    String patchUrl = mMobileAppInfo.getPatchUrl();
                    long patchFileSize = mMobileAppInfo.getPatchFileSize();
                    if (patchFileSize == 0 || TextUtils.isEmpty(patchUrl)) {
                        isPatchTask = false;
                    } else {
                        try {
                            new URL(patchUrl);
                        } catch (MalformedURLException e) {
                            isPatchTask = false;
                        }
                    }
                    if (isPatchTask) {
                        resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Patch_Update;
                    } else {
                        resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Update;
                    }
                }
            }
        } else {// 任务存在
            // The Appointmented label holds only while the appointment start is still in the
            // future. After that the task is judged by its download state.
            if (downloadTask.isAppointmentTask() && mMobileAppInfo.isAppointmentApp()
                    && downloadTask.getAppointmentBeginTime() > System.currentTimeMillis()) {//已存在预约任务
                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Appointmented;
            } else {
                if (downloadTask.getState().getStateValue() == 6) {// 下载完成
                    // A finished, not-yet-installed task whose file still exists shows Installing
                    // when its genre info holds the PERMISSION_GRANTED string (installClick writes
                    // it before a silent install), and Install otherwise.
                    if (downloadTask.getInstallStatus() == 0 && downloadFile != null && downloadFile.exists()) {//未安装的任务
                        if (String.valueOf(PackageManager.PERMISSION_GRANTED).equals(downloadTask.getGenreInfo())) { // 已获取安装权限
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Installing;
                        } else {
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Install;
                        }
                    } else {
                        // In the other finished cases the installed-version status decides.
                        // Several branches also refresh the task from the current app info through
                        // setTaskWithNewInfo.
                        if (status == 0) {// 未安装
                            if (downloadFile != null && downloadFile.exists()) {
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Install;
                            } else {
                                setTaskWithNewInfo(downloadTask, mMobileAppInfo);
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
                            }
                        } else if (status == 1) {// 已安装
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Open;
                        } else if (status == 2) {//需要更新全量包
                            //需要修改下载任务信息
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Update;
                            setTaskWithNewInfo(downloadTask, mMobileAppInfo);
                        } else if (status == 3) {// 需要更新补丁包
                            if (downloadTask.isPatchTask()) {
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Patch_Update;
                            } else {
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Update;
                            }
                            //需要修改下载任务信息
                            setTaskWithNewInfo(downloadTask, mMobileAppInfo);
                        } else {
                            setTaskWithNewInfo(downloadTask, mMobileAppInfo);
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
                        }
                    }
                } else {// 任务中状态
                    switch (downloadTask.getState().getStateValue()) {
                        case 0:
                            DownloadTask mWaitingDownloadTask;
                            // The shared waiting map is read under its own lock. A task present
                            // there shows Waiting; otherwise state 0 shows Pause.
                            synchronized (HiAppBaseStore.WaitingTask) { mWaitingDownloadTask = HiAppBaseStore.WaitingTask.get(downloadTask.getTaskId()); }
                            if (mWaitingDownloadTask != null) {//等待中
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Waiting;
                            } else {
                                resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Pause;
                            }
                            break;
                        case 1:
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Continue;
                            break;
                        case 2:
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Retry;
                            break;
                        case 9:// 差量包处理
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Patching;
                            break;
                        default:
                            resultAppStatusDis = Const.AppStatusDis.AppStatusDis_Download;
                            break;
                    }
                }

            }
        }
        HiLog.d("CEXX ---> checkAppStatusDis ---> resultAppStatusDis : " + resultAppStatusDis);

        return resultAppStatusDis;
    }

    private static void setTaskWithNewInfo(DownloadTask downloadTask, MobileAppInfo mMobileAppInfo) {
        //判断下载任务和应用信息是否相同
        if (downloadTask != null && mMobileAppInfo != null && downloadTask.isAppointmentTask() && !mMobileAppInfo.isAppointmentApp()) {//变为普通任务
            String[] navs = processDownloadTaskLog(downloadTask.getIconCachePath());
            String parentType = navs[0];
            String parentMsg = navs[1];
            String downloadDetail = navs[2];

            String downloadUrl = UtilTools.getRealDownloadUrl(mMobileAppInfo.getDownloadUrl(), parentType, parentMsg, downloadDetail, downloadTask.getDownloadType());
            downloadTask.setAppDownloadUrl(downloadUrl);
            // The developer field keeps the "MD5:" prefix format used when the task was created.
            downloadTask.setDeveloper("MD5:" + mMobileAppInfo.getMd5Sign());

            String patchUrl = UtilTools.getRealDownloadUrl(mMobileAppInfo.getPatchUrl(), parentType, parentMsg, downloadDetail, downloadTask.getDownloadType());
            downloadTask.setPatchUrl(patchUrl);
            downloadTask.setTargetApkPatchVersion(mMobileAppInfo.getTargetApkPatchVersion());
            downloadTask.setPatchMd5(mMobileAppInfo.getPatchMd5());

            downloadTask.setAppSize(mMobileAppInfo.getPackageSize());
        }
    }

    public static DownloadTask getDownloadTaskByMobileAppInfo(final MobileAppInfo appInfo, int downloadType,
                                                               final String parentType, String parentMsg,
                                                               int permision, boolean isSubscribe, int from, boolean isWash,final boolean isAppDetail,String attachdata,long owner) {
        String parentMsgOld = parentMsg;
        // If a task for this package and version code already exists, it is returned unchanged and
        // every other argument is ignored.
        DownloadTask downloadTask = null;
        if (appInfo == null) {
            return downloadTask;
        }
        downloadTask = HiCommonService.getInstance()
                .getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(appInfo.getPackageName(), appInfo.getVersionCode());
        if (downloadTask==null) {
            // Prize info has the form "flag,prizeId": "0," with no prize, "1," when flagged but
            // without details, and "1," followed by the prize id otherwise.
            String prizeInfo = "0,";
            if (((MobileAppInfo) appInfo).getPrizeFlag() == 1) {
                MobilePrizeInfo prizeInfoTmp = ((MobileAppInfo) appInfo).getPrizeInfo();
                if (prizeInfoTmp == null) {
                    prizeInfo = "1,";
                } else {
                    prizeInfo = "1," + prizeInfoTmp.getPrizeId();
                }
            }
            String strMd5 = ((MobileAppInfo) appInfo).getMd5Sign();
            if (TextUtils.isEmpty(strMd5)) {
                strMd5 = "";
            }

            String channel = AndroidUtil.getChannelFromApk(HiAppBaseStore.context);
            try {
                // Only the URL copy of parentMsg is UTF-8 encoded; the navigation string below
                // keeps the raw value saved in parentMsgOld.
                if (!TextUtils.isEmpty(parentMsg)) {
                    parentMsg = URLEncoder.encode(parentMsg, "utf-8");
                } else {
                    parentMsg = "";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String downloadUrl = getRealDownloadUrl(
                    appInfo.getDownloadUrl(), parentType, parentMsg,
                    prizeInfo, downloadType);
            String patchUrl = getRealDownloadUrl(appInfo.getPatchUrl(), parentType, parentMsg, prizeInfo, downloadType);

            // A subscription is passed as 1 in the argument the constructor comments label install
            // status.
            int type = 0;
            if (isSubscribe) {
                type = 1;
            }

            String picUrl = appInfo.getIconUrl();
            DownloadExtraInfo extraInfo = new DownloadExtraInfo();
            Log.d("hxyyzx", "isAppDetail=" + isAppDetail);

            // The caller's attachdata, and below its owner, are used only for detail-page calls
            // with from 1 or 2 and non-empty attachdata. In every other case the app info's own
            // values are used.
            if(isAppDetail && from == 2 && !TextUtils.isEmpty(attachdata)){
                Log.d("hxyyzx", "!TextUtils.isEmpty(attachdata)");
                extraInfo.setAttachata(attachdata);
            }else if(isAppDetail && from == 1 && !TextUtils.isEmpty(attachdata)){
                Log.d("hxyyzx", "111111!TextUtils.isEmpty(attachdata)");
                extraInfo.setAttachata(attachdata);
            }else{
                extraInfo.setAttachata(appInfo.getAttachdata());
            }
            extraInfo.setDownloadFrom(from);
            extraInfo.setWash(isWash);

            String recommendDesc = "";
            // Falls back to the full description when no recommendation text is set.
            if (!TextUtils.isEmpty(appInfo.getRecommendDesc())) {
                recommendDesc = appInfo.getRecommendDesc();
            } else {
                recommendDesc = appInfo.getDescription();
            }

            long ownernum;
            if(isAppDetail && from == 2 && !TextUtils.isEmpty(attachdata)){
                ownernum = owner;
            }else if(isAppDetail && from == 1 && !TextUtils.isEmpty(attachdata)){
                ownernum = owner;
            }else{
                ownernum = appInfo.getOwner();
            }
            if (TextUtils.isEmpty(appDownloadPath)) {
                File appDownloadDir = HiAppBaseStore.context.getFilesDir();
                if (appDownloadDir != null && appDownloadDir.exists()) {
                    appDownloadPath = appDownloadDir.toString();
                }
            }
            // The navigation string is "NEWUI_LOG_JSON_PREFIX:" followed by parentType, parentMsg,
            // prize info and channel joined by "##"; processDownloadTaskLog splits it back. The
            // version code is stored as the session id string, and other methods parse it back
            // into an int.
            downloadTask = new DownloadTask(
                    appInfo.getId(),// id
                    appInfo.getName(), // appName
                    appInfo.getPackageSize(), // appSize,appInfo 对象中长度单位是:byte
                    appInfo.getVersionName(), // appVersion
                    appInfo.getPackageName(), // appPackageName
                    picUrl, // appIconUrl
                    "NEWUI_LOG_JSON_PREFIX:" + parentType + "##"
                            // navigation
                            + parentMsgOld + "##" + prizeInfo
                            + "##" + channel, downloadUrl, // appFileUrl
                    "MD5:" + strMd5,// developerName
                    appDownloadPath, // saveFilePath
                    FileUtil.getFileName(appInfo.getId()), // saveFileName
                    1, // networkFlag
                    HiAppBaseStore.mApp.appSDKInfo[0]
                            .getLoginName(), // userName
                    ownernum, // userId
                    0L, // position
                    (int) downloadType,//type
                    type, //installstatus   //appointmentARecommendTask  全新安装
                    CalculateDate.today().getTime(), //stampTime
                    null, // reward
                    null,  // special
                    String.valueOf(permision),//type genreinfo
                    String.valueOf(appInfo.getVersionCode()),//sessionid
                    appInfo.getRealOwner(), //visitId
                    true,//hashd
                    patchUrl, // patchUrl
                    appDownloadPath, // patchPath
                    FileUtil.getFileName(appInfo.getId()), //patch
                    appInfo.getPatchFileSize(), //patchSize
                    appInfo.getPatchMd5(), //patchMd5
                    appInfo.getSignatureSignMd5(),//mSignatureMd5Sign
                    appInfo.getTargetApkPatchVersion(),//mTargetApkPatchVersion
                    appInfo.isAppointmentApp(), //isAppointmentTask
                    appInfo.getAppointmentCount(),  //mAppointmentCount and type in DownloadJobs
                    appInfo.getAppointmentPublishDate(), //mAppointmentBeginTime
                    recommendDesc,
                    appInfo.getAppointmentUrl(), //mIconCachePath
                    extraInfo.toJsonString() //mExtraInfo
            );
        }

        return downloadTask;
    }

    /**
     * @param cpdListener activity 对象
     * @param position 刷新位置
     */
    public static void doDowbloadTaskNew(
            final DownloadTask downloadTask,
            final CPDListener cpdListener, final int position) {

        boolean wash = false;
        // The wash flag comes from the task's extra-info JSON. A missing or unparsable value
        // leaves it false.
        if(downloadTask != null && !TextUtils.isEmpty(downloadTask.getExtraInfo())){
            try {
                DownloadExtraInfo tempExtraInfo = new DownloadExtraInfo(downloadTask.getExtraInfo());
                wash = tempExtraInfo.isWash();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        final boolean isWash = wash;

        // Appointment tasks go straight to doDownloadTask and skip all URL rewriting.
        if (downloadTask != null && downloadTask.isAppointmentTask()) {//准备下载
            HiCommonService.getInstance().getDownloadService().doDownloadTask(downloadTask);
        }else if (downloadTask != null && !downloadTask.isAppointmentTask() && downloadTask.getNetworkFlag() == 1) {
            if (SettingUtils.isCheckCPD(HiAppBaseStore.context)) {
                cpdDownloadProcess(downloadTask, cpdListener, position, isWash);
            } else if (SettingUtils.isOpenWash(HiAppBaseStore.context) && isWash) {
                HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(downloadTask, new PrepareDownloadListener() {

                    @Override
                    public void prepareToDownload() {
                        washDownloadProcess(downloadTask, cpdListener, position, isWash);
                    }
                });
            } else {
                HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(downloadTask, new PrepareDownloadListener() {

                    @Override
                    public void prepareToDownload() {
                        withoutCPDAndWash(downloadTask, cpdListener, position, isWash);
                    }
                });
            }

        } else {
            // Null tasks and tasks with any other network flag go through the plain path.
            HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(downloadTask, new PrepareDownloadListener() {

                @Override
                public void prepareToDownload() {
                    withoutCPDAndWash(downloadTask, cpdListener, position, isWash);
                }
            });
        }

        // The refresh is posted whichever path was taken, without waiting for the prepare
        // callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cpdListener!=null) {
                    cpdListener.cpdDownloadRefresh(position);
                }
            }
        });
    }

    /**
     * 当是wash模式时候，只能处理此方法
     * @param isWash 实际本参数中，该值为true
     */
    private static void washDownloadProcess(final DownloadTask downloadTask,final CPDListener cpdListener,
                                            final int position,final boolean isWash){
        // Makes a synchronous wash query with the task's package, session id (version code) and
        // version name.
        AppStoreDataReply appStoreDataReplyWash = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).
                checkWashAppUrl(null, downloadTask.getAppPackName() , downloadTask.getSessionId(), downloadTask.getAppVersion());
        MobileWashReply mReplayW = (MobileWashReply)appStoreDataReplyWash;
        // Success needs result code 0 and a non-empty URL. The download source is then set to 0
        // and the reply's attach data is stored, and the reply URL replaces the base URL under the
        // "wash" category.
        if (mReplayW != null && "0".equals(String.valueOf(mReplayW.getResultcode())) &&
                !TextUtils.isEmpty(mReplayW.getDownloadUrl())) {

            String extrainfo = downloadTask.getExtraInfo();
            DownloadExtraInfo extraInfo = new DownloadExtraInfo(extrainfo);
            extraInfo.setDownloadFrom(0);
            extraInfo.setAttachata(mReplayW.getAttachdata());
            downloadTask.setExtraInfo(extraInfo.toJsonString());
            splitMergeUrl(downloadTask,cpdListener,position,isWash,mReplayW.getDownloadUrl(),0,"wash");
        } else {
            String extrainfo = downloadTask.getExtraInfo();
            DownloadExtraInfo extraInfo = new DownloadExtraInfo(extrainfo);

            // On failure the source is marked -1 and the task's own URL is rewritten under the
            // "ordinary" category.
            extraInfo.setDownloadFrom(-1);
            downloadTask.setExtraInfo(extraInfo.toJsonString());
            splitMergeUrl(downloadTask,cpdListener,position,isWash,downloadTask.getAppDownloadUrl(),0,"ordinary");
        }
    }

    private static void cpdDownloadProcess(final DownloadTask downloadTask, final CPDListener cpdListener, final int position, final boolean isWash) {
        HiCommonService.getInstance().getDownloadService().prepareDoDownloadTask(downloadTask, new PrepareDownloadListener() {

            @Override
            public void prepareToDownload() {
                /*********************检测CPD接口**************************/
                AppStoreDataReply appStoreDataReply = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).
                        checkCPDAppUrl(null, downloadTask.getAppPackName() , downloadTask.getSessionId(),downloadTask.getAppVersion());

                MobileCPDReply mReplay = (MobileCPDReply)appStoreDataReply;

                // A reply is used only with result code 0, a non-empty URL and source "0" or "1".
                // The source decides the category string and the download-source value (-1 or 3),
                // and attach data is cleared in both cases.
                if (mReplay != null && "0".equals(String.valueOf(mReplay.getResultcode()))
                        && !TextUtils.isEmpty(mReplay.getDownloadUrl()) && !TextUtils.isEmpty(mReplay.getSource()) && ("0".equals(mReplay.getSource()) || "1".equals(mReplay.getSource()))) {

                    String category = "";

                    String extrainfo = downloadTask.getExtraInfo();
                    Log.d("hxyyzx", "extrainfo.extrainfo=" + extrainfo);
                    DownloadExtraInfo extraInfo = new DownloadExtraInfo(extrainfo);
                    if("0".equals(mReplay.getSource())){
                        category = "baiducpd";
                        extraInfo.setDownloadFrom(-1);
                        extraInfo.setAttachata("");
                        Log.d("hxyyzx", "extraInfo0=" + extraInfo.toJsonString());
                    }else if("1".equals(mReplay.getSource())){
                        category = "wankacpd";
                        extraInfo.setDownloadFrom(3);
                        extraInfo.setAttachata("");
                        Log.d("hxyyzx", "extraInfo1=" + extraInfo.toJsonString());
                    }
                    downloadTask.setExtraInfo(extraInfo.toJsonString());
                    Log.d("hxyyzx", "downloadTask.extraInfo=" + downloadTask.getExtraInfo());
                    splitMergeUrl(downloadTask, cpdListener, position, isWash, mReplay.getDownloadUrl(), 1, category);
                } else {
                    // When the CPD reply is rejected, the wash path is tried if wash is enabled
                    // and the task is marked for it; otherwise the plain path is used.
                    if (SettingUtils.isOpenWash(HiAppBaseStore.context) && isWash) {
                        washDownloadProcess(downloadTask, cpdListener, position, isWash);
                    }else {
                        withoutCPDAndWash(downloadTask, cpdListener, position, isWash);
                    }
                }
            }
        });
    }

    private static void withoutCPDAndWash(final DownloadTask downloadTask,final CPDListener cpdListener,final int position,final boolean isWash){
        // A task marked for wash that ends up on the plain path gets download source -1; the URL
        // is still handled under the "ordinary" category.
        if(isWash){
            String extrainfo = downloadTask.getExtraInfo();
            DownloadExtraInfo extraInfo = new DownloadExtraInfo(extrainfo);
            extraInfo.setDownloadFrom(-1);
            downloadTask.setExtraInfo(extraInfo.toJsonString());
        }
        splitMergeUrl(downloadTask,cpdListener,position,isWash,downloadTask.getAppDownloadUrl(),0,"ordinary");
    }

    public static String formatUrl(String baseUrl, String expandUrl) {
        // Appends a parameter string: with "&" when the URL already has "?" (nothing extra if it
        // ends in "?"), otherwise with "?" after dropping one trailing "/". For example, "h/a?x=1"
        // plus "y=2" gives "h/a?x=1&y=2", and "h/a/" gives "h/a?y=2". An empty base gives "".
        String downloadUrl = baseUrl;
        String defaultParam = expandUrl;
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (downloadUrl.indexOf("?") != -1) {
                if (downloadUrl.endsWith("?")) {
                    downloadUrl = downloadUrl + defaultParam;
                } else {
                    downloadUrl = downloadUrl + "&" + defaultParam;
                }
            } else {
                HiLog.d("ACTIVITY_URL1:" + downloadUrl);
                if (downloadUrl.endsWith("/")) {
                    downloadUrl = downloadUrl.substring(0, downloadUrl.length() - 1);
                    downloadUrl = downloadUrl + "?" + defaultParam;
                } else {
                    downloadUrl = downloadUrl + "?" + defaultParam;
                }
            }
        } else {
            downloadUrl = "";
        }
        return downloadUrl;
    }

    private static String getRealDownloadUrl(String baseUrl, String parentType, String parentMsg, String prizeInfo,
                                              int downloadType) {
        String downloadUrl = "";

        // An empty base URL gives "", so apps without a patch URL get an empty patch URL.
        if (TextUtils.isEmpty(baseUrl)) {
            return downloadUrl;
        }

        downloadUrl = baseUrl;
        // downtype comes first in the added parameters; splitMergeUrl splits on "downtype=" to
        // carry the rest of the query over to a replacement URL.
        String defaultParam = "downtype=" + downloadType + "&parent=" + parentType + "&parentmsg=" + parentMsg
                + "&downloaddetail=" + prizeInfo
                + getPhoneUrlConstParam();
        downloadUrl = formatUrl(downloadUrl, defaultParam);
        // Token, app version and time zone are added only when "appversioncode" is not already
        // present, so a URL that carries them does not get them twice.
        if (downloadUrl != null && !downloadUrl.contains("appversioncode")) {
            downloadUrl += "&accessToken=" + HiAppBaseStore.mApp.getToken() +
                    "&appversioncode=" + AndroidUtil.getCurrentPackageInfo().versionCode +
                    "&appversionname=" + AndroidUtil.getCurrentPackageInfo().versionName +
                    "&tm_zone=" + AndroidUtil.getCurrentTimeZone();
        }

        return downloadUrl;
    }

    /**
     * 用于补齐url参数
     */
    private static String getPhoneUrlConstParam() {
        // Built on the first call and reused afterwards, so later changes in network type or
        // device data do not show up in it.
        if (!TextUtils.isEmpty(PHONE_URL_CONST_PARAM)) {
            return PHONE_URL_CONST_PARAM;
        }

        //客户端类型
        String deviceType = DeviceUtil.getPhoneModel();
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "";
        } else {
            // Spaces are removed from the model, brand and subscriber fields before they go into
            // the query string.
            deviceType = deviceType.replaceAll(" ", "").trim();
        }
        //imei号码
        String imei = "";
        //网络类型
        String network = "";
        // 分辨率
        String resolution = "";
        // 品牌
        String brand = "";
        // 型号
        String model = "";
        // imsi
        String imsi = "";
        // osversion
        String osversion = "";

        // If an early lookup throws, the fields after it keep their empty defaults. The
        // subscriber-id lookup has its own try block, so only that field is lost when it fails.
        try {
            imei = DeviceUtil.getPhoneDeviceId(HiAppBaseStore.context);
            network = DeviceUtil.getNetworkType(HiAppBaseStore.context);
            resolution =  HiAppBaseStore.getApplication().getSceenMetrics();
            brand = Build.BRAND;
            brand = brand.replaceAll(" ", "").trim();
            model = Build.MODEL;
            model = model.replaceAll(" ", "").trim();
            try {
                imsi = DeviceUtil.getPhoneSubcriberId(HiAppBaseStore.context);
                imsi = imsi.replaceAll(" ", "").trim();
            } catch (Exception ex ) {
                ex.printStackTrace();
            }
            osversion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String channel = AndroidUtil.getChannelFromApk(HiAppBaseStore.context);
        // Checked again before assigning, so only an unset value is replaced.
        if (TextUtils.isEmpty(PHONE_URL_CONST_PARAM)) {
            PHONE_URL_CONST_PARAM = "&channel="
                    + channel + "&devicetype="
                    + deviceType + "&imei=" + imei
                    + "&network=" + network + "&resolution=" + resolution
                    + "&brand=" + brand + "&model=" + model
                    + "&imsi=" + imsi
                    + "&osversion=" + osversion;
        }

        return PHONE_URL_CONST_PARAM;
    }

    public static boolean isSubscribeTask(DownloadTask downloadTask) {
        // A store type of 1 means subscribed; a null task counts as not subscribed.
        if (downloadTask != null) {
            if (downloadTask.getStoreType() == 1) {
                return true;
            }
        }
        return false;
    }

    public static void updateDownloadTaskSubscribeType(DownloadTask downloadTask, boolean isSubscribe) {
        if (downloadTask != null) {
            downloadTask.setStoreType(isSubscribe?1:0);
            DownloadTask tempDownloadTask = null;
            // If no task with this package and version code is in the download context, the task
            // is saved as paused after a space check. A non-numeric session id throws, is caught,
            // and skips the save.
            try {
                tempDownloadTask = HiCommonService.getInstance().getDownloadContext()
                        .getDownloadTaskByPackageNameAndVersionCode(
                                downloadTask.getAppPackName(), Integer.valueOf(downloadTask.getSessionId()));
                if (tempDownloadTask == null) {//数据不存在的情况下入库 更新状态为暂停
                    downloadTask.setState(DownloadContext.PAUSE);
                    HiCommonService.getInstance().getDownloadService().checkCreateSpaceAvailable(downloadTask);
                    HiCommonService.getInstance().getDbService().insertDownloadTaskAndDownloadingThreads(downloadTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The status update runs whether or not the task was newly saved. Subscribing also
            // cancels the task's notification, using the task id cast to int.
            HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
            if (isSubscribe) {
                DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) downloadTask.getTaskId());
            }
        }
    }

    /**
     * 是否使用移动网络流量
     */
    public static boolean isUseFlow() {
        // True only when the network flag is on and Wi-Fi is reported off.
        if (HiAppBaseStore.mApp.networkFlag && !HiAppBaseStore.WIFI_STATUS) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isNetWorkAvailable(Context context){
        // Uses HiAppBaseStore.context rather than the argument. It is true only when there is an
        // active network and it is connected.
        ConnectivityManager cm = (ConnectivityManager) HiAppBaseStore.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {//无网络
            return false;
        }
        return true;
    }
    private static void splitMergeUrl(DownloadTask downloadTask, CPDListener cpdListener, int position, boolean isWash, String downloadUrlReply, int ifbaiducpd, String category){
        // The reply URL becomes the new base, and the query tail of the old task URL is copied
        // onto it with the CPD flag parameter set: 1 for the source-"0" CPD category and 0 for
        // wash and the source-"1" category. For example, old "h?downtype=1&p=x" with wash and
        // reply "r?a=1" gives "r?a=1" + "&" + flag=0 + "&downtype=1&p=x".
        String downloadUrl = downloadUrlReply;
        try {
            if (!TextUtils.isEmpty(downloadTask.getAppDownloadUrl()) && downloadTask.getAppDownloadUrl().contains(
                    "&ifbaiducpd=0")) {
                Log.d("hxyyzx", "&ifbaiducpd=0");
                String[] url = downloadTask.getAppDownloadUrl().split("&ifbaiducpd=0");
                if ("baiducpd".equals(category)) {
                    downloadUrl += ("&ifbaiducpd=1" + url[1]);
                } else if ("wash".equals(category)) {
                    // With the flag already at 0 and the "ordinary" category, no branch matches,
                    // so the reply URL, which is the task's own URL, is kept unchanged.
                    downloadUrl += ("&ifbaiducpd=0" + url[1]);
                } else if ("wankacpd".equals(category)) {
                    downloadUrl += ("&ifbaiducpd=0" + url[1]);
                }
            } else if(!TextUtils.isEmpty(downloadTask.getAppDownloadUrl()) && downloadTask.getAppDownloadUrl().contains(
                    "&ifbaiducpd=1")){
                Log.d("hxyyzx", "&ifbaiducpd=1");
                String[] url = downloadTask.getAppDownloadUrl().split("&ifbaiducpd=1");
                if ("baiducpd".equals(category)) {
                    downloadUrl += ("&ifbaiducpd=1" + url[1]);
                } else if ("wash".equals(category)) {
                    downloadUrl += ("&ifbaiducpd=0" + url[1]);
                } else if ("wankacpd".equals(category)) {
                    downloadUrl += ("&ifbaiducpd=0" + url[1]);
                } else {
                    // For the ordinary category the old URL is kept and the flag is reset from 1
                    // to 0 where it stands.
                    downloadUrl = url[0] + ("&ifbaiducpd=0" + url[1]);
                }
            }else {
                Log.d("hxyyzx", "ifbaiducpd!=0&&ifbaiducpd!=1");
                if (!TextUtils.isEmpty(downloadTask.getAppDownloadUrl()) && downloadTask.getAppDownloadUrl().contains(
                        "downtype=")) {
                    String[] url = downloadTask.getAppDownloadUrl().split("downtype=");
                    if ("baiducpd".equals(category)) {
                        downloadUrl += ("&ifbaiducpd=1&downtype=" + url[1]);
                    } else if ("wash".equals(category)) {
                        downloadUrl += ("&ifbaiducpd=0&downtype=" + url[1]);
                    } else if ("wankacpd".equals(category)) {
                        downloadUrl += ("&ifbaiducpd=0&downtype=" + url[1]);
                    } else {
                        // For the ordinary category without a flag, the flag parameter set to 0 is
                        // inserted just before "downtype=" in the old URL.
                        downloadUrl = url[0] + ("&ifbaiducpd=0&downtype="
                                + url[1]);
                    }
                }
            }
        } catch (Exception e){
            // On any exception, for example a marker at the end of the URL leaving no tail element
            // after split, the reply URL is used as it is.
            downloadUrl = downloadUrlReply;
            e.printStackTrace();
        }
        if (downloadTask != null) {
            downloadTask.setAppDownloadUrl(downloadUrl);
            // For the three special categories, the "MD5:" value set when the task was created is
            // cleared; ordinary downloads keep it.
            if("baiducpd".equals(category) || "wash".equals(category) || "wankacpd".equals(category)){
                downloadTask.setDeveloper("");
            }
        }
    }

    /**
     * 下载任务状态变化广播的action
     */
    private static String getDownloadTaskActionName(Context context) {
        // The action name depends on the package name, so each app built from this code broadcasts
        // under its own action.
        return context.getPackageName() + ".appsetting.downloadtask";
    }

    public static void sendDownloadTaskStatus(Context context, DownloadTask downloadTask, int realStatus) {
        // Throws NumberFormatException if the session id is not numeric. The broadcast is sent
        // only for tasks held in memory that are not installed and not appointments.
        DownloadTask memDownloadTask = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode(
                        downloadTask.getAppPackName(), Integer.parseInt(downloadTask.getSessionId()));
        if (memDownloadTask != null && downloadTask.getInstallStatus() == 0 && !downloadTask.isAppointmentTask()) {
            MobileAppInfo mMobileAppInfo = new MobileAppInfo();
            String mPacakgeName = downloadTask.getAppPackName();
            int versionCodeReal = Integer.parseInt(downloadTask
                    .getSessionId());
            mMobileAppInfo.setVersionCode(versionCodeReal);
            mMobileAppInfo.setPackageName(mPacakgeName);
            Const.AppStatusDis mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
            Intent intent = new Intent(getDownloadTaskActionName(context));
            intent.putExtra("appId", downloadTask.getAppId());
            intent.putExtra("packageName", downloadTask.getAppPackName());
            intent.putExtra("versionCode", versionCodeReal);
            intent.putExtra("version", downloadTask.getAppVersion());
            intent.putExtra("appName", downloadTask.getAppName());
            intent.putExtra("iconUrl", downloadTask.getAppIconUrl());
            intent.putExtra("progress", (int)downloadTask.getProgress());
            intent.putExtra("speed", downloadTask.getSpeed());
            // The status sent is the realStatus argument supplied by the caller.
            intent.putExtra("status", realStatus);
            // send action downloadtask
            context.sendBroadcast(intent);
        } else {
            HiLog.d("sendDownloadTaskStatus", "sendDownloadTaskStatus:" + downloadTask.getInstallStatus() + " "
                    + downloadTask.getState().getStateValue());
        }
    }

    /**
     * 初始化和启动下载任务
     */
    public static void initDownloadTask(Context context) {
        if (!isInit) {
            // The flag is set first, so later calls in the same process do nothing.
            isInit = true;
            String appVersion = UtilTools.getVersionName();
            String lastAppVersion = SettingUtils
                    .getLastAppVersion(context, "");
            HiLog.d("CEXX => appVersion : " + appVersion);
            HiLog.d("CEXX => lastAppVersion : " + lastAppVersion);
            // When the stored last version name differs from the running one, every saved task
            // still in the Downloading state is queued for resume. This method does not store the
            // new version name.
            if (!appVersion.equals(lastAppVersion)) {//安装新版本后，应用重启，需要自动恢复任务
                List<DownloadTask> allTasks = HiCommonService.getInstance().getDbService().getDownloadTasks();
                for (int i = 0; i < allTasks.size(); i++) {
                    if (allTasks.get(i).getState() instanceof Downloading) {
                        HiAppBaseStore.sNeedToResumeTasks.add(allTasks.get(i));
                    }
                }
            }
            // The download service is initialised on the first call in the process, whether or not
            // the version changed.
            HiCommonService.getInstance().getDownloadService().initDownloadTask();
        }
    }

    /**
     * 查询消息通知，提取出真实的url地址
     */
    public static String getUrlFromMessagePush(String activityUrl) {
        if (activityUrl != null) {
            int beginindex = activityUrl.indexOf("website?url=");
            int endIndex = activityUrl.indexOf("&app_url_name=");
            if (beginindex != -1 && endIndex != -1) {
                activityUrl = activityUrl.substring(beginindex
                        + "website?url=".length(), endIndex);
            }
        }
        return activityUrl;
    }

    /**
     * 字符串截剪
     */
    public static String subTextString(String msgs, int begin, int end) {
        // Empty text, a negative begin or an end past the length returns the input unchanged
        // instead of throwing.
        if (TextUtils.isEmpty(msgs) || begin < 0 || end > msgs.length()) {
            return msgs;
        }

        return msgs.substring(begin, end);
    }

    /**
     * 展示网络不给力图片
     */
    public static void showTipViewByNet(Context context, View view) {
        // Hides the tip view when the network is available and shows it otherwise; a null view is
        // ignored.
        if (isNetWorkAvailable(context)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean isServiceRunning(Context context,Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for all running services and compares class names; an empty or null list gives
        // false.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }

        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceClass.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void notifyMessageService(Context context) {
        Intent intent = new Intent();
        // The broadcast asks to start the message service when either provider enables pushes and
        // to stop it otherwise.
        if (canPushMessageStore(context) || canPushMessageGame(context)) {
            intent.setAction(ACTION_START_MESSAGE_SERVICE);
        } else {
            intent.setAction(ACTION_STOP_MESSAGE_SERVICE);
        }
        context.sendBroadcast(intent);
    }

    public static boolean canPushMessageStore(Context context) {
        boolean canPush = false;

        Cursor cursorStore = null;
        int storeMessageOpen = 0;

        // Reads the first row of the store settings provider. A missing provider or an empty table
        // leaves the value at 0, which means pushes are off.
        cursorStore = context.getContentResolver().query(Uri.parse("content://com.zalmevik.hiphone.appstore.appsetting/appsetting"), null, null, null, null);
        if (cursorStore != null && cursorStore.moveToNext()) {
            // Both provider readers take the same "NotifyGameApp" column; only the content URI
            // differs.
            storeMessageOpen = cursorStore.getInt(cursorStore.getColumnIndex("NotifyGameApp"));
        }

        if (cursorStore != null) {
            cursorStore.close();
        }

        canPush = (storeMessageOpen != 0);
        return canPush;
    }

    public static boolean canPushMessageGame(Context context) {
        boolean canPush = false;

        Cursor cursor = null;
        int gameMessageOpen = 0;

        // Reads the first row of the game-center settings provider, with the same rules as
        // canPushMessageStore.
        cursor = context.getContentResolver().query(Uri.parse("content://com.zalmevik.hiphone.gamecenter.appsetting/appsetting"), null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            gameMessageOpen = cursor.getInt(cursor.getColumnIndex("NotifyGameApp"));
        }

        if (cursor != null) {
            cursor.close();
        }

        canPush = (gameMessageOpen != 0);
        return canPush;
    }

    public static void makeNotification(Context context,
                                         List<MobileAppInfoUpgrade> appIcons) {
        DownloadNotificationManager.makeNotification(context, appIcons);
    }

    private static Bitmap reCreateBitmap(Bitmap source) {
        // Draws a rounded rectangle and then the source with SRC_IN, so only source pixels inside
        // the rounded shape are kept. The corner radius comes from a dimension resource.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 创建与原图一样大小的图片
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // 根据原图构建画布
        Canvas canvas = new Canvas(target);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF recF = new RectF(rect);
        int width = HiAppBaseStore.getApplication().getResources().getDimensionPixelOffset(R.dimen.demen_5);
        canvas.drawRoundRect(recF, width, width, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, recF, paint);
        return target;
    }

    public static Bitmap drawable2Bitmap(Context context,
                                          Drawable drawable1) {
        // A null drawable gives the default app icon. Any Drawable that is not a BitmapDrawable
        // fails the cast with ClassCastException.
        if (drawable1 == null) {
            return BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_app_default);
        }

        BitmapDrawable bd = (BitmapDrawable) drawable1;
        return bd.getBitmap();
    }

    public static void newJumpInfoType(MobileAppInfo mInfo, String parentMsg, Context myContext,
                                        String parentType, boolean isWash) {
        Log.d("hxyyzx","getInfoType="+mInfo.getInfoType());
        // Info types 0 and 2 open the app detail path, and type 1 opens the topic page unless its
        // display type is 1. Type 3 opens the game ranking list, and type 4 opens the download URL
        // in the web view and reports the click. Other types do nothing.
        if (mInfo.getInfoType() == 0) {//app
            UtilTools.clickToDetail(myContext, mInfo, parentType, parentMsg, isWash,-1);
        } else if (mInfo.getInfoType() == 1) {// 专题
            if (mInfo.getDisplayType() != 1) {
                TopicDetailActivity.newIntent(myContext, mInfo.getId(), parentType, parentMsg);
            }
        } else if (mInfo.getInfoType() == 2) {
            clickToDetail(myContext, mInfo, parentType, parentMsg,isWash,-1);
        } else if (mInfo.getInfoType() == 3) {// 游戏排行
            final Intent intent = new Intent(myContext, GameRankingListActivity.class);
            myContext.startActivity(intent);
        } else if (mInfo.getInfoType() == 4) {// 网页链接
            Log.d("hxyyzx","MobileAppInfo.INFO_TYPE_LIST_URL");
            String downlaodUrl = "";
            Intent intent = new Intent(myContext, AppWebViewActivity.class);
            downlaodUrl = mInfo.getDownloadUrl();
            intent.putExtra("appurl", downlaodUrl);
            intent.putExtra("app_url_name", mInfo.getName());
            myContext.startActivity(intent);
            DataReportManager.getInstance().reportUrlClick(parentType, parentMsg, String.valueOf(mInfo.getId()));
        }
    }

    public static void clickToDetail(Context mContext, MobileAppInfo mInfo, String parentType,
                                     String parentMsg, boolean isWash, int from) {
        if (mInfo != null
                && mInfo.isAppointmentApp() && !TextUtils.isEmpty(mInfo.getAppointmentUrl())) {// 预约type
            Intent intent = new Intent(mContext, AppWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mobileappinfo", mInfo);
            intent.putExtras(bundle);
            intent.putExtra("appurl", mInfo.getAppointmentUrl());
            intent.putExtra("app_url_name", mInfo.getName());
            mContext.startActivity(intent);
            DataReportManager.getInstance().reportUrlClick(parentType, parentMsg, String.valueOf(mInfo.getId()));
        } else {
            // In the store build, with the game flag set, game apps open through a gamecenter deep
            // link instead. If starting that activity throws, the code falls through to the normal
            // detail page.
            if(HiAppBaseStore.getApplication().isStore() && HiAppBaseStore.isOpenDetailByGame && mInfo != null
                    && mInfo.isGameApp()){//打开应用市场游戏
                try {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.putExtra("thirdPackageName", mContext.getPackageName());
                    it.setData(Uri.parse("gamecenter://details?id=" + mInfo.getPackageName()));
                    mContext.startActivity(it);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(mContext, AppDetailActivity.class);
            // Without app info, the detail page still opens but carries only the navigation,
            // source and wash extras.
            if (mInfo != null) {
                intent.putExtra("appId", mInfo.getId());
                intent.putExtra("packageName", mInfo.getPackageName());

                intent.putExtra("owner", mInfo.getOwner());
                intent.putExtra("attachdata", mInfo.getAttachdata());
            }
            intent.putExtra("parent_type", parentType);
            intent.putExtra("parent_msg", parentMsg);
            intent.putExtra("from", from);
            intent.putExtra("iswash", isWash);
            mContext.startActivity(intent);
        }
    }

    public static String downloadCountToString(Context mContext, long downloadCount) {
        String unitWan = mContext.getResources().getString(R.string.app_detail_unit_wan);
        String unitYi = mContext.getResources().getString(R.string.app_detail_unit_yin);
        String unitDownloadCount = mContext.getResources().getString(R.string.app_detail_unit_download_count);
        String formatStr = "%.0f" + unitDownloadCount;
        // Scales by 10,000 once and again if still at least 1. For example, 25,000 gives "2.50"
        // with the wan unit, 150,000,000 gives "1.50" with the yi unit, and 9,999 gives "9999".
        float tempCount = downloadCount / 10000.0f;
        float tempCount2 = downloadCount;
        if (tempCount >= 1) {
            formatStr = "%.2f" + unitWan + unitDownloadCount;
            tempCount2 = tempCount;

            tempCount = tempCount2/10000.0f;
            if (tempCount >= 1) {
                formatStr = "%.2f" + unitYi + unitDownloadCount;
                tempCount2 = tempCount;
            }
        }
        return String.format(formatStr, tempCount2);
    }


    public static String downloadCountToString(Context mContext, long downloadCount, boolean isAppointment) {
        String unitWan = mContext.getResources().getString(R.string.app_detail_unit_wan);
        String unitYi = mContext.getResources().getString(R.string.app_detail_unit_yin);
        // Works like the two-argument version; only the unit suffix changes to the appointment
        // count text when isAppointment is true.
        String unitDownloadCount = isAppointment?mContext.getResources().getString(R.string.app_detail_unit_appointment_count):
                mContext.getResources().getString(R.string.app_detail_unit_download_count);
        String formatStr = "%.0f" + unitDownloadCount;
        float tempCount = downloadCount / 10000.0f;
        float tempCount2 = downloadCount;
        if (tempCount >= 1) {
            formatStr = "%.2f" + unitWan + unitDownloadCount;
            tempCount2 = tempCount;

            tempCount = tempCount2/10000.0f;
            if (tempCount >= 1) {
                formatStr = "%.2f" + unitYi + unitDownloadCount;
                tempCount2 = tempCount;
            }
        }
        return String.format(formatStr, tempCount2);
    }

    /**
     * 拆分下载任务日志字段
     */
    public static String[] processDownloadTaskLog(String navigation){
        // The defaults cover fields the string lacks; prize info defaults to "0,". For example,
        // "NEWUI_LOG_JSON_PREFIX:t##m##1,5##c" gives t, m, 1,5 and c. split drops trailing empty
        // fields, and a string with more than four fields keeps only its first.
        String[] logs = new String[]{"","","0,",""};
        if(!TextUtils.isEmpty(navigation) && navigation.startsWith("NEWUI_LOG_JSON_PREFIX:")){
            String[] navs = navigation.substring("NEWUI_LOG_JSON_PREFIX:".length()).split("##");
            logs[0] = navs[0];
            if(navs.length == 2){
                logs[1] = navs[1];
            }else if(navs.length == 3){
                logs[1] = navs[1];
                logs[2] = navs[2];
            }else if(navs.length == 4){
                logs[1] = navs[1];
                logs[2] = navs[2];
                logs[3] = navs[3];
            }
        }
        return logs;
    }

    public static void getHotWords(final OnHotWordsLoadListener l) {
        // The shared hot-word list is replaced, and the listener called, only for a non-null reply
        // with a non-empty list.
        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getMobileHotwords(new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestId, Object obj) {
                if (obj != null) {
                    HotwordsListReply hotwordsListReply = (HotwordsListReply) obj;
                    List<String> hotWordsss = hotwordsListReply.getList();
                    if (hotWordsss.size() > 0) {
                        HiAppBaseStore.hotWords.clear();
                        HiAppBaseStore.hotWords.addAll(hotWordsss);
                        if (l != null) {
                            l.onLoadSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取日期，转换格式
     */
    public static String formatLongTime(long time) {
        // Formats in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * html 转文字
     */
    public static String stringCovert(String str) {

        // Null or empty text becomes "". Newlines are turned into <br/> before Html.fromHtml, so
        // line breaks survive HTML whitespace collapsing. If conversion throws, the text is
        // returned unchanged.
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else {
            try {
                str = Html.fromHtml(str.replace("\n",
                        "<br/>")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * 转换信息
     */
    public static void stringCovertMobileInfo(MobileAppInfo mobileInfo) {
        if (mobileInfo != null) {
            // Changes the object in place, converting both name and description.
            mobileInfo.setName(stringCovert(mobileInfo.getName()));
            mobileInfo.setDescription(stringCovert(mobileInfo.getDescription()));
        }
    }

    /**
     * 转换信息
     */
    public static void stringCovertMobileInfoList(List<MobileAppInfo> mobileInfoList) {
        if (mobileInfoList != null) {
            // Converts each element in place; a null list is ignored.
            for (MobileAppInfo mobileInfo : mobileInfoList) {
                stringCovertMobileInfo(mobileInfo);
            }
        }
    }

    /**
     * 获取bit对象
     */
    public static Bitmap dataStrToBitmap(String dataStr) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // Invalid Base64 throws and is caught, giving null. Bytes that do not decode as an
                // image also give null.
                byte[] data = Base64.decode(dataStr.getBytes(), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static String bitmapToDataStr(Bitmap bm) {
        String dateStr = "";
        if (bm == null) {
            return dateStr;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. Base64.DEFAULT output contains line
        // breaks, which dataStrToBitmap accepts when decoding.
        boolean b = bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (b) {
            try {
                dateStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dateStr;
    }

    public static boolean isServerSafe(Context context) {
        String cmcc = getProp("ro.hmct.cmcc.test");
        String ct = getProp("ro.hmct.ct.test");
        String cu = getProp("ro.hmct.cu.test");
        String cta = getProp("ro.hmct.cta.test");

        Log.d("isServerSafe", "isServerSafe: cmcc:" + cmcc + " ct:" + ct + " cu:" + cu + " cta:" + cta);
        // True only when none of the four system properties equals "1"; properties that are
        // missing or unreadable count as not "1".
        return !"1".equals(cmcc) && !"1".equals(ct) && !"1".equals(cu) && !"1".equals(cta);
    }

    /**
     * 获取属性
     */
    private final static String getProp(String key) {
        String s = "";
        try {
            // android.os.SystemProperties is a hidden class reached by reflection. A failure gives
            // "" and logs the exception.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method me = c.getMethod("get", new Class[]{String.class});
            s = String.valueOf(me.invoke(null, new Object[]{key}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取Android系统版本号
     */
    public static int getSysVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 改变桌面标签上的数字
     */
    public static void changeIconNum(){
        // Sends the size of the shared update list, with 0 if the list is null, as a sticky
        // unread-count broadcast. The target component is the class stored under "start" in
        // parterNeedsClass.
        int count = HiAppBaseStore.updateList == null?0:HiAppBaseStore.updateList.size();
        Log.d("hxyyzx","count="+count);
        Intent unreadIntent = new Intent("com.zalmevik.intent.unread_changed");
        unreadIntent.putExtra("unread_number", count);
        unreadIntent.putExtra("unread_component", new ComponentName(HiAppBaseStore.mApp.getPackageName(),
                HiAppBaseStore.parterNeedsClass.get("start")));
        unreadIntent.setData(Uri.parse("class:" + HiAppBaseStore.parterNeedsClass.get("start"))); //目标广播内容
        HiAppBaseStore.mApp.sendStickyBroadcast(unreadIntent);

    }

    /**
     * 启动安装
     */
    public static void installClick(final DownloadTask downloadTask) {
        Log.d("hxyyzx", "installClick");
        if (downloadTask != null) {
            // A task marked installed is reset to not installed so it can be installed again.
            if (downloadTask.getInstallStatus() == 1) {// 已安装
                downloadTask.setInstallStatus(0);
            }
            // With PERMISSION at 0, the task's genre info is set to the PERMISSION_GRANTED string,
            // which makes checkAppStatusDis show Installing. A silent-install job is then queued,
            // and a non-numeric session id skips the queueing.
            if (HiAppBaseStore.PERMISSION == 0) {
                downloadTask.setGenreInfo(String.valueOf(PackageManager.PERMISSION_GRANTED));
                HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
                ScilentInstallThread scilentInstallThread;
                try {
                    scilentInstallThread = new ScilentInstallThread(downloadTask.getAppPackName(),
                            downloadTask.getAppVersion(), Integer.valueOf(downloadTask.getSessionId()));
                    ScilentInstallThreadPool.addScilentInstallTask(scilentInstallThread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {// 系统安装
                // Any other permission value hands the saved file to the system installer.
                File downloadFile = downloadTask.getSaveFile();
                installApkBySysUI(downloadFile);
            }
        }
    }

    public static void installApkBySysUI(File downloadFile) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setAction(Intent.ACTION_VIEW);
        // From API 24 the file is shared through a content URI from FileProvider. Its authority is
        // the package name plus ".fileProvider", which must match the provider declared for this
        // app.
        if (Build.VERSION.SDK_INT >= 24) {
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(HiAppBaseStore.mApp, HiAppBaseStore.mApp.getPackageName() + ".fileProvider", downloadFile);
            HiAppBaseStore.mApp.grantUriPermission(HiAppBaseStore.mApp.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            it.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            it.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
            // Older versions use a plain file URI. NEW_TASK is needed because the activity is
            // started from the application context.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        HiAppBaseStore.mApp.startActivity(it);
    }

    /**
     * 清理安装文件
     */
    public static void finishInstallProcess(final Context context,final DownloadTask downloadTask) {
        // Only finished tasks are handled. When auto-delete is on, a toast is shown if the file
        // exists, the file is deleted on a background thread, and the notification is told the
        // package was removed.
        if (downloadTask != null && context != null && downloadTask.getState() instanceof Finished) {
            if (SettingUtils.isAutoDeleteApk(context, true)) {// 自动删除安装包
                if (downloadTask.getSaveFile().exists()) {
                    UtilTools.showMyToast(context, context.getResources().getString(R.string.installfinishtip), false, 0);
                }
                new Thread() {
                    @Override
                    public void run() {
                        FileUtil.deleteDownloadFile(downloadTask);
                    }
                }.start();
                DownloadNotificationManager.getInstance(HiAppBaseStore.mApp)
                        .notifyInstallFinish(downloadTask, true);
            } else {
                DownloadNotificationManager.getInstance(HiAppBaseStore.mApp)
                        .notifyInstallFinish(downloadTask, false);
            }
            // The task is marked installed, written to the database and added back to the download
            // context, so the UI sees the new state.
            downloadTask.setInstallStatus(1);// 已安装
            HiCommonService.getInstance().getDbService()
                    .updateAllDownloadStatus(downloadTask);
            HiCommonService.getInstance().getDownloadContext().addDownloadTask(downloadTask);

            HiLog.d("DownloadTask state:"
                    + downloadTask.getState().getStateValue() + " install :"
                    + downloadTask.getInstallStatus() + " appName:"
                    + downloadTask.getAppName());
            HiCommonService.getInstance().getDownloadService().reportDownloadInstallFinish(downloadTask);
            String appVersion = downloadTask.getAppVersion();
            String packageName = downloadTask.getAppPackName();
            String sessionId = downloadTask.getSessionId();

            MobileAppInfo maInfo = new MobileAppInfo();
            maInfo.setPackageName(packageName);
            maInfo.setVersionName(appVersion);
            try {
                // The session id holds the version code. If it does not parse, the installed-app
                // record keeps the default version code.
                maInfo.setVersionCode(Integer.valueOf(sessionId));
            } catch (Exception e1) {
            }
            HiAppBaseStore.getApplication().addLocalInstalledApps(maInfo);

            DataReportManager.getInstance().reportInstallProcess(downloadTask, true, 0, "", context);
            int nowInstallCount = SettingUtils.getInstallAppCount(context);
            // The install counter rises only while it is at most 7, so it stops at 8. At counts 3
            // and 6 the auto-install dialog is posted to the main thread, if the setting allows
            // it, on the current activity.
            if (nowInstallCount <= 7) {
                if (nowInstallCount == 3 || nowInstallCount == 6) {
                    if (SettingUtils.isNeedShowAutoInstallDialog(context)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AutoInstallConfirmDialog dialog = new AutoInstallConfirmDialog(
                                        HiAppBaseStore.getApplication().getActivity());
                                dialog.show();
                            }
                        });
                    }
                }
                SettingUtils.setInstallAppCount(context, nowInstallCount + 1);
            }
        } else {
            HiLog.d("clear install apk fail,downloadTask is null!");
        }
    }

    public static void showMyToast(Context context, String text, boolean disIcon, int iconRes) {
        // Can be called from any thread; the view work is posted to the main looper. One static
        // Toast is reused, so a new message replaces the one on screen. The Toast is built on the
        // application context; its view is inflated from the caller's context on each call.
        if (context == null || TextUtils.isEmpty(text))
         {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View contentView = LayoutInflater.from(context).inflate(R.layout.toast, null);
                    View icon = contentView.findViewById(R.id.toast_icon);
                    TextView tv = (TextView) contentView.findViewById(R.id.toast_text);
                    tv.setText(text == null ? "" : text);
                    if (toast == null) {
                        toast = new Toast(context.getApplicationContext());
                    }
                    // The icon is shown, with iconRes as its background, only when disIcon is
                    // true; otherwise it is hidden.
                    if (disIcon) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setBackgroundResource(iconRes);
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    toast.setView(contentView);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Logged right away, before the posted toast has been shown.
        HiLog.d("CEXX ---> showMyToast:" + text);
    }

    public static String getNewJCoolApkPath(Context context) {
        // Copies the bundled "new.apk" asset into the cache directory once. Later calls return the
        // existing file's path.
        File dir = new File(context.getCacheDir().getPath() + "/newApkSave");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir.getPath() + "/new.apk");
        if (f.exists()) {
            HiLog.d("CEXX ---> getNewJCoolApkPath ---> new.apk exists");
            return f.getPath();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            f.createNewFile();
            bis = new BufferedInputStream(context.getAssets().open("new.apk"));
            bos = new BufferedOutputStream(new FileOutputStream(f));
            int c = -1;
            // Copies one byte at a time through buffered streams, which keeps the per-byte calls
            // cheap.
            while ((c = bis.read()) != -1) {
                bos.write(c);
            }
            bis.close();
            bos.close();
            HiLog.d("CEXX ---> getNewJCoolApkPath ---> successful ---> f.getPath : " + f.getPath());
            return f.getPath();
        } catch (Exception e) {
            // On failure both streams are closed and the partial file is deleted, so the next call
            // copies again. The method then returns "".
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            f = new File(context.getCacheDir().getPath() + "/newApkSave/new.apk");
            if (f.exists()) {
                f.delete();
            }
            e.printStackTrace();
        }
        HiLog.d("CEXX ---> getNewJCoolApkPath ---> failed");
        return "";

    }
}
