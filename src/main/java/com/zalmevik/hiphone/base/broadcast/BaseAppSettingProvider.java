/*
 * Serves app-store data and download control to other apps through content-provider URIs, each
 * path mapped to one constant of an internal enum. query builds an in-memory cursor per path: a
 * notification setting, an update check for one package, the list of pending download tasks, game
 * plugin data, or a filtered global search. insert queues background downloads from a JSON app
 * list, and update installs, starts, pauses or cancels one task picked by package name and version
 * code. The static matcher and the shared store fields are set up in onCreate, so that must run
 * before any other call.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.parser.mobile.MobileParseUtil;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DownloadEnvironmentService;
import com.zalmevik.cde.store.service.HitvServiceCommService;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.ImageDownloadHandler;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the authority through getProviderName and the MIME type through getTypeString;
 * every other piece of behaviour is shared.
 */
public abstract class BaseAppSettingProvider extends ContentProvider {

    private static final String TAG = "BaseAppSettingProvider";
    /**
     * Static, so every instance shares one matcher, and each onCreate replaces it; it stays null
     * until onCreate has run.
     */
    private static UriMatcher uriMatcher;

    /**
     * Each constant's ordinal is used as its match code, and values()[id] turns the code back into
     * the constant, so reordering the constants changes the codes the matcher returns.
     */
    private enum URI_ID {
        SETTING_PROVIDER_APPSETTING("appsetting"),
        SETTING_PROVIDER_checkupdate("checkupdate"),
        /** 获取下载任务信息 */
        SETTING_PROVIDER_GETDOWNLOADTASK("downloadtask"),
        /**后台下载*/
        SETTING_PROVIDER_BGDOWNLOAD("bgdownload"),
        /**
         * 小游戏插件
         */
        SETTING_PROVIDER_GAME_PLUGIN("hmctjhkgm_plugin"),
        SETTING_PROVIDER_GLOBALSEARCH("globalsearch"), ;

        /**
         * Stores the path segment that onCreate registers under the provider authority.
         */
        URI_ID(String path) {
            mPath = path;
        }

        private String mPath;
    }

    /**
     * These names are the cursor column names and, for status, the ContentValues key read by
     * update.
     */
    public static final String status = "status";
    public static final String packageName = "packageName";
    public static final String version = "version";
    public static final String versionCode = "versionCode";
    public static final String progress = "progress";
    public static final String releaseNote = "releaseNote";
    public static final String appId = "appId";
    public static final String appName = "appName";
    public static final String appDesc = "appDesc";
    public static final String iconUrl = "iconUrl";
    public static final String iconBitmap = "iconBitmap";
    public static final String speed = "speed";
    public static final String downloadUrl = "downloadUrl";
    /**
     * Holds the application context when the cast succeeds, otherwise the provider's own context.
     */
    private android.content.Context mContext;

