package com.zalmevik.appstore.sdk.parser;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.global.ErrorData;

/**
 * Base of the reply parsers: set the reply text, call parse(), then take getResult().
 */
public abstract class AppStoreDataParser {

	/** The reply text to parse; may be null or empty when the request failed. */
	protected String data;

	protected String encode;

	/** The reply the parser built; null if it built none. */
	protected AppStoreDataReply result;

	/** Set by the parser when the reply is missing or reports an error. */
	protected ErrorData errorInfo;

	public abstract void parse();

	public void setData(String data) {
		this.data = data;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	/**
	 * The parsed reply, carrying the parser's error (if any) as its error data. An error data the
	 * reply already has is kept when the parser found none.
	 */
	public AppStoreDataReply getResult() {
		if (result != null && errorInfo != null) {
			result.setErrorData(errorInfo);
		}
		return result;
	}
}
