package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/get_wasu_bind_info. Only the result code and the error are read.
 */
public class WasuBindInfoReply extends ReplyInfo {
	private static final long serialVersionUID = 6631635295428255745L;
}
