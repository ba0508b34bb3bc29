/*
 * Callback taking a request code and its untyped result data.
 */
package com.zalmevik.cde.store.service;

public interface DataRetrieveListener {
	// 所有UI需要根据协议号重写该方法
	public void dataRetrieved(int requestCode, Object data);
}
