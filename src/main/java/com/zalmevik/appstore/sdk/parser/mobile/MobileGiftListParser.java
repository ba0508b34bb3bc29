/*
 * Turns the JSON reply text in the inherited data field into a MobileGiftListReply and returns it
 * through the inherited result field. parse records resultcode as the reply status. It then either
 * copies a top-level errorcode and errordesc into errorInfo, or reads totalnum and the gift array
 * nested at giftlistinfos.giftlistinfo, handing each element to MobileParseUtil.getMobileGiftInfo.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGiftListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileGiftListParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";
	private final String totalnum = "totalnum";
	private final String mTagResultcode = "resultcode";
	private final String giftlistinfos = "giftlistinfos";
	private final String giftlistinfo = "giftlistinfo";

	/**
	 * Shared across calls, so gifts from repeated parse runs accumulate in one list.
	 */
	MobileGiftListReply reply = new MobileGiftListReply();

	public MobileGiftListParser() {
		super();
	}

	/**
	 * parse gift data
	 */
	@Override
	public void parse() {

		if (SDKUtil.isEmpty(data)) {
			this.result = reply;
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

					// totalnum is stored as the server sent it, 0 when absent, and is not compared
					// with the number of gifts actually parsed.
					reply.setTotalNum(jo.optInt(totalnum));

					JSONObject jObject = jo.optJSONObject(giftlistinfos);

					if (null != jObject) {

						JSONArray jarray = jObject.optJSONArray(giftlistinfo);

						if (null != jarray && jarray.length() > 0) {
							for (int i = 0; i < jarray.length(); i++) {
								// optJSONObject gives null for an element that is not an object;
								// that null is still passed to getMobileGiftInfo, and only
								// non-null results are kept.
								JSONObject gift = jarray.optJSONObject(i);

								MobileGiftInfo mobileGiftInfo = MobileParseUtil
										.getMobileGiftInfo(gift);

								if (null != mobileGiftInfo) {
									reply.getMobileGiftInfos()
											.add(mobileGiftInfo);
								}
							}

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}
			// The reply becomes the result even after an exception, holding whatever status and
			// gifts were set before the failure.
			this.result = reply;
		}
	}
}
