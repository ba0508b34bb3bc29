package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of uc/open/getLatestConsumeFlow. Only the result code and the error are read.
 */
public class LatestFlowInfo extends ReplyInfo {
	private static final long serialVersionUID = 8774867165401127138L;
}
