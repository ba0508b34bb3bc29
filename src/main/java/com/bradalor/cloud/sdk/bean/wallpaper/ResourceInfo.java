/*
 * Serializable bean for one resource in the list replies: ThemeRankReply, ThemeRecommendReply,
 * ThemeResourceReply, ThemeSearchReply and ThemeTopicReply all hold lists of it. It keeps id,
 * type, free flag, price, picture, display order, MetaInfo texts and a last-modified stamp.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * One theme resource of a list reply.
 */
public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = -2136450324647164283L;

	/**
	 * A long, as in ObjectInfo; OrderInfo keeps its id as an int.
	 */
	private long id;
	private int resourceType;
	private int freeFlag;
	private int price;
	private String picture;
	/**
	 * Stored as given; this bean does not sort any list by it.
	 */
	private int displayOrder;
	private List<MetaInfo> meta;
	private long lastModify;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getFreeFlag() {
		return freeFlag;
	}

	public void setFreeFlag(int freeFlag) {
		this.freeFlag = freeFlag;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public List<MetaInfo> getMeta() {
		return meta;
	}

	public void setMeta(List<MetaInfo> meta) {
		this.meta = meta;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
}
