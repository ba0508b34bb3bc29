/*
 * Schedules and sends app-update and appointment reminders. startUpdateCheck either registers a
 * daily repeating wake-up alarm or, through cancelUpdateBroadcast, removes it, depending on the
 * soft-update setting; the alarm's broadcast action is the package name plus a fixed suffix.
 * sendUpdateNotification runs on its own thread and shows a notification only if several checks
 * pass: Wi-Fi, the setting, a gap between stored timestamps, a daytime window and one notification
 * per calendar day. sendAppointmentNotification asks the store service for the first app of a
 * task's package. It compares that app's publish date with the task's begin time, then either
 * notifies and drops the task or moves its begin time later and reschedules.
 */
package com.zalmevik.hiphone.base.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.DownloadProcessUtil;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * App更新提醒
 */
public class UpdateNotificationUtil {
	private static final String APPOINTMENT_ACTION = "notification.appointmentreceiver";
	private static final String TAG = "UpdateNotificationUtil";
	private static final String UPDATE_ACTION = "UpdateNotificationUtil";
	/**
	 * Lazily created by getInstance; the constructor is private, so this is the only instance
	 * handed out.
	 */
	private static UpdateNotificationUtil updateNotificationUtil = null;

	private UpdateNotificationUtil() {
	}

	/**
	 * startUpdateCheck and cancelUpdateBroadcast both build their intent from this action, so the
	 * two must stay in step for cancelling to work.
	 */
	public String getActionName(Context context) {
		return context.getPackageName() + UPDATE_ACTION;
	}

	public String getActionAppointmentTimeName(Context context) {
		return context.getPackageName() + APPOINTMENT_ACTION;
	}

	public static UpdateNotificationUtil getInstance() {
		if (updateNotificationUtil == null) {
			updateNotificationUtil = new UpdateNotificationUtil();
		}

		return updateNotificationUtil;
	}

