package com.zalmevik.cde.store.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.bean.ThirdPartnerStruct;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 系统、设备与存储工具类
 */
public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    /** Channel marker in the apk: an empty entry named META-INF/channel_NAME gives "NAME". */
    private static final String CHANNEL_ENTRY_PREFIX = "META-INF/channel_";

    /** File name endings of downloads: apks, videos, diffs and their part files. */
    private static final String[] DOWNLOAD_SUFFIXES = {".apk", ".vd", ".diff", ".tmp"};

    private static String channel;

    private AndroidUtil() {
    }

    private static Context appContext() {
        return HiAppStore.context != null ? HiAppStore.context : HiAppStore.mApp;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True for a string with at least one character that is not blank. */
    public static boolean isNotEmpty(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * The distribution channel the apk was packed for, read once from its META-INF/channel_NAME
     * entry. An apk without that entry (or an unreadable one) has channel "".
     */
    public static synchronized String getChannelFromApk(Context context) {
        if (channel != null) {
            return channel;
        }
        String found = "";
        ZipFile zipFile = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo != null && appInfo.sourceDir != null && new File(appInfo.sourceDir).isFile()) {
                zipFile = new ZipFile(appInfo.sourceDir);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(CHANNEL_ENTRY_PREFIX)) {
                        found = name.substring(CHANNEL_ENTRY_PREFIX.length());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            HiLog.e("read channel failed: " + e.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        channel = found;
        return channel;
    }

    /**
     * Whole hours of the device zone's standard offset, as the servers take tm_zone: "8" for
     * Asia/Shanghai, "-5" for America/New_York, "5" for +5:30.
     */
    public static String getCurrentTimeZone() {
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /** Language id sent to the servers: "0" for Chinese, "1" for any other language. */
    public static String getLocaleLanguage() {
        String language = Locale.getDefault().getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            return "0";
        }
        return "1";
    }

    /** First IPv4 address that is not loopback, or "127.0.0.1". */
    public static String getLocalIpAddress() {
        return DeviceUtil.getLocalIpAddress();
    }

    /** Milliseconds since 1970-01-01 UTC. */
    public static long getCurrentUTCTime() {
        return System.currentTimeMillis();
    }

    /** Package info of this app, or null when the package manager can't give it. */
    public static PackageInfo getCurrentPackageInfo() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * Device type code out of the device prefix: as in device ids, the 4th to 6th characters
     * ("003" smart TV, "006" pad, "007" phone ...). A device without a prefix (every ordinary
     * phone) is a smart phone.
     */
    public static String getDeviceType(String devicePrefix) {
        if (devicePrefix != null && devicePrefix.length() >= 6) {
            return devicePrefix.substring(3, 6);
        }
        return CDEConst.DEVICE_SMARTPHONE;
    }

    /**
     * Where downloads and pictures go: {@link CDEConst#STORAGEMODE_MNTSDCARD} while external
     * storage is mounted and writable, else the app's data files
     * ({@link CDEConst#STORAGEMODE_DATAFILES}). The rule is the same for every device type.
     */
    public static int getDeviceStorageMode(String deviceType) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return CDEConst.STORAGEMODE_MNTSDCARD;
        }
        return CDEConst.STORAGEMODE_DATAFILES;
    }

    /** Free bytes of the internal data partition. */
    public static long getAvailableInternalMemorySize() {
        return EnvironmentService.getAndroidDataAvailableMemorySize();
    }

    /** Free bytes of the storage the picture cache lives on. */
    public static long getAvailableStorageSizeForPicCache() {
        if (getDeviceStorageMode(CDEConst.DEVICETYPE) == CDEConst.STORAGEMODE_MNTSDCARD) {
            return EnvironmentService.getAvailableExternalMemorySize();
        }
        return EnvironmentService.getAndroidDataAvailableMemorySize();
    }

    /** Bytes that must stay free on that storage: pictures are not cached below it. */
    public static long getPicCacheDirLeftSize(String deviceType) {
        return CDEConst.DEFAULT_LEFT_PICCACHESPACE;
    }

    /** Size the picture cache may grow to before clearCachePic trims it, by device type. */
    private static long getPicCacheClearSize(String deviceType) {
        if (CDEConst.DEVICE_SMARTPHONE.equals(deviceType)) {
            return CDEConst.SMARTPHONE_CLEAR_PICCACHESPACE;
        } else if (CDEConst.DEVICE_PAD.equals(deviceType)) {
            return CDEConst.PAD_CLEAR_PICCACHESPACE;
        } else if (CDEConst.DEVICE_SMARTTV.equals(deviceType)) {
            return CDEConst.SMARTTV_CLEAR_PICCACHESPACE;
        } else if (CDEConst.DEVICE_SMARTBOX.equals(deviceType)) {
            return CDEConst.SMARTBOX_CLEAR_PICCACHESPACE;
        }
        return CDEConst.DEFAULT_CLEAR_PICCACHESPACE;
    }

    private static String getStorageRoot(Context context) {
        if (getDeviceStorageMode(CDEConst.DEVICETYPE) == CDEConst.STORAGEMODE_MNTSDCARD) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                return external.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }

    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            HiLog.e("can't create dir " + path);
        }
        return path;
    }

    /** Directory of the picture cache (created when missing). */
    public static String getPicCachePath(Context context) {
        return ensureDir(getStorageRoot(context) + CDEConst.PICDOWNPATH);
    }

    /**
     * Directory of ad pictures (created when missing): type 0 the start page pictures, 1 the
     * full-screen ad backgrounds, any other the portal head pictures.
     */
    public static String getADPicCachePath(int type, Context context) {
        String sub;
        if (type == 0) {
            sub = CDEConst.STARTUPPICDOWNPATH;
        } else if (type == 1) {
            sub = CDEConst.ADPICDOWNPATH;
        } else {
            sub = CDEConst.PORTALADPICDOWNPATH;
        }
        return ensureDir(getStorageRoot(context) + sub);
    }

    /**
     * Text to show the user for a failed download: lack of storage, or a network or server fault.
     * Other codes (0, pauses, local faults the retry handles) give "". The app name, when given,
     * leads the text.
     */
    public static String getDownloadErrorReason(Context context, Integer errorCode, String appName) {
        if (context == null || errorCode == null) {
            return "";
        }
        String reason;
        switch (errorCode.intValue()) {
            case CDEConst.SDCARDERROR:
            case CDEConst.NOLEFTSPACE:
            case CDEConst.NOSDCARD:
            case CDEConst.LOWDOWNLOADMEMORY:
            case CDEConst.FLASHNOTENOUGHANDNOSDCARD:
            case CDEConst.FLASHANDSDCARDNOTENOUGH:
                reason = context.getString(R.string.install_failed_insufficient_storage);
                break;
            case CDEConst.NETWORKSTATEERROR:
            case CDEConst.NETWORKCONNECTERROR:
            case CDEConst.NULLDOWNLOADURL:
            case CDEConst.ERRORDOWNLOADURL:
                reason = context.getString(R.string.networkorsystemerror);
                break;
            default:
                reason = "";
                break;
        }
        if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(appName)) {
            reason = appName + ": " + reason;
        }
        return reason;
    }

    /**
     * Trims the picture cache: when its files add up to more than the limit of the device type,
     * the oldest files go until it is back under the limit.
     */
    public static void clearCachePic(Context context) {
        if (context == null) {
            return;
        }
        File[] files = new File(getPicCachePath(context)).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long total = 0;
        List<File> cached = new ArrayList<File>();
        for (File file : files) {
            if (file.isFile()) {
                total += file.length();
                cached.add(file);
            }
        }
        long limit = getPicCacheClearSize(CDEConst.DEVICETYPE);
        if (total <= limit) {
            return;
        }
        File[] byAge = cached.toArray(new File[cached.size()]);
        Arrays.sort(byAge, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long diff = a.lastModified() - b.lastModified();
                return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            }
        });
        for (File file : byAge) {
            if (total <= limit) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
        HiLog.d(TAG, "picture cache trimmed to " + total + " bytes");
    }

    /**
     * Deletes download files no task owns any more: apks, videos, diffs and part files in the
     * download folders (external storage and data files) whose name starts with no task's file
     * name. A null list deletes nothing.
     */
    public static void clearDownloadFile(List<DownloadTask> tasks) {
        if (tasks == null) {
            return;
        }
        Set<String> dirs = new HashSet<String>();
        List<File> owned = new ArrayList<File>();
        for (DownloadTask task : tasks) {
            if (task == null) {
                continue;
            }
            File saveFile = task.getSaveFile();
            if (saveFile != null) {
                owned.add(saveFile);
            }
            if (task.isPatchTask()) {
                owned.add(task.getPatchSaveFile());
            }
        }
        Context context = appContext();
        if (context != null) {
            dirs.add(context.getFilesDir().getAbsolutePath());
        }
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            dirs.add(new File(external, "HitvAppStore/download").getAbsolutePath());
            dirs.add(new File(external, "HitvAppStore/tsdownload").getAbsolutePath());
        }
        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isFile() && isDownloadFile(file.getName()) && !isOwned(file, owned)) {
                    HiLog.d(TAG, "delete orphan download file " + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    private static boolean isDownloadFile(String name) {
        for (String suffix : DOWNLOAD_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOwned(File file, List<File> owned) {
        String path = file.getAbsolutePath();
        for (File own : owned) {
            String ownPath = own.getAbsolutePath();
            if (ownPath.endsWith(".cipher")) {
                ownPath = ownPath.substring(0, ownPath.length() - ".cipher".length());
            }
            if (path.startsWith(ownPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the data files folder and the downloads in it readable to others, so the system
     * installer can read an apk downloaded there.
     */
    public static void checkDataFilesPermission() {
        Context context = appContext();
        if (context == null) {
            return;
        }
        File dir = context.getFilesDir();
        dir.setExecutable(true, false);
        dir.setReadable(true, false);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && isDownloadFile(file.getName())) {
                file.setReadable(true, false);
            }
        }
    }

    /**
     * Whether the device can switch its TV silo (source layer) to open a page. This client runs on
     * phones and pads, which have no silo: always false.
     */
    public static boolean is3TvSupportChangeSilo(Context context) {
        return false;
    }

    /**
     * Opens the target by switching the TV silo; false when that is not possible, and the caller
     * then starts the activity itself. Without a silo (see is3TvSupportChangeSilo) it is never
     * possible.
     */
    public static boolean changeSiloJump(Context context, Intent target, String packageName) {
        return false;
    }

    /**
     * Target of a partner's own entry broadcast: when the broadcast's action is the action of an
     * entry in {@link HiAppStore#thirdPartnerStruct}, an intent for that entry's activity carrying
     * the broadcast's extras and the query parameters of its data. Null for any other broadcast.
     */
    public static Intent processCustomBroadcast(Intent intent, Context context) {
        if (intent == null || context == null || TextUtils.isEmpty(intent.getAction())) {
            return null;
        }
        for (ThirdPartnerStruct partner : HiAppStore.thirdPartnerStruct) {
            if (intent.getAction().equals(partner.getParameter())
                    && !TextUtils.isEmpty(partner.getClassName())) {
                Intent href = new Intent();
                if (intent.getExtras() != null) {
                    href.putExtras(intent.getExtras());
                }
                Uri data = intent.getData();
                if (data != null && data.isHierarchical()) {
                    for (String key : data.getQueryParameterNames()) {
                        href.putExtra(key, data.getQueryParameter(key));
                    }
                }
                href.setClassName(context, partner.getClassName());
                href.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return href;
            }
        }
        return null;
    }
}
