package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of uc/open/getTopInfos. Only the result code and the error are read.
 */
public class TopInfoList extends ReplyInfo {
	private static final long serialVersionUID = -5609732299922355205L;
}
