/*
 * Carries the areas of one level as AreaInfo entries, on top of the fields inherited from
 * ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.List;

/**
 * Reply of the area list of one level.
 */
public class AreaListByLevelReplay extends ReplyInfo {
	private static final long serialVersionUID = 1638759545290038024L;

	private List<AreaInfo> areaList;

	/**
	 * Returns the stored list itself, null until set.
	 */
	public List<AreaInfo> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaInfo> areaList) {
		this.areaList = areaList;
	}
}
