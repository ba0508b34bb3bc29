/*
 * Turns the JSON text in the inherited data field into a MobileSysConfigReply stored in result.
 * errorInfo is set for empty input, a non-zero result code, an error code in the text, or a parse
 * failure. Otherwise the log flag and every object entry in the object list are copied into the
 * reply.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileSysConfigReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileSysConfigParser extends  AppStoreDataParser{
	
	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";
	private final String logflag="logflag";
	private final String mTagResultcode = "resultcode";
	private final String objectlists="objectlists";
	
	MobileSysConfigReply reply = new MobileSysConfigReply();
	
	@Override
	public void parse() {
		
		// Empty input yields the empty reply plus a blank ErrorData, so callers see an error that
		// carries no code or description.
		if(SDKUtil.isEmpty(data)){
			result = reply;
			errorInfo = new ErrorData();
		}else{
			
			JSONObject jo = null;
			try {
				jo = new JSONObject(data);
				int resultcode =jo.optInt(mTagResultcode);
				if(0 != resultcode){
					errorInfo = new ErrorData();
				}
				reply.setResultcode(resultcode);
				// The test runs on the raw text, so the key appearing anywhere, even inside a
				// string value, selects the error branch.
				if(data.contains(mTagErrorCode)){
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if(null == errorInfo){
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
					
				}else{
					
					int logflagValue = jo.optInt(logflag);
					// optInt gives 0 for a missing or non-numeric flag, so only a non-zero value
					// such as 1 allows logging.
					reply.setLogAllowed(logflagValue != 0);
					
					JSONArray objectlistsArray = jo.optJSONArray(objectlists);
					JSONObject jsonObject = null;
					if(objectlistsArray!=null&&objectlistsArray.length()>0){
						for(int i = 0;i<objectlistsArray.length();i++){
							jsonObject = objectlistsArray.optJSONObject(i);
							if(jsonObject!=null){
								reply.getMobileSystemInfos().add(MobileParseUtil.getMobileSystemInfo(jsonObject));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(null == errorInfo){
					errorInfo = new ErrorData();
				}
			}
			
			result = reply;
		}
	}
}
