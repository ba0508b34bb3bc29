package com.bradalor.cloud.sdk.bean.wallpaper;

/**
 * Reply of a score or comment upload.
 */
public class ThemeScoreReply extends ThemeBaseReply {
	private static final long serialVersionUID = 919480184418373260L;
}
