/*
 * Posts the update notification with type 1 for every broadcast it receives, without checking the
 * action.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hitv.logging.HiLog;

public class UpdateCheckReceiver extends BroadcastReceiver{

	private String TAG = "UpdateCheckReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		HiLog.d(TAG, "UpdateCheckReceiver");
		// Type 1 here differs from type 5, which DownloadManagerReceiver passes when Wi-Fi becomes
		// available.
		UpdateNotificationUtil.sendUpdateNotification(context,1);
	}
	
	private static void print(String info) {
	}
}
