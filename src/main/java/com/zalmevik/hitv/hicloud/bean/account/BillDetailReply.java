package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_account_detail and cam/user/get_bill_detail. Only the result code and the error are read.
 */
public class BillDetailReply extends ReplyInfo {
	private static final long serialVersionUID = -7007278274722933798L;
}
