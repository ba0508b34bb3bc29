/*
 * Reply bean adding hot search words, a count and update markers to the ThemeBaseReply result
 * fields; unlike the other replies its entries are plain strings, not beans.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.util.List;

/**
 * Reply of the hot search words.
 */
public class ThemeHotWordReply extends ThemeBaseReply {
	private static final long serialVersionUID = -557186653795392111L;

	private int updateFlag;
	private long lastUpdateTime;
	private int count;
	/**
	 * Null until set; the getter hands back the stored list itself.
	 */
	private List<String> hotWord;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<String> getHotWord() {
		return hotWord;
	}

	public void setHotWord(List<String> hotWord) {
		this.hotWord = hotWord;
	}
}
