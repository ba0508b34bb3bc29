/*
 * Shows and updates Android status-bar notifications for each stage of an app download, and
 * reports every stage to the rest of the app through UtilTools.sendDownloadTaskStatus. A single
 * instance holds the NotificationManager, a list of NotificationRecords looked up by notification
 * id, and a list of installed tasks that are grouped into one notification. Changes to both lists
 * are made in Runnables posted to a Handler on a private Looper thread, which init() starts and
 * release() stops. Icon downloads run on a small thread pool, and their results are posted back to
 * that Handler to refresh the notification. Tasks found in the shared auto-update list are folded
 * into one summary notification instead of getting their own. Static helpers create a silent,
 * low-importance channel on API 26+ and post a one-off notification listing available updates.
 */
package com.zalmevik.hiphone.base.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.broadcast.DownloadNotificationReceiver;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable only so that run() can serve as the body of the notification thread that
 * init() starts.
 */
public class DownloadNotificationManager implements Runnable {

    private NotificationManager mNotificationManager;
    /**
     * Records for the notifications built by postNotification and
     * postNotificationForUpdateInstalled, searched linearly by id; it is only read or changed
     * inside Runnables posted to mThreadHandler.
     */
    private List<NotificationRecord> mNotificationRecordList;
    /**
     * Bound to the Looper created in run(). It stays null until that thread has run, so calls made
     * right after init() can still find it null and drop their work.
     */
    private Handler mThreadHandler;
    /**
     * Two worker threads for blocking icon downloads, kept off the Handler thread so that slow
     * network calls do not hold back other notification updates.
     */
    private ExecutorService mExecutorService;

    private static DownloadNotificationManager sInstance;
    /**
     * Monitor used by getInstance so that only one thread constructs the first instance.
     */
    private static Object lock = new Object();

    private static final String TAG = "DownloadNotification";
    /**
     * Extra keys written into the broadcast intents sent to DownloadNotificationReceiver.
     */
    private final String KeyTaskId = "key_task_id";
    private final String KeyPackageName = "key_packagename";
    private final String KeyNotificationId = "key_notification_id";
    private final String KeyCancelNotification = "key_cancel_notification";

    /**
     * The only message what-value handled by the Handler; receiving it quits the looper and ends
     * the thread.
     */
    private final int MSG_QUIT = 0;

    /**
     * Installed tasks shown together in the NotificationIdForInstalled notification, newest at
     * index 0; it is only changed inside Runnables posted to mThreadHandler.
     */
    private List<DownloadTask> mUpdateInstalledRecordList;
    /**
     * Fixed ids for the auto-update summary and the grouped installed notification. Per-task
     * notifications use the task id cast to int, so they stay separate from these only while no
     * cast task id equals -1234 or -1235.
     */
    public static final int NotificationIdForUpdate = -1234;
    private final int NotificationIdForInstalled = -1235;

    /**
     * Public, mutable action strings placed on receiver intents. Each intent reads the value the
     * field holds at the moment that intent is built.
     */
    public static String ActionAppInstall = "";
    public static String ActionAppOpen = "";
    public static String ActionDownloadManage = "";
    public static String ActionAppUpdateManage = "";
    public static String ActionNotificationCancel = "";

    /**
     * Creates the channel before anything else so that every builder made later has a channel to
     * post into. It uses HiAppBaseStore.mApp, which must already be set.
     */
    private DownloadNotificationManager() {
        initNotificationChannel(HiAppBaseStore.mApp);
        mNotificationManager = (NotificationManager) HiAppBaseStore.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        mExecutorService = Executors.newFixedThreadPool(2);

        mNotificationRecordList = new ArrayList<NotificationRecord>();
        mUpdateInstalledRecordList = new ArrayList<DownloadTask>();
    }

    /**
     * The app argument is ignored, because construction reads HiAppBaseStore.mApp directly. The
     * second null check inside the lock stops two racing callers from each creating an instance.
     */
    public static DownloadNotificationManager getInstance(Application app) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new DownloadNotificationManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Each call starts a new thread running run(). A second call would create another looper and
     * overwrite mThreadHandler, so it should be called once.
     */
    public void init() {
        new Thread(this).start();
    }

