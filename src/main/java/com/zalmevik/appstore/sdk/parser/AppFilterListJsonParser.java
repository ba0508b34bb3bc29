/*
 * Fills an AppFilterListReply from the reply text. Empty text gives a bare reply with an empty
 * error data. Otherwise the raw text is kept, and the resultcode and errorcode keys decide the
 * error data, which getResult attaches.
 */
package com.zalmevik.appstore.sdk.parser;

import com.zalmevik.appstore.sdk.bean.appstore.AppFilterListReply;
import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

/**
 * Reads the result code and error of an app filter list reply; the list stays in the reply's
 * original data.
 */
public class AppFilterListJsonParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";
	private final String mTagResultcode = "resultcode";

	AppFilterListReply reply = new AppFilterListReply();

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			result = reply;
			errorInfo = new ErrorData();
		} else {
			reply.setOriginalData(data);
			try {
				JSONObject jo = new JSONObject(data);
				int resultcode = jo.optInt(mTagResultcode);
				// Any nonzero resultcode is an error. A missing or non-numeric key reads as 0 and
				// gives status "0", so there is no error unless errorcode is present.
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setStatus(String.valueOf(resultcode));
				if (jo.has(mTagErrorCode)) {
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(jo.optInt(mTagErrorCode)));
					errorInfo.setErrorName(jo.optString(mTagErrorDesc));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}
			result = reply;
		}
	}
}
