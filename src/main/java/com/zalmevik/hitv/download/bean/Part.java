package com.zalmevik.hitv.download.bean;

import java.io.Serializable;

/**
 * 下载分段实体类
 * One byte range of a task, stored as a row of table DownloadingThread.
 */
public class Part implements Serializable {

	private static final long serialVersionUID = -3409287430711245193L;

	private long begin;// 分段起始位置
	private long length;// 分段长度
	private long currentLength;// 已下载的长度
	private long taskId;
	private int threadIndex;// 分段序号，从1开始

	public Part(long begin, long length, long currentLength, long taskId, int threadIndex) {
		this.begin = begin;
		this.length = length;
		this.currentLength = currentLength;
		this.taskId = taskId;
		this.threadIndex = threadIndex;
	}

	public long getBegin() {
		return begin;
	}

	public long getLength() {
		return length;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getTaskId() {
		return taskId;
	}

	/**
	 * Name of the part's temporary file, e.g. task 12, part 1 gives "12_1.part".
	 */
	public String getPartName() {
		return taskId + "_" + threadIndex + ".part";
	}

}
