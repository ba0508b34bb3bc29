/*
 * Reply bean adding recommended resources to the ThemeBaseReply result fields: a ResourceInfo list
 * with its resource type, count, update flag and last-update time. Its fields match ThemeRankReply
 * and ThemeResourceReply apart from the list's name.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;

import java.util.List;

/**
 * Reply of the recommended themes.
 */
public class ThemeRecommendReply extends ThemeBaseReply {
	private static final long serialVersionUID = -4263127672225223445L;

	private int updateFlag;
	private long lastUpdateTime;
	private int resourceType;
	private int count;
	/**
	 * Null until setRecommends is called; count is not derived from its size.
	 */
	private List<ResourceInfo> recommends;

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

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ResourceInfo> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<ResourceInfo> recommends) {
		this.recommends = recommends;
	}
}
