package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of pay/get_coupons_info. Only the result code and the error are read.
 */
public class CouponInfoList extends ReplyInfo {
	private static final long serialVersionUID = 6452864390474068175L;
}
