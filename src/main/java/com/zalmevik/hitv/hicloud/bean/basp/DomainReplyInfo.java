/*
 * Carries one service domain as text, on top of the fields inherited from ReplyInfo; it reads null
 * until set.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of a single service domain.
 */
public class DomainReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = 8850788381344027227L;

	private String domain;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
