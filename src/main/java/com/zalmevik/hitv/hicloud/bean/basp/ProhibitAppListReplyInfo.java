/*
 * Carries the prohibited app packages as a list of text entries, on top of the fields inherited
 * from ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.List;

/**
 * Reply of the list of prohibited app packages.
 */
public class ProhibitAppListReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = -7501610586391059925L;

	private List<String> prohibitAppList;

	/**
	 * Returns the stored list itself, null until set.
	 */
	public List<String> getProhibitAppList() {
		return prohibitAppList;
	}

	public void setProhibitAppList(List<String> prohibitAppList) {
		this.prohibitAppList = prohibitAppList;
	}
}
