/*
 * Routes download and install notifications either to the RemoteService base or to the LogUtil
 * relay, using a mode fixed at construction. With OVERRIDE, DownloadTask events that LogService
 * defines go to LogUtil, while NotifyTask events and app install and uninstall reports are
 * dropped. With any other mode every call goes to the base class unchanged. retryNotifyHitvService
 * replays stored NotifyTasks through the NotifyTask overloads, so it has an effect only outside
 * override mode.
 */
package com.zalmevik.cde.store.service;

import com.zalmevik.cde.store.log.LogUtil;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;
import com.zalmevik.hitv.remoteservice.service.RemoteService;
import com.zalmevik.hitv.util.CalculateDate;

import java.util.List;

public class HitvServiceCommService extends RemoteService {

	public static final int NOTOVERRIDE = 0;
	public static final int OVERRIDE = 1;

	/**
	 * Set only by the constructor; only the exact value OVERRIDE enables rerouting, so any other
	 * int behaves like NOTOVERRIDE.
	 */
	private int overrideMode;

	private int getOverrideMode() {
		return overrideMode;
	}

	private void setOverrideMode(int overrideMode) {
		this.overrideMode = overrideMode;
	}

	public HitvServiceCommService(int overrideMode) {
		this.setOverrideMode(overrideMode);
	}

	private boolean isOverrideRemoteService() {
		return getOverrideMode()==OVERRIDE;
	}

	@Override
	public void reportDownloadStart(DownloadTask task) {
		// Start, failure and progress forward even a null task to LogUtil, unlike the other
		// DownloadTask overloads here.
		if(isOverrideRemoteService()){
			LogUtil.getInstance().reportDownloadStart(task);
		}else {
			super.reportDownloadStart(task);
		}
	}

	@Override
	public void reportDownloadStart(NotifyTask task) {
		// In override mode, NotifyTask events are discarded, because LogUtil accepts only
		// DownloadTask.
		if (!isOverrideRemoteService()) {
			super.reportDownloadStart(task);			
		}
	}
	
	@Override
	public void reportDownloadFinish(DownloadTask task) {
		if(isOverrideRemoteService()){
			// In override mode a null task is skipped, but otherwise it is still passed to the
			// base class.
			if (null!=task) {
				LogUtil.getInstance().reportDownloadFinish(task);
			}
		}else {
			super.reportDownloadFinish(task);
		}
	}

