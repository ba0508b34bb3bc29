/*
 * Parses the JSON body in data into a MobileAppExtInfoReply for result, filling errorInfo on
 * failure. The status and error handling match the sibling mobile parsers. On success, though, the
 * reply is replaced wholesale by an object that JsonParseUtil.getObjectFromJson maps from the raw
 * body string.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppExtInfoReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.parser.JsonParseUtil;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

public class MobileAppExtInfoParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String mTagResultcode = "resultcode";

	MobileAppExtInfoReply reply;

	public MobileAppExtInfoParser() {
		reply = new MobileAppExtInfoReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			result = reply;
			errorInfo = new ErrorData();
		} else {
			try {
				JSONObject jo = new JSONObject(data);
				// optInt reads a missing resultcode as 0, which leaves errorInfo null unless
				// errorcode is present.
				int resultcode = jo.optInt(mTagResultcode);
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setStatus(String.valueOf(resultcode));
				// A top-level "errorcode" key chooses the error branch.
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
				} else {
					// This assignment discards the constructor's reply, so the status set above is
					// not carried over; the new object holds only what the mapper reads from data.
					reply = JsonParseUtil
							.getObjectFromJson(data, MobileAppExtInfoReply.class);
				}
			} catch (Exception e) {
				// If the body is not valid JSON, the reply is still returned, with errorInfo set.
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			result = reply;
		}
	}
}
