/*
 * Converts JSON response strings from a wallpaper and theme service into reply beans, with one
 * static method per response type. Every method follows the same path: reject null or empty text,
 * parse it into a JSONObject, and read the "response" object (parseThemeDownload first checks for
 * a top-level "descriptor"). A non-empty "errorCode" fills an ErrorInfo; otherwise counts, flags
 * and item lists are copied field by field. Item lists are built the same way in each method:
 * entries that are not JSON objects are skipped, and each kept entry becomes a bean with its own
 * nested "meta" list. A JSONException makes the method return null, so callers must check for null
 * before using the reply.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.wallpaper.Comment;
import com.bradalor.cloud.sdk.bean.wallpaper.MetaInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.ObjectInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.OrderInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.Picture;
import com.bradalor.cloud.sdk.bean.wallpaper.ResourceDetailInfo;
import com.bradalor.cloud.sdk.bean.wallpaper.ResourceInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.wallpaper.MobilebrowserLableReplay;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeBaseReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeCommentReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeDownloadReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeHotWordReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderCommitReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeOrderReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRankReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRecommendReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceDetailReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeResourceReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeScoreReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeSearchReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeTopicReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state, need no instance and can run
 * in any order.
 */
public class WallPaperParser {

