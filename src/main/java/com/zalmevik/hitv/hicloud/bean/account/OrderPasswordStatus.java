package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_subscription_pin. Only the result code and the error are read.
 */
public class OrderPasswordStatus extends ReplyInfo {
	private static final long serialVersionUID = -6045034827633231718L;
}
