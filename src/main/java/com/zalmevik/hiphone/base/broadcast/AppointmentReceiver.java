/*
 * Runs the periodic check for appointment download tasks taken from
 * DownloadProcessUtil.getAppointmentTasks. Each task carries a marker in its extra info. Tasks
 * marked "appointment_sending" are checked with the server now. Tasks marked
 * "appointment_sendbefore" whose begin time is still in the future only call for another check
 * later. With nothing to send, it either stops or reschedules through
 * UpdateNotificationUtil.startAppointmentTime. Otherwise it sends the package names to
 * AppStoreServiceHandler.getAppointmentAppinfo and matches each returned app to its local task. A
 * later server publish date moves the task's begin time and marks it "appointment_sendbefore". A
 * non-appointment app or an unchanged date shows a notification and marks the task
 * "appointment_sended".
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.bean.DownloadExtraInfo;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.DownloadProcessUtil;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class AppointmentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d("hxyyzx", "AppointmentReceiver");
		// Only the action formed by the app's own package name followed by "appointmentreceiver"
		// is handled; any other action is ignored.
		if(intent.getAction().equals(context.getPackageName()+"appointmentreceiver")){
			final List<DownloadTask> downloadTasks = DownloadProcessUtil.getAppointmentTasks();
            final List<DownloadTask> sendDownloadTasks = new ArrayList<DownloadTask>();
            for (int i = 0; i < downloadTasks.size(); i++) {
				String extraInfo = downloadTasks.get(i).getExtraInfo();
				// Tasks without extra info can never be sent.
				if(extraInfo!=null){
					DownloadExtraInfo downloadExtraInfo = new DownloadExtraInfo(extraInfo);
					String SendingAppointment = downloadExtraInfo.getSendingAppointment();
					if("appointment_sending".equals(SendingAppointment))
					{
						sendDownloadTasks.add(downloadTasks.get(i));
					}
				}
				
			}
            
            boolean noSending = false;
            boolean noSendbefore = true;
            // The list is never null here, so an empty list alone means no task is waiting to be
            // sent.
            if((sendDownloadTasks==null)||sendDownloadTasks.size() ==0)
            {
            	noSending = true;
            }
            // One future "appointment_sendbefore" task is enough to keep scheduling, so the loop
            // stops at the first one.
            for (int i = 0; i < downloadTasks.size(); i++) {
				String extraInfo = downloadTasks.get(i).getExtraInfo();
				DownloadExtraInfo downloadExtraInfo = new DownloadExtraInfo(extraInfo);
				String SendingAppointment = downloadExtraInfo.getSendingAppointment();
				if("appointment_sendbefore".equals(SendingAppointment))
				{
					if((downloadTasks.get(i).getAppointmentBeginTime()>System.currentTimeMillis()))
					{
						noSendbefore = false;
						break;
					}
				}
			}
            
            // If any task is waiting to be sent, the server is queried whatever noSendbefore
            // holds. Otherwise the check stops, or it only reschedules if a future task exists.
            if(noSending&&noSendbefore)
            {
            	return;
            }else if(noSending&&!noSendbefore)
            {
            	UpdateNotificationUtil.startAppointmentTime(context);
            	return;
            }
            
            
            
            String appPackageNameParam= null;
            StringBuffer packageNameParam = new StringBuffer();
            if (sendDownloadTasks!=null && sendDownloadTasks.size()>0)
            {
                for (int i = 0; i < sendDownloadTasks.size(); i++) {
                	// Null tasks and empty package names are skipped. If all are skipped,
                	// appPackageNameParam stays null, so no request is sent and nothing is
                	// rescheduled.
                	if(sendDownloadTasks.get(i) != null && !TextUtils.isEmpty(sendDownloadTasks.get(i).getAppPackName())){
                		packageNameParam.append(sendDownloadTasks.get(i).getAppPackName());packageNameParam.append(",");
                	}
                }
            }
            if(packageNameParam.length()>0){
            	// Drops the trailing comma, so "a,b," becomes "a,b".
            	appPackageNameParam = packageNameParam.substring(0,packageNameParam.length()-1);
            }
            Log.d("hxyyzx", "appPackageNameParam="+appPackageNameParam);
    		if (appPackageNameParam!=null) {
    			final List<DownloadTask> sendDownloadTasksNew = sendDownloadTasks;
				AppStoreServiceHandler.getInstance(
						HiAppBaseStore.mApp).getAppointmentAppinfo(new DataRetrieveListener() {
							
						@Override
						public void dataRetrieved(int requestId, Object obj) {
							MobileAppListReply mReplay = (MobileAppListReply) obj;
							// This reduces to: the app list is non-null, and either no error data
							// came back or the list is non-empty.
							if((mReplay.getErrorData()==null&&mReplay.getMobileAppInfos() != null)||((mReplay.getMobileAppInfos() != null)&& (mReplay.getMobileAppInfos().size() > 0))){
								for (int i = 0; i < mReplay.getMobileAppInfos().size(); i++) {
									for (int j = 0; j < sendDownloadTasksNew.size(); j++) {
										if(mReplay.getMobileAppInfos().get(i) != null && !TextUtils.isEmpty(mReplay.getMobileAppInfos().get(i).getPackageName())&&mReplay.getMobileAppInfos().get(i).getPackageName().equals(sendDownloadTasksNew.get(j).getAppPackName()))
										{
											// An appointment app whose date differs comes here; a
											// server date earlier than the local one leaves the
											// task as it is. For example, local 1000 and server
											// 2000 sets the begin time to 2000 and marks the task
											// "appointment_sendbefore". The next run then counts
											// it as pending while 2000 is still in the future.
											if((mReplay.getMobileAppInfos().get(i).isAppointmentApp())&&(mReplay.getMobileAppInfos().get(i).getAppointmentPublishDate()!=sendDownloadTasksNew.get(j).getAppointmentBeginTime()))
											{
												//当APP的候补时间和本地不同，更新候补时间。
												if((mReplay.getMobileAppInfos().get(i).isAppointmentApp())&&(mReplay.getMobileAppInfos().get(i).getAppointmentPublishDate()>sendDownloadTasksNew.get(j).getAppointmentBeginTime())){
													// 服务器上的候补时间推后，更新本地时间并标记为“appointment_sendbefore”。
													for (int k = 0; k < downloadTasks.size(); k++) {
														// Every entry in downloadTasks with this package
														// name is updated, matched by name rather than by
														// reference.
														if(downloadTasks.get(k) != null && !TextUtils.isEmpty(downloadTasks.get(k).getAppPackName())&&downloadTasks.get(k).getAppPackName().equals(sendDownloadTasksNew.get(j).getAppPackName()))
														{
															downloadTasks.get(k).setAppointmentBeginTime(mReplay.getMobileAppInfos().get(i).getAppointmentPublishDate());
															String extraInfoSendafter = downloadTasks.get(k).getExtraInfo();
															DownloadExtraInfo downloadExtraInfoSendafter = new DownloadExtraInfo(extraInfoSendafter);
															downloadExtraInfoSendafter.setSendingAppointment("appointment_sendbefore");
															downloadTasks.get(k).setExtraInfo(downloadExtraInfoSendafter.toJsonString());
														}
													}
												}
											}else{
												//判断是否已经候补成功或者过期并做提示
												DownloadNotificationManager.getInstance(
														HiAppBaseStore.mApp).notifyAppointment(
																	sendDownloadTasksNew.get(j).getTaskId(),
																	sendDownloadTasksNew.get(j).getAppId(),
																	sendDownloadTasksNew.get(j).getAppIconUrl(),
																	"",
															"");
												// Marking the task "appointment_sended" means later
												// runs neither send it nor count it as pending.
												for (int k = 0; k < downloadTasks.size(); k++) {
													if(downloadTasks.get(k) != null && !TextUtils.isEmpty(downloadTasks.get(k).getAppPackName())&&downloadTasks.get(k).getAppPackName().equals(sendDownloadTasksNew.get(j).getAppPackName()))
													{
														String extraInfoSendafter = downloadTasks.get(k).getExtraInfo();
														DownloadExtraInfo downloadExtraInfoSendafter = new DownloadExtraInfo(extraInfoSendafter);
														downloadExtraInfoSendafter.setSendingAppointment("appointment_sended");
														downloadTasks.get(k).setExtraInfo(downloadExtraInfoSendafter.toJsonString());
													}
												}
					
											}
										}
									}
								}
							}
							// Reschedules after every reply, even if no app matched.
							UpdateNotificationUtil.startAppointmentTime(context);
						}
						}, appPackageNameParam);
						
    			}
            }
	}

}
