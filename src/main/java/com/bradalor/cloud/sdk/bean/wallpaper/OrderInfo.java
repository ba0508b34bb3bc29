/*
 * Serializable bean for one resource inside ThemeOrderReply's order list, with type, free flag,
 * two prices, a last-modified stamp, a picture and per-language MetaInfo texts; every field is
 * read and written only through plain accessors.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * One ordered (subscribed) theme resource.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = -4223359705370038664L;

	/**
	 * An int here, while ResourceInfo and ObjectInfo keep their ids as long, so moving an id from
	 * those into this bean needs a narrowing cast.
	 */
	private int id;
	private int resourceType;
	private int freeFlag;
	private int price;
	/**
	 * Kept apart from price; nothing in this bean computes one from the other.
	 */
	private int orderPrice;
	private long lastModify;
	private String picture;
	/**
	 * Null until setMeta is called.
	 */
	private List<MetaInfo> meta;

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public int getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public List<MetaInfo> getMeta() {
		return meta;
	}

	public void setMeta(List<MetaInfo> meta) {
		this.meta = meta;
	}
}
