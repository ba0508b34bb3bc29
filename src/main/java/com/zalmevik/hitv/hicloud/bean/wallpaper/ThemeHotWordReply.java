/*
 * Carries a hot-word reply on top of ThemeBaseReply: an update flag, a last update time, a count
 * and a list of words, each held as set.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import java.util.List;

public class ThemeHotWordReply extends ThemeBaseReply {

	private static final long serialVersionUID = -1548926676573447913L;
	private int updateFlag;
	private long lastUpdateTime;
	/**
	 * Stored separately from hotWord; nothing here keeps it equal to the list's size.
	 */
	private int count;
	private List<String> hotWord;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getUpdateFlag() {
		return updateFlag;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it alter this reply; null
	 * if never set.
	 */
	public List<String> getHotWord() {
		return hotWord;
	}
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setHotWord(List<String> hotWord) {
		this.hotWord = hotWord;
	}
    
    
}
