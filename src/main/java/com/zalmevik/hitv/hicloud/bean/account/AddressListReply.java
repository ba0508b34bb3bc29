package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_customer_address_list. Only the result code and the error are read.
 */
public class AddressListReply extends ReplyInfo {
	private static final long serialVersionUID = 4166341773571895L;
}
