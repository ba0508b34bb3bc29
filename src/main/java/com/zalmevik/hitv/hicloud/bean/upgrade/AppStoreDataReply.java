package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Base of the replies of the app store actions.
 */
public class AppStoreDataReply extends ReplyInfo {
	private static final long serialVersionUID = 3661973900503073823L;
}
