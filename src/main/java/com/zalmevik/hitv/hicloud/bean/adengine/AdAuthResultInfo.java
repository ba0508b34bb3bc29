package com.zalmevik.hitv.hicloud.bean.adengine;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of the ad authorisation request (getadauthinfo): the result code and, for a failure,
 * the error.
 */
public class AdAuthResultInfo extends ReplyInfo {
	private static final long serialVersionUID = 2650719453302548614L;
}
