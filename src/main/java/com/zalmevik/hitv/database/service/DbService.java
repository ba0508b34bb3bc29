package com.zalmevik.hitv.database.service;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.remoteservice.bean.NotifyTask;

import java.util.List;

/**
 * Persistence contract for download tasks, their per-thread parts and notify tasks. Task ids are
 * long everywhere except getDownloadTaskByTaskId, which takes a String.
 */
public interface DbService {

	public long insertDownloadTask(DownloadTask downloadTask);

	public boolean updateDownloadTaskInstallStaus(long taskId, int installStaus);
	
	public boolean updateDownloadTaskSavePath(long taskId, String savePath);
	
	public boolean updateDownloadTaskApkVersion(long taskId, String apkVersion);

	public int deleteDownloadTask();// delete all download tasks
	
	public int deleteDownloadTask(long id);// delete by id
	
	public List<DownloadTask> getDownloadTasks();
	
	/**
	 * Takes the id as text; DownloadContext.addDownloadTask passes String.valueOf of the long task
	 * id.
	 */
	public DownloadTask getDownloadTaskByTaskId(String taskId);

	public void finishDownloadDbProcess(long id);
	
	public boolean insertDownloadingThread(DownloadTask downloadTask);
	
	public List<Part> getPartsByTaskId(long taskId);

	public void deleteDownloadingThreadByTaskId(long taskId);
	
	public int insertDownloadTaskAndDownloadingThreads(DownloadTask downloadTask);
	
	public void deleteDownloadingThreadAndDownloadTask(long taskId);
	
	/**
	 * Finds the thread by task id and thread id together; the two-argument overload below uses the
	 * thread id alone and reports success.
	 */
	public void updateDownloadingThreadSize(long taskId, long threadId, long size);
	
	/**
	 * update the downloaded size of a downloading thread
	 */
	public boolean updateDownloadingThreadSize(long threadId, long size);

	/**
	 * insert notify task
	 * @param notifyTask
	 * @return the inserted row id
	 */
	public long insertNotifyTask(NotifyTask notifyTask);
	
	public List<NotifyTask> getNotifyTasks();
	
	public int deleteNotifyTask(long id);
	
	
	/** 
	 * update all status of downloadtask according to download listener callback, save download status in db
	 * @param downloadTask
	 */
	public boolean updateAllDownloadStatus(DownloadTask downloadTask);
	
	
	
	/**
	 * update download status and updated fail count number if fail
	 * @param taskId
	 * @param statusNumber
	 * @param updatedFailedCountNumber updated fail count number of downloadtask
	 * @param finishedFileLengthInDb
	 */
	boolean updateDownloadStatus(long taskId, int statusNumber, Integer updatedFailedCountNumber,Long finishedFileLengthInDb);
	
	/**
	 * make all downloading status of downloadtask to pause 
	 */
	void updateDownloadingToPause();
	
	/**
	 * make all failed status of downloadtask to pause 
	 */
	void updateFailTaskToPause();
	
	void realCloseDatabase();
	
	/**
	 * Matches on apkVersion; the next method matches appVersion instead, so the two version fields
	 * are not interchangeable.
	 */
	DownloadTask getFinishedDownloadTaskByPackNameAndApkVersion(String packName, String apkVersion);
	
	DownloadTask getFinishedDownloadTaskByPackNameAndAppVersion(String packName, String appVersion);
}
