/*
 * Reacts to several system and app broadcasts in one onReceive, dispatching on the intent action.
 * A download-finished broadcast looks up the matching task and reports its progress. A
 * connectivity change refreshes the shared Wi-Fi and network flags in HiAppBaseStore, then either
 * resumes subscribe tasks after a short recheck on Wi-Fi or pauses running downloads on metered
 * data. Account logout or change refreshes login state, and an upgrade reply for this package sets
 * HiAppBaseStore.isHaveUpdate.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalmevik.cde.store.service.DownloadEnvironmentService;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.List;

public class DownloadManagerReceiver extends BroadcastReceiver{
	
	private final static String TAG = "DownloadManagerReceiver";
	
	public DownloadManagerReceiver() {
		print( "DownloadManagerReceiver broadcast create----------------------------");
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		HiCommonService mHiCommonService = HiCommonService.getInstance();
		mHiCommonService.getDownloadContext();
		String appversion = " ";
		String appPackName = " ";
		String sessionId = " ";
		if(DownloadContext.DOWNLOADFINISHEDBROADCAST.equals(intent.getAction())){
			print("--------------DownloadManageBroadCastDebug on revceive-------------");
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				try {
					appversion = bundle.getString("AppVersion");
					appPackName = bundle.getString("AppPackName");
					sessionId = bundle.getString("SessionId");
					DownloadTask task = null;
					try{
						// The session id string is parsed as the version code; a null or
						// non-numeric value throws here, is caught, and leaves task null so
						// nothing is reported.
						task = mHiCommonService.getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(appPackName, Integer.valueOf(sessionId));
					}catch(Exception e){
						e.printStackTrace();
					}
					if(task != null){
						// Only a task whose state value is exactly 6 is reported; any other state
						// is ignored.
						if(task.getState().getStateValue() == 6){
							DataReportManager.getInstance().reportDownloadProcess(task,true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			// The Wi-Fi flag is written to a shared static here and rewritten by the background
			// thread below, so readers can see either value during the 500 ms window.
			HiAppBaseStore.WIFI_STATUS = UtilTools.isUseWifi(context);
			HiAppBaseStore.mApp.setNetworkFlag(DownloadEnvironmentService.isNetworkConnected(HiAppBaseStore.mApp));
			if(HiAppBaseStore.WIFI_STATUS){
				// The recheck runs on its own thread so the 500 ms sleep does not block onReceive;
				// if Wi-Fi is gone by then, tasks are not resumed.
				new Thread(){
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						HiAppBaseStore.WIFI_STATUS = UtilTools.isUseWifi(context);
						if(!HiAppBaseStore.WIFI_STATUS){
							HiLog.d("network is not stable");
						}
						else{
							List<DownloadTask> mDownloadingList = HiCommonService.getInstance().getDownloadContext().getAllTasks();
							if(mDownloadingList.size() > 0){
								for(int i=0; i<mDownloadingList.size();i++){
									DownloadTask tempTask = mDownloadingList.get(i);
									// Only subscribe tasks whose state is not Finished are
									// restarted; every other task is left as it is.
									if(UtilTools.isSubscribeTask(tempTask) && !(tempTask.getState() instanceof Finished)){
										UtilTools.doDowbloadTaskNew(tempTask,null, -1);
									}
								}
							}
						}
					};
				}.start();
				// This is sent as soon as Wi-Fi is seen, without waiting for the delayed recheck.
				UpdateNotificationUtil.sendUpdateNotification(context,5);
			}else{
				if(UtilTools.isUseFlow()){
					// The downloading list and its size are read before pauseAllDownloadTask, so
					// the count broadcast below reflects tasks running just before the pause.
					List<DownloadTask> downloadingTaskList = HiCommonService.getInstance().getDownloadContext().getDownloadingTasks();
					int nums = downloadingTaskList.size();
					HiCommonService.getInstance().getDownloadService().pauseAllDownloadTask();
					Intent intents = new Intent(Const.getPauseTaskAction(context));
					intents.putExtra("KEY_APPSTORE_PAUSETASK_NUMS", nums);
					context.sendBroadcast(intents);
					if(nums > 0){
						for (DownloadTask task : downloadingTaskList) {
							if(UtilTools.isSubscribeTask(task)) {
								HiCommonService.getInstance().getDownloadService().pauseDownloadTask(task);
								// Notification ids are task ids truncated to int, matching how the
								// notification receiver cancels them.
								DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int)task.getTaskId());
							}
						}
					} 

				}
			}
		}
		else if ("action.hmct.account.logout".equals(intent.getAction())) {
			LoginUtils.getInstance().setCustomerPicUrl("");
			// Fetching sign-on info runs on a new thread, keeping it off the thread that calls
			// onReceive.
			new Thread() {
				public void run() {
					HiAppBaseStore.mApp.getSignOnInfo(0);
				}
			}.start();
		} else if ("action.hmct.account.change".equals(intent.getAction())) {
			LoginUtils.getInstance().refreshUserInfo();
		} 
		else if (("com.zalmevik.hicloud.update.appUpgradeReply" + context.getPackageName()).equals(intent.getAction())) {
			Log.d(TAG, "ACTION_APPUPGRADEREPLY:"+intent.getAction());
			// A missing updateFlag defaults to 0 and clears the update flag; any nonzero value,
			// negative included, sets it.
			int updateFlag=intent.getIntExtra("updateFlag", 0);
			if (updateFlag == 0) {
				HiAppBaseStore.isHaveUpdate = false;				
			} else {
				HiAppBaseStore.isHaveUpdate = true;
			}
		}
	}
	
	private static void print(String info) {
		HiLog.i(TAG, info);
	}
}
