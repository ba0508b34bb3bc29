package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/third_account_oauth_login. Only the result code and the error are read.
 */
public class ThirdAccountOauthLoginReplay extends ReplyInfo {
	private static final long serialVersionUID = 3333109200982877399L;
}
