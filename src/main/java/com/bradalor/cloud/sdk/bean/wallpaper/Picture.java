/*
 * Serializable holder of one picture string; ResourceDetailInfo lists these in pictureInfo, one
 * object per picture.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;

/**
 * One picture of a resource detail.
 */
public class Picture implements Serializable {
	private static final long serialVersionUID = -6977433263794355776L;

	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
