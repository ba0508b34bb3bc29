package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the account goods query. Only the result code and the error are read.
 */
public class AccountGoodReply extends ReplyInfo {
	private static final long serialVersionUID = 5292556346772182526L;
}
