package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the bind-status and binder lists (cam/share/get_list, cam/share/get_binderList). Only the result code and the error are read.
 */
public class BlogStatusReply extends ReplyInfo {
	private static final long serialVersionUID = -5196614540101907710L;
}
