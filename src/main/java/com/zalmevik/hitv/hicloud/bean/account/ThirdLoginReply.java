package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/third_token_login. Only the result code and the error are read.
 */
public class ThirdLoginReply extends ReplyInfo {
	private static final long serialVersionUID = 4613135492965581294L;
}
