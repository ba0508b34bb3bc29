/*
 * Reads a CPD response into a MobileCPDReply: first resultcode, then either errorcode and
 * errordesc into errorInfo or downloadurl and source into the reply. Unlike the parsers that keep
 * a string status, this one stores the result code as an int. An empty body gives the blank reply
 * and an empty ErrorData.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCPDReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

public class MobileCPDParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String mTagResultcode = "resultcode";
	private final String downloadurl = "downloadurl";
	private final String source = "source";

	MobileCPDReply reply;

	public MobileCPDParser() {
		reply = new MobileCPDReply();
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
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				// The code is stored before the errorcode check, so error responses still carry
				// it.
				reply.setResultcode(resultcode);
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
				} else {
					// optString gives an empty string for a missing key, so an absent download URL
					// or source arrives as "" rather than null.
					reply.setDownloadUrl(jo.optString(downloadurl));
					reply.setSource(jo.optString(source));
				}
			} catch (Exception e) {
				// If the body is not valid JSON, resultcode keeps its default and errorInfo is
				// set, but the reply is still returned.
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			result = reply;
		}
	}
}
