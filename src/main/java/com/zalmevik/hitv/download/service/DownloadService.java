/*
 * Declares the download manager's contract in three groups: control of tasks (start, pause, cancel
 * and delete, singly, all at once or only upgrade tasks), report callbacks that tell the UI each
 * stage a task reaches, and persistence calls keyed by numeric task and thread ids. Control
 * methods take a DownloadTask, while the database-level methods take a long task_id.
 * doDownloadTask, prepareDoDownloadTask and checkCreateSpaceAvailable return an int status, and
 * prepareDoDownloadTask also takes a PrepareDownloadListener for the result of its space check.
 */
package com.zalmevik.hitv.download.service;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;

import java.util.List;

public interface DownloadService {
  
    /**
	 * 清理下载内容，以便于退出市场
	 */
	void clearDownloadTaskForExitAppStore();
	/**
	 * 取消下载任务
	 * 
	 */
	void cancelDownloadTask(DownloadTask task);
	/**
	 * 取消所有下载任务
	 */
	void CancelAllDownloadTask();
	
	/**
	 * 取消非强制升级APK任务
	 * 
	 */
	void CancelAllUpgradeDownloadTask();
	/**
	 * 启动批量下载
	 * 
	 */
	void startBatchDownloadTask(List<DownloadTask> DownloadTaskList);
	/**
	 * 打开下载服务，开始下载
	 * @param task
	 */
	int doDownloadTask(DownloadTask task);

	/**
	 * 打开下载服务，开始下载之前检查可用空间
	 * @param task
	 */
	int prepareDoDownloadTask(DownloadTask task, PrepareDownloadListener listener);
	/**
	 * 检查创建下载任务所需空间是否可用
	 * @return
	 */
	int checkCreateSpaceAvailable(DownloadTask task);
	/**
	 * 删除下载表中记录以及主目录的文件和tmp目录的文件
	 * 
	 * @param task
	 */
	void deleteDownloadTask(DownloadTask task);

	/**
	 * 删除非强制升级任务
	 * 
	 */
	void deleteAllUpgradeDownloadTask();
	/**
	 * 删除所有下载任务，同上
	 */
	void deleteAllDownloadTask();
	/**
	 * 暂停下载任务
	 * @param task
	 */
	void pauseDownloadTask(DownloadTask task);
	/**
	 * 暂停所有升级任务的下载
	 */
	void pauseAllUpgradeDownloadTask();
	/**
	 * 暂停所有下载任务
	 */
	void pauseAllDownloadTask();
	/**
	 * 开始所有下载的任务
	 */
	void startAllDownloadTask();
	/**
	 * 通知界面刷新下载进度
	 * @param task
	 */
	void reportDownloadProgress(DownloadTask task);

	/**
	 * 通知界面下载开始
	 * @param task
	 */
	void reportDownloadStart(DownloadTask task);

	/**
	 * 通知界面下载恢复
	 * @param task
	 */
	void reportDownloadResume(DownloadTask task);

	/**
	 * 通知界面下载暂停
	 * @param task
	 */
	void reportDownloadPause(DownloadTask task);

	/**
	 * 通知界面下载完成
	 * @param task
	 */
	void reportDownloadFinish(DownloadTask task);

	/**
	 * Report callback for the patching stage, declared between the download-finish and
	 * install-finish reports.
	 */
	void reportDownloadPatching(DownloadTask task);
	/**
	 * 通知界面下载 安装完成
	 * @param task
	 */
	void reportDownloadInstallFinish(DownloadTask task);
	/**
	 * 通知界面下载失败
	 * @param task
	 */
	void reportDownloadFailed(DownloadTask task);

	/**
	 * 通知界面下载取消
	 * @param task
	 */
	void reportDownloadCancel(DownloadTask task);
	/**
	 * 初始化任务
	 */
	void initDownloadTask();

	/**
	 * Looks a task up by a String id, unlike the long task_id taken by the persistence methods
	 * below.
	 */
	DownloadTask getDownloadTaskByTaskId(String taskId);
	
	/**
	 * downloadType and downloadMode are boxed, so callers may pass null; the interface does not
	 * say how null is treated.
	 */
	void updateDownloadStatus(long task_id, int status, Integer downloadType, Long downloadMode);
	void updateDownloadApkVersion(long task_id, String apkVersion);
	boolean insertDownloadingThread(DownloadTask task);
	/**
	 * Overload of deleteDownloadTask keyed by numeric id that returns a boolean, where the
	 * DownloadTask form returns nothing.
	 */
	boolean deleteDownloadTask(long task_id);
	void deleteDownloadingThreadByTaskId(long task_id);
	/**
	 * Records progress per download thread, so one task can have several thread rows, each
	 * identified by thread_id.
	 */
	void updateDownloadingThreadSize(long task_id, long thread_id,long process_size);
	DownloadContext getDownloadContext();
	
	void finishDownloadDbProcess(long task_id);
	//检查是否有下载任务并做状态调整
	void updateAllDownloadStatus(DownloadTask task);
	
	/**
	 * The version is passed as a String, matching the String downloadVersion of
	 * deleteDownloadTaskAfterInstall.
	 */
	DownloadTask getFinishedDownloadTaskByPackNameAndVersionCode(String mPackageName, String mMakin);
	/**
	 * 删除安装文件数据库OR下载任务表和INSTALL线程表数据
	 * @param packageName
	 * @param downloadVersion
	 * 
	 */
	void deleteDownloadTaskAfterInstall(String packageName, String downloadVersion);
}
