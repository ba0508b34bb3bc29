/*
 * Wraps the call-centre list of a reply, one Callcenter per market, on top of the fields inherited
 * from ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

import java.util.List;

/**
 * Reply of the call-centre request: one entry per market.
 */
public class CallCenterReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = 8869635507266189190L;

	private List<Callcenter> callcenterlist;

	/**
	 * Returns the stored list itself; null until set.
	 */
	public List<Callcenter> getCallcenterlist() {
		return callcenterlist;
	}

	public void setCallcenterlist(List<Callcenter> callcenterlist) {
		this.callcenterlist = callcenterlist;
	}
}
