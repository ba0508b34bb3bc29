/*
 * Wraps the ResourceDetailInfo of one theme resource in a reply that also carries what
 * ThemeBaseReply holds; the detail stays null until setResourceDetailInfo is called.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceDetailInfo;

/**
 * Reply of the details of one theme resource.
 */
public class ThemeResourceDetailReply extends ThemeBaseReply {
	private static final long serialVersionUID = 8834415069979304719L;

	private ResourceDetailInfo resourceDetailInfo;

	public ResourceDetailInfo getResourceDetailInfo() {
		return resourceDetailInfo;
	}

	public void setResourceDetailInfo(ResourceDetailInfo resourceDetailInfo) {
		this.resourceDetailInfo = resourceDetailInfo;
	}
}
