package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_login_history_list. Only the result code and the error are read.
 */
public class AccountHistoryReply extends ReplyInfo {
	private static final long serialVersionUID = -7030209425175165630L;
}