    /**
     * Quits the looper thread asynchronously. If init() never ran, the null handler throws, and
     * the exception is caught and printed.
     */
    public void release() {
        try {
            mThreadHandler.sendEmptyMessage(MSG_QUIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the cancel on the Handler thread, so it is ordered after any update already posted for
     * the same id and cannot be overtaken by it. It does nothing when the Handler does not yet
     * exist.
     */
    public void cancelNotification(final int notificationId) {
        Log.d("hxyyzx", "cancelNotification");
        if (mThreadHandler == null) {
            Log.d("hxyyzx", "mThreadHandler == null");
            return;
        }

        mThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                // The system notification is cancelled before the list is searched, so ids that
                // were never recorded in the list (the update summary and appointment
                // notifications) are also removed.
                mNotificationManager.cancel(notificationId);
                for (NotificationRecord nr : mNotificationRecordList) {
                    if (nr.mNotificationId == notificationId) {
                        mNotificationManager.cancel(notificationId);
                        Log.d("hxyyzx", "mNotificationManager.cancel(notificationId)");
                        // The break straight after remove keeps the enhanced for loop from taking
                        // another step over the changed list, which would throw
                        // ConcurrentModificationException.
                        mNotificationRecordList.remove(nr);
                        Log.d("hxyyzx", "mNotificationRecordList.remove(nr)");
                        break;
                    }
                }

                // Cancelling the grouped installed notification also empties its task list, so the
                // next installed upgrade starts a new group with a count of 1.
                if (notificationId == NotificationIdForInstalled) {
                    Log.d("hxyyzx", "notificationId == NotificationIdForInstalled");
                    mUpdateInstalledRecordList.clear();
                }
            }
        });
    }

