/*
 * Holds the fields of the reply listing a resource area's themes, beside what ThemeBaseReply
 * carries: a list of ResourceInfo, its count, a resource type, an update flag and a last update
 * time, each behind a plain getter and setter.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;

import java.util.List;

/**
 * Reply of the themes of a resource area.
 */
public class ThemeResourceReply extends ThemeBaseReply {
	private static final long serialVersionUID = -4305604688870978394L;

	private int updateFlag;
	private long lastUpdateTime;
	private int resourceType;
	private int count;
	/**
	 * A list of ResourceInfo entries, null until set; the getter returns the stored list itself,
	 * and count is set on its own rather than taken from the list's size.
	 */
	private List<ResourceInfo> resourceInfo;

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

	public List<ResourceInfo> getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(List<ResourceInfo> resourceInfo) {
		this.resourceInfo = resourceInfo;
	}
}
