/*
 * Holds a list of ObjectInfo labels with a count, an update flag and a last update time, and
 * inherits resultCode, error and desc from ThemeBaseReply.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ObjectInfo;

import java.util.List;

/**
 * Reply of the mobile-browser labels.
 */
public class MobilebrowserLableReplay extends ThemeBaseReply {
	private static final long serialVersionUID = 6951604659891216276L;

	/**
	 * count is its own field and is not derived from objectInfos, so it can differ from the list
	 * size.
	 */
	private int count;
	private int updateFlag;
	private long lastUpdateTime;
	private List<ObjectInfo> objectInfos;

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

	public List<ObjectInfo> getObjectInfos() {
		return objectInfos;
	}

	public void setObjectInfos(List<ObjectInfo> objectInfos) {
		this.objectInfos = objectInfos;
	}
}
