package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of hsms/open/getScoreBindRule. Only the result code and the error are read.
 */
public class BindRule extends ReplyInfo {
	private static final long serialVersionUID = -8047459296274140354L;
}
