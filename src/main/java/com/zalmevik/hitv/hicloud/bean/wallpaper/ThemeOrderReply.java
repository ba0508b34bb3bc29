/*
 * Holds the fields of the latest-orders reply, a count and a list of OrderInfo, beside what
 * ThemeBaseReply carries; each is read and written through a plain getter and setter.
 */
package com.zalmevik.hitv.hicloud.bean.wallpaper;

import com.bradalor.cloud.sdk.bean.wallpaper.OrderInfo;

import java.util.List;

/**
 * Reply of the latest orders (downloads).
 */
public class ThemeOrderReply extends ThemeBaseReply {
	private static final long serialVersionUID = 8818710762294934217L;

	private int count;
	private List<OrderInfo> orderList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<OrderInfo> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<OrderInfo> orderList) {
		this.orderList = orderList;
	}
}
