/*
 * Handles taps on download notification actions, each sent with an action constant from
 * DownloadNotificationManager. Install and open cancel the notification keyed by the task id, then
 * install the task or launch the package. The two manage actions open MainPageActivity with an
 * ACTION extra naming the screen. The cancel action only dismisses a notification. Every path goes
 * through the DownloadNotificationManager singleton built on HiAppBaseStore.mApp, not on the
 * context passed in.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

public class DownloadNotificationReceiver extends BroadcastReceiver {

	/**
	 * Extra keys shared with whoever builds these notification intents; the names must match
	 * exactly or the lookups fall back to their defaults.
	 */
	private final String KeyTaskId = "key_task_id";
	private final String KeyPackageName = "key_packagename";
	private final String KeyNotificationId = "key_notification_id";
	private final String KeyCancelNotification = "key_cancel_notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(DownloadNotificationManager.ActionAppInstall.equals(intent.getAction())) {
			HiLog.d("CEXX ---> ActionAppInstall : " + DownloadNotificationManager.ActionAppInstall);
			// A missing task id defaults to -1, and then neither the notification nor the install
			// is touched.
			long lTaskId = intent.getLongExtra(KeyTaskId, -1);
			if(lTaskId != -1){
				// The notification id is the task id cast to int, so large ids wrap: task id
				// 4294967297 becomes notification id 1.
				DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)lTaskId);
				DownloadTask task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByTaskId(lTaskId);
				UtilTools.installClick(task);
			}
		}
		else if(DownloadNotificationManager.ActionAppOpen.equals(intent.getAction())) {
			HiLog.d("CEXX ---> ActionAppOpen : " + DownloadNotificationManager.ActionAppOpen);
			// Unlike install, there is no -1 check here, so a missing id still calls
			// cancelNotification with -1.
			long nTaskPid = intent.getLongExtra(KeyTaskId, -1);
			DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)nTaskPid);
			String strPackageName = intent.getStringExtra(KeyPackageName);
			// The app is launched only when a non-empty package name came with the intent; the
			// notification is cancelled either way.
			if(!TextUtils.isEmpty(strPackageName)){
				UtilTools.runApk(HiAppBaseStore.mApp,strPackageName);
			}
		}
		else if(DownloadNotificationManager.ActionDownloadManage.equals(intent.getAction())) {
			HiLog.d("CEXX ---> ActionDownloadManage : " + DownloadNotificationManager.ActionDownloadManage);
			int navigationId = intent.getIntExtra(KeyNotificationId, -1);
			boolean bCancel = intent.getBooleanExtra(KeyCancelNotification, false);
			// The notification is dismissed only when the sender asked for it; the download page
			// opens regardless.
			if (bCancel) {
				DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification(navigationId);
			}
			Intent dmIntent = new Intent();
			dmIntent.setClass(HiAppBaseStore.mApp, MainPageActivity.class);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity; CLEAR_TOP reuses an existing MainPageActivity instance on the
			// stack.
			dmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
        	// MainPageActivity reads this ACTION value to choose the download task page.
        	bundle.putString("ACTION", "DOWNLOADTASK");
        	dmIntent.putExtras(bundle);
			HiAppBaseStore.mApp.startActivity(dmIntent);
		}
		else if(DownloadNotificationManager.ActionAppUpdateManage.equals(intent.getAction())) {
			HiLog.d("CEXX ---> ActionAppUpdateManage : " + DownloadNotificationManager.ActionAppUpdateManage);
			int navigationId = intent.getIntExtra(KeyNotificationId, -1);
			// Unlike the download page action, this one always cancels the notification, using -1
			// when no id was sent.
			DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification(navigationId);
			Intent aumIntent = new Intent();
			aumIntent.setClass(HiAppBaseStore.mApp, MainPageActivity.class);
			aumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
        	bundle.putString("ACTION", "UPDATE");
        	aumIntent.putExtras(bundle);
			HiAppBaseStore.mApp.startActivity(aumIntent);
		}
		else if(DownloadNotificationManager.ActionNotificationCancel.equals(intent.getAction())) {
			HiLog.d("CEXX ---> ActionNotificationCancel : " + DownloadNotificationManager.ActionNotificationCancel);
			int navigationId = intent.getIntExtra(KeyNotificationId, -1);
			DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification(navigationId);
		}
	}
}
