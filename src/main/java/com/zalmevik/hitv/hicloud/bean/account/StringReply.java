package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/bind. Only the result code and the error are read.
 */
public class StringReply extends ReplyInfo {
	private static final long serialVersionUID = 5311581311234747816L;
}
