package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_balance. Only the result code and the error are read.
 */
public class BalanceReply extends ReplyInfo {
	private static final long serialVersionUID = -5409364007665433140L;
}
