/*
 * Serializable bean with the name, description and picture of a resource for one language id;
 * OrderInfo, ObjectInfo, ResourceInfo and ResourceDetailInfo each hold a list of these, each entry
 * tagged by its own languageId.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

import java.io.Serializable;

/**
 * Texts of a resource in one language.
 */
public class MetaInfo implements Serializable {
	private static final long serialVersionUID = -194949426014905310L;

	/**
	 * A plain int, so it reads 0 until setLanguageId is called.
	 */
	private int languageId;
	private String name;
	private String desc;
	private String picture;

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
