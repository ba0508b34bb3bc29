/*
 * Keeps the app's settings and bookkeeping values (flags, times, dates, a device id, a set of
 * skipped apps, counters) in one private SharedPreferences file, and commits every write
 * synchronously. Many getters take a default: when the key is missing, they store that default and
 * return it, so the first caller's default becomes the stored value. Several setters also act on
 * other components: they start or stop AutoUpdateService, start or cancel update checks, insert
 * into a content provider, or reset image loading. Those actions also run when a getter writes a
 * default through its setter. The remaining getters only fall back to a fixed value without
 * writing anything.
 */
package com.zalmevik.hiphone.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.cde.store.util.DeviceUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.service.AutoUpdateService;
import com.zalmevik.hitv.logging.HiLog;

import java.util.HashSet;
import java.util.Set;

public class SettingUtils {

    public static final boolean CHECK_CPD = false;
    /**
     * BANNER_TIME and SHOW_TIME are the fallbacks that getBannerTime and getShowTime use when the
     * stored value is missing or below 1. SHOW_TIME counts seconds, because getShowTime multiplies
     * by 1000.
     */
    public static final int BANNER_TIME = 4;
    public static final int SHOW_TIME = 5;
    public static final boolean CHECK_WASH = false;
    public static final boolean CHECK_FEELOG = false;
    /**
     * These are the values meant for the int stored under KEY_IS_USE_FLOW_TYPE. getFlowType
     * returns FLOW_TYPE_SHOWDIALOG (0) when nothing has been stored. setFlowType stores any int
     * without checking it against these three.
     */
    public static final int FLOW_TYPE_SHOWDIALOG = 0;
    public static final int FLOW_TYPE_ORDER = 1;
    public static final int FLOW_TYPE_CONTINUE = 2;
    /**
     * These strings are the names under which values are saved on the device. Renaming one makes
     * the code read a new, empty key, and the old value stays behind unread.
     */
    private static final String KEY_DOWNLOAD_ONLY_WIFI = "DOWNLOAD_ONLY_WIFI";
    private static final String KEY_NO_PICTURE_MODE = "NO_PICTURE_MODE";
    private static final String KEY_AUTO_UPDATE_ONLY_WIFI = "AUTO_UPDATE_ONLY_WIFI";
    private static final String KEY_AUTO_DELETE_APK = "AUTO_DELETE_APK";
    private static final String KEY_NOTIFY_SOFT_UPDATE = "NOTIFY_SOFT_UPDATE";
    private static final String KEY_NOTIFY_GAME_APP = "NOTIFY_GAME_APP";

    private static final String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    private static final String KEY_WANKA_CUID = "KEY_WANKA_CUID";
    private static final String KEY_LAST_APP_VERSION = "LAST_APP_VERSION";
    private static final String KEY_APP_VERSION_CHANGE = "APP_VERSION_CHANGE";
    private static final String KEY_NEED_SHOW_STARTUPPAGE_NEXT_START = "NEED_SHOW_STARTUPPAGE_NEXT_START";
    private static final String KEY_SKIP_UPDATE_APP = "SKIP_UPDATE_APP";
    private static final String KEY_LAST_NOTIFY_UPDATE_DATE = "LAST_NOTIFY_UPDATE_DATE";//上一次通知更新的日期
    private static final String KEY_LAST_SYSTEN_APPLIST_DATE = "KEY_LAST_SYSTEN_APPLIST_DATE";//上一次获取系统列表的日期
    private static final String KEY_LAST_NOTIFY_UPDATE_DATE_TIME = "LAST_NOTIFY_UPDATE_DATE_TIME";//上一次通知时的时间
    private static final String KEY_NEED_SHOW_NET_NOTICE = "NEED_SHOW_NET_NOTICE";//是否需要显示网络警告
    private static final String KEY_STORE_FIRST_CENTER = "key_store_first_center";//是否已提示过应用中心
    private static final String KEY_STORE_FIRST_USE = "key_store_first_use";//是否已使用过
    private static final String KEY_IS_USE_FLOW_TYPE = "KEY_IS_USE_FLOW_TYPE";//用户流量策略类型
    private static final String KEY_REPEAT_STRAT_SHOW = "KEY_REPEAT_STRAT_SHOW";//是否多次启动应用需要重新展示
    private static final String KEY_USER_SET_PERMISSION = "KEY_USER_SET_PERMISSION";//是否授权静默安装
    private static final String KEY_IF_NEED_SHOW_PERMISSION = "KEY_IF_NEED_SHOW_PERMISSION";//是否显示授权弹层
    private static final String KEY_INSTALL_APP_COUNT = "KEY_INSTALL_APP_COUNT";//统计安装次数

