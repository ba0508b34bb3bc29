package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/share/get_third_bind_info. Only the result code and the error are read.
 */
public class ThirdBindInfoReplay extends ReplyInfo {
	private static final long serialVersionUID = -3963177845153078134L;
}