    /**
     * Creates the record for an id on its first call and reuses it afterwards. Title, icons and
     * delete intent are set only once, while text, progress, auto-cancel and click action are
     * refreshed on every call before the notification is rebuilt.
     */
    private void postNotification(final int notificationId, final String url, final String appName, final String contentLeft, final String contentRight, final int progress,
                                  final PendingIntent intent, final boolean isAutoCancelNotification) {
        if (mThreadHandler != null) {
            Log.d("hxyyzx", "postNotification.url=" + url);
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationRecord notificationRecord = null;
                    for (NotificationRecord nr : mNotificationRecordList) {
                        if (notificationId == nr.mNotificationId) {
                            notificationRecord = nr;
                            break;
                        }
                    }

                    // On the first call for an id, the large icon is the bundled default returned
                    // by handleAppIcon. The downloaded icon may replace it later through a
                    // separate post.
                    if (notificationRecord == null) {
                        notificationRecord = new NotificationRecord(notificationId);
                        notificationRecord.mBuilder.setContentTitle(appName);
                        notificationRecord.mBuilder.setSmallIcon(HiAppBaseStore.getApplication().AppNotifyIconRes);
                        Bitmap bm = handleAppIcon(notificationRecord, url);
                        notificationRecord.mBuilder.setLargeIcon(bm);
                        Intent cancelIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                        cancelIntent.putExtra(KeyNotificationId, notificationId);
                        cancelIntent.setAction(ActionNotificationCancel);
                        // Using the notification id as the request code gives each notification
                        // its own PendingIntent. FLAG_CANCEL_CURRENT drops any earlier one with
                        // the same code and intent, so the new extras are the ones delivered.
                        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, notificationId, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        notificationRecord.mBuilder.setDeleteIntent(deletePendingIntent);

                        // The record is added before notify, and the icon callback in
                        // handleAppIcon checks list membership. A record cancelled in the meantime
                        // is therefore not shown again by a late icon.
                        mNotificationRecordList.add(notificationRecord);
                    }

                    notificationRecord.mBuilder.setAutoCancel(isAutoCancelNotification);
                    notificationRecord.mBuilder.setContentText(contentLeft);
                    notificationRecord.mBuilder.setContentInfo(contentRight);
                    // A progress of -1 removes the bar. Any other value is read as a percentage
                    // out of 100, so 42 shows the bar 42% full.
                    if (progress == -1) {
                        notificationRecord.mBuilder.setProgress(0, 0, false);
                    } else {
                        notificationRecord.mBuilder.setProgress(100, progress, false);
                    }

                    // With no caller intent, tapping the notification sends the download-manage
                    // broadcast, using the same id-based request code.
                    if (intent != null) {
                        notificationRecord.mBuilder.setContentIntent(intent);
                    } else {
                        Intent downloadManageIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                        downloadManageIntent.setAction(ActionDownloadManage);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, notificationId, downloadManageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        notificationRecord.mBuilder.setContentIntent(pendingIntent);
                    }
                    mNotificationManager.notify(notificationId, notificationRecord.mBuilder.build());
                }
            });
        }
    }

    /**
     * Returns the bundled default icon at once and never blocks. When url is non-empty, it also
     * downloads and rounds the icon on the pool and posts it back to update the notification. A
     * failed download leaves the default icon in place.
     */
    private Bitmap handleAppIcon(final NotificationRecord nr, final String url) {
        if (!TextUtils.isEmpty(url)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = ImageDownloadHandler.getInstance(HiAppBaseStore.getApplication()).downloadIconSync(url);

                    if (bm != null) {
                        bm = reCreateBitmap(bm);
                    }
                    if (bm != null) {
                        final Bitmap showBitmap = bm;
                        // The update goes back through the Handler, because the builder and the
                        // record list are only touched on that thread.
                        mThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the record has already been cancelled and
                                // removed, so a closed notification does not reappear.
                                if (!mNotificationRecordList.contains(nr)) {
                                    return;
                                }
                                HiLog.d("CEXX ---> notificationId 111 : " + nr.mNotificationId);
                                nr.mBuilder.setLargeIcon(showBitmap);
                                mNotificationManager.notify(nr.mNotificationId, nr.mBuilder.build());
                            }
                        });
                    }
                }
            });
        }
        return BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), R.drawable.icon_app_default);
    }

    /**
     * Makes a square bitmap with sides of demen_58 pixels, fills a rounded rectangle with corner
     * radius demen_10, then draws the source scaled into the whole square. Because the source is
     * stretched into the square with a null source rect, its aspect ratio is not kept.
     */
    private Bitmap reCreateBitmap(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Log.d("hxyyzx", "source.getWidth()=" + source.getWidth());
        Log.d("hxyyzx", "source.getHeight()=" + source.getHeight());

        int widthBitmap = HiAppBaseStore.getApplication().getResources().getDimensionPixelOffset(R.dimen.demen_58);
        Log.d("hxyyzx", "widthBitmap=" + widthBitmap);
        Bitmap target = Bitmap.createBitmap(widthBitmap, widthBitmap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Rect rect = new Rect(0, 0, widthBitmap, widthBitmap);
        RectF recF = new RectF(rect);
        int width = HiAppBaseStore.getApplication().getResources().getDimensionPixelOffset(R.dimen.demen_10);
        canvas.drawRoundRect(recF, width, width, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle already covers the target,
        // which clips the icon to rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, recF, paint);
        return target;
    }

    /**
     * Pairs a notification id with the builder that is reused for it. The constructor calls
     * initNotificationChannel so that the channel id passed to the builder exists, even if the
     * singleton was never constructed.
     */
    public static class NotificationRecord {
        public NotificationCompat.Builder mBuilder;
        public int mNotificationId;

        public NotificationRecord(int notificationId) {
            initNotificationChannel(HiAppBaseStore.mApp);
            mNotificationId = notificationId;
            mBuilder = new NotificationCompat.Builder(HiAppBaseStore.mApp, APP_NOTIFICATION_CHANNELID);
            // 默认无声音
            mBuilder.setSound(null);
        }
    }

    public void notifyDownloadStart(DownloadTask downloadtask) {
        HiLog.d("CEXX ---> notifyDownloadStart");
    }

    /**
     * Reports a status only for tasks outside the auto-update list. The status code sent is the
     * AppStatusDis_Pause ordinal.
     */
    public void notifyDownloadResume(DownloadTask downloadtask) {
        HiLog.d("CEXX ---> notifyDownloadResume");
        if (downloadtask != null && !isAutoUpdateTask(downloadtask)) {
            String contentLeft = "";
            // Patch tasks measure progress against the patch file size rather than the full app
            // size, because only the patch is being downloaded.
            if (downloadtask.isPatchTask()) {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getPatchFileSize());
            } else {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getAppSize());
            }
            String contentRight = UtilTools.KB2Speed(downloadtask.getSpeed());
            int progress = (int) downloadtask.getProgress();
            UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Pause.ordinal());
        }
    }

    /**
     * Unlike the progress and resume handlers, it also runs for auto-update tasks. It removes the
     * task's notification asynchronously and reports the AppStatusDis_Continue ordinal.
     */
    public void notifyDownloadPause(DownloadTask downloadtask) {
        if (downloadtask != null) {
            HiLog.d("CEXX ---> notifyDownloadPause");
            String contentLeft = "";
            if (downloadtask.isPatchTask()) {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getPatchFileSize());
            } else {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getAppSize());
            }
            String contentRight = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_pause);
            int progress = (int) downloadtask.getProgress();
            cancelNotification((int) downloadtask.getTaskId());
            UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Continue.ordinal());
        }
    }

    /**
     * Called on every progress tick. Each call posts to the same id, so the existing notification
     * is updated in place rather than added again.
     */
    public void notifyDownloadProgress(DownloadTask downloadtask) {
        HiLog.d("CEXX ---> notifyDownloadProgress");
        if (downloadtask != null && !isAutoUpdateTask(downloadtask)) {
            String contentLeft = "";
            if (downloadtask.isPatchTask()) {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getPatchFileSize());
            } else {
                contentLeft = UtilTools.byte2String(downloadtask.getDownloadSize()) + "/" + UtilTools.byte2String(downloadtask.getAppSize());
            }
            String contentRight = UtilTools.KB2Speed(downloadtask.getSpeed());
            int progress = (int) downloadtask.getProgress();
            // The long task id is narrowed to int for the notification id, so two task ids that
            // differ by a multiple of 2^32 would share one notification.
            postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, null, true);
            UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Pause.ordinal());
        }
    }

    /**
     * A finished auto-update task is not shown on its own; it may only add to the summary. Other
     * tasks go one of two ways. When genreInfo equals "0", a non-cancelling "installing"
     * notification is shown. Otherwise a "wait install" notification is shown, and tapping it
     * broadcasts ActionAppInstall with the task id.
     */
    public void notifyDownloadFinished(DownloadTask downloadtask) {
        HiLog.d("CEXX ---> notifyDownloadFinished");
        if (downloadtask != null) {
            if (isAutoUpdateTask(downloadtask)) {
                Log.d("hxyyzx", "notifyDownloadFailed.checkAutoUpdateTask");
                checkAutoUpdateTask();
            } else {
                String genreInfo = downloadtask.getGenreInfo();
                if (String.valueOf(0).equals(genreInfo)) {
                    String contentLeft = "";
                    contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_installing);
                    String contentRight = "";
                    // With -1, postNotification removes the progress bar.
                    int progress = -1;
                    postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, null, false);
                    UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Installing.ordinal());
                } else {
                    //用户手动点击通知栏安装
                    String contentLeft = "";
                    contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_wait_install);
                    String contentRight = "";
                    int progress = -1;
                    Intent intent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                    intent.putExtra(KeyTaskId, downloadtask.getTaskId());
                    intent.setAction(ActionAppInstall);
                    // The task id serves as the request code, so each task gets its own install
                    // PendingIntent carrying its own KeyTaskId extra.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, (int) downloadtask.getTaskId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, pendingIntent, true);
                    UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Install.ordinal());
                }
            }
        }
    }

    /**
     * Shows a non-cancelling "patching" state with no progress bar. Auto-update tasks go to
     * checkAutoUpdateTask instead.
     */
    public void notifyDownloadPatching(DownloadTask downloadtask) {
        if (downloadtask != null) {
            if (isAutoUpdateTask(downloadtask)) {
                Log.d("hxyyzx", "notifyDownloadFailed.checkAutoUpdateTask");
                checkAutoUpdateTask();
            } else {
                String contentLeft = "";
                contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.app_detail_download_patching);
                int progress = -1;
                String contentRight = "";
                postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, null, false);
                UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Patching.ordinal());
            }
        }
    }

    /**
     * Keeps the last progress value, so the bar shows where the download stopped. The cast
     * truncates, so 37.9 becomes 37.
     */
    public void notifyDownloadFailed(DownloadTask downloadtask) {
        if (downloadtask != null) {
            if (isAutoUpdateTask(downloadtask)) {
                checkAutoUpdateTask();
            } else {
                HiLog.d("CEXX ---> notifyDownloadFailed");
                String contentLeft = "";
                contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_failed);
                String contentRight = "";
                int progress = (int) downloadtask.getProgress();
                postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, null, true);
                UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Retry.ordinal());
            }
        }
    }

    /**
     * First removes the task's own notification. Then, on the Handler thread, it takes the task
     * out of the installed group and refreshes or cancels that notification. Both steps are posted
     * to the same looper, so they run in that order.
     */
    public void notifyDownloadCancel(final DownloadTask downloadtask) {
        HiLog.d("CEXX ---> notifyDownloadCancel");
        if (downloadtask != null) {
            cancelNotification((int) downloadtask.getTaskId());
            if (mThreadHandler != null) {
                mThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // remove returns false when the task was never in the group, and in that
                        // case the grouped notification is left as it is.
                        if (!mUpdateInstalledRecordList.remove(downloadtask)) {
                            return;
                        }
                        if (mUpdateInstalledRecordList.size() == 0) {
                            // When the last grouped task goes, the whole installed notification is
                            // cancelled instead of showing a count of 0.
                            cancelNotification(NotificationIdForInstalled);
                        } else {
                            postNotificationForUpdateInstalled();
                        }
                    }
                });
            }
            // Sends the literal status code 99 instead of an AppStatusDis ordinal.
            UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, 99);
        }
    }

    /**
     * Finds the first task in the download context whose app id matches appId. The notification id
     * and title come from that task, not from the taskId, appName or appPackName parameters. If no
     * task matches, nothing is posted.
     */
    public void notifyAppointment(long taskId, final long appId, final String appIconUrl, final String appName, final String appPackName) {
        DownloadTask downloadtask = null;
        List<DownloadTask> downloadtasks = HiCommonService.getInstance().getDownloadContext().getAllTasks();
        if (downloadtasks != null && downloadtasks.size() > 0) {
            for (int i = 0; i < downloadtasks.size(); i++) {
                if (downloadtasks.get(i) != null) {
                    if (downloadtasks.get(i).getAppId() == appId) {
                        downloadtask = downloadtasks.get(i);
                        break;
                    }
                }
            }
        }
        if (downloadtask != null) {
            if (isAutoUpdateTask(downloadtask)) {
                checkAutoUpdateTask();
            } else {
                int notificationId = (int) downloadtask.getTaskId();
                Intent intent = new Intent(HiAppBaseStore.mApp, AppDetailActivity.class);
                intent.putExtra("appId", downloadtask.getAppId());
                intent.putExtra("packageName", downloadtask.getAppPackName());
                intent.putExtra("parent_type", "38");
                intent.putExtra("isfromappointment", true);
                // An activity PendingIntent opens AppDetailActivity directly, with no broadcast
                // step, and carries the app id and package of the matched task.
                PendingIntent pendingIntent = PendingIntent.getActivity(HiAppBaseStore.mApp, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // Passes notification_default_icon as defaultIconRes. That value is not -1, so
                // postAppointmentNotification starts with the default icon until the download
                // finishes.
                postAppointmentNotification(notificationId, appIconUrl, R.drawable.notification_default_icon, downloadtask.getAppName(), "", "", "", 0, pendingIntent);
            }
        }
    }

    /**
     * A task with download type 1 is removed from its own notification and added to the grouped
     * installed notification. Any other task gets an "installed" notification, and tapping it
     * broadcasts ActionAppOpen with the task id and package name. Both paths report the
     * AppStatusDis_Open ordinal.
     */
    public void notifyInstallFinish(DownloadTask downloadtask, boolean isDeletePackage) {
        Log.d("hxyyzx", "notifyInstallFinish");
        if (downloadtask != null) {
            if (downloadtask.getDownloadType() == 1) {
                cancelNotification((int) downloadtask.getTaskId());
                Log.d("hxyyzx", "task.getDownloadType() == DownloadTask.DOWNLOADTYPE_UPGRADE");
                if (mThreadHandler != null && downloadtask != null) {
                    Log.d("hxyyzx", ".mThreadHandler != null && task != null...");
                    final DownloadTask installedTask = downloadtask;
                    mThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Matches by task id, so repeated install callbacks for the same task
                            // do not add it twice. A new task goes in at index 0, so the newest
                            // appears first in the list of names.
                            boolean have = false;
                            for (DownloadTask dt : mUpdateInstalledRecordList) {
                                String packageName = dt.getAppPackName();
                                if (dt.getTaskId() == installedTask.getTaskId()) {
                                    have = true;
                                    break;
                                }
                            }
                            Log.d("hxyyzx", "notifyInstallFinish.have=" + have);
                            if (!have) {
                                Log.d("hxyyzx", "!have");
                                mUpdateInstalledRecordList.add(0, installedTask);
                                postNotificationForUpdateInstalled();
                            }
                        }
                    });
                }
            } else {
                String contentLeft = "";
                // The text tells the user whether the package file was deleted after install.
                if (isDeletePackage) {
                    contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_installed_delete_package);
                } else {
                    contentLeft = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_download_installed);
                }
                String contentRight = "";
                int progress = -1;
                Intent intent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                intent.putExtra(KeyTaskId, downloadtask.getTaskId());
                intent.putExtra(KeyPackageName, downloadtask.getAppPackName());
                intent.setAction(ActionAppOpen);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, (int) downloadtask.getTaskId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                postNotification((int) downloadtask.getTaskId(), downloadtask.getAppIconUrl(), downloadtask.getAppName(), contentLeft, contentRight, progress, pendingIntent, true);
            }
            UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Open.ordinal());
        }
    }

    /**
     * Runs on the thread started by init(). The no-argument Handler binds to this thread's Looper,
     * created just before it, and Looper.loop() blocks here until MSG_QUIT arrives. Posted
     * Runnables run directly and never reach handleMessage.
     */
    @Override
    public void run() {
        Looper.prepare();
        mThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        Looper.loop();
    }

    /**
     * Reports the AppStatusDis_Pause ordinal and touches no notification. The task is passed on
     * without a null check.
     */
    public void notifyDownloadWaiting(DownloadTask downloadtask) {
        UtilTools.sendDownloadTaskStatus(HiAppBaseStore.context, downloadtask, Const.AppStatusDis.AppStatusDis_Pause.ordinal());
    }

    /**
     * Uses equals membership in the shared auto-update list. This result decides whether a task
     * gets its own notification or is only counted in the summary.
     */
    private boolean isAutoUpdateTask(DownloadTask downloadtask) {
        Log.d("hxyyzx", "isAutoUpdateTask");
        return HiAppBaseStore.mAutoUpdateDownloadTaskList.contains(downloadtask);
    }

    /**
     * Waits while any auto-update task still has state value 0. Otherwise, if at least one task
     * has state value 6, it posts one summary naming how many and removes those tasks from the
     * shared list so they are not counted again. For example, with states 6, 6 and 3 there is no 0
     * and the count is 2: the title is formatted with "2", and the third task stays in the list.
     */
    private void checkAutoUpdateTask() {
        Log.d("hxyyzx", "checkAutoUpdateTask");
        boolean have = false;
        int downloadFinishCount = 0;
        List<String> iconUrlList = new ArrayList<String>();
        List<DownloadTask> tempList = new ArrayList<DownloadTask>();
        for (DownloadTask download : HiAppBaseStore.mAutoUpdateDownloadTaskList) {
            if (download.getState().getStateValue() == 0) {
                have = true;
            }
            if (download.getState().getStateValue() == 6) {
                downloadFinishCount++;
                iconUrlList.add(download.getAppIconUrl());
                tempList.add(download);

            }
        }

        if (!have && downloadFinishCount > 0) {
            String formatStr = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_update_packages_number);
            String titleStr = String.format(formatStr, "" + downloadFinishCount);
            postNotificationForUpdate(NotificationIdForUpdate, iconUrlList, titleStr);

            try {
                // When removeAll throws, the exception is printed and the list is kept unchanged.
                HiAppBaseStore.mAutoUpdateDownloadTaskList.removeAll(tempList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new builder on every call and does not store it in the record list, so only
     * cancelling by id removes it. Tapping it broadcasts ActionAppUpdateManage, and dismissing it
     * broadcasts the cancel action.
     */
    private void postNotificationForUpdate(final int notificationId, List<String> iconUrlList, final String title) {
        Log.d("hxyyzx", "postNotificationForUpdate");
        if (mThreadHandler != null) {
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("hxyyzx", "makeNotification");
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(HiAppBaseStore.mApp, APP_NOTIFICATION_CHANNELID);
                    builder.setAutoCancel(true);
                    builder.setSmallIcon(HiAppBaseStore.getApplication().AppNotifyIconRes);
                    builder.setLargeIcon(BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), HiAppBaseStore.getApplication().AppIconRes));
                    builder.setContentTitle(title);
                    Intent cancelIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                    cancelIntent.putExtra(KeyNotificationId, notificationId);
                    cancelIntent.setAction(ActionNotificationCancel);
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, notificationId, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setDeleteIntent(deletePendingIntent);

                    Intent downloadManageIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                    downloadManageIntent.putExtra(KeyNotificationId, notificationId);
                    downloadManageIntent.setAction(ActionAppUpdateManage);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, notificationId, downloadManageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    mNotificationManager.notify(notificationId, builder.build());

                }
            });
        }
    }

    /**
     * Creates the grouped record once, with its delete and tap intents. Every call then recomputes
     * the title count and the list of names from mUpdateInstalledRecordList. It must run on the
     * Handler thread, where that list is changed.
     */
    private void postNotificationForUpdateInstalled() {
        Log.d("hxyyzx", "postNotificationForUpdateInstalled");
        if (mThreadHandler == null) {
            Log.d("hxyyzx", "mThreadHandler == null");
            return;
        }

        mThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                NotificationRecord notificationRecord = null;
                for (NotificationRecord nr : mNotificationRecordList) {
                    if (NotificationIdForInstalled == nr.mNotificationId) {
                        notificationRecord = nr;
                        Log.d("hxyyzx", "notificationRecord = nr");
                        break;
                    }
                }

                if (notificationRecord == null) {
                    Log.d("hxyyzx", "notificationRecord == null");
                    notificationRecord = new NotificationRecord(NotificationIdForInstalled);
                    notificationRecord.mBuilder.setSmallIcon(HiAppBaseStore.getApplication().AppNotifyIconRes);
                    notificationRecord.mBuilder.setAutoCancel(true);
                    Intent cancelIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                    cancelIntent.putExtra(KeyNotificationId, NotificationIdForInstalled);
                    cancelIntent.setAction(ActionNotificationCancel);
                    PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, NotificationIdForInstalled, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationRecord.mBuilder.setDeleteIntent(cancelPendingIntent);

                    Intent downloadManageIntent = new Intent(HiAppBaseStore.mApp, DownloadNotificationReceiver.class);
                    downloadManageIntent.putExtra(KeyNotificationId, NotificationIdForInstalled);
                    // KeyCancelNotification set to true goes with the manage action, so the
                    // receiver can tell that this tap came from the grouped installed
                    // notification.
                    downloadManageIntent.putExtra(KeyCancelNotification, true);
                    downloadManageIntent.setAction(ActionDownloadManage);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(HiAppBaseStore.mApp, NotificationIdForInstalled, downloadManageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationRecord.mBuilder.setContentIntent(pendingIntent);
                }

                notificationRecord.mBuilder.setLargeIcon(BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), HiAppBaseStore.getApplication().AppIconRes));
                String formatStr = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_update_installed_packages_number);
                // The title is formatted with the current size of the group, so three installed
                // tasks give a count of 3.
                String titleStr = String.format(formatStr, mUpdateInstalledRecordList.size());
                notificationRecord.mBuilder.setContentTitle(titleStr);
                String desStr = "";
                String separator = HiAppBaseStore.mApp.getResources().getString(R.string.download_notification_separator);
                try {
                    for (DownloadTask task : mUpdateInstalledRecordList) {
                        if (task != null) {
                            desStr += task.getAppName();
                            // Adds the separator after every name except the one at the last
                            // index. For tasks A, B and C this gives A, separator, B, separator,
                            // C.
                            if (mUpdateInstalledRecordList.indexOf(task) < mUpdateInstalledRecordList.size() - 1) {
                                desStr += separator;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("hxyyzx", "mBuilder.setContentText=" + desStr);
                notificationRecord.mBuilder.setContentText(desStr);
                mNotificationManager.notify(NotificationIdForInstalled, notificationRecord.mBuilder.build());
            }
        });
    }

    /**
     * Creates a new record on every call and never adds it to the record list, so
     * cancelNotification can only remove it by id. The second setContentTitle replaces the first,
     * and the expanded text style shows the full appointment message.
     */
    private void postAppointmentNotification(final int notificationId, final String url, final int defaultIconRes, final String title, final String contentLeft, final String contentRight, final String timeStr, final int progress, final PendingIntent intent) {
        if (mThreadHandler != null) {
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationRecord notificationRecord = null;

                    notificationRecord = new NotificationRecord(notificationId);
                    notificationRecord.mBuilder.setSmallIcon(HiAppBaseStore.getApplication().AppNotifyIconRes);
                    notificationRecord.mBuilder.setContentTitle(UtilTools.stringCovert(title));
                    notificationRecord.mBuilder.setAutoCancel(true);
                    notificationRecord.mBuilder.setContentTitle(String.format(HiAppBaseStore.mApp.getResources().getString(R.string.appointment_notification_title), title));
                    // Any value other than -1 selects notification_default_icon, whatever resource
                    // id was passed in. Only -1 falls back to the app's own icon.
                    if (defaultIconRes != -1) {
                        notificationRecord.mBuilder.setLargeIcon(BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), R.drawable.notification_default_icon));
                    } else {
                        notificationRecord.mBuilder.setLargeIcon(BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), HiAppBaseStore.getApplication().AppIconRes));
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // The download runs on the pool, and its result is posted to this same
                        // Handler. It therefore cannot run before this Runnable's notify below, so
                        // the icon always replaces a notification that is already shown.
                        downloadAppIcon(notificationRecord, url);
                    }

                    String content = String.format(HiAppBaseStore.mApp.getResources().getString(R.string.app_content_download_appointment), title);
                    notificationRecord.mBuilder.setContentText(content);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(content);
                    notificationRecord.mBuilder.setStyle(bigTextStyle);
                    notificationRecord.mBuilder.setContentIntent(intent);
                    mNotificationManager.notify(notificationId, notificationRecord.mBuilder.build());
                }
            });
        }
    }

    /**
     * Unlike handleAppIcon, it always posts back and notifies again. It uses the default icon when
     * the download or rounding returns null, and it does not check list membership, since
     * appointment records are never in the list.
     */
    private void downloadAppIcon(final NotificationRecord nr, final String url) {
        if (!TextUtils.isEmpty(url)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = ImageDownloadHandler.getInstance(HiAppBaseStore.getApplication()).downloadIconSync(url);
                    if (bm != null) {
                        bm = reCreateBitmap(bm);
                    }
                    final Bitmap showBitmap = bm;
                    mThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showBitmap != null) {
                                nr.mBuilder.setLargeIcon(showBitmap);
                            } else {
                                nr.mBuilder.setLargeIcon(BitmapFactory.decodeResource(HiAppBaseStore.mApp.getResources(), R.drawable.notification_default_icon));
                            }
                            mNotificationManager.notify(nr.mNotificationId, nr.mBuilder.build());
                        }
                    });
                }
            });
        }
    }

    /**
     * Process-wide flag set on the first call to initNotificationChannel. After that the channel
     * is never registered again, even when the first call ran below API 26.
     */
    private static boolean isChannelInited = false;

    public static void initNotificationChannel(Context context) {

        if (isChannelInited) {
            return;
        }
        isChannelInited = true;

        // Notification channels exist only from API 26. Below that the builders ignore the channel
        // id, and the flag is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_notification_anme);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(APP_NOTIFICATION_CHANNELID, channelName, importance);
            // Turns off sound and vibration on the channel itself. On API 26+ the channel
            // overrides per-notification settings, so this is what keeps the notifications silent.
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Channel id shared by every builder in this class and by NotificationRecord.
     */
    public static final String APP_NOTIFICATION_CHANNELID = "app_store_channel";

    /**
     * <br> 功能简述:部分升级 创建通知
     *
     * @param context
     * @param appIcons
     */
    public static void makeNotification(Context context, List<MobileAppInfoUpgrade> appIcons) {
        // Calls initNotificationChannel first, so this static path works even when no instance has
        // been created yet.
        Log.d(TAG, "makeNotification");
        initNotificationChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(HiAppBaseStore.mApp, APP_NOTIFICATION_CHANNELID);
        builder.setAutoCancel(true);
        builder.setSmallIcon(HiAppBaseStore.getApplication().AppNotifyIconRes);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), HiAppBaseStore.getApplication().AppIconRes));
        // The title is formatted with the number of apps, and the text joins their names with a
        // full-width comma, so apps X and Y give "X，Y".
        String title = context.getString(R.string.manage_notify_update, appIcons.size());
        builder.setContentTitle(title);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < appIcons.size(); i++) {
            text.append(appIcons.get(i).getName());
            if (i != appIcons.size() - 1) {
                text.append("，");
            }
        }
        builder.setContentText(text.toString());
        builder.setSound(null);

        Intent intent = new Intent();
        intent.setClass(context, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ACTION", "UPDATE");
        // FLAG_ONE_SHOT lets the PendingIntent be sent once. Request code 1000 keeps it apart from
        // the per-task intents, which use task ids.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // DEFAULT_ALL is set after build and turns on the default sound, vibration and lights
        // where notifications are not governed by a channel. On API 26+ the silent channel decides
        // instead.
        notification.defaults = Notification.DEFAULT_ALL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts under NotificationIdForUpdate, the same id used by the auto-update summary, so
        // whichever is posted last replaces the other.
        notificationManager.notify(NotificationIdForUpdate, notification);
    }
}
