/*
 * Parses a list of comments in which each entry pairs an appinfo object with a commentinfo object,
 * both decoded by MobileParseUtil, plus a server-supplied totalnum. parse stores resultcode as the
 * status, fills errorInfo when errorcode is present, and otherwise appends one
 * MobileCommentAppInfo per object in commentlists. Whatever happens inside the try, the reply ends
 * up in result.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentAppInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentAppInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileCommentAppInfoParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String commentlists = "commentlists";
	private final String appinfo = "appinfo";
	private final String commentinfo = "commentinfo";
	private final String totalnum = "totalnum";
	private final String mTagResultcode = "resultcode";

	MobileCommentAppInfoReply reply;

	public MobileCommentAppInfoParser() {
		reply = new MobileCommentAppInfoReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			errorInfo = new ErrorData();
			result = reply;
		} else {
			try {
				JSONObject jo = new JSONObject(data);
				int resultcode = jo.optInt(mTagResultcode);
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setStatus(String.valueOf(resultcode));
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
				} else {
					// totalnum is copied from the server rather than counted, so it can differ
					// from the number of entries parsed below.
					reply.setTotalnum(jo.optInt(totalnum));
					JSONArray comments = jo.optJSONArray(commentlists);
					if (comments != null) {
						if (comments.length() > 0) {
							for (int i = 0; i < comments.length(); i++) {
								JSONObject cutpicturesObj = comments
										.optJSONObject(i);
								// Array elements that are not objects are skipped without error.
								if (cutpicturesObj != null) {
									MobileCommentAppInfo mobileCommentAppInfo = new MobileCommentAppInfo();
									JSONObject appinfo1 = cutpicturesObj
											.optJSONObject(this.appinfo);
									// A missing appinfo or commentinfo just leaves that half
									// unset; the entry is still added, so an item may carry only a
									// comment, only app info, or neither.
									if (appinfo1 != null) {
										mobileCommentAppInfo
										.setMobileAppInfo(MobileParseUtil
												.getMobileAppInfo(appinfo1));
									}
									JSONObject commentinfo1 = cutpicturesObj
											.optJSONObject(this.commentinfo);
									if (commentinfo1 != null) {
										mobileCommentAppInfo
										.setMobileCommentInfo(MobileParseUtil
												.getMobileCommentInfo(commentinfo1));
									}
									reply.getMobileCommentAppInfos().add(
											mobileCommentAppInfo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Entries appended before the exception stay in the reply, so result may hold a
				// partial list while errorInfo is set.
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}
			result = reply;
		}

	}

}
