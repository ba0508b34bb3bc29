package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the card deposits (cam/user/deposit_phone_card, cam/user/deposit_phone_speech). Only the result code and the error are read.
 */
public class BillReply extends ReplyInfo {
	private static final long serialVersionUID = 4508764906535750308L;
}