    /**
     * One MIME type is returned for every matched path.
     */
    public abstract String getTypeString();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // unsupported
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        int id = uriMatcher.match(uri);
        // UriMatcher.NO_MATCH is -1, which is why every entry point tests for -1.
        if (id == -1) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return this.getTypeString();
    }

    /**
     * Only the bgdownload path does anything, and the result is always null because no row is
     * created.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int id = uriMatcher.match(uri);
        if (id == -1) {
            Log.e(TAG, "unknown Uri:" + uri);
            return null;
        }
        switch (URI_ID.values()[id]) {
            case SETTING_PROVIDER_BGDOWNLOAD:
                startBgDowdload(values);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // A failed cast is caught here and leaves mContext null, so the fallback in the next block
        // applies.
        try {
            mContext = (Application) this.getContext().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mContext == null) {
                mContext = this.getContext();
            }
            if (HiAppBaseStore.context == null) {
                HiAppBaseStore.context = mContext;
            }

            // If the context is not a HiAppBaseStore the cast throws, the outer catch swallows it,
            // and mApp stays null.
            if (HiAppBaseStore.mApp == null) {
                HiAppBaseStore.mApp = (HiAppBaseStore) mContext;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        for (URI_ID uriId : URI_ID.values()) {
            // Registers each path with its ordinal as code, for example "downloadtask" under code
            // 2 and "globalsearch" under code 5.
            uriMatcher.addURI(getProviderName(), uriId.mPath, uriId.ordinal());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int id = uriMatcher.match(uri);
        // Stays null for paths that produce no data, so callers may receive a null cursor.
        MatrixCursor updateCursor = null;

        if (id == -1) {
            Log.e(TAG, "unknown Uri:" + uri);
            return null;
        }

        switch (URI_ID.values()[id]) {
            case SETTING_PROVIDER_APPSETTING:
                // One column and one row holding 1 or 0; true is passed to the settings lookup as
                // its default.
                String[] tableColumns = new String[]{"NotifyGameApp"};
                boolean isnotify = SettingUtils.isNotifyGameApp(mContext, true);
                int override = isnotify ? 1 : 0;
                updateCursor = new MatrixCursor(tableColumns);
                updateCursor.addRow(new Object[]{override});
                break;
            case SETTING_PROVIDER_checkupdate:

                // Set before the package name is checked, so even a query with no name sets the
                // flag.
                HiAppBaseStore.isSafe = true;  // 检查更新标志位

                String tempName = "";
                if (selectionArgs != null && selectionArgs.length > 0) {
                    tempName = selectionArgs[0];
                }
                // A missing or blank name ends the case with no cursor.
                if (tempName == null || "".equals(tempName.trim())) {
                    HiLog.i(TAG, "null package name");
                    break;
                }

                MobileAppInfoReply tempReply;
                MobileAppInfo appInfo = new MobileAppInfo();
                try {
                    Log.d("hxyyzx", "tempName=" + tempName);
                    // Any exception here, including a null reply, leaves appInfo null, and the
                    // query still returns one row of defaults.
                    tempReply = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).checkMobileUpdateAPP(tempName, 8);
                    appInfo = tempReply.getMobileAppInfo();
                } catch (Exception e) {
                    appInfo = null;
                    e.printStackTrace();
                }

                // Defaults for a failed lookup: versionCode "0" and empty strings elsewhere. A
                // found app with no version name gets "0" instead.
                String tempid = "";
                String tempCode = "0";
                String tempVersion = "";
                String tempNote = "";
                String tempAppName = "";
                String tempIconUrl = "";
                String tempDownloadUrl = "";
                String tempAppDesc = "";


                if (appInfo != null) {
                    tempid = String.valueOf(appInfo.getId());
                    tempCode = String.valueOf(appInfo.getVersionCode());
                    tempVersion = appInfo.getVersionName() == null ? "0" : String.valueOf(appInfo.getVersionName());
                    tempNote = appInfo.getReleaseNotes() == null ? "" : String.valueOf(appInfo.getReleaseNotes());
                    tempAppName = appInfo.getName() == null ? "" : String.valueOf(appInfo.getName());
                    tempIconUrl = appInfo.getIconUrl() == null ? "" : String.valueOf(appInfo.getIconUrl());
                    tempDownloadUrl = appInfo.getDownloadUrl() == null ? "" : String.valueOf(appInfo.getDownloadUrl());
                    tempAppDesc = appInfo.getDescription() == null ? "" : String.valueOf(appInfo.getDescription());
                    HiLog.i(TAG, "insert new  data2 " + tempCode + " " + tempid + " " + tempName + " " + tempVersion);
                }

                // The column order must match the row order below, since MatrixCursor pairs values
                // by position.
                tableColumns = new String[]{
                        appId, packageName, versionCode, version, releaseNote, appName, iconUrl, downloadUrl, appDesc
                };

                updateCursor = new MatrixCursor(tableColumns);

                // The package name is echoed even when the lookup fails, so a caller can tell
                // which package a row of defaults belongs to.
                updateCursor.addRow(new Object[]{
                        tempid, tempName, tempCode, tempVersion, tempNote, tempAppName, tempIconUrl, tempDownloadUrl, tempAppDesc
                });

                break;
            case SETTING_PROVIDER_GETDOWNLOADTASK:
                updateCursor = getDownloadTask();
                break;
            case SETTING_PROVIDER_GAME_PLUGIN:
                updateCursor = getGamePluginDataTask();
                break;
            case SETTING_PROVIDER_GLOBALSEARCH:
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH:" + uri + " getEncodedQuery:" + uri.getEncodedQuery()
                        + " getLastPathSegment:" + uri.getLastPathSegment() + " ");

                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getEncodedQuery:" + uri.getEncodedQuery());
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getLastPathSegment:" + uri.getLastPathSegment() + " ");
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getQuery:" + uri.getQuery() + " ");
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getSchemeSpecificPart:" + uri.getSchemeSpecificPart() + " ");
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getQueryParameterNames:" + uri.getQueryParameterNames() + " ");
                HiLog.d("SETTING_PROVIDER_GLOBALSEARCH: getPath:" + uri.getPath() + " ");
                // The keyword comes from selectionArgs[0]. The limit comes from the "limit" query
                // parameter, and a missing or non-numeric value makes parseInt throw, which keeps
                // 20; "...?limit=abc" and "...?limit" both give 20.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    String keyword = selectionArgs[0];
                    if (TextUtils.isEmpty(keyword)) {
                        break;
                    }
                    String limit = uri.getQueryParameter("limit");
                    int limitCount = 20;
                    try {
                        limitCount = Integer.parseInt(limit);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    updateCursor = getGlobalSearch(keyword, limitCount);
                }

                break;
            default:
                break;
        }

        return updateCursor;
    }

    /**
     * Cuts the keyword to 128 characters, fetches results, then rewrites the raw reply JSON so it
     * holds only the entries that pass the status check, as one JSON string in a single-row
     * cursor.
     */
    private MatrixCursor getGlobalSearch(String keyword, int limit) {
        Log.w(TAG, "before getGlobalSearch() keyword=" + keyword);
        String tableColumns[] = new String[]{
                "objectlists"
        };
        if (keyword.length() > 128) {
            keyword = keyword.substring(0, 128);
        }
        MobileAppListReply reply = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getGlobalSearch(limit, keyword);

        if (reply != null) {
            List<MobileAppInfo> apps = reply.getMobileAppInfos();
            if (apps.size() > 0) {
                String data = reply.getOriginalData();
                try {
                    JSONObject dataObject = new JSONObject(data);
                    JSONArray objectlists = dataObject.optJSONArray("objectlists");
                    // Walks backward so that removing index i does not shift the indexes still to
                    // visit. With three apps flagged at 0 and 2, index 2 goes first and index 0
                    // still names the same entry. The JSON array is assumed to list apps in the
                    // same order as the parsed list.
                    for (int i = apps.size() - 1; i >= 0; i--) {
                        MobileAppInfo mobileAppInfo = apps.get(i);
                        int status = UtilTools.checkAppStatusMemory(mobileAppInfo.getPackageName(), mobileAppInfo.getVersionCode());
                        // Entries for which the memory status check returns 1 are dropped from the
                        // output.
                        if (status == 1) {
                            objectlists.remove(i);
                        }
                    }

                    // Only the objectlists field is copied over; all other fields of the original
                    // reply are left out.
                    JSONObject updatedObject = new JSONObject();
                    updatedObject.put("objectlists", objectlists);
                    MatrixCursor updateCursor = new MatrixCursor(tableColumns);
                    updateCursor.addRow(new Object[]{updatedObject.toString()});
                    return updateCursor;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the reply is null, holds no apps, or its JSON cannot be parsed.
        return null;
    }

    /**
     * The cursor holds a single placeholder row with _ID 1, and the real reply rides in the cursor
     * extras as a Serializable under "reply", which is null if the fetch returned null.
     */
    private MatrixCursor getGamePluginDataTask() {
        Log.w(TAG, "before getGamePlugin() HiAppBaseStore.mApp=" + HiAppBaseStore.mApp);
        MobileAppListReply mReplay = AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).getGamePlugin();
        Log.w(TAG, "after getGamePlugin()");
        String ADTimeoutColumns[] = new String[]{
                "_ID"
        };
        MatrixCursor c = new MatrixCursor(ADTimeoutColumns);
        MatrixCursor.RowBuilder builder = c.newRow();
        builder.add(1);

        Bundle b = new Bundle();
        b.putSerializable("reply", mReplay);
        c.setExtras(b);
        Log.d(TAG, "gameplugin QUERY Values=" + c);
        return c;
    }

    /**
     * Sets up the download service, then returns one row per task that is neither installed nor
     * reserved and whose display status allows it, each with a PNG icon fetched synchronously over
     * the network.
     */
    private MatrixCursor getDownloadTask() {
        String tableColumns[] = new String[]{
                appId, packageName, versionCode, version, appName, iconUrl, progress, speed, status, iconBitmap
        };
        MatrixCursor updateCursor = null;
        updateCursor = new MatrixCursor(tableColumns);
        try {
            if (mContext == null) {
                Log.e(TAG, "mContext is null");
            }
            // The same three setup calls as in update; they run before getDownloadContext so the
            // task list is loaded.
            HiCommonService.getInstance(mContext, new HitvServiceCommService(1), new DownloadEnvironmentService());
            DownloadThreadPool.initDownloadThreadPool(3, 5);
            UtilTools.initDownloadTask(mContext);
            List<DownloadTask> lists = HiCommonService.getInstance().getDownloadContext().getAllTasks();
            for (int i = 0; i < lists.size(); i++) {
                DownloadTask task = lists.get(i);
                // Skips tasks with a non-zero install status and reservation tasks.
                if (task.getInstallStatus() != 0 || task.isAppointmentTask()) {
                    continue;
                }

                MobileAppInfo mMobileAppInfo = new MobileAppInfo();
                String mPacakgeName = task.getAppPackName();
                // The session id is read as the version code; a non-numeric id throws to the outer
                // catch, which ends the loop and returns only the rows added so far.
                int versionCodeReal = Integer.parseInt(task.getSessionId());
                mMobileAppInfo.setVersionCode(versionCodeReal);
                mMobileAppInfo.setPackageName(mPacakgeName);

                Const.AppStatusDis status = UtilTools.checkAppStatusDis(mMobileAppInfo);
                // Tasks whose app can be opened, downloaded, updated, patched or reserved are left
                // out, leaving tasks in other states such as paused or waiting.
                if ((status == Const.AppStatusDis.AppStatusDis_Open) || status == (Const.AppStatusDis.AppStatusDis_Download)
                        || (status == Const.AppStatusDis.AppStatusDis_Update) || status == Const.AppStatusDis.AppStatusDis_Patch_Update
                        || (status == Const.AppStatusDis.AppStatusDis_Appointment) || status == Const.AppStatusDis.AppStatusDis_Appointmented) {
                    continue;
                }

                // The status column carries the enum ordinal, so readers depend on the order of
                // the constants in Const.AppStatusDis.
                updateCursor.addRow(new Object[]{
                                task.getAppId(), task.getAppPackName(), versionCodeReal, task.getAppVersion(), task.getAppName(), task.getAppIconUrl(),
                                task.getProgress(), task.getSpeed(), status.ordinal(), bitmap2Bytes(ImageDownloadHandler.getInstance(mContext)
                                .downloadIconImageSync(task.getAppIconUrl()))
                        }
                );
            }

            Log.d(TAG, "updateCursor getCount:" + updateCursor.getCount() + " " + lists.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCursor;
    }

    /**
     * Encodes as PNG, where the quality value has no effect; a null bitmap gives null, which is
     * stored as a null blob.
     */
    byte[] bitmap2Bytes(Bitmap bm) {
        byte[] result = null;
        try {
            if (bm != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                result = baos.toByteArray();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stays -1 for unknown paths, bad arguments or no matching task; becomes 0 once a task is
        // found.
        int result = -1;
        int id = uriMatcher.match(uri);
        if (id == -1) {
            Log.e(TAG, "unknown Uri:" + uri);
            return result;
        }
        String realStatus = null;
        String packageName = null;
        int versionCode = 0;
        switch (URI_ID.values()[id]) {
            case SETTING_PROVIDER_GETDOWNLOADTASK:
                // Needs the package name at index 0 and a numeric version code at index 1, plus
                // values carrying the status.
                if (selectionArgs == null || selectionArgs.length < 2 || values == null) {
                    break;
                }
                packageName = selectionArgs[0];
                try {
                    versionCode = Integer.parseInt(selectionArgs[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
                // A missing status becomes the string "null", which matches no code, so a found
                // task still returns 0 with no action taken.
                realStatus = String.valueOf(values.get(status));
                HiCommonService.getInstance(mContext, new HitvServiceCommService(1), new DownloadEnvironmentService());
                DownloadThreadPool.initDownloadThreadPool(3, 5);
                UtilTools.initDownloadTask(mContext);
                DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(packageName, versionCode);
                if (downloadTask != null) {
                    // Status codes: 1 installs, 5 starts the download, 6 pauses and 99 cancels;
                    // for example values {status=6} pauses the matching task.
                    if ("1".equals(realStatus)) {
                        UtilTools.installClick(downloadTask);
                    } else if ("5".equals(realStatus)) {
                        UtilTools.doDowbloadTaskNew(downloadTask, null, 0);
                    } else if ("6".equals(realStatus)) {
                        HiCommonService.getInstance().getDownloadService().pauseDownloadTask(downloadTask);
                    } else if ("99".equals(realStatus)) {
                        HiCommonService.getInstance().getDownloadService().cancelDownloadTask(downloadTask);
                    }
                    result = 0;
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Parses the "appInfos" JSON into an app list and, for each app, gets a download task that
     * fits its current status and starts it.
     */
    private void startBgDowdload(ContentValues values) {
        if (values != null) {
            String appinfos = values.getAsString("appInfos");
            HiLog.d(TAG, "startBgDowdload:" + appinfos);
            if (TextUtils.isEmpty(appinfos)) {
                return;
            }
            MobileAppListReply appList = MobileParseUtil.getMobileAppListReply(appinfos);
            if (appList == null || appList.getMobileAppInfos().size() <= 0) {
                return;
            }
            for (int i = 0; i < appList.getMobileAppInfos().size(); i++) {
                MobileAppInfo mobileAppInfo = appList.getMobileAppInfos().get(i);
                Const.AppStatusDis buttonStatus = UtilTools.checkAppStatusDis(mobileAppInfo);
                DownloadTask downloadTask = null;
                // Open, patching, installing, reserved and installable apps get no task. Paused,
                // retry, waiting and continue states reuse the existing task. Updates build a new
                // task with 1, and fresh downloads or reservations build one with 0.
                switch (buttonStatus) {
                    case AppStatusDis_Open:
                    case AppStatusDis_Patching:
                    case AppStatusDis_Installing:
                    case AppStatusDis_Appointmented:
                    case AppStatusDis_Install:
                        break;
                    case AppStatusDis_Pause:
                    case AppStatusDis_Retry:
                    case AppStatusDis_Waiting:
                    case AppStatusDis_Continue:
                        downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(mobileAppInfo.getPackageName(),
                                mobileAppInfo.getVersionCode());
                        break;
                    case AppStatusDis_Update:
                    case AppStatusDis_Patch_Update:
                        downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 1, "12", "", HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1L);
                        break;
                    case AppStatusDis_Download:
                    case AppStatusDis_Appointment:
                        downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mobileAppInfo, 0, "12", "", HiAppBaseStore.PERMISSION, false, -1, false, false, "", -1L);
                        break;
                    default:
                        break;
                }
                // The loop index is passed as the third argument, so each app in the list gets a
                // different value.
                if (downloadTask != null) UtilTools.doDowbloadTaskNew(downloadTask, null, i);
            }
        }
    }

    /**
     * The authority under which onCreate registers every path.
     */
    abstract public String getProviderName();


}
