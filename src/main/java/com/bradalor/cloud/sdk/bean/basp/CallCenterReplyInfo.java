/*
 * Wraps the list of Callcenter entries together with the shared ReplyInfo result fields; the list
 * is null until set and is held as the same reference the setter receives.
 */
package com.bradalor.cloud.sdk.bean.basp;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.util.List;

/**
 * Reply of the call-centre request: one entry per market.
 */
public class CallCenterReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = 2658921533082556996L;

	private List<Callcenter> callcenterlist;

	public List<Callcenter> getCallcenterlist() {
		return callcenterlist;
	}

	public void setCallcenterlist(List<Callcenter> callcenterlist) {
		this.callcenterlist = callcenterlist;
	}
}
