/*
 * Turns the JSON reply text in the inherited data field into a MobileGameCategoryListReply and
 * returns it through the inherited result field. Each category in it is paired with the app
 * entries listed under it. parse first stores resultcode as the reply status. It then either
 * copies a top-level errorcode and errordesc into errorInfo, or walks categorylists, building a
 * MobileCategoryInfo from each entry's id, name and picture and a MobileGameCategoryInfo holding
 * apps built by MobileParseUtil. If an exception is thrown, the categories added so far stay in
 * the reply and errorInfo is made non-null.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileGameCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGameCategoryInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileGameCategoryParser extends AppStoreDataParser{
	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";
	private final String categorylists = "categorylists";
	private final String categoryid = "categoryid";
	private final String categorypicture = "categorypicture";
	private final String categoryname = "categoryname";
	private final String objectlists = "objectlists";
	private final String mTagResultcode = "resultcode";
	/**
	 * Created once with the parser, so a second call to parse appends to the same category list.
	 */
	MobileGameCategoryListReply reply = new MobileGameCategoryListReply();
	
	public MobileGameCategoryParser() {
        super();
    }

	@Override
	public void parse() {

		// Empty input skips JSON parsing: result gets the empty reply and errorInfo gets a fresh
		// ErrorData with no code or name set.
		if (SDKUtil.isEmpty(data)) {
			this.result = reply;
			errorInfo = new ErrorData();
		} else {
			try {
				JSONObject jo = new JSONObject(data);
				// optInt yields 0 when resultcode is absent or not numeric, so a missing code
				// counts as success; any other value, for example 1, stores status "1" and a blank
				// ErrorData.
				int resultcode = jo.optInt(mTagResultcode);
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setStatus(String.valueOf(resultcode));

				// A top-level "errorcode" key skips all categories.
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
				} else {
					JSONArray categoryArray = jo.optJSONArray(categorylists);

					if (null != categoryArray && categoryArray.length() > 0) {

						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject jsonObject = categoryArray
									.optJSONObject(i);

							// Elements of categorylists that are not JSON objects are skipped
							// rather than added as empty categories.
							if (null == jsonObject) {
								continue;
							}
							MobileGameCategoryInfo mobileGameCategoryInfo = new MobileGameCategoryInfo();
							MobileCategoryInfo mobileCategoryInfo = new MobileCategoryInfo();

							mobileCategoryInfo.setCategoryId(jsonObject
									.optLong(categoryid));
							mobileCategoryInfo.setCategoryName(jsonObject
									.optString(categoryname));
							mobileCategoryInfo.setCategoryPic(jsonObject
									.optString(categorypicture));
							// Every category is marked childless; the nested objectlists entries
							// become app infos, not subcategories.
							mobileCategoryInfo.setHasChild(false);

							JSONArray firstArrays = jsonObject
									.optJSONArray(objectlists);

							if (null != firstArrays && firstArrays.length() > 0) {
								for (int j = 0; j < firstArrays.length(); j++) {
									JSONObject firstObject = firstArrays
											.optJSONObject(j);
									if (null == firstObject) {
										continue;
									}

									mobileGameCategoryInfo.getMobileAppInfos()
											.add(MobileParseUtil
													.getMobileAppInfo(firstObject));
								}
							}
							// The category info is attached after its apps are gathered, and the
							// pair is added even when objectlists is missing or empty.
							mobileGameCategoryInfo
									.setMobileCategoryInfo(mobileCategoryInfo);
							reply.getMobileGameCategoryInfos().add(
									mobileGameCategoryInfo);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			// Assigned after the try block so the partly filled reply becomes the result even when
			// parsing throws.
			this.result = reply;
		}
	}

}
