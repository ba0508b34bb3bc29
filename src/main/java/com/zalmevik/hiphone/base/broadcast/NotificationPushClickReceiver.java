/*
 * Handles a tap on a push notification by reporting the click and then opening the intended
 * screen. The real action travels as an extra under KEY_NOTIFICATION_PUSH_KEY, and the click is
 * only reported and forwarded when a parent_msg id is present.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hitv.logging.HiLog;

public class NotificationPushClickReceiver extends BroadcastReceiver{
	
	/**
	 * Public action and extra key names that notification builders use to route clicks through
	 * this receiver.
	 */
	public static String NotificationPushClickAction = "com.zalmevik.hiphone.base.broadcast.NotificationPushClickReceiver";
	public static String KEY_NOTIFICATION_PUSH_KEY = "KEY_NOTIFICATION_PUSH_KEY";
	private String TAG = "NotificationPushClickReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		HiLog.d(TAG, "NotificationPushClickReceiver");
		if (null != intent) {
			String msgId = intent.getStringExtra("parent_msg");
			String realAction = intent.getStringExtra(NotificationPushClickReceiver.KEY_NOTIFICATION_PUSH_KEY);
			intent.setAction(realAction);
			// Without a message id nothing is reported and no activity starts, so the tap is
			// silently dropped.
			if (!TextUtils.isEmpty(msgId)) {
				//上报通知的结果
				DataReportManager.getInstance().reportNotificationClick(msgId);
				// The new intent copies extras and data, carries the real action and is limited to
				// this app's package, so only this app's activities can receive it.
				Intent jump = new Intent();
				jump.putExtras(intent.getExtras());
				jump.setAction(realAction);
				jump.setData(intent.getData());
				jump.setPackage(context.getPackageName());
				jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(jump);
			}
		}
	}
	
	private static void print(String info) {
	}
}
