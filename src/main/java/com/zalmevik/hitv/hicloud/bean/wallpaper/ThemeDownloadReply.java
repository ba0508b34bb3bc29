package com.zalmevik.hitv.hicloud.bean.wallpaper;

/**
 * Reply of a theme download: the address to download from.
 */
public class ThemeDownloadReply extends ThemeBaseReply {
	private static final long serialVersionUID = 3355075404904441799L;

	private String finalUrl;

	public String getFinalUrl() {
		return finalUrl;
	}

	public void setFinalUrl(String finalUrl) {
		this.finalUrl = finalUrl;
	}
}
