/*
 * Reply bean adding search results, a ResourceInfo list and a count, to the ThemeBaseReply result
 * fields.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;

import java.util.List;

/**
 * Reply of a theme search.
 */
public class ThemeSearchReply extends ThemeBaseReply {
	private static final long serialVersionUID = -299316983793674720L;

	private int count;
	/**
	 * Null until setResource is called.
	 */
	private List<ResourceInfo> resource;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ResourceInfo> getResource() {
		return resource;
	}

	public void setResource(List<ResourceInfo> resource) {
		this.resource = resource;
	}
}
