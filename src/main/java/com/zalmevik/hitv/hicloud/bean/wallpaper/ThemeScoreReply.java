package com.zalmevik.hitv.hicloud.bean.wallpaper;

/**
 * Reply of a score or comment upload.
 */
public class ThemeScoreReply extends ThemeBaseReply {
	private static final long serialVersionUID = 4818864895561514242L;
}