	/**
	 * <pre>
	 * 获取推荐列表返回的json包解析
	 * </pre>
	 */
	public static ThemeRecommendReply parseThemeRecommend(String reponseJsonStr)
			throws IOException {

		// Stays null when the input is null or empty, and is reset to null if parsing fails.
		ThemeRecommendReply recommendReply = null;

		try {
			// TextUtils.isEmpty is true for both null and "", so neither input reaches the JSON
			// parser.
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				// The reply is created before parsing starts, so a JSONException thrown midway
				// leaves a partly filled object; the catch block discards it.
				recommendReply = new ThemeRecommendReply();

				// Malformed text such as "{" throws JSONException here, and the catch block below
				// turns it into a null return.
				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				// resultCode is read before the error check, so it is set on both the error and
				// the success path; optInt gives 0 when the key is absent.
				recommendReply.setResultCode(responseObject
						.optInt("resultCode"));
				// optString returns "" for a missing key, so an absent errorCode means success.
				// Any non-empty value, even "0", takes the error path, and then none of the list
				// fields below are set.
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					// The service's "errorDesc" text is stored as the error name.
					error.setErrorName(responseObject.optString("errorDesc"));
					recommendReply.setError(error);
				} else {
					// The header fields are read only on success; a missing number becomes 0 and a
					// missing lastUpdateTime becomes 0L.
					recommendReply.setUpdateFlag(responseObject
							.optInt("updateFlag"));
					recommendReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					recommendReply.setResourceType(responseObject
							.optInt("resourceType"));
					recommendReply.setCount(responseObject.optInt("count"));

					JSONArray recommendsArr = responseObject
							.optJSONArray("recommends");
					// The list is created even when "recommends" is absent, so on success
					// setRecommends always receives a non-null list, empty if there were no items.
					List<ResourceInfo> recommends = new ArrayList<ResourceInfo>();
					if (recommendsArr != null) {
						int recommendsArrSize = recommendsArr.length();
						for (int i = 0; i < recommendsArrSize; i++) {
							// optJSONObject returns null for entries that are not objects. For
							// [{"id":5},"x",null] only one ResourceInfo with id 5 is added, so the
							// list can be shorter than the array.
							JSONObject recommendsObj = recommendsArr
									.optJSONObject(i);
							if (recommendsObj != null) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setId(recommendsObj.optLong("id"));
								// Each item's "type" key fills resourceType, separate from the
								// response-level "resourceType" read above.
								resourceInfo.setResourceType(recommendsObj
										.optInt("type"));
								resourceInfo.setFreeFlag(recommendsObj
										.optInt("freeFlag"));
								resourceInfo.setPrice(recommendsObj
										.optInt("price"));
								resourceInfo.setPicture(recommendsObj
										.optString("picture"));
								resourceInfo.setDisplayOrder(recommendsObj
										.optInt("displayOrder"));
								JSONArray metaArr = recommendsObj
										.optJSONArray("meta");
								// Meta entries follow the same rule as items: non-object entries
								// are skipped, and an absent "meta" array gives an empty list.
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}
									}
								}
								resourceInfo.setMeta(meta);
								recommends.add(resourceInfo);
							}
						}
					}
					// Items keep the order of the JSON array; displayOrder is stored on each item,
					// and the list is not sorted by it.
					recommendReply.setRecommends(recommends);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Drops the partly built reply so callers never see half-parsed data.
			recommendReply = null;
		}
		return recommendReply;
	}

	/**
	 * <pre>
	 * 获取榜单列表返回的json包解析
	 * </pre>
	 */
	public static ThemeRankReply parseThemeRank(String reponseJsonStr)
			throws IOException {
		
		// Same flow as parseThemeRecommend, but reads items from "ranks".
		ThemeRankReply rankReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				rankReply = new ThemeRankReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				rankReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					rankReply.setError(error);
				} else {
					rankReply.setUpdateFlag(responseObject
							.optInt("updateFlag"));
					rankReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					rankReply.setResourceType(responseObject
							.optInt("resourceType"));
					// count is copied as sent and is not checked against how many items are
					// parsed.
					rankReply.setCount(responseObject.optInt("count"));

					JSONArray ranksArr = responseObject
							.optJSONArray("ranks");
					List<ResourceInfo> ranks = new ArrayList<ResourceInfo>();
					if (ranksArr != null) {
						int ranksArrSize = ranksArr.length();
						for (int i = 0; i < ranksArrSize; i++) {
							JSONObject ranksObj = ranksArr
									.optJSONObject(i);
							if (ranksObj != null) {
								// No per-item resource type is read here, so each ResourceInfo
								// keeps whatever resourceType its bean starts with.
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setId(ranksObj.optLong("id"));
								resourceInfo.setFreeFlag(ranksObj
										.optInt("freeFlag"));
								resourceInfo.setPrice(ranksObj
										.optInt("price"));
								resourceInfo.setDisplayOrder(ranksObj
										.optInt("displayOrder"));
								// picture is kept as the raw string from the JSON.
								resourceInfo.setPicture(ranksObj
										.optString("picture"));

								JSONArray metaArr = ranksObj
										.optJSONArray("meta");
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}
									}
								}
								resourceInfo.setMeta(meta);
								ranks.add(resourceInfo);
							}
						}
					}
					// Set only on success; on the error path this list is never assigned.
					rankReply.setRanks(ranks);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			rankReply = null;
		}
		return rankReply;
	}

	/**
	 * <pre>
	 * 获取资源列表返回的json包解析
	 * </pre>
	 */
	public static ThemeResourceReply parseThemeResource(String reponseJsonStr)
			throws IOException {
		
		// Reads items from "resource". Each item carries lastModify instead of displayOrder.
		ThemeResourceReply resourceReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				resourceReply = new ThemeResourceReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				resourceReply
						.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					resourceReply.setError(error);
				} else {
					resourceReply.setUpdateFlag(responseObject
							.optInt("updateFlag"));
					resourceReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					resourceReply.setResourceType(responseObject
							.optInt("resourceType"));
					resourceReply.setCount(responseObject.optInt("count"));

					// An absent or non-array "resource" value gives null here, and the empty list
					// below is stored instead.
					JSONArray resourceArr = responseObject
							.optJSONArray("resource");
					List<ResourceInfo> resource = new ArrayList<ResourceInfo>();
					if (resourceArr != null) {
						int resourceArrSize = resourceArr.length();
						for (int i = 0; i < resourceArrSize; i++) {
							JSONObject resourceObj = resourceArr
									.optJSONObject(i);
							if (resourceObj != null) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setId(resourceObj.optLong("id"));
								resourceInfo.setFreeFlag(resourceObj
										.optInt("freeFlag"));
								resourceInfo.setPrice(resourceObj
										.optInt("price"));
								// lastModify is read as a long, so values larger than the int
								// range are kept exactly.
								resourceInfo.setLastModify(resourceObj
										.optLong("lastModify"));
								resourceInfo.setPicture(resourceObj
										.optString("picture"));

								JSONArray metaArr = resourceObj
										.optJSONArray("meta");
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}
									}
								}
								resourceInfo.setMeta(meta);
								resource.add(resourceInfo);
							}
						}
					}

					// The list is stored through setResourceInfo, even though it holds many
					// entries.
					resourceReply.setResourceInfo(resource);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resourceReply = null;
		}
		return resourceReply;
	}

	/**
	 * <pre>
	 * 获取资源描述返回的json包解析
	 * </pre>
	 */
	public static ThemeResourceDetailReply parseThemeResourceDetail(
			String reponseJsonStr) throws IOException {
		
		// Parses a single resource's detail object rather than a list, plus its pictures and
		// localized meta.
		ThemeResourceDetailReply resourceDetailReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				resourceDetailReply = new ThemeResourceDetailReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				resourceDetailReply.setResultCode(responseObject
						.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					resourceDetailReply.setError(error);
				} else {
					// The "detail" object is read with optJSONObject, so its fields are only
					// filled when the service sends it as a JSON object.
					JSONObject detailObject = responseObject
							.optJSONObject("detail");
					ResourceDetailInfo detailInfo = new ResourceDetailInfo();
					detailInfo.setResourceType(detailObject
							.optInt("resourceType"));
					detailInfo
							.setResourcetId(detailObject.optLong("resourcetId"));
					detailInfo.setFreeFlag(detailObject.optInt("freeFlag"));
					detailInfo.setPrice(detailObject.optInt("price"));
					detailInfo.setIsPurchased(detailObject
							.optInt("isPurchased"));
					// size is read as a long so that large byte counts fit.
					detailInfo.setSize(detailObject.optLong("size"));
					detailInfo.setDesigner(detailObject.optString("designer"));
					detailInfo.setProducer(detailObject.optString("producer"));
					// score and customerscore are separate ints; a missing one becomes 0.
					detailInfo.setScore(detailObject.optInt("score"));
					detailInfo.setDownloadTimes(detailObject
							.optInt("downloadTimes"));
					detailInfo.setVersion(detailObject.optString("version"));
					detailInfo.setLastModify(detailObject
							.optLong("lastModify"));
					detailInfo.setCustomerscore(detailObject
							.optInt("customerscore"));

					// Each picture entry must be an object holding a "picture" string. Bare
					// strings in the array are skipped, and an entry without the key adds a
					// Picture whose value is "".
					JSONArray pictureInfoArr = detailObject
							.optJSONArray("pictureInfo");
					List<Picture> pictureInfo = new ArrayList<Picture>();
					if (pictureInfoArr != null) {
						int pictureInfoArrSize = pictureInfoArr.length();
						for (int i = 0; i < pictureInfoArrSize; i++) {
							JSONObject pictureInfoObj = pictureInfoArr
									.optJSONObject(i);
							if (pictureInfoObj != null) {
								Picture picture = new Picture();
								picture.setPicture(pictureInfoObj
										.optString("picture"));
								pictureInfo.add(picture);
							}
						}
					}
					detailInfo.setPictureInfo(pictureInfo);

					// Unlike the list parsers, detail meta also carries a "desc" text for each
					// language.
					JSONArray metaArr = detailObject.optJSONArray("meta");
					List<MetaInfo> meta = new ArrayList<MetaInfo>();
					if (metaArr != null) {
						int metaArrSize = metaArr.length();
						for (int j = 0; j < metaArrSize; j++) {
							JSONObject metaObj = metaArr.optJSONObject(j);

							if (metaObj != null) {
								MetaInfo metaInfo = new MetaInfo();
								metaInfo.setLanguageId(metaObj
										.optInt("languageId"));
								metaInfo.setName(metaObj.optString("name"));
								metaInfo.setDesc(metaObj.optString("desc"));
								meta.add(metaInfo);
							}
						}
					}
					detailInfo.setMeta(meta);
					// The detail bean is attached only after its picture and meta lists are
					// complete.
					resourceDetailReply.setResourceDetailInfo(detailInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resourceDetailReply = null;
		}
		return resourceDetailReply;
	}

	/**
	 * <pre>
	 * 获取热搜词返回的json包解析
	 * </pre>
	 */
	public static ThemeHotWordReply parseThemeHotWord(String reponseJsonStr)
			throws IOException {
		
		// Reads the list of popular search words.
		ThemeHotWordReply hotWordReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				hotWordReply = new ThemeHotWordReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				hotWordReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					hotWordReply.setError(error);
				} else {
					hotWordReply.setUpdateFlag(responseObject
							.optInt("updateFlag"));
					hotWordReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					// Only count, updateFlag and lastUpdateTime are read at the top level; there
					// is no resourceType for hot words.
					hotWordReply.setCount(responseObject.optInt("count"));

					JSONArray hotWordsArr = responseObject
							.optJSONArray("hotWords");
					List<String> hotWord = new ArrayList<String>();
					if (hotWordsArr != null) {
						int hotWordsArrSize = hotWordsArr.length();
						for (int i = 0; i < hotWordsArrSize; i++) {
							JSONObject hotWordsObj = hotWordsArr
									.optJSONObject(i);
							if (hotWordsObj != null) {
								// An object without a "hotWord" key still adds "", so the list may
								// contain empty strings.
								hotWord.add(hotWordsObj.optString("hotWord"));
							}
						}
					}
					hotWordReply.setHotWord(hotWord);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			hotWordReply = null;
		}
		return hotWordReply;
	}

	/**
	 * <pre>
	 * 搜索资源返回的json包解析
	 * </pre>
	 */
	public static ThemeSearchReply parseThemeSearch(String reponseJsonStr)
			throws IOException {
		// Parses search results; the response carries only a count and the "resource" list, with
		// no update flag or timestamp.
		ThemeSearchReply searchReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				searchReply = new ThemeSearchReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				searchReply
						.setResultCode(responseObject.optInt("resultCode"));

				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					searchReply.setError(error);
				} else {
					// count is the service's reported number and may differ from the number of
					// parsed items.
					searchReply.setCount(responseObject.optInt("count"));

					JSONArray resourceArr = responseObject
							.optJSONArray("resource");
					List<ResourceInfo> resource = new ArrayList<ResourceInfo>();
					if (resourceArr != null) {
						int resourceArrSize = resourceArr.length();
						for (int i = 0; i < resourceArrSize; i++) {
							JSONObject resourceObj = resourceArr
									.optJSONObject(i);
							if (resourceObj != null) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setId(resourceObj.optLong("id"));
								// Search items give their type under "resourceType", unlike
								// recommend and topic items, which use "type".
								resourceInfo.setResourceType(resourceObj
										.optInt("resourceType"));
								resourceInfo.setFreeFlag(resourceObj
										.optInt("freeFlag"));
								resourceInfo.setPrice(resourceObj
										.optInt("price"));
								resourceInfo.setLastModify(resourceObj
										.optLong("lastModify"));
								resourceInfo.setPicture(resourceObj
										.optString("picture"));

								JSONArray metaArr = resourceObj
										.optJSONArray("meta");
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}
									}
								}
								resourceInfo.setMeta(meta);
								resource.add(resourceInfo);
							}
						}
					}

					searchReply.setResource(resource);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			searchReply = null;
		}
		return searchReply;
	}

	/**
	 * <pre>
	 * 获取订单列表返回的json包解析
	 * </pre>
	 */
	public static ThemeOrderReply parseThemeOrder(String reponseJsonStr)
			throws IOException {
		// Parses the user's order list into OrderInfo beans.
		ThemeOrderReply orderReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				orderReply = new ThemeOrderReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				orderReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					orderReply.setError(error);
				} else {
					orderReply.setCount(responseObject.optInt("count"));

					JSONArray orderListArr = responseObject
							.optJSONArray("orderList");
					List<OrderInfo> orderList = new ArrayList<OrderInfo>();
					if (orderListArr != null) {
						int orderListArrSize = orderListArr.length();
						for (int i = 0; i < orderListArrSize; i++) {
							JSONObject orderListObj = orderListArr
									.optJSONObject(i);
							if (orderListObj != null) {
								OrderInfo orderInfo = new OrderInfo();
								// The order id is read with optInt, so it holds an int, while the
								// resource parsers read their ids as longs.
								orderInfo.setId(orderListObj.optInt("id"));
								orderInfo.setResourceType(orderListObj
										.optInt("resourceType"));
								orderInfo.setFreeFlag(orderListObj
										.optInt("freeFlag"));
								orderInfo.setPrice(orderListObj
										.optInt("price"));
								// orderPrice is stored separately from price, so the listed price
								// and the price on the order can differ.
								orderInfo.setOrderPrice(orderListObj
										.optInt("orderPrice"));
								orderInfo.setLastModify(orderListObj
										.optLong("lastModify"));
								orderInfo.setPicture(orderListObj
										.optString("picture"));

								JSONArray metaArr = orderListObj
										.optJSONArray("meta");
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}
									}
								}
								orderInfo.setMeta(meta);
								orderList.add(orderInfo);
							}
						}
					}
					orderReply.setOrderList(orderList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderReply = null;
		}
		return orderReply;
	}

	/**
	 * <pre>
	 * 获取下载地址返回的json包解析
	 * </pre>
	 */
	public static ThemeDownloadReply parseThemeDownload(String reponseJsonStr)
			throws IOException {
		// Handles two reply shapes: a top-level "descriptor" string that carries the download
		// address, or a normal "response" object.
		ThemeDownloadReply downloadReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				downloadReply = new ThemeDownloadReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				// A non-empty "descriptor" takes precedence; the "response" object is then ignored
				// even if it is present.
				if (!TextUtils.isEmpty(jsonObject.optString("descriptor"))) {
					// resultCode 0 is set explicitly here because this shape carries no resultCode
					// of its own.
					downloadReply.setResultCode(0);
					downloadReply.setFinalUrl(jsonObject.optString("descriptor"));
				} else {
					// Without a descriptor, the reply has no finalUrl, and only resultCode and any
					// error are read.
					JSONObject responseObject = jsonObject.optJSONObject("response");
					downloadReply.setResultCode(responseObject
							.optInt("resultCode"));

					// Success on this path sets no extra fields, so callers tell success from
					// failure by the error and resultCode alone.
					if (!TextUtils.isEmpty(responseObject
							.optString("errorCode"))) {
						ErrorInfo error = new ErrorInfo();
						error.setErrorCode(responseObject.optString("errorCode"));
						error.setErrorName(responseObject.optString("errorDesc"));
						downloadReply.setError(error);
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			downloadReply = null;
		}
		return downloadReply;
	}

	/**
	 * <pre>
	 * 评分返回的json包解析
	 * </pre>
	 */
	public static ThemeScoreReply parseThemeScore(String reponseJsonStr)
			throws IOException {
		// Rating replies carry no payload, so only resultCode and an optional error are read.
		ThemeScoreReply scoreReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				scoreReply = new ThemeScoreReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				// With no errorCode, the returned reply holds just resultCode; a missing
				// resultCode becomes 0.
				scoreReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					scoreReply.setError(error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			scoreReply = null;
		}
		return scoreReply;
	}

	/**
	 * <pre>
	 * 获取评论信息返回的json包解析
	 * </pre>
	 */
	public static ThemeCommentReply parseThemeComments(String reponseJsonStr)
			throws IOException {
		// Parses a page of comments into Comment beans.
		ThemeCommentReply commentReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				commentReply = new ThemeCommentReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				commentReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					commentReply.setError(error);
				} else {
					commentReply.setCount(responseObject.optInt("count"));
					commentReply.setUpdateFlag(responseObject
							.optInt("updateFlag"));
					commentReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					// Only the "comment" text of each entry is kept; any other per-comment fields
					// in the JSON are ignored.
					JSONArray commentsArr = responseObject
							.optJSONArray("comments");
					List<Comment> comments = new ArrayList<Comment>();
					if (commentsArr != null) {
						int commentsArrSize = commentsArr.length();
						for (int i = 0; i < commentsArrSize; i++) {
							JSONObject commentsObj = commentsArr
									.optJSONObject(i);
							if (commentsObj != null) {
								Comment comment = new Comment();
								// An entry without a "comment" key adds a Comment with "".
								comment.setComment(commentsObj
										.optString("comment"));

								comments.add(comment);
							}
						}
					}
					commentReply.setComments(comments);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			commentReply = null;
		}
		return commentReply;
	}

	/**
	 * <pre>
	 * 请求创建订单返回的json包解析
	 * </pre>
	 */
	public static ThemeOrderCommitReply parseCommitOrder(
			String reponseJsonStr) throws IOException {
		// Parses the order-creation reply, whose success fields sit directly on the response
		// object rather than in a list.
		ThemeOrderCommitReply orderCommitReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				orderCommitReply = new ThemeOrderCommitReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				orderCommitReply.setResultCode(responseObject
						.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					// Built the same way as the other methods' ErrorInfo, from errorCode and
					// errorDesc.
					ErrorInfo orerror = new ErrorInfo();
					orerror.setErrorCode(responseObject.optString("errorCode"));
					orerror.setErrorName(responseObject.optString("errorDesc"));
					orderCommitReply.setError(orerror);
				} else {
					orderCommitReply.setGoodsDesc(responseObject
							.optString("goodsDesc"));
					orderCommitReply.setGoodsName(responseObject
							.optString("goodsName"));
					// notifyUrl and ordersn are copied as raw strings with no format check.
					orderCommitReply.setNotifyUrl(responseObject
							.optString("notifyUrl"));
					orderCommitReply
							.setOrdersn(responseObject.optString("ordersn"));
					// totalFee is read as a string, so numeric formatting such as "1.00" is kept
					// exactly as sent.
					orderCommitReply.setTotalFee(responseObject
							.optString("totalFee"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			orderCommitReply = null;
		}
		return orderCommitReply;
	}

	/**
	 * <pre>
	 * 获取标签对象列表返回的json包解析
	 * </pre>
	 */
	public static MobilebrowserLableReplay parseMobilebrowserLable(
			String reponseJsonStr) throws IOException {
		// Parses a list of label objects, each with an id, type, url and localized meta.
		MobilebrowserLableReplay lableReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				lableReply = new MobilebrowserLableReplay();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				lableReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					lableReply.setError(error);
				} else {
					lableReply.setCount(responseObject.optInt("count"));
					lableReply
							.setUpdateFlag(responseObject.optInt("updateFlag"));
					lableReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					JSONArray objectInfosArr = responseObject
							.optJSONArray("objectInfos");
					List<ObjectInfo> objectInfos = new ArrayList<ObjectInfo>();
					if (objectInfosArr != null) {
						int objectInfosArrSize = objectInfosArr.length();
						for (int i = 0; i < objectInfosArrSize; i++) {
							JSONObject objectInfosObj = objectInfosArr
									.optJSONObject(i);

							if (objectInfosObj != null) {
								ObjectInfo objectInfo = new ObjectInfo();
								// Ids are read as longs; a missing or non-numeric id becomes 0.
								objectInfo.setId(objectInfosObj.optLong("id"));
								objectInfo.setDisplayOrder(objectInfosObj
										.optInt("displayOrder"));
								objectInfo.setType(objectInfosObj
										.optInt("type"));
								// url is copied as sent; a missing value becomes "".
								objectInfo.setUrl(objectInfosObj
										.optString("url"));

								JSONArray metaArr = objectInfosObj
										.optJSONArray("meta");
								List<MetaInfo> meta = new ArrayList<MetaInfo>();
								if (metaArr != null) {
									int metaArrSize = metaArr.length();
									for (int j = 0; j < metaArrSize; j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);

										if (metaObj != null) {
											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											// Label meta also carries a per-language "picture",
											// which the resource parsers do not read.
											metaInfo.setPicture(metaObj
													.optString("picture"));
											meta.add(metaInfo);
										}
									}
								}
								objectInfo.setMeta(meta);

								// A label is added even when its meta list is empty.
								objectInfos.add(objectInfo);
							}

						}
					}

					lableReply.setObjectInfos(objectInfos);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lableReply = null;
		}
		return lableReply;
	}

	/**
	 * <pre>
	 * 获取专题列表返回的json包解析
	 * </pre>
	 */
	public static ThemeTopicReply parseThemeTopic(String reponseJsonStr)
			throws IOException {
		// Parses a topic's content list; topicType is the only header field that the other list
		// parsers lack.
		ThemeTopicReply topicReply = null;

		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				topicReply = new ThemeTopicReply();

				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				topicReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					topicReply.setError(error);
				} else {
					topicReply.setCount(responseObject.optInt("count"));
					topicReply
							.setUpdateFlag(responseObject.optInt("updateFlag"));
					topicReply.setLastUpdateTime(responseObject
							.optLong("lastUpdateTime"));
					// topicType is read only on the success path, alongside count and the update
					// fields.
					topicReply.setTopicType(responseObject.optInt("topicType"));

					JSONArray contentsArr = responseObject
							.optJSONArray("contents");
					List<ResourceInfo> contentInfoList = new ArrayList<ResourceInfo>();
					if (contentsArr != null) {
						int contentsArrSize = contentsArr.length();
						for (int i = 0; i < contentsArrSize; i++) {
							JSONObject contentsObj = contentsArr
									.optJSONObject(i);

							if (contentsObj != null) {
								ResourceInfo resourceInfo = new ResourceInfo();
								resourceInfo.setId(contentsObj.optLong("id"));
								// Like recommend items, topic items give their type under "type".
								resourceInfo.setResourceType(contentsObj
										.optInt("type"));
								resourceInfo.setFreeFlag(contentsObj
										.optInt("freeFlag"));
								resourceInfo.setPrice(contentsObj
										.optInt("price"));
								resourceInfo.setPicture(contentsObj
										.optString("picture"));

								JSONArray metaArr = contentsObj
										.optJSONArray("meta");
								// Here setMeta is called only when a "meta" array exists, so an
								// item without one keeps the bean's initial meta value instead of
								// an empty list.
								if (metaArr != null) {

									List<MetaInfo> meta = new ArrayList<MetaInfo>();
									// length() is read on each pass, which gives the same result
									// because the array is not changed inside the loop.
									for (int j = 0; j < metaArr.length(); j++) {
										JSONObject metaObj = metaArr
												.optJSONObject(j);
										if (metaObj != null) {

											MetaInfo metaInfo = new MetaInfo();
											metaInfo.setLanguageId(metaObj
													.optInt("languageId"));
											metaInfo.setName(metaObj
													.optString("name"));
											meta.add(metaInfo);
										}

									}

									resourceInfo.setMeta(meta);
								}
								// displayOrder is set after meta; the order does not matter
								// because each setter writes a separate field.
								resourceInfo.setDisplayOrder(contentsObj
										.optInt("displayOrder"));
								contentInfoList.add(resourceInfo);
							}

						}
					}

					// On success the content list is always set, empty if "contents" is absent.
					topicReply.setContentInfoList(contentInfoList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			topicReply = null;
		}
		return topicReply;
	}

	/**
	 * <pre>
	 * 不包含列表的数据的返回json包解析
	 * </pre>
	 */
	public static ThemeBaseReply parseMobilebrowserRecommendlog(String reponseJsonStr)
			throws IOException {
		// Used for replies that carry no list, only a result code, an optional error and a
		// description.
		ThemeBaseReply baseReply = null;
		try {
			if (!TextUtils.isEmpty(reponseJsonStr)) {
				baseReply = new ThemeBaseReply();
				JSONObject jsonObject = new JSONObject(reponseJsonStr);
				JSONObject responseObject = jsonObject.optJSONObject("response");
				baseReply.setResultCode(responseObject.optInt("resultCode"));
				if (!TextUtils.isEmpty(responseObject.optString("errorCode"))) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorCode(responseObject.optString("errorCode"));
					error.setErrorName(responseObject.optString("errorDesc"));
					baseReply.setError(error);
				} else {
					// desc is read only on success; with an errorCode present, the error
					// description goes into ErrorInfo instead.
					baseReply.setDesc(responseObject.optString("desc"));
				}

			}
		} catch (JSONException e) {
			// As in every method here, the stack trace is printed and null is returned, so a parse
			// failure looks the same to callers as empty input.
			e.printStackTrace();
			baseReply = null;
		}
		return baseReply;
	}
}