	public void startUpdateCheck(Context context) {
		// With the setting on, the alarm is registered again; with it off, any alarm registered
		// earlier is cancelled instead.
		if (SettingUtils.isNotifySoftUpdate(context, true)) {
			Intent intent = new Intent(getActionName(context));

			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, 0);

			// ELAPSED_REALTIME_WAKEUP expects a time base of elapsed realtime
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Repeats every 24*60*60*1000 = 86,400,000 ms, one day; the first trigger is the
			// current elapsed time, so it fires at once.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
					24 * 60 * 60 * 1000, pendingIntent);
		} else {
			cancelUpdateBroadcast(context);
		}
	}

	public static void startAppointmentTime(Context context) {
		DownloadProcessUtil.updateSendAppointmentTasks(context);
	}

	public void cancelUpdateBroadcast(final Context ctx) {
		AlarmManager am = UpdateNotificationUtil.getAlarmManager(ctx);
		Intent i = new Intent(this.getActionName(ctx));
		// Same action and request code 0 give a PendingIntent that matches the one from
		// startUpdateCheck, which is what lets cancel find that alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		am.cancel(pendingIntent);
	}

	private static AlarmManager getAlarmManager(final Context ctx) {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	public static void sendUpdateNotification(final Context context,
			final int checkType) {
		// HiAppBaseStore.WIFI_STATUS must be true as well as the setting; otherwise no thread
		// starts.
		if (HiAppBaseStore.WIFI_STATUS
				&& SettingUtils.isNotifySoftUpdate(context, true)) {
			// 后台线程获取更新列表
			new Thread() {
				public void run() {
					String lastNotifyDate = SettingUtils
							.getLastNotifyUpdateDate(context, "");
					String nowDate = new SimpleDateFormat("yyyyMMdd")
							.format(new Date(System.currentTimeMillis()));
					String nowDateTime = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date(System.currentTimeMillis()));

					// Both stamps are yyyyMMddHHmmss strings read as numbers, so the gap is digit
					// arithmetic: on the same day, 09:30:00 minus 07:30:00 gives 093000 - 073000 =
					// 20000, the smallest gap that passes.
					if (20000L <= Long.valueOf(nowDateTime)
							- Long.valueOf(SettingUtils
									.getLastNotifyUpdateDateTime(context,
											nowDateTime))) {

						if (nowDateTime.length() == 14) {
							String hour = nowDateTime.substring(8, 10);
							int hourTime = 0;
							try {
								hourTime = Integer.parseInt(hour);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Hours 22 through 6 are quiet: a run at 23:10 or 06:59 returns before
							// anything is stored.
							if (hourTime >= 22 || hourTime < 7) {
								return;
							}

							if (hourTime == 7) {
								String minute = nowDateTime.substring(10, 12);
								int minuteTime = 0;
								try {
									minuteTime = Integer.parseInt(minute);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// Picks a minute from 0 to 59; during hour 7 the run continues
								// only once the current minute reaches it, so 07:15 with random 40
								// returns and 07:45 continues.
								int random = (int) (0 + Math.random() * (60 - 0));
								if (minuteTime < random) {
									return;
								}
								HiLog.d(TAG, "Now time:" + hourTime + ":"
										+ minute + " promot." + "" + random);
							}
						}
						// The date-time stamp is stored before fetching, so even an empty list
						// delays the next attempt. The date is stored only when updates exist, and
						// that limits notifications to one per day.
						if (!nowDate.equals(lastNotifyDate)) {
							SettingUtils.setLastNotifyUpdateDateTime(context,
									nowDateTime);
							List<MobileAppInfoUpgrade> updateList = UtilTools
									.getUpdateList(context, 1, true, checkType);

							if (updateList != null && updateList.size() > 0) {
								SettingUtils.setLastNotifyUpdateDate(context,
										nowDate);
								HiLog.d("有" + updateList.size() + "个更新");
								UtilTools.makeNotification(context, updateList);
							}
						} else {
							HiLog.d("没有找到更新");
						}
					}
				}
			}.start();
		}
	}

	public void sendAppointmentNotification(Context context, DownloadTask task) {
		if (null != task) {
			// The lookup is keyed by the task's package name, and only the first app in the reply
			// is compared with this task.
			AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp)
					.getAppointmentAppinfo(new DataRetrieveListener() {

						@Override
						public void dataRetrieved(int requestId, Object obj) {
							MobileAppListReply mReplay = (MobileAppListReply) obj;
							if (mReplay.getMobileAppInfos() != null
									&& mReplay.getMobileAppInfos().size() > 0) {
								if (mReplay.getMobileAppInfos().get(0) != null) {
									// When the publish date equals the begin time, the appointment
									// notification is shown. The first appointment task with the
									// same app name is then removed from the list that
									// getAppointmentTasks returns.
									if (((MobileAppInfo) mReplay
											.getMobileAppInfos().get(0))
											.getAppointmentPublishDate() == task
											.getAppointmentBeginTime()) {
										DownloadNotificationManager
												.getInstance(HiAppBaseStore.mApp)
												.notifyAppointment(
														task.getTaskId(),
														task.getAppId(),
														task.getAppIconUrl(),
														task.getAppName(),
														task.getAppPackName());
										List<DownloadTask> tasks = DownloadProcessUtil
												.getAppointmentTasks();
										if (null != tasks && tasks.size() > 0) {
											for (int i = 0; i < tasks.size(); i++) {
												if (tasks.get(i) != null
														&& task != null
														&& !TextUtils.isEmpty(task
																.getAppName())) {
													if (task.getAppName()
															.equals(tasks
																	.get(i)
																	.getAppName())) {
														tasks.remove(i);
														break;
													}
												}
											}
										}
									} else if (((MobileAppInfo) mReplay
											.getMobileAppInfos().get(0))
											.getAppointmentPublishDate() > task
											.getAppointmentBeginTime()) {
										// A later publish date becomes the task's begin time, and
										// startAppointmentTime sends the appointment tasks again.
										// The new time is then copied into the list entry with the
										// same app name; an earlier publish date changes nothing.
										task.setAppointmentBeginTime(((MobileAppInfo) mReplay
												.getMobileAppInfos().get(0))
												.getAppointmentPublishDate());
										long l = ((MobileAppInfo) mReplay
												.getMobileAppInfos().get(0))
												.getAppointmentPublishDate()
												- task.getAppointmentBeginTime();
										startAppointmentTime(context);
										List<DownloadTask> tasks = DownloadProcessUtil
												.getAppointmentTasks();
										if (null != tasks && tasks.size() > 0) {
											for (int i = 0; i < tasks.size(); i++) {
												if (tasks.get(i) != null
														&& task != null
														&& !TextUtils.isEmpty(task
																.getAppName())) {
													if (task.getAppName()
															.equals(tasks
																	.get(i)
																	.getAppName())) {
														tasks.get(i)
																.setAppointmentBeginTime(
																		((MobileAppInfo) mReplay
																				.getMobileAppInfos()
																				.get(0))
																				.getAppointmentPublishDate());
														break;
													}
												}
											}
										}
									}

								}
							}
						}
					}, task.getAppPackName());
		}
	}
}
