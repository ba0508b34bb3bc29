package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of uc/open/getUserMemberInfos. Only the result code and the error are read.
 */
public class MemberListReply extends ReplyInfo {
	private static final long serialVersionUID = 8326526247424000655L;
}
