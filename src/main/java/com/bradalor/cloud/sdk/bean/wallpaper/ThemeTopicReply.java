/*
 * Reply bean adding a topic's contents to the ThemeBaseReply result fields: a ResourceInfo list
 * with a count, update flag, last-update time and topic type.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;

import java.util.List;

/**
 * Reply of a theme topic.
 */
public class ThemeTopicReply extends ThemeBaseReply {
	private static final long serialVersionUID = 263238705556208378L;

	private int count;
	private int updateFlag;
	private long lastUpdateTime;
	/**
	 * A plain int stored as given; this bean attaches no meaning to its values.
	 */
	private int topicType;
	/**
	 * Null until setContentInfoList is called; count is not derived from its size.
	 */
	private List<ResourceInfo> contentInfoList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public List<ResourceInfo> getContentInfoList() {
		return contentInfoList;
	}

	public void setContentInfoList(List<ResourceInfo> contentInfoList) {
		this.contentInfoList = contentInfoList;
	}
}
