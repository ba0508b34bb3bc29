/*
 * Reply bean adding ranked resources to the ThemeBaseReply result fields: a ResourceInfo list
 * together with its resource type, count, update flag and last-update time. It has the same fields
 * as ThemeRecommendReply and ThemeResourceReply; only the list's name differs.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;

import java.util.List;

/**
 * Reply of the theme ranking.
 */
public class ThemeRankReply extends ThemeBaseReply {
	private static final long serialVersionUID = -2420351640431764854L;

	private int updateFlag;
	private long lastUpdateTime;
	private int resourceType;
	private int count;
	/**
	 * Null until set; count is stored apart from it.
	 */
	private List<ResourceInfo> ranks;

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

	public List<ResourceInfo> getRanks() {
		return ranks;
	}

	public void setRanks(List<ResourceInfo> ranks) {
		this.ranks = ranks;
	}
}
