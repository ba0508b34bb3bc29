/*
 * Runs an auto-update check on a repeating timer and starts app update downloads when the device
 * is idle and well supplied. A static handler takes each check message, does the work on a new
 * thread, and schedules the next message 31 to 60 minutes later. onStartCommand triggers an
 * immediate check, and resetCheckUpdate cancels or restarts the timer; all of them share the one
 * handler and message code. Downloads start only when the Wi-Fi flag and the auto-update setting
 * are true, at least 200 MiB is free, the battery is at least 30, the app is in the background and
 * the screen is off.
 */
package com.zalmevik.hiphone.base.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.List;

public class AutoUpdateService extends Service {

    /**
     * Shared by the handler, onStartCommand and resetCheckUpdate; removing it cancels any pending
     * check.
     */
    private static int MSG_UPDATE = 1000;

    /**
     * Static, so the timer outlives any one service instance; the no-argument constructor ties it
     * to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                // The checks and download setup run on a fresh thread so the handler's thread is
                // not blocked; each message starts its own thread.
                new Thread() {
                    @Override
                    public void run() {

                        boolean isWifi = HiAppBaseStore.WIFI_STATUS;
                        boolean isAutoUpdate = SettingUtils.isAutoUpdateOnlyWifi(
                                HiAppBaseStore.context, true);
                        boolean hasSpace = AndroidUtil
                                .getAvailableInternalMemorySize() >= 200 * 1024 * 1024;
                        boolean hasPower = HiAppBaseStore.BATTERY_LEVEL >= 30;
                        boolean isAppRunningBackground = isApplicationBroughtToBackground();
                        PowerManager pm = (PowerManager)HiAppBaseStore.context.getSystemService(Context.POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        HiLog.d("====AUTOUPDATE isWifi:" + isWifi);
                        HiLog.d("====AUTOUPDATE isAutoUpdate:" + isAutoUpdate);
                        HiLog.d("====AUTOUPDATE hasSpace:" + hasSpace);
                        HiLog.d("====AUTOUPDATE hasPower:" + HiAppBaseStore.BATTERY_LEVEL);
                        HiLog.d("====AUTOUPDATE isAppRunningBackground:" + isAppRunningBackground);
                        HiLog.d("====AUTOUPDATE isScreenOn:" + isScreenOn);
                        // All six conditions must hold; otherwise nothing happens until the next
                        // scheduled check.
                        if (isWifi && isAutoUpdate && hasSpace && hasPower && isAppRunningBackground
                                && !isScreenOn) {
                            List<MobileAppInfoUpgrade> mobileappinfoupgrades = UtilTools
                                    .getUpdateList(HiAppBaseStore.context, 1, true, 4);
                            if (mobileappinfoupgrades != null && mobileappinfoupgrades.size() > 0) {
                                // Package sizes are summed so the whole batch is started or
                                // skipped together against the same 200 MiB cap.
                                long totalSize = 0;
                                for (int i = 0; i < mobileappinfoupgrades.size(); i++) {
                                    totalSize += mobileappinfoupgrades.get(i).getMobileAppInfo()
                                            .getPackageSize();
                                }

                                if (totalSize <= 200 * 1024 * 1024) {
                                    // start download
                                    for (int i = 0; i < mobileappinfoupgrades.size(); i++) {
                                        MobileAppInfo app = mobileappinfoupgrades.get(i)
                                                .getMobileAppInfo();
                                        HiLog.d("auto update success, start download app "
                                                + app.getName());
                                        DownloadTask downloadTask = HiCommonService.getInstance()
                                                .getDownloadContext()
                                                .getDownloadTaskByPackageNameAndVersionCode(
                                                        app.getPackageName(), app.getVersionCode());
                                        // A task already known for this package and version is
                                        // reused; a new one is added to the auto-update list
                                        // before the status check, even if that app is then
                                        // skipped.
                                        if (downloadTask == null) {
                                            downloadTask = UtilTools.getDownloadTaskByMobileAppInfo(app, 1, "14", "", 
                                                    -1, false, -1, false, false, "", -1);
                                            HiAppBaseStore.mAutoUpdateDownloadTaskList
                                                    .add(downloadTask);
                                        }
                                        Const.AppStatusDis status = UtilTools
                                                .checkAppStatusDis(app);
                                        // Apps already in one of these three states get no
                                        // download started.
                                        if (status == Const.AppStatusDis.AppStatusDis_Install
                                                || status == Const.AppStatusDis.AppStatusDis_Installing
                                                || status == Const.AppStatusDis.AppStatusDis_Open) {
                                            continue;
                                        }
                                        UtilTools.doDowbloadTaskNew(downloadTask, null, -1);
                                    }
                                } else {
                                    HiLog.e("auto update too large, total size "
                                            + UtilTools.appSizeToString(totalSize));
                                }
                            } else {
                                HiLog.d("auto update success, all apps are newest.");
                            }
                        }
                    }
                }.start();
            }
            // Runs for every message, whatever its code: random is 0 to 29, so interval is 31 to
            // 60 minutes; for example, random 12 gives 48 minutes, which is 2,880,000 ms.
            int random = (int) (30 * Math.random());
            int interval = 60 - random;  
            handler.sendEmptyMessageDelayed(MSG_UPDATE, interval * 60 * 1000); // 每31-60分钟检查一次
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder whose getService hands this instance to callers in the
        // same package.
        return new AuthStatusBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops any pending delayed check before sending one now, so repeated starts do not stack
        // timers.
        handler.removeMessages(MSG_UPDATE);
        handler.sendEmptyMessage(MSG_UPDATE);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * With true, the timer is only cancelled and stays off until a start or another reset; with
     * false, a fresh 31 to 60 minute delay replaces any pending one.
     */
    public static void resetCheckUpdate(boolean isOnlyReset) {
        if (isOnlyReset) {
            handler.removeMessages(MSG_UPDATE);
        } else {
            handler.removeMessages(MSG_UPDATE);
            int random = (int) (30 * Math.random());
            int interval = 60 - random;  
            handler.sendEmptyMessageDelayed(MSG_UPDATE, interval * 60 * 1000); // 每31-60分钟检查一次
       }
    }

    public class AuthStatusBinder extends Binder {
        AutoUpdateService getService() {
            return AutoUpdateService.this;
        }
    }
    
    /**
      * 判断程序对否切换到了后台
      */
    public static boolean isApplicationBroughtToBackground(){
      ActivityManager am = (ActivityManager) HiAppBaseStore.context.getSystemService(Context.ACTIVITY_SERVICE);
      // getRunningTasks lists only the app's own tasks on current Android; the importance of the
      // app's own process tells whether one of its screens is in front. Unknown counts as foreground.
      List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
      if(processes != null){
          for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only this process's own entry is used, found by process id.
            if(process.pid == android.os.Process.myPid()){
              // Any importance other than foreground, such as a visible or cached process, counts
              // as background.
              return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
          }
      }
      return false;  
    }
}