    /**
     * This is the name of the one preferences file that every read and write in this class uses.
     */
    private static final String SP_SETTINGS = "settings";
    private static final String TAG = SettingUtils.class.getSimpleName();

    /**
     * commit() writes to disk synchronously on the calling thread, so the value is on disk when
     * this returns. Its boolean result is not checked.
     */
    public static void setDownloadOnlyWifi(Context context, boolean downloadOnlyWifi) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_DOWNLOAD_ONLY_WIFI, downloadOnlyWifi);
        editor.commit();
    }

    /**
     * When the key is absent, def is both saved and returned, so later calls ignore their own def.
     * For example, a first call of isDownloadOnlyWifi(ctx, true) stores true, and a later
     * isDownloadOnlyWifi(ctx, false) still returns true.
     */
    public static boolean isDownloadOnlyWifi(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_DOWNLOAD_ONLY_WIFI)) {
            setDownloadOnlyWifi(context, def);
        } else {
            res = sp.getBoolean(KEY_DOWNLOAD_ONLY_WIFI, def);
        }
        return res;
    }

    public static void setNoPictureMode(Context context, boolean noPictureMode) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_NO_PICTURE_MODE, noPictureMode);
        editor.commit();
        // The image loader is reset after the commit and through the application context, not the
        // passed context. Because isNoPictureMode stores a missing default by calling this method,
        // the first read also resets the loader.
        ImageDownloadHandler.getInstance(HiAppBaseStore.getApplication().getApplicationContext()).resetNotLoadImage();
    }

    public static boolean isNoPictureMode(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_NO_PICTURE_MODE)) {
            setNoPictureMode(context, def);
        } else {
            res = sp.getBoolean(KEY_NO_PICTURE_MODE, def);
        }
        return res;
    }

    public static void setAutoUpdateOnlyWifi(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AUTO_UPDATE_ONLY_WIFI, value);
        editor.commit();
        // The service is started or stopped on every call, even when the value has not changed.
        // Any exception from startService or stopService is only printed, and the flag stays
        // stored either way.
        try {
            if (value) {
                Intent service = new Intent(context, AutoUpdateService.class);
                context.startService(service);
            } else {
                Intent service = new Intent(context, AutoUpdateService.class);
                context.stopService(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAutoUpdateOnlyWifi(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_AUTO_UPDATE_ONLY_WIFI)) {
            // Going through the setter means the first read also starts or stops
            // AutoUpdateService, according to def.
            setAutoUpdateOnlyWifi(context, def);
        } else {
            res = sp.getBoolean(KEY_AUTO_UPDATE_ONLY_WIFI, def);
        }
        return res;
    }

    /**
     * Despite its name, def is the value to store, not a fallback.
     */
    public static void setAutoDeleteApk(Context context, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_AUTO_DELETE_APK, def);
        editor.commit();
    }

    public static boolean isAutoDeleteApk(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_AUTO_DELETE_APK)) {
            setAutoDeleteApk(context, def);
        } else {
            res = sp.getBoolean(KEY_AUTO_DELETE_APK, def);
        }
        return res;
    }

    public static void setNotifySoftUpdate(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_NOTIFY_SOFT_UPDATE, notify);
        editor.commit();
        // true starts the update check and false cancels the update broadcast. This also runs when
        // isNotifySoftUpdate stores a missing default.
        if (notify) {
            UpdateNotificationUtil.getInstance().startUpdateCheck(context);
        } else {
            UpdateNotificationUtil.getInstance().cancelUpdateBroadcast(context);
        }
    }

    public static boolean isNotifySoftUpdate(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_NOTIFY_SOFT_UPDATE)) {
            setNotifySoftUpdate(context, def);
        } else {
            res = sp.getBoolean(KEY_NOTIFY_SOFT_UPDATE, def);
        }
        return res;
    }

    public static void setNotifyGameApp(Context context, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_NOTIFY_GAME_APP, def);
        editor.commit();
        // First inserts the flag into the message content provider, then calls
        // UtilTools.notifyMessageService. Both run on every call, including the default write from
        // isNotifyGameApp.
        notifyGameCenter(context, def);
        UtilTools.notifyMessageService(context);
    }

    public static boolean isNotifyGameApp(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_NOTIFY_GAME_APP)) {
            setNotifyGameApp(context, def);
        } else {
            res = sp.getBoolean(KEY_NOTIFY_GAME_APP, def);
            // This branch also sends the stored flag to the provider again, so every read pushes
            // the current value, not only a change. A first read with no stored key reaches the
            // same insert through setNotifyGameApp.
            notifyGameCenter(context, res);
        }
        return res;
    }

    /**
     * Turns the flag into 1 or 0 for the pull_flag column, adds this app's package name, and
     * inserts the row at a fixed content URI. Any exception from the insert is caught and printed,
     * so the stored preference is unaffected when the insert fails.
     */
    private static void notifyGameCenter(Context context, boolean def) {
        int switchValue = def ? 1 : 0;
        try {
            HiLog.d("notifyGameCenter", "notifyGameCenter:" + switchValue);
            ContentValues values = new ContentValues();
            values.put("packageName", context.getPackageName());
            values.put("pull_flag", switchValue);
            context.getContentResolver().insert(Uri.parse("content://com.zalmevik.hiphone.service.message/set"), values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the long as given. Nothing here converts units, so callers must agree on what the
     * number means.
     */
    public static void setLastUpdateTime(Context context, long def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_LAST_UPDATE_TIME, def);
        editor.commit();
    }

    public static long getLastUpdateTime(Context context, long def) {
        long res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_LAST_UPDATE_TIME)) {
            setLastUpdateTime(context, def);
        } else {
            res = sp.getLong(KEY_LAST_UPDATE_TIME, def);
        }
        return res;
    }

    public static void setCuid(Context context, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_WANKA_CUID, def);
        editor.commit();
    }

    /**
     * Takes no default. When the key is missing, or holds an empty or unreadable value, a new id
     * comes from DeviceUtil.getCuid, is stored, and is returned.
     */
    public static String getCuid(Context context) {
        String cuid = null;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_WANKA_CUID)) {
            cuid = DeviceUtil.getCuid(context);
            setCuid(context, cuid);
        } else {
            // getString can throw, for example ClassCastException if the key holds a non-string
            // value. In that case cuid stays null, and the empty check below replaces it.
            try {
                cuid = sp.getString(KEY_WANKA_CUID, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If DeviceUtil.getCuid itself returns an empty string or null, that result is written
            // back and returned. The next call then finds it empty again and asks DeviceUtil once
            // more.
            if (TextUtils.isEmpty(cuid)) {
                cuid = DeviceUtil.getCuid(context);
                setCuid(context, cuid);
            }
        }
        return cuid;
    }

    public static void setLastAppVersion(Context context, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_APP_VERSION, def);
        editor.commit();
    }

    public static String getLastAppVersion(Context context, String def) {
        String res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_LAST_APP_VERSION)) {
            setLastAppVersion(context, def);
        } else {
            res = sp.getString(KEY_LAST_APP_VERSION, def);
        }
        return res;
    }

    /**
     * A missing key returns def without storing it, so a later call with a different def can get a
     * different answer.
     */
    public static boolean isAppVersionChange(Context context, boolean def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_APP_VERSION_CHANGE, def);
    }

    public static void setAppVersionChange(Context context, boolean isChange) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_APP_VERSION_CHANGE, isChange);
        editor.commit();
    }

    public static void setNeedShowStartupPage(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_NEED_SHOW_STARTUPPAGE_NEXT_START, isShow);
        editor.commit();
    }

    public static boolean isNeedShowStartupPage(Context context, boolean def) {
        boolean res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_NEED_SHOW_STARTUPPAGE_NEXT_START)) {
            setNeedShowStartupPage(context, def);
        } else {
            res = sp.getBoolean(KEY_NEED_SHOW_STARTUPPAGE_NEXT_START, def);
        }
        return res;
    }

    /**
     * Loads a fresh copy of the set, adds the name, writes the whole set back, and returns its
     * size. Adding a name already present leaves the size unchanged: {a, b} plus b stays at 2.
     */
    public static int addSkipUpdateApp(Context context, String packageName) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // getSkipedApps may commit the empty default on its own first. This editor's putStringSet
        // then overwrites the key with the complete set.
        Set<String> set = getSkipedApps(context, new HashSet<String>());
        set.add(packageName);
        editor.putStringSet(KEY_SKIP_UPDATE_APP, set);
        editor.commit();
        return set.size();
    }

    /**
     * Removing a name that is not in the set rewrites the same set and returns the same size.
     */
    public static int removeSkipUpdateApp(Context context, String packageName) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> set = getSkipedApps(context, new HashSet<String>());
        set.remove(packageName);
        editor.putStringSet(KEY_SKIP_UPDATE_APP, set);
        editor.commit();
        return set.size();
    }

    /**
     * When the key is missing, the caller's own def object is stored and returned. When the key is
     * present, the values are copied into a new HashSet, because the set from getStringSet must
     * not be modified; the add and remove methods change this copy and then store it.
     */
    public static Set<String> getSkipedApps(Context context, Set<String> def) {
        Set<String> set = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_SKIP_UPDATE_APP)) {
            sp.edit().putStringSet(KEY_SKIP_UPDATE_APP, set).commit();
        } else {
            set = new HashSet<String>();
            set.addAll(sp.getStringSet(KEY_SKIP_UPDATE_APP, def));
        }
        return set;
    }

    public static void setLastNotifyUpdateDate(Context context, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_NOTIFY_UPDATE_DATE, def);
        editor.commit();

    }

    public static String getLastNotifyUpdateDate(Context context, String def) {
        String res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_LAST_NOTIFY_UPDATE_DATE)) {
            setLastNotifyUpdateDate(context, def);
        } else {
            res = sp.getString(KEY_LAST_NOTIFY_UPDATE_DATE, def);
        }
        return res;
    }

    public static void setLastSystemAPPListDate(Context context, String def) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_SYSTEN_APPLIST_DATE, def);
        editor.commit();

    }

    public static String getLastSystemAppListDate(Context context, String def) {
        String res = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_LAST_SYSTEN_APPLIST_DATE)) {
            setLastSystemAPPListDate(context, def);
        } else {
            res = sp.getString(KEY_LAST_SYSTEN_APPLIST_DATE, def);
        }
        return res;
    }

    public static void setLastNotifyUpdateDateTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_LAST_NOTIFY_UPDATE_DATE_TIME, time);
        editor.commit();
    }

    /**
     * The time parameter serves as the default, the value stored when the key is missing, and the
     * return value.
     */
    public static String getLastNotifyUpdateDateTime(Context context, String time) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_LAST_NOTIFY_UPDATE_DATE_TIME)) {
            setLastNotifyUpdateDateTime(context, time);
        } else {
            time = sp.getString(KEY_LAST_NOTIFY_UPDATE_DATE_TIME, time);
        }
        return time;
    }

    public static void setNeedShowNetNotice(Context context, boolean needShow) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_NEED_SHOW_NET_NOTICE, needShow);
        editor.commit();
    }

    public static boolean isNeedShowNetNotice(Context context, boolean def) {
        boolean needShowNet = def;
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_NEED_SHOW_NET_NOTICE)) {
            setNeedShowNetNotice(context, def);
        } else {
            needShowNet = sp.getBoolean(KEY_NEED_SHOW_NET_NOTICE, def);
            Log.d(TAG,"isNeedShow " + needShowNet);
        }
        return needShowNet;
    }

    /**
     * Hands out the same "settings" file, so keys written through it share one namespace with the
     * keys above.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * Returns FLOW_TYPE_SHOWDIALOG (0) until setFlowType has stored a value. Reading never writes
     * anything.
     */
    public static int getFlowType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_IS_USE_FLOW_TYPE, FLOW_TYPE_SHOWDIALOG);
    }

    public static void setFlowType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_IS_USE_FLOW_TYPE, type);
        editor.commit();
    }

    /**
     * A one-way flag: this class only ever writes true here. isHaveShowHotApps returns false until
     * this has run once.
     */
    public static void setHaveShowHotApps(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_STORE_FIRST_CENTER, true);
        editor.commit();
    }

    public static boolean isHaveShowHotApps(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_STORE_FIRST_CENTER, false);
    }

    /**
     * false until setHaveStartedAPP has written true. Nothing in this class sets it back to false.
     */
    public static boolean haveStartedAPP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_STORE_FIRST_USE, false);
    }

    public static void setHaveStartedAPP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_STORE_FIRST_USE, true);
        editor.commit();
    }

    /**
     * Writes all five values in a single commit, under literal keys rather than the named
     * constants. Each getter below reads the same literal, so the two strings must stay identical.
     */
    public static void setShowTime(Context context, int showtime, int bannertime,
                                   boolean ischeckcpd, boolean isOpenWash, boolean isAppFeeLog) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("showtime", showtime);
        editor.putInt("bannertime", bannertime);
        editor.putBoolean("ischeckcpd", ischeckcpd);
        editor.putBoolean("isopenwashbag", isOpenWash);
        editor.putBoolean("isappfeelogswitch", isAppFeeLog);
        editor.commit();
    }
    
    public static boolean isAppFeeLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        boolean result = sp.getBoolean("isappfeelogswitch", false);
        return result;
    }

    public static boolean isOpenWash(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        boolean result = sp.getBoolean("isopenwashbag", false);
        return result;
    }

    /**
     * The stored value counts seconds, and the result counts milliseconds. A stored 3 gives 3000.
     * A missing value, 0, or a negative number falls back to SHOW_TIME, giving 5000.
     */
    public static int getShowTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        int showtime = sp.getInt("showtime", SHOW_TIME);
        if (showtime < 1) {
            showtime = SHOW_TIME;
        }
        return showtime * 1000;
    }

    public static boolean isCheckCPD(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        boolean result = sp.getBoolean("ischeckcpd", false);
        return result;
    }

    /**
     * Uses the same fallback rule as getShowTime but returns the value without converting it. A
     * stored 0 gives 4, and a stored 6 gives 6.
     */
    public static int getBannerTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        int bannertime = sp.getInt("bannertime", BANNER_TIME);
        if (bannertime < 1) {
            bannertime = BANNER_TIME;
        }
        return bannertime;
    }

    public static void setRepeatStart(Context context, boolean repeat) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_REPEAT_STRAT_SHOW, repeat);
        editor.commit();
    }

    public static boolean getRepeatStart(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_REPEAT_STRAT_SHOW, false);
    }

    /**
     * Saves the value, copies it into the static HiAppBaseStore.PERMISSION, and when it is 0 also
     * stores the dialog flag as false. Any other value leaves the dialog flag as it was.
     */
    public static void setAutoInstallApk(Context context, int permission) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_USER_SET_PERMISSION, permission);
        editor.commit();
        HiAppBaseStore.PERMISSION = permission;
        if (permission == 0)
            setNeedShowAutoInstallDialog(context, false);//为0时下次启动不再显示弹层
    }

    /**
     * Returns -1 when nothing is stored, which keeps "never set" apart from a stored 0.
     * isContainedAutoInstallApk makes the same distinction with contains.
     */
    public static int getAutoInstallApk(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_USER_SET_PERMISSION, -1);
    }

    public static boolean isContainedAutoInstallApk(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.contains(KEY_USER_SET_PERMISSION);
    }

    public static void setNeedShowAutoInstallDialog(Context context, boolean need) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_IF_NEED_SHOW_PERMISSION, need);
        editor.commit();
    }

    /**
     * Checks in order. If HiAppBaseStore.IS_SHOW_PERMISION is false, the result is false.
     * Otherwise, if the stored permission is 0, the result is false. Otherwise it is the stored
     * dialog flag, with true as the default. For example, IS_SHOW_PERMISION true, permission never
     * set (-1), and no dialog key gives true.
     */
    public static boolean isNeedShowAutoInstallDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return HiAppBaseStore.IS_SHOW_PERMISION ? ((getAutoInstallApk(context) == 0) ?
                false : sp.getBoolean(KEY_IF_NEED_SHOW_PERMISSION, true)) : false;
    }

    /**
     * Stores the count exactly as passed, with no increment here. Callers must read
     * getInstallAppCount, add to it, and write it back. The value is 0 until first set.
     */
    public static void setInstallAppCount(Context context, int count) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_INSTALL_APP_COUNT, count);
        editor.commit();
    }

    public static int getInstallAppCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        return sp.getInt(KEY_INSTALL_APP_COUNT, 0);
    }
}
