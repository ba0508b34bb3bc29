/*
 * Reply bean that adds a list of Comment objects, a count, an update flag and a last-update time
 * to the ThemeBaseReply result fields.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.Comment;

import java.util.List;

/**
 * Reply of the comments of a theme resource.
 */
public class ThemeCommentReply extends ThemeBaseReply {
	private static final long serialVersionUID = 8484400629458438172L;

	private int count;
	private int updateFlag;
	private long lastUpdateTime;
	/**
	 * Null until set; count is a separate field and is not taken from this list's size.
	 */
	private List<Comment> comments;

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

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
