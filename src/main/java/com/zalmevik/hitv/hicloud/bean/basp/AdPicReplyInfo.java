package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the advertising-picture request: the picture address and the time stamp the picture
 * is cached under.
 */
public class AdPicReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = 5995412198064257542L;

	private String pictureUrl;
	private long cacheTimeStamp;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public long getCacheTimeStamp() {
		return cacheTimeStamp;
	}

	public void setCacheTimeStamp(long cacheTimeStamp) {
		this.cacheTimeStamp = cacheTimeStamp;
	}
}
