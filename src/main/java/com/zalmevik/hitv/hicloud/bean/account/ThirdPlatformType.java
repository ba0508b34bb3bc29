package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Which third platforms getThirdPlatformList asks for; the ordinal is sent as listType.
 */
public enum ThirdPlatformType {
	/** every third platform the account can bind */
	ALL,
	/** the platforms bound to the account */
	BOUND,
	/** the platforms not bound yet */
	UNBOUND
}
