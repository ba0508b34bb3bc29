/*
 * Builds a three-level category tree from the response. Each object in categorylists becomes a
 * MobileFirstCategoryInfo holding its categorytype. Each object in its firstcategorylists becomes
 * a MobileCategoryInfo marked as having children, with id, name and picture. Each object in that
 * entry's secondcategorylists becomes a leaf MobileCategoryInfo appended to the parent's child
 * list. Non-object array elements are skipped at every level. Error handling matches the other
 * mobile parsers.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import android.util.Log;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCategoryListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileFirstCategoryInfo;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileCategoryParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String categorylists = "categorylists";
	private final String categorytype = "categorytype";
	private final String firstcategorynum = "firstcategorynum";
	private final String firstcategorylists = "firstcategorylists";
	private final String firstcategoryid = "firstcategoryid";
	private final String firstcategoryname = "firstcategoryname";
	private final String firstcategorypicture = "firstcategorypicture";
	private final String secondcategorynum = "secondcategorynum";
	private final String secondcategorylists = "secondcategorylists";
	private final String secondcategoryid = "secondcategoryid";
	private final String secondcategoryname = "secondcategoryname";
	private final String mTagResultcode = "resultcode";

	MobileCategoryListReply reply;

	public MobileCategoryParser() {
		reply = new MobileCategoryListReply();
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
					// Logs the entire response body at debug level under the tag "categorylists".
					Log.d(categorylists, categorylists + data);
					JSONArray categoryArray = jo.optJSONArray(categorylists);
					// A missing or non-array categorylists leaves the reply's list empty without
					// setting errorInfo.
					if (categoryArray != null) {
						if (categoryArray.length() > 0) {
							for (int i = 0; i < categoryArray.length(); i++) {
								JSONObject jsonObject = categoryArray
										.optJSONObject(i);
								// Non-object entries are skipped, so output positions can differ
								// from input positions: [{...}, 5, {...}] yields two groups.
								if (jsonObject != null) {
									MobileFirstCategoryInfo mobileFirstCategoryInfo = new MobileFirstCategoryInfo();
									// optInt yields 0 when categorytype is absent.
									mobileFirstCategoryInfo.setCategoryType(jsonObject.optInt(categorytype));
									JSONArray firstArrays = jsonObject
											.optJSONArray(firstcategorylists);
									if (firstArrays != null) {
										if (firstArrays.length() > 0) {
											for (int j = 0; j < firstArrays
													.length(); j++) {
												JSONObject firstObject = firstArrays
														.optJSONObject(j);
												if (firstObject != null) {
													MobileCategoryInfo firstMobileCategoryInfo = new MobileCategoryInfo();
													// The flag is set before children are read, so a
													// node whose secondcategorylists is missing or empty
													// still reports having children while its child list
													// stays empty.
													firstMobileCategoryInfo.setHasChild(true);
													// optLong yields 0 for a missing id, so several
													// entries can share id 0.
													firstMobileCategoryInfo.setCategoryId(firstObject.optLong(firstcategoryid));
													firstMobileCategoryInfo.setCategoryName(firstObject.optString(firstcategoryname));
													firstMobileCategoryInfo.setCategoryPic(firstObject.optString(firstcategorypicture));
													JSONArray secondArrays = firstObject
															.optJSONArray(secondcategorylists);
													if (secondArrays != null) {
														if (secondArrays
																.length() > 0) {
															for (int k = 0; k < secondArrays
																	.length(); k++) {
																JSONObject secondObject = secondArrays
																		.optJSONObject(k);
																if (secondObject != null) {
																	// Second-level entries read only id and name; no
																	// picture is taken at this level.
																	MobileCategoryInfo secondMobileCategoryInfo = new MobileCategoryInfo();
																	secondMobileCategoryInfo.setCategoryId(secondObject.optLong(secondcategoryid));
																	secondMobileCategoryInfo.setCategoryName(secondObject.optString(secondcategoryname));
																	secondMobileCategoryInfo.setHasChild(false);
																	firstMobileCategoryInfo.getChildCategoryInfo()
																			.add(secondMobileCategoryInfo);
																}
															}
														}
													}
													// The first-level node is added only after its
													// children are filled in.
													mobileFirstCategoryInfo
															.getMobileCategoryInfos()
															.add(firstMobileCategoryInfo);
												}
											}
										}
									}
									// A group is added even when its firstcategorylists is missing
									// or empty, giving a group with no categories.
									reply.getMobileFirstCategoryInfos().add(
											mobileFirstCategoryInfo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception part-way through leaves the groups already added in the reply, so
				// result can hold a partial tree alongside errorInfo.
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			result = reply;
		}
	}
}
