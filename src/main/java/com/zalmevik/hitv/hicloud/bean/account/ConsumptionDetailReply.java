package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_consuption_detail. Only the result code and the error are read.
 */
public class ConsumptionDetailReply extends ReplyInfo {
	private static final long serialVersionUID = -859014985534152800L;
}
