package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_contactInfo. Only the result code and the error are read.
 */
public class ContactInfo extends ReplyInfo {
	private static final long serialVersionUID = -3781074032974058507L;
}
