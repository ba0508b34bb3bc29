package com.zalmevik.hitv.hicloud.bean.account;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of cam/user/get_customer_pics: the head pictures offered to the user.
 */
public class PicList extends ReplyInfo {
	private static final long serialVersionUID = 2980712863450194861L;

	private List<PicInfo> picInfoList = new ArrayList<PicInfo>();

	public List<PicInfo> getPicInfoList() {
		return picInfoList;
	}

	public void setPicInfoList(List<PicInfo> picInfoList) {
		this.picInfoList = picInfoList;
	}
}
