package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/get_access. Only the result code and the error are read.
 */
public class BlogAccessInfo extends ReplyInfo {
	private static final long serialVersionUID = 4964989323437624017L;
}
