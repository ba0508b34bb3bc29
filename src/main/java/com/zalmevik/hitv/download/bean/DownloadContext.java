/*
 * Keeps an in-memory registry of download tasks keyed by task id and answers queries over it. Most
 * queries filter by the numeric value of each task's state, and the upgrade queries also filter by
 * download type 1, 3 or 5. Shared TaskState objects and getTaskStateByStateValue turn stored
 * integers back into states. Tasks enter only through addDownloadTask, which first checks that the
 * download service can find the task, and leave through removeDownloadTask. Every list query
 * builds a new ArrayList by iterating the ConcurrentHashMap, so callers get a snapshot they can
 * change without touching the registry.
 */
package com.zalmevik.hitv.download.bean;

import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.state.Downloading;
import com.zalmevik.hitv.download.bean.state.Failed;
import com.zalmevik.hitv.download.bean.state.Finished;
import com.zalmevik.hitv.download.bean.state.Patching;
import com.zalmevik.hitv.download.bean.state.Pause;
import com.zalmevik.hitv.download.bean.state.Ready;
import com.zalmevik.hitv.download.bean.state.TaskState;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadContext implements Serializable{
	private static final long serialVersionUID = 1001668043133633463L;
	/**
	 * Shared state instances; the queries compare tasks by getStateValue() rather than by
	 * identity, so a task holding another instance with the same value still matches.
	 */
	public static Ready READY = new Ready();
	public static Downloading DOWNLOADING = new Downloading();
	public static Failed FAILED = new Failed();
	public static Finished FINISHED = new Finished();
	public static Pause PAUSE = new Pause();
	public static Patching PATCHING = new Patching();
	
	public static String DOWNLOADFINISHEDBROADCAST = "com.zalmevik.hitv.appstore.client.action.DOWNLOADFINISHEDBROADCAST";

	/**
	 * 默认的下载线程数，这里设置为5个线程
	 */
	public static final int MAX_THREAD_COUNT = 5;

	//默认的下载应用的包名
	public static final String DEFAULTPACKNAME = "packName";
	public static final String DEFAULTAPPVERSION = "appVersion";
	/**
	 * Maps a stored integer to a shared state: 0 downloading, 1 pause, 2 failed, 6 finished, 9
	 * patching, and any other value, for example 3, falls back to READY.
	 */
	public static TaskState getTaskStateByStateValue(int stateValue) {
		TaskState taskState = DownloadContext.READY;
		switch (stateValue) {
		case 0:
			taskState = DownloadContext.DOWNLOADING;
			break;
		case 1:
			taskState = DownloadContext.PAUSE;
			break;
		case 2:
			taskState = DownloadContext.FAILED;
			break;

		case 6:
			taskState = DownloadContext.FINISHED;
			break;
			
        case 9:
        	taskState = DownloadContext.PATCHING;
            break;	

		default:
			break;
		}
		return taskState;
	}

	
	/**
	 * Registry of tasks keyed by task id; a ConcurrentHashMap lets the queries iterate while other
	 * threads add or remove tasks without a ConcurrentModificationException.
	 */
	public ConcurrentHashMap<Long, DownloadTask> downloadTasks = null;// 下载任务
	
	
	public DownloadContext() {
		downloadTasks = new ConcurrentHashMap<Long, DownloadTask>();
	}

	public List<DownloadTask> getFailedTasks() {
		return getDownloadTasksByState(FAILED);
	}

	public List<DownloadTask> getDownloadingTasks() {
		return getDownloadTasksByState(DOWNLOADING);
	}
	
	public List<DownloadTask> getUpgradeDownloadingTasks() {
		return getUpgradeDownloadTasksByState(DOWNLOADING);
	}

	public List<DownloadTask> getPauseTasks() {
		return getDownloadTasksByState(PAUSE);
	}

	public List<DownloadTask> getFinishedTasks() {
		return getDownloadTasksByState(FINISHED);
	}
	
	public List<DownloadTask> getUpgradeFinishedTasks() {
		return getUpgradeDownloadTasksByState(FINISHED);
	}

	/**
	 * Returns every registered task in the map's unspecified iteration order; an empty registry
	 * yields an empty list, never null.
	 */
	public List<DownloadTask> getAllTasks() {
		List<DownloadTask> allDownloadTasks = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				allDownloadTasks.add(downloadTask);
			} 
		}
		return allDownloadTasks;
	}
	
	/**
	 * 收集未完成的下载任务列表
	 * 
	 * @return
	 */
	public List<DownloadTask> getUnfinishedTasks() {
		List<DownloadTask> unfinishedDownloadTasks = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				// Any state value other than 6 counts as unfinished, including 9, which is a wider
				// set than the 0, 1 and 2 that isDownloadTaskUnfinished accepts.
				if(downloadTask.getState().getStateValue()!=6)
					unfinishedDownloadTasks.add(downloadTask);
			}
		}
		return unfinishedDownloadTasks;
	}
	
	/**
	 * 收集下载类型为1、3、5的未完成下载任务列表
	 * 
	 * @return
	 */
	public List<DownloadTask> getUnfinishedUpgradeTasks() {
		List<DownloadTask> unfinishedUpgradeTasks = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				// Both conditions must hold: a task of type 3 in state 6 is excluded, while one of
				// type 5 in state 9 is kept.
				if(downloadTask.getState().getStateValue()!=6
					&& (downloadTask.getDownloadType() == 1
					|| downloadTask.getDownloadType() == 3
					|| downloadTask.getDownloadType() == 5)){
					unfinishedUpgradeTasks.add(downloadTask);
				}			
			}
		}
		return unfinishedUpgradeTasks;
	}
	
	public List<DownloadTask> getPauseAndFailedTasks() {
		List<DownloadTask> pauseFailedDownloadTasks = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				// Values 1 and 2 are the ones getTaskStateByStateValue maps to PAUSE and FAILED.
				if(downloadTask.getState().getStateValue() == 1
						|| downloadTask.getState().getStateValue() == 2)
					pauseFailedDownloadTasks.add(downloadTask);
			}
		}
		return pauseFailedDownloadTasks;
	}

	public void addDownloadTask(DownloadTask downloadTask) {
		if(downloadTask != null){
			// Registers the task only when the download service's lookup by the task id as a
			// string returns non-null; otherwise the call does nothing, and an existing entry with
			// the same id is replaced.
			if(HiCommonService.getInstance().getDownloadService().getDownloadTaskByTaskId(String.valueOf(downloadTask.getTaskId()))!=null)
				downloadTasks.put(downloadTask.getTaskId(), downloadTask);
		}
		
	}

	public void removeDownloadTask(long id) {
		downloadTasks.remove(id);
	}

	/**
	 * Returns tasks whose state value equals the given state's value; the single-state getters
	 * such as getFailedTasks all go through here.
	 */
	private List<DownloadTask> getDownloadTasksByState(TaskState taskState) {
		List<DownloadTask> downloadTs = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				if (taskState.getStateValue() == downloadTask.getState().getStateValue()) {
					downloadTs.add(downloadTask);
				}
			}
		}
		return downloadTs;
	}
	
	/**
	 * Same filter as getDownloadTasksByState with the extra requirement of download type 1, 3 or
	 * 5.
	 */
	private List<DownloadTask> getUpgradeDownloadTasksByState(TaskState taskState) {
		List<DownloadTask> upgradeDownloadTs = new ArrayList<DownloadTask>();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				if (taskState.getStateValue() == downloadTask.getState().getStateValue() && (downloadTask.getDownloadType() == 1
						|| downloadTask.getDownloadType() == 5
						|| downloadTask.getDownloadType() == 3)) {
					upgradeDownloadTs.add(downloadTask);
				}
			}
		}
		return upgradeDownloadTs;
	}

	/**
	 * Returns null when no task is registered under this id.
	 */
	public DownloadTask getDownloadTaskByTaskId(long taskId) {
		return downloadTasks.get(taskId);
	}
	
	/**
	 * Matches the package name and compares the version code, as text, with the task's session id:
	 * vercode 12 matches only a task whose getSessionId() is "12". Tasks with an empty package
	 * name never match, and the first hit in unspecified map order is returned, or null if none.
	 */
	public DownloadTask getDownloadTaskByPackageNameAndVersionCode(String pkg,int vercode) {
		DownloadTask downloadTask = null;
		String sVercode = String.valueOf(vercode);
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask task = (DownloadTask) entry.getValue();
				if (!TextUtils.isEmpty(task.getAppPackName()) && task.getAppPackName().equals(pkg) && sVercode.equals(task.getSessionId())) {
					downloadTask = task;
					break;
				}
			}
		}
		
		return downloadTask;
	}	

	/**
	 * Only values 0, 1 and 2 count here; any other value, such as 9, returns false, unlike
	 * getUnfinishedTasks.
	 */
	public boolean isDownloadTaskUnfinished(DownloadTask downloadTask) {
		if (downloadTask.getState().getStateValue() == 0
				|| downloadTask.getState().getStateValue() == 1
				|| downloadTask.getState().getStateValue() == 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Stops at the first task with state value 0, which getTaskStateByStateValue maps to
	 * DOWNLOADING; returns false for an empty registry.
	 */
	public boolean isDownloadingTaskExist(){
		boolean isDownloadingTaskExist = false;
		if (downloadTasks != null && downloadTasks.size() > 0) {
			Iterator<Map.Entry<Long, DownloadTask>> iter = downloadTasks.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = iter.next();
				DownloadTask downloadTask = (DownloadTask) entry.getValue();
				if (downloadTask.getState().getStateValue() == 0) {
					isDownloadingTaskExist = true;
					break;
				}  
				
			}
		}
		return isDownloadingTaskExist;	
	}

}
