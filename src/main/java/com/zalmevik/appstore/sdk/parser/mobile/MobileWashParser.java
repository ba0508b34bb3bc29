/*
 * Parses the JSON text in data into a MobileWashReply held in result, taking the download URL and
 * attach data when no error code appears in the text. errorInfo is filled for empty input, a
 * non-zero result code, an error code or a parse exception.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileWashReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

public class MobileWashParser extends  AppStoreDataParser{
	
	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";
	private final String mTagResultcode = "resultcode";
	private final String downloadurl="downloadurl";
	private final String attachdata="attachdata";
	
	
	MobileWashReply reply = new MobileWashReply();
	
	@Override
	public void parse() {
		
		if(SDKUtil.isEmpty(data)){
			result = reply;
			errorInfo = new ErrorData();
		}else{
			
			JSONObject jo = null;
			try {
				jo = new JSONObject(data);
				int resultcode =jo.optInt(mTagResultcode);
				// A non-zero result code only marks the error; the fields below are still read
				// when the text has no error code.
				if(0 != resultcode){
					errorInfo = new ErrorData();
				}
				reply.setResultcode(resultcode);
				if(data.contains(mTagErrorCode)){
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if(null == errorInfo){
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
					
				}else{
					reply.setDownloadUrl(jo.optString(downloadurl));
					reply.setAttachdata(jo.optString(attachdata));
					
				}
			} catch (Exception e) {
				// After an exception the reply is still returned, holding whatever was set before
				// the failure.
				e.printStackTrace();
				if(null == errorInfo){
					errorInfo = new ErrorData();
				}
			}
			
			result = reply;
		}
	}
}
