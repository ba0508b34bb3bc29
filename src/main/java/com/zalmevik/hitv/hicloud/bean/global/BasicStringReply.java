package com.zalmevik.hitv.hicloud.bean.global;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of a call that only reports success or failure (e.g. the app installation permission
 * check): the result code and the error.
 */
public class BasicStringReply extends ReplyInfo {
	private static final long serialVersionUID = -8523016473385094270L;
}
