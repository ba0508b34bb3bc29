/*
 * Serializable bean for the full details of one resource, carried by ThemeResourceDetailReply:
 * type, pricing and purchase state, size, authorship, scores, download count, version, a
 * last-modified stamp, a list of Picture objects and per-language MetaInfo texts. Every field is a
 * plain value set and read through its accessor; no method here computes or checks anything.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;
import java.util.List;

/**
 * Details of one theme resource.
 */
public class ResourceDetailInfo implements Serializable {
	private static final long serialVersionUID = -6743992137079700173L;

	private int resourceType;
	/**
	 * The accessors getResourcetId and setResourcetId keep this spelling, so callers must use it
	 * exactly as written.
	 */
	private long resourcetId;
	private int freeFlag;
	private int price;
	/**
	 * Held as an int rather than a boolean; the bean does not restrict it to particular values.
	 */
	private int isPurchased;
	private long size;
	private String designer;
	private String producer;
	/**
	 * score and customerscore are two separate ints; neither is derived from the other here.
	 */
	private int score;
	private int downloadTimes;
	/**
	 * A String, not a number, so it is stored and returned as given with no parsing.
	 */
	private String version;
	private long lastModify;
	private int customerscore;
	/**
	 * Null until set; it holds Picture wrappers rather than plain strings, so each picture text is
	 * read through getPicture() on the element.
	 */
	private List<Picture> pictureInfo;
	private List<MetaInfo> meta;

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public long getResourcetId() {
		return resourcetId;
	}

	public void setResourcetId(long resourcetId) {
		this.resourcetId = resourcetId;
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

	public int getIsPurchased() {
		return isPurchased;
	}

	public void setIsPurchased(int isPurchased) {
		this.isPurchased = isPurchased;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	public int getCustomerscore() {
		return customerscore;
	}

	public void setCustomerscore(int customerscore) {
		this.customerscore = customerscore;
	}

	public List<Picture> getPictureInfo() {
		return pictureInfo;
	}

	public void setPictureInfo(List<Picture> pictureInfo) {
		this.pictureInfo = pictureInfo;
	}

	public List<MetaInfo> getMeta() {
		return meta;
	}

	public void setMeta(List<MetaInfo> meta) {
		this.meta = meta;
	}
}
