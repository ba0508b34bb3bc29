package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_customer_recharge. Only the result code and the error are read.
 */
public class ChargeListReply extends ReplyInfo {
	private static final long serialVersionUID = 7409737140217827746L;
}