	@Override
	public void reportDownloadFinish(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadFinish(task);			
		}
	}
	
	@Override
	public void reportDownloadCancel(DownloadTask task) {
		if(isOverrideRemoteService()){
			if (null!=task) {	
				LogUtil.getInstance().reportDownloadCancel(task);
			}
		}else {
			super.reportDownloadCancel(task);
		}
	}

	@Override
	public void reportDownloadCancel(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadCancel(task);
		}
	}
	
	@Override
	public void reportDownloadPause(DownloadTask task) {
		if(isOverrideRemoteService()){
			if (null!=task) {
				LogUtil.getInstance().reportDownloadPause(task);
			}
		}else {
			super.reportDownloadPause(task);
		}
	}

	@Override
	public void reportDownloadPause(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadPause(task);
		}
	}
		
	@Override
	public void reportDownloadResume(DownloadTask task) {
		if (isOverrideRemoteService()) {
			if (null != task) {
				LogUtil.getInstance().reportDownloadResume(task);
			}
		} else {
			super.reportDownloadResume(task);
		}
	}
    
	@Override
	public void reportDownloadInstallFinish(DownloadTask task) {
		// Install-finish coming through the download flow is forwarded to LogUtil, unlike
		// reportAppInstallFinish, which override mode drops.
		if (isOverrideRemoteService()) {
			if (null != task) {
				LogUtil.getInstance().reportDownloadInstallFinish(task);
			}
		} else {
			super.reportDownloadInstallFinish(task);
		}
	}

	@Override
	public void reportDownloadPatching(DownloadTask task) {
		if (isOverrideRemoteService()) {
			if (null != task) {
				LogUtil.getInstance().reportDownloadPatching(task);
			}
		} else {
			super.reportDownloadPatching(task);
		}
	}

	@Override
	public void reportDownloadResume(NotifyTask task) {
		if(!isOverrideRemoteService()){
			super.reportDownloadResume(task);
		}
	}

	@Override
	public void reportAppInstallStart(DownloadTask task) {
		// LogService has no app-install or uninstall event, so override mode drops these reports
		// entirely.
		if (!isOverrideRemoteService()) {
			super.reportAppInstallStart(task);
		}
	}

	@Override
	public void reportAppInstallStart(NotifyTask task) {
		if (!isOverrideRemoteService()) {
			super.reportAppInstallStart(task);
		}
	}

	@Override
	public void reportAppInstallFinish(DownloadTask task) {
		if (!isOverrideRemoteService()) {
			super.reportAppInstallFinish(task);
		}
	}

	@Override
	public void reportAppInstallFinish(NotifyTask task) {
		if (!isOverrideRemoteService()) {
			super.reportAppInstallFinish(task);
		}
	}

	@Override
	public void reportAppUninstalled(Object task) {
		if (!isOverrideRemoteService()) {
			super.reportAppUninstalled(task);
		}
	}

	@Override
	public void retryNotifyHitvService() {
		List<NotifyTask> notifyTaskList = getNotifyTasks();
		// A null or empty list does nothing. Each task is dispatched by action type: 0 start, 1
		// cancel, 2 pause, 3 resume, 4 finish, 5 install start, 6 install finish, 7 uninstalled;
		// any other value is skipped.
		if (null != notifyTaskList && notifyTaskList.size() > 0) {
			for (NotifyTask task : notifyTaskList) {
				// For example, action type 2 goes to reportDownloadPause(NotifyTask), which does
				// nothing in override mode.
				switch (task.getActionType()) {
				case 0:
					reportDownloadStart(task);
					break;
				case 1:
					reportDownloadCancel(task);
					break;
				case 2:
					reportDownloadPause(task);
					break;
				case 3:
					reportDownloadResume(task);
					break;
				case 4:
					reportDownloadFinish(task);
					break;
				case 5:
					reportAppInstallStart(task);
					break;
				case 6:
					reportAppInstallFinish(task);
					break;
				case 7:
					reportAppUninstalled(task);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void reportDownloadFailed(DownloadTask task) {
		if(isOverrideRemoteService()){
			LogUtil.getInstance().reportDownloadFailed(task);			
		}else{
			super.reportDownloadFailed(task);
		}
	}

	@Override
	public void reportDownloadProgress(DownloadTask task) {

		if (isOverrideRemoteService()) {
			// LogUtil drops progress events unless a LogService is registered.
			LogUtil.getInstance().reportDownloadProgress(task);
		} else {
			super.reportDownloadProgress(task);
		}
	}

	// 添加未正确发送到服务器的记录
	private synchronized void addNotifyTask(DownloadTask appinfo, int actionType) {
		// Synchronized on this instance so concurrent inserts run one at a time. Fields are copied
		// from the DownloadTask, so a null appinfo throws NullPointerException.
		NotifyTask task = new NotifyTask();
		task.setAppId(appinfo.getAppId());
		task.setAppName(appinfo.getAppName());
		task.setAppSize(appinfo.getAppSize());
		task.setAppPackName(appinfo.getAppPackName());
		task.setAppVersion(appinfo.getAppVersion());
		task.setApkVersion(appinfo.getApkVersion());
		task.setAppIconUrl(appinfo.getAppIconUrl());
		task.setDeveloper(appinfo.getDeveloper());

		task.setActionType(actionType);
		String userId = "";
		// A non-empty userId is parsed as a long, which throws NumberFormatException on
		// non-numeric text; otherwise the subscriber id is stored as 0.
		if(userId != null && !userId.equals("")){
		    task.setSubscriberId(Long.parseLong(userId));
		}else {
			task.setSubscriberId(0L);
		}
		task.setCreateDate(CalculateDate.today().getTime());
		// Handed to the inherited insertNotifyTask, stamped with the time from
		// CalculateDate.today().
		insertNotifyTask(task);
	}
}
