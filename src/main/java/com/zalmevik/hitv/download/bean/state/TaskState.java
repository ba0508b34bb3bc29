package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

import java.io.Serializable;

/**
 * 下载任务状态接口
 * Values: 0 downloading, 1 pause, 2 failed, 6 finished, 8 ready, 9 patching.
 */
public interface TaskState extends Serializable {

	/**
	 * Short name of the state, e.g. "pause".
	 */
	public String getState();

	public String getIcon();

	/**
	 * Number stored in the database for this state.
	 */
	public int getStateValue();

	/**
	 * Called by DownloadTask.setState when the task enters this state.
	 */
	public void init(DownloadTask downloadTask);

	/**
	 * Called by DownloadTask.setState when the task leaves this state.
	 */
	public void destory(DownloadTask downloadTask);
}
