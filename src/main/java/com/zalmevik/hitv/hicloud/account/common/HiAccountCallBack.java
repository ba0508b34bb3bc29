/*
 * Callback reporting an account request's result: its id on success, a message on failure.
 */
package com.zalmevik.hitv.hicloud.account.common;

public interface HiAccountCallBack {
	void onSuccess(int requestId);
	void onFailure(String msg);
}
