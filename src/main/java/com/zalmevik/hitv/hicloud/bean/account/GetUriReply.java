package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/get_uri. Only the result code and the error are read.
 */
public class GetUriReply extends ReplyInfo {
	private static final long serialVersionUID = -1818498893062403525L;
}
