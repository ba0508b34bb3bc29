package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/third_code_login. Only the result code and the error are read.
 */
public class ThirdCodeLoginReply extends ReplyInfo {
	private static final long serialVersionUID = 5434011797168143119L;
}
