package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_bill. Only the result code and the error are read.
 */
public class BillListReply extends ReplyInfo {
	private static final long serialVersionUID = 7103286278665486928L;
}
