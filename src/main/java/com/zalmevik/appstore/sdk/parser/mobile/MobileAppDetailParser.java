/*
 * Turns the JSON response body in the inherited data field into a MobileAppInfoReply placed in
 * result, with problems recorded in errorInfo. parse copies resultcode into the reply's status,
 * then either fills errorInfo from errorcode and errordesc or passes the whole object to
 * MobileParseUtil.getMobileAppInfo. The reply is built once in the constructor, so a second parse
 * call reuses and overwrites the same object.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppInfoReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

public class MobileAppDetailParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String mTagResultcode = "resultcode";

	MobileAppInfoReply reply;

	public MobileAppDetailParser() {
		reply = new MobileAppInfoReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			result = reply;
			errorInfo = new ErrorData();
		} else {
			try {
				JSONObject jo = new JSONObject(data);
				int resultcode = jo.optInt(mTagResultcode);
				// optInt reads a missing resultcode as 0, so only an explicit nonzero value
				// creates an error here.
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setStatus(String.valueOf(resultcode));
				// A top-level "errorcode" key selects the error branch instead of reading the app
				// info.
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
				} else {
					reply.setMobileAppInfo(MobileParseUtil.getMobileAppInfo(jo));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			// result is set even after an exception, so callers must test errorInfo rather than
			// result to detect failure.
			result = reply;
		}
	}
}
