/*
 * Picks appointment download tasks out of the shared download context, prunes them, and arms one
 * wake-up alarm for the earliest pending appointment. getAppointmentTasks is the base query for
 * the other appointment methods, and it also changes the store. It deletes or demotes appointments
 * whose start lies three or more whole months back, as measured by getMonthDiff, and it deletes
 * older duplicates per package. updateSendAppointmentTasks then rewrites each task's sending
 * status in its extra info and schedules a broadcast to AppointmentReceiver.
 */
package com.zalmevik.hiphone.base.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hiphone.base.bean.DownloadExtraInfo;
import com.zalmevik.hiphone.base.broadcast.AppointmentReceiver;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.state.Ready;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DownloadProcessUtil {

	public static final String TAG = DownloadProcessUtil.class
			.getSimpleName();

	/**
	 * Returns the appointment tasks that survive two cleanups, and leaves lasting changes in the
	 * download service along the way. A task that replaces another is appended at the end, so the
	 * result is not strictly in input order.
	 */
	public static List<DownloadTask> getAppointmentTasks() {
		List<DownloadTask> aResult = new ArrayList<DownloadTask>();
		List<DownloadTask> allDownloadList = HiCommonService.getInstance().getDownloadContext().getAllTasks();
		HashMap<String, DownloadTask> aMap = new HashMap<String, DownloadTask>();
		long currentTimeMillis = System.currentTimeMillis();
		for (int i = 0; i < allDownloadList.size(); i++) {
			DownloadTask downloadTask = allDownloadList.get(i);
			if (downloadTask.isAppointmentTask()) {
				long beginTime = downloadTask.getAppointmentBeginTime();
				if (currentTimeMillis > beginTime) {
					Date current_date = new Date(currentTimeMillis);
					Date begin_date = new Date(beginTime);
					int diff = getMonthDiff(current_date, begin_date);
					if (diff >= 3) {
						// An expired task still in Ready is deleted and skipped. One that already
						// progressed stays as an ordinary task, with the flag cleared and saved,
						// which also keeps it out of the per-package dedup below.
						if (downloadTask.getState() instanceof Ready) {
							HiCommonService.getInstance().getDownloadService()
									.deleteDownloadTask(downloadTask);
							continue;
						} else {
							downloadTask.setAppointmentTask(false);
							HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
						}
					}
				}
				if(downloadTask.isAppointmentTask()){
				    String packageName = downloadTask.getAppPackName();
				    if(!TextUtils.isEmpty(packageName)){
				        if(aMap.containsKey(packageName)){
				            DownloadTask taskMap = aMap.get(packageName);
				            if(taskMap != null){
				                // Session ids are compared as integer version codes, and a
				                // non-numeric id throws NumberFormatException out of this method.
				                // Example: a kept id of 12 against a new id of 15 deletes the kept
				                // task, and the new one replaces it in both aMap and aResult. On
				                // equal ids the new task is deleted.
				                int local_version_code = Integer.parseInt(downloadTask.getSessionId());
				                int dest_version_code = Integer.parseInt(taskMap.getSessionId());
				                if(dest_version_code >= local_version_code){
				                    HiCommonService.getInstance().getDownloadService()
                                            .deleteDownloadTask(downloadTask);
				                }else{
				                    HiCommonService.getInstance().getDownloadService()
                                            .deleteDownloadTask(taskMap);
				                    aResult.remove(taskMap);
				                    aMap.put(packageName, downloadTask);
				                    aResult.add(downloadTask);
				                }
				            }else{
				                aMap.put(packageName, downloadTask);
	                            aResult.add(downloadTask);
				            }
				        }else{
				            aMap.put(packageName, downloadTask);
				            aResult.add(downloadTask);
				        }
				    }
				}
			}
		}
		return aResult;
	}

	/**
	 * Appointment tasks not yet marked appointment_sended, where empty extra info counts as
	 * unsent. It also runs the deletions done by getAppointmentTasks.
	 */
	public static List<DownloadTask> getSendAppointmentTasks() {
		List<DownloadTask> aResult = new ArrayList<DownloadTask>();
		List<DownloadTask> allDownloadList = getAppointmentTasks();
		long currentTimeMillis = System.currentTimeMillis();
		for (int i = 0; i < allDownloadList.size(); i++) {
			DownloadTask downloadTask = allDownloadList.get(i);
			if (downloadTask.isAppointmentTask()) {
				String extraInfo = downloadTask.getExtraInfo();
				if (TextUtils.isEmpty(extraInfo)) {
					aResult.add(downloadTask);
				} else {
					DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
							extraInfo);
					String order_status = aDownloadExtraInfo
							.getSendingAppointment();
					if (!"appointment_sended".equals(order_status)) {
						aResult.add(downloadTask);
					}
				}
			}
		}
		return aResult;
	}

	/**
	 * Returns every non-appointment task and every appointment task that has left Ready.
	 * Appointments still in Ready are withheld, and they are deleted once their start is three or
	 * more whole months past.
	 */
	public static List<DownloadTask> getDownlodTasks() {
		List<DownloadTask> aResult = new ArrayList<DownloadTask>();
		List<DownloadTask> allDownloadList = HiCommonService.getInstance().getDownloadContext().getAllTasks();
		long currentTimeMillis = System.currentTimeMillis();
		for (int i = 0; i < allDownloadList.size(); i++) {
			DownloadTask downloadTask = allDownloadList.get(i);
			if (downloadTask.isAppointmentTask()) {
				if (downloadTask.getState() instanceof Ready) {
					long beginTime = downloadTask.getAppointmentBeginTime();
					if (currentTimeMillis >= beginTime) {
						Date current_date = new Date(currentTimeMillis);
						Date begin_date = new Date(beginTime);
						int diff = getMonthDiff(current_date, begin_date);
						if (diff >= 3) {
							HiCommonService.getInstance().getDownloadService()
									.deleteDownloadTask(downloadTask);
						}
					}
				} else {
					aResult.add(downloadTask);
				}
			} else {
				aResult.add(downloadTask);
			}
		}
		return aResult;
	}

	/**
	 * Whole calendar months from d2 to d1 in the default time zone, or 0 when d1 is earlier.
	 * Trace: with d2 on day 20 of month index 10 and d1 on day 10 of month index 1 a year later,
	 * yearInterval 1 drops to 0, monthInterval 1+12-10 = 3 drops to 2, and the result is 2.
	 */
	public static int getMonthDiff(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		if (c1.getTimeInMillis() < c2.getTimeInMillis())
			return 0;
		int year1 = c1.get(Calendar.YEAR);
		int year2 = c2.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH);
		int month2 = c2.get(Calendar.MONTH);
		int day1 = c1.get(Calendar.DAY_OF_MONTH);
		int day2 = c2.get(Calendar.DAY_OF_MONTH);
		// 获取年的差值 假设 d1 = 2015-8-16 d2 = 2011-9-30
		int yearInterval = year1 - year2;
		// 如果 d1的 月-日 小于 d2的 月-日 那么 yearInterval-- 这样就得到了相差的年数
		if (month1 < month2 || month1 == month2 && day1 < day2)
			yearInterval--;
		// 获取月数差值
		int monthInterval = (month1 + 12) - month2;
		if (day1 < day2)
			monthInterval--;
		// Adding 12 above keeps the value non-negative, and the modulo folds 12 or more back into
		// 0..11 because full years are already counted in yearInterval.
		monthInterval %= 12;
		int monthsDiff = yearInterval * 12 + monthInterval;
		return monthsDiff;
	}

	/**
	 * Description: 只将最小的预约任务添加alarmManager
	 */

	public static void updateSendAppointmentTasks(Context context) {
		Log.i(TAG, "updateSendAppointmentTasks");
		// When the list is empty, nothing is relabelled and no alarm is touched.
		List<DownloadTask> allTasks = getAppointmentTasks();
		if ((allTasks == null) || (allTasks.size() == 0)) {
			return;
		}

		DownloadTask tmp_task = null;

		// The seed is the first unsent task whose start is still in the future; without one,
		// nothing below runs.
		for (int i = 0; i < allTasks.size(); i++) {
			String extraInfo = allTasks.get(i).getExtraInfo();
			DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
					extraInfo);
			String start_status = aDownloadExtraInfo.getSendingAppointment();
			if (!"appointment_sended".equals(start_status)) {
				if (allTasks.get(i).getAppointmentBeginTime() > System
						.currentTimeMillis()) {
					tmp_task = allTasks.get(i);
					break;
				}
			}
		}

		if (tmp_task != null) {

			// A qualifying task replaces the pick whenever its start is no later. The pick
			// therefore only moves earlier and ends at the earliest unsent future start, and on
			// ties the last one in list order wins.
			for (int i = 0; i < allTasks.size(); i++) {

				if (tmp_task.getAppointmentBeginTime() >= allTasks.get(i)
						.getAppointmentBeginTime()) {
					String extraInfo = allTasks.get(i).getExtraInfo();
					DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
							extraInfo);
					String start_status = aDownloadExtraInfo
							.getSendingAppointment();
					if (!"appointment_sended".equals(start_status)) {
						if (allTasks.get(i).getAppointmentBeginTime() > System
								.currentTimeMillis()) {
							tmp_task = allTasks.get(i);
						}
					}
				}
			}

			// Relative to the pick's start, equal starts become appointment_sending and later ones
			// appointment_sendbefore. Earlier ones, including past or already sent tasks, become
			// appointment_sended.
			for (int i = 0; i < allTasks.size(); i++) {

				if (tmp_task.getAppointmentBeginTime() == allTasks.get(i)
						.getAppointmentBeginTime()) {

					String extraInfo = allTasks.get(i).getExtraInfo();
					DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
							extraInfo);
					aDownloadExtraInfo
							.setSendingAppointment("appointment_sending");
					allTasks.get(i).setExtraInfo(
							aDownloadExtraInfo.toJsonString());

				} else if (tmp_task.getAppointmentBeginTime() < allTasks.get(i)
						.getAppointmentBeginTime()) {

					String extraInfo = allTasks.get(i).getExtraInfo();
					DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
							extraInfo);
					aDownloadExtraInfo
							.setSendingAppointment("appointment_sendbefore");
					allTasks.get(i).setExtraInfo(
							aDownloadExtraInfo.toJsonString());

				} else if (tmp_task.getAppointmentBeginTime() > allTasks.get(i)
						.getAppointmentBeginTime()) {

					String extraInfo = allTasks.get(i).getExtraInfo();
					DownloadExtraInfo aDownloadExtraInfo = new DownloadExtraInfo(
							extraInfo);
					aDownloadExtraInfo
							.setSendingAppointment("appointment_sended");
					allTasks.get(i).setExtraInfo(
							aDownloadExtraInfo.toJsonString());

				}

			}

			// The fixed action and request code 0 make each call produce a matching PendingIntent,
			// so AlarmManager replaces the previous alarm instead of adding another.
			Intent i = new Intent(context, AppointmentReceiver.class);
			i.setAction(context.getPackageName() + "appointmentreceiver");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
			Log.i(TAG, "send appoint broadcast "
					+ tmp_task.getAppointmentBeginTime());
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (am != null) {

				int alarmType = AlarmManager.RTC_WAKEUP;
				long triggerAtTime = tmp_task.getAppointmentBeginTime();

				// From API 23 the alarm may fire during Doze. From API 19 plain set is inexact, so
				// setExact keeps the trigger on time.
				if (Build.VERSION.SDK_INT >= 23) {
					am.setExactAndAllowWhileIdle(alarmType, triggerAtTime, pi);
				} else if (Build.VERSION.SDK_INT >= 19) {
					am.setExact(alarmType, triggerAtTime, pi);

				} else {
					am.set(alarmType, triggerAtTime, pi);
				}
			}
		}
	}
}
