package com.bradalor.cloud.sdk.bean.wallpaper;

/**
 * Reply of a theme download: the address to download from.
 */
public class ThemeDownloadReply extends ThemeBaseReply {
	private static final long serialVersionUID = 7407051834898765590L;

	private String finalUrl;

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}
}
