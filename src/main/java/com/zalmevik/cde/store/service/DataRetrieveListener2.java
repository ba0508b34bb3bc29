/*
 * Callback delivering fetched data with its request code and a flag naming source and outcome.
 */
package com.zalmevik.cde.store.service;

public interface DataRetrieveListener2 {
	public enum FlagResult {
		FLAG_ERROR,FLAG_FROM_NET_SUC, FLAG_FROM_NET_FAI, FLAG_FROM_CACHE_SUC, FLAG_FROM_CACHE_FAI, FLAG_FROM_NEWUI
	}

	// 增加一个flag，区分是从cache里读的数据还是新获取的数据
	public void dataRetrieved(int requestCode, Object data, FlagResult flag);// 所有UI需要根据协议号重写该方法
}
