package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of uc/open/getConsumeFlows. Only the result code and the error are read.
 */
public class ConsumeFlowList extends ReplyInfo {
	private static final long serialVersionUID = -3917159913023005433L;
}
