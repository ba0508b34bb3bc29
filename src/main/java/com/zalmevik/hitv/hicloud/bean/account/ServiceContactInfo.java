package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of uc/open/getContactInfo. Only the result code and the error are read.
 */
public class ServiceContactInfo extends ReplyInfo {
	private static final long serialVersionUID = 8602982335368430001L;
}
