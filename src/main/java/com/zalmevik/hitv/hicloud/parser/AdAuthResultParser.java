package com.zalmevik.hitv.hicloud.parser;

import com.zalmevik.hitv.hicloud.bean.adengine.AdAuthResultInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON reply of the ad authorisation request, flat or wrapped in a "response" object.
 * Empty input gives null; malformed JSON gives a reply with nothing set.
 */
public class AdAuthResultParser {

	public static AdAuthResultInfo parse(String json) throws IOException {
		if (SDKUtil.isEmpty(json)) {
			return null;
		}
		AdAuthResultInfo info = new AdAuthResultInfo();
		try {
			JSONObject jb = new JSONObject(json);
			JSONObject response = jb.optJSONObject("response");
			if (response != null) {
				jb = response;
			}
			info.setReply(jb.optInt("resultCode"));
			if (!SDKUtil.isEmpty(jb.optString("errorCode"))) {
				ErrorInfo errorInfo = new ErrorInfo();
				errorInfo.setErrorCode(jb.optString("errorCode"));
				errorInfo.setErrorName(jb.optString("errorDesc"));
				info.setError(errorInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
