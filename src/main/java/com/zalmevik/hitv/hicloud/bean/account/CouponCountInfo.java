package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of pay/get_coupons_count: the highest coupon id the server knows and how many coupons
 * are newer than the curMaxId the request sent.
 */
public class CouponCountInfo extends ReplyInfo {
	private static final long serialVersionUID = -6795470158372214417L;

	private long curMaxId;
	private int newCount;

	public long getCurMaxId() {
		return curMaxId;
	}

	public void setCurMaxId(long curMaxId) {
		this.curMaxId = curMaxId;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
}
