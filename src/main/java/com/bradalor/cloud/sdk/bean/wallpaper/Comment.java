/*
 * Serializable holder of one comment's text; ThemeCommentReply carries a list of these, filled
 * through the setter.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;

/**
 * One comment on a theme resource.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = -6839600347891740940L;

	private String comment;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
