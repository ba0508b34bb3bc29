/*
 * Parses a comment page into a MobileCommentInfoReply: the status from resultcode, a server total,
 * a score-range array and one MobileCommentInfo per object in commentlists, each decoded by
 * MobileParseUtil.getMobileCommentInfo. When errorcode is present only errorInfo is filled and the
 * lists stay empty. An empty body gives the blank reply plus an empty ErrorData.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommentInfoReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileCommentInfoParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String commentlists = "commentlists";
	private final String scorerange = "scorerange";
	private final String totalnum = "totalnum";
	private final String mTagResultcode = "resultcode";

	MobileCommentInfoReply reply;

	public MobileCommentInfoParser() {
		reply = new MobileCommentInfoReply();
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
					// totalNum comes from the server and is not checked against the size of
					// commentlists.
					reply.setTotalNum(jo.optInt(totalnum));
					JSONArray scoreRanges = jo.optJSONArray(scorerange);
					// A missing or empty scorerange leaves the reply's score range unset instead
					// of storing a zero-length array.
					if (scoreRanges != null) {
						if (scoreRanges.length() > 0) {
							// The int array matches the JSON array's length, and optInt turns
							// items it cannot read as numbers into 0, so [5, "x", 3] becomes {5,
							// 0, 3}.
							int[] scores = new int[scoreRanges.length()];
							for (int i = 0; i < scoreRanges.length(); i++) {
								scores[i] = scoreRanges.optInt(i);
							}
							reply.setScoreRange(scores);
						}
					}
					JSONArray comments = jo.optJSONArray(commentlists);
					if (comments != null) {
						if (comments.length() > 0) {
							for (int i = 0; i < comments.length(); i++) {
								JSONObject cutpicturesObj = comments
										.optJSONObject(i);
								// Non-object comment entries are skipped, so the list can be
								// shorter than commentlists.
								if (cutpicturesObj != null) {
									MobileCommentInfo mobileCommentInfo = MobileParseUtil
											.getMobileCommentInfo(cutpicturesObj);
									reply.getMobileCommentInfo().add(
											mobileCommentInfo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Comments parsed before the exception remain in the reply returned through
				// result.
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			result = reply;
		}
	}
}
