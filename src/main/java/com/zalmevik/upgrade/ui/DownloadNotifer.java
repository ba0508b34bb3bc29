/*
 * Shows download progress as a single system notification that a download flow updates in stages.
 * The static block runs on first use of the class: it takes the app context from Global, builds a
 * silent low-importance channel on Android O and later, and caches Resources. showDownloadBegin
 * creates the shared Notification.Builder, and the progress, success and failure methods reuse it,
 * so it must be called first. Every post uses one id, so each state replaces the last, and later
 * states keep builder settings such as the tap intent unless they overwrite them.
 */
package com.zalmevik.upgrade.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.zalmevik.upgrade.ClickInstallReceiver;
import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.R;
import com.zalmevik.upgrade.SelfUpgradeService;
import com.zalmevik.upgrade.util.SUSLog;

public class DownloadNotifer {
    private static final String TAG = DownloadNotifer.class.getSimpleName() + "Tag";
    private static Context sContext;
    private static Resources sRes;
    private static NotificationManager sNotificationManager;
    /**
     * Created lazily by showDownloadBegin and kept for later posts, so title, icons and tap intent
     * carry over from one state to the next.
     */
    private static Notification.Builder sBuilder;

    /**
     * Every notify call uses this id, so each post replaces the previous download notification
     * instead of adding a new one.
     */
    private static final int PROGRESS_NOTIFER_ID = 1028;
    /**
     * Time in ms of the last progress post that was shown; starting at 0 lets the first update
     * through.
     */
    private static long mLastUpdateProgressTime = 0;

    private static final String CHANNELID = "downloadId";
    private static final String CHANNELNAME = "commonupdate";

    static {
        SUSLog.d(TAG, "static init");
        sContext = Global.getContext();

        sNotificationManager = (NotificationManager) sContext.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; earlier versions build the notification without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNELID,
                    CHANNELNAME, NotificationManager.IMPORTANCE_LOW);
            //Configure the notification channel.
            notificationChannel.setSound(null, null);
            // Sound and vibration are off so that frequent progress reposts stay silent.
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[0]);

            sNotificationManager.createNotificationChannel(notificationChannel);
        }

        sRes = sContext.getResources();
    }


    public static void showDownloadBegin(String tipInfo) {
        SUSLog.d(TAG, "showDownloadBegin(String tipInfo = " + tipInfo + ")");
        if (sBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sBuilder = new Notification.Builder(sContext, CHANNELID);
            } else {
                sBuilder = new Notification.Builder(sContext);
            }
        }

        sBuilder.setContentTitle(sRes.getString(Global.getAppNameId()));

        sBuilder.setContentText(tipInfo);

        Bitmap bitmap = BitmapFactory.decodeResource(sRes, Global.getAppIconId());
        sBuilder.setSmallIcon(R.drawable.download_icon);
        sBuilder.setLargeIcon(bitmap);

        // A determinate bar with max 100, so later progress values are read as percentages from 0
        // to 100.
        sBuilder.setProgress(100, 0, false);
        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.build());
    }

    public static void updateDownloadProgress(int progress) {
        long currentTime = System.currentTimeMillis();
        SUSLog.d(TAG, "updateDownloadProgress progress = " + progress + "currentTime = " + currentTime
                + " mLastUpdateProgressTime = " + mLastUpdateProgressTime);
        // Allows at most one repost per 200 ms. With the last post at 1000, a call at 1150 is
        // skipped and a call at 1250 goes through. A progress of 100 always passes, so the final
        // state is never dropped.
        if (currentTime - mLastUpdateProgressTime > 200 || progress == 100) {
            sBuilder.setContentText(sRes.getString(R.string.current_progress, progress));
            sBuilder.setProgress(100, progress, false);
            sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
            // Stamped after notify, so the gap is measured from the moment the post finished.
            mLastUpdateProgressTime = System.currentTimeMillis();
        }
    }

    public static void showDownloadSuccess() {
        SUSLog.d(TAG, "showDownloadSuccess()");
        sBuilder.setContentText(sRes.getString(R.string.download_complete));
        sBuilder.setContentIntent(null);

        // Tapping the success notification sends a broadcast to ClickInstallReceiver.
        // FLAG_UPDATE_CURRENT reuses any matching pending intent with request code 0 and refreshes
        // its extras.
        Intent intent = new Intent(sContext, ClickInstallReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(sContext, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

        sBuilder.setContentIntent(pendingIntent);
        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
    }

    public static void showDownloadApkFail() {
        SUSLog.d(TAG, "showDownloadApkFail()");

        sBuilder.setContentText(sRes.getString(R.string.download_apk_fail));

        // After a failure, a tap starts SelfUpgradeService with the redownload action instead.
        Intent intent = new Intent(sContext, SelfUpgradeService.class);
        intent.setAction("com.zalmevik.upgrade.acion.REDOWNLOAD");
        PendingIntent pendingIntent = PendingIntent.
                getService(sContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        sBuilder.setContentIntent(pendingIntent);
        sNotificationManager.notify(PROGRESS_NOTIFER_ID, sBuilder.getNotification());
    }

    public static void clearPendingIntent() {
        SUSLog.d(TAG, "clearPendingIntent");
        // Only changes the builder; the notification already posted keeps its tap action until the
        // next notify.
        sBuilder.setContentIntent(null);
    }

    public static void cancelNotification() {
        SUSLog.d(TAG, "cancelNotification");
        // cancelAll removes every notification this app has posted, not only the download one.
        sNotificationManager.cancelAll();
    }
}
