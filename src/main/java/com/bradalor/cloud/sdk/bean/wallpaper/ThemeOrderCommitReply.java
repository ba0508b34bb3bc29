/*
 * Reply bean adding order data to the ThemeBaseReply result fields: goods name and description, a
 * notify url, an order number and the total fee, all as strings.
 */
package com.bradalor.cloud.sdk.bean.wallpaper;

/**
 * Reply of an order commit: the order data for the payment.
 */
public class ThemeOrderCommitReply extends ThemeBaseReply {
	private static final long serialVersionUID = -4914690765751939647L;

	private String goodsDesc;
	private String goodsName;
	private String notifyUrl;
	private String ordersn;
	/**
	 * A String, unlike the int prices of the resource beans, so it is passed on exactly as
	 * received with no numeric parsing.
	 */
	private String totalFee;

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
