/*
 * Serializable bean for one entry of MobilebrowserLableReplay: a long id, display order, type, url
 * and a list of MetaInfo texts.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a mobile-browser label reply.
 */
public class ObjectInfo implements Serializable {
	private static final long serialVersionUID = -277668271539041475L;

	private long id;
	private int displayOrder;
	private int type;
	private String url;
	/**
	 * Null until set; each MetaInfo in it carries its own languageId together with that language's
	 * name, description and picture.
	 */
	private List<MetaInfo> meta;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<MetaInfo> getMeta() {
		return meta;
	}

	public void setMeta(List<MetaInfo> meta) {
		this.meta = meta;
	}
}
