/*
 * Turns the account service's reply text into reply beans: each public method makes an empty bean
 * and hands it, with an optional per-type field reader, to one of two shared walkers, parseXml for
 * XML text and parseJson for JSON. The walker fills the common result and error part itself and
 * leaves every other field to the reader, so a method that passes no reader gets back only that
 * common part. The XML walker visits start tags at any depth, so a field is found wherever it
 * sits. Numbers go through toInt, toInteger and toLong, which turn unreadable text into a fallback
 * instead of failing the whole parse.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.account.AccountGoodReply;
import com.zalmevik.hitv.hicloud.bean.account.AccountHistoryReply;
import com.zalmevik.hitv.hicloud.bean.account.AddressListReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.BalanceReply;
import com.zalmevik.hitv.hicloud.bean.account.BillDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.BillListReply;
import com.zalmevik.hitv.hicloud.bean.account.BillReply;
import com.zalmevik.hitv.hicloud.bean.account.BindRule;
import com.zalmevik.hitv.hicloud.bean.account.BlogAccessInfo;
import com.zalmevik.hitv.hicloud.bean.account.BlogStatusReply;
import com.zalmevik.hitv.hicloud.bean.account.ChargeListReply;
import com.zalmevik.hitv.hicloud.bean.account.ConsumeFlowList;
import com.zalmevik.hitv.hicloud.bean.account.ConsumptionDetailReply;
import com.zalmevik.hitv.hicloud.bean.account.ContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponCountInfo;
import com.zalmevik.hitv.hicloud.bean.account.CouponInfoList;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.GetUriReply;
import com.zalmevik.hitv.hicloud.bean.account.LatestFlowInfo;
import com.zalmevik.hitv.hicloud.bean.account.MemberListReply;
import com.zalmevik.hitv.hicloud.bean.account.OrderPasswordStatus;
import com.zalmevik.hitv.hicloud.bean.account.PicInfo;
import com.zalmevik.hitv.hicloud.bean.account.PicList;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.ServiceContactInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.StringReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdAccountOauthLoginReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdBindInfoReplay;
import com.zalmevik.hitv.hicloud.bean.account.ThirdCodeLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.ThirdLoginReply;
import com.zalmevik.hitv.hicloud.bean.account.TopInfoList;
import com.zalmevik.hitv.hicloud.bean.account.UserScoreInfo;
import com.zalmevik.hitv.hicloud.bean.account.WasuBindInfoReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static parsers of the account service replies. The replies of the account host are XML:
 * <pre>
 * &lt;response&gt;&lt;resultCode&gt;0&lt;/resultCode&gt; ...fields... &lt;/response&gt;
 * &lt;response&gt;&lt;resultCode&gt;1&lt;/resultCode&gt;&lt;errorCode&gt;202012&lt;/errorCode&gt;&lt;errorDesc&gt;...&lt;/errorDesc&gt;&lt;/response&gt;
 * </pre>
 * The replies of the calls made in format 1 (uc/open, score, phone cloud) are JSON with the same
 * names, either flat or inside a "response" object. Tag names are matched ignoring case. A failed
 * reply (resultCode other than 0) always carries an ErrorInfo. Empty text, text that does not
 * parse and a reply without resultCode give null.
 */
public class AccountReplyParser {

	/** Reads one field element of a reply; the parser stands on its start tag. */
	private interface XmlFieldReader<T extends ReplyInfo> {
		/**
		 * tag is the local name as it appears in the text, so readers compare it ignoring case. A
		 * reader that calls text() moves the parser to the matching end tag; one that does not
		 * leaves it on the start tag, and parseXml's loop then goes on into that element's
		 * children.
		 */
		void read(T reply, String tag, XmlPullParser parser) throws XmlPullParserException, IOException;
	}

	/** Reads the fields of a JSON reply. */
	private interface JsonFieldReader<T extends ReplyInfo> {
		/**
		 * Receives the inner "response" object when there is one, and is called for failed replies
		 * as well, so it must cope with missing members.
		 */
		void read(T reply, JSONObject json);
	}

	/**
	 * No instances; every parser is static and keeps no state between calls, so they can be called
	 * from any thread.
	 */
	private AccountReplyParser() {
	}

	public static AppCodeReply parseAppCodeReply(String xml) throws IOException {
		return parseXml(xml, new AppCodeReply(), new XmlFieldReader<AppCodeReply>() {
			@Override
			public void read(AppCodeReply reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				// appCode is the one field read here; a reply without it leaves the code unset
				// while resultCode and the error are still filled.
				if ("appCode".equalsIgnoreCase(tag)) {
					reply.setCode(text(parser));
				}
			}
		});
	}

	/**
	 * Reply 2 (already signed on) carries the session fields of a sign-on reply.
	 */
	public static AppCodeSSO parseAppCodeSSO(String xml) throws IOException {
		return parseXml(xml, new AppCodeSSO(), new XmlFieldReader<AppCodeSSO>() {
			@Override
			public void read(AppCodeSSO reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				// Reads the same session tags as parseSignonReplyInfo's reader plus appCode; the
				// two readers are separate copies, so a tag added to one is not read by the other.
				if ("appCode".equalsIgnoreCase(tag)) {
					reply.setCode(text(parser));
				} else if ("loginName".equalsIgnoreCase(tag)) {
					reply.setLoginName(text(parser));
				} else if ("subscriberId".equalsIgnoreCase(tag)) {
					reply.setSubscriberId(toInteger(text(parser)));
				} else if ("customerId".equalsIgnoreCase(tag)) {
					reply.setCustomerId(toInteger(text(parser)));
				} else if ("token".equalsIgnoreCase(tag)) {
					reply.setToken(text(parser));
				} else if ("tokenCreateTime".equalsIgnoreCase(tag)) {
					reply.setTokenCreateTime(toLong(text(parser)));
				} else if ("tokenExpiredTime".equalsIgnoreCase(tag)) {
					// Unreadable tokenExpiredTime becomes 0, whereas unreadable
					// refreshTokenExpiredTime and the two ids become null, so the two expiry
					// fields tell a garbled value apart differently.
					reply.setTokenExpireTime(toInt(text(parser), 0));
				} else if ("refreshToken".equalsIgnoreCase(tag)) {
					reply.setRefreshToken(text(parser));
				} else if ("refreshTokenExpiredTime".equalsIgnoreCase(tag)) {
					reply.setRefreshTokenExpiredTime(toInteger(text(parser)));
				}
			}
		});
	}

	/**
	 * Reply of sign-on, registration, token refresh and the bind sign-ons. Token times are in
	 * seconds.
	 */
	public static SignonReplyInfo parseSignonReplyInfo(String xml) throws IOException {
		return parseXml(xml, new SignonReplyInfo(), new XmlFieldReader<SignonReplyInfo>() {
			@Override
			public void read(SignonReplyInfo reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				// The root response tag and any unknown tag also arrive here and fall through
				// every branch without effect.
				if ("loginName".equalsIgnoreCase(tag)) {
					reply.setLoginName(text(parser));
				} else if ("subscriberId".equalsIgnoreCase(tag)) {
					reply.setSubscriberId(toInteger(text(parser)));
				} else if ("customerId".equalsIgnoreCase(tag)) {
					reply.setCustomerId(toInteger(text(parser)));
				} else if ("token".equalsIgnoreCase(tag)) {
					reply.setToken(text(parser));
				} else if ("tokenCreateTime".equalsIgnoreCase(tag)) {
					reply.setTokenCreateTime(toLong(text(parser)));
				} else if ("tokenExpiredTime".equalsIgnoreCase(tag)) {
					reply.setTokenExpireTime(toInt(text(parser), 0));
				} else if ("refreshToken".equalsIgnoreCase(tag)) {
					reply.setRefreshToken(text(parser));
				} else if ("refreshTokenExpiredTime".equalsIgnoreCase(tag)) {
					reply.setRefreshTokenExpiredTime(toInteger(text(parser)));
				}
			}
		});
	}

	public static ReplyInfo parseReplyInfo(String xml) throws IOException {
		// No field reader: only resultCode and the error part are filled. parseSsoReplyInfo does
		// exactly the same.
		return parseXml(xml, new ReplyInfo(), null);
	}

	/**
	 * Pictures come as picInfo elements holding picId and picUrl.
	 */
	public static PicList parsePicList(String xml) throws IOException {
		return parseXml(xml, new PicList(), new XmlFieldReader<PicList>() {
			@Override
			public void read(PicList reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				// picInfo starts a new entry and its text is not read, so the loop goes on into
				// its picId and picUrl children, which fill the newest entry. Relies on
				// getPicInfoList returning a list that accepts add.
				if ("picInfo".equalsIgnoreCase(tag)) {
					reply.getPicInfoList().add(new PicInfo());
				} else if ("picId".equalsIgnoreCase(tag) && !reply.getPicInfoList().isEmpty()) {
					lastPic(reply).setPicId(text(parser));
				} else if ("picUrl".equalsIgnoreCase(tag) && !reply.getPicInfoList().isEmpty()) {
					lastPic(reply).setPicUrl(text(parser));
				}
			}
		});
	}

	/**
	 * Reads loginName, nickName, customerPicId, customerPicUrl, sex, birthday (seconds),
	 * registType, phone, mobilePhone and email.
	 */
	public static CustomerInfo parseCustomerInfo(String xml) throws IOException {
		return parseXml(xml, new CustomerInfo(), new XmlFieldReader<CustomerInfo>() {
			@Override
			public void read(CustomerInfo reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				if ("loginName".equalsIgnoreCase(tag)) {
					reply.setLoginName(text(parser));
				} else if ("nickName".equalsIgnoreCase(tag)) {
					reply.setNickName(text(parser));
				} else if ("customerPicId".equalsIgnoreCase(tag)) {
					reply.setPicId(text(parser));
				} else if ("customerPicUrl".equalsIgnoreCase(tag)) {
					reply.setPicUrl(text(parser));
				} else if ("sex".equalsIgnoreCase(tag)) {
					// sex falls back to -1 so an unreadable value is not taken for 0; registType
					// below falls back to 0 instead.
					reply.setGender(toInt(text(parser), -1));
				} else if ("birthday".equalsIgnoreCase(tag)) {
					reply.setBirth(toLong(text(parser)));
				} else if ("registType".equalsIgnoreCase(tag)) {
					reply.setRegisterType(toInt(text(parser), 0));
				} else if ("phone".equalsIgnoreCase(tag)) {
					reply.setPhoneNumber(text(parser));
				} else if ("mobilePhone".equalsIgnoreCase(tag)) {
					reply.setMobilePhone(text(parser));
				} else if ("email".equalsIgnoreCase(tag)) {
					reply.setEmail(text(parser));
				}
			}
		});
	}

	public static ContactInfo parseContactInfo(String xml) throws IOException {
		// The null reader means only the common part is filled; any other fields the bean has stay
		// as constructed. The same holds for every parser below that passes null.
		return parseXml(xml, new ContactInfo(), null);
	}

	public static BlogStatusReply parseBinderList(String xml) throws IOException {
		// Identical to parseBlogStatusReply: both build a BlogStatusReply with no field reader.
		return parseXml(xml, new BlogStatusReply(), null);
	}

	public static BlogStatusReply parseBlogStatusReply(String xml) throws IOException {
		return parseXml(xml, new BlogStatusReply(), null);
	}

	public static BlogAccessInfo parseBlogAccessInfo(String xml) throws IOException {
		return parseXml(xml, new BlogAccessInfo(), null);
	}

	public static BillReply parseBillReply(String xml) throws IOException {
		return parseXml(xml, new BillReply(), null);
	}

	public static BillListReply parseBillListReply(String xml) throws IOException {
		return parseXml(xml, new BillListReply(), null);
	}

	public static BillDetailReply parseBillDetailReply(String xml) throws IOException {
		return parseXml(xml, new BillDetailReply(), null);
	}

	public static ChargeListReply parseChargeListReply(String xml) throws IOException {
		return parseXml(xml, new ChargeListReply(), null);
	}

	public static BalanceReply parseBalanceReply(String xml) throws IOException {
		return parseXml(xml, new BalanceReply(), null);
	}

	public static OrderPasswordStatus parseOrderPasswordStatus(String xml) throws IOException {
		return parseXml(xml, new OrderPasswordStatus(), null);
	}

	public static ConsumptionDetailReply parseConsumptionDetailReply(String xml) throws IOException {
		return parseXml(xml, new ConsumptionDetailReply(), null);
	}

	public static GetUriReply parseGetUriReply(String xml) throws IOException {
		return parseXml(xml, new GetUriReply(), null);
	}

	public static StringReply parseStringReply(String xml) throws IOException {
		return parseXml(xml, new StringReply(), null);
	}

	public static WasuBindInfoReply parseWasuBindInfoReply(String xml) throws IOException {
		return parseXml(xml, new WasuBindInfoReply(), null);
	}

	public static ReplyInfo parseSsoReplyInfo(String xml) throws IOException {
		return parseXml(xml, new ReplyInfo(), null);
	}

	public static ThirdBindInfoReplay parseThirdBindInfoReplay(String xml) throws IOException {
		return parseXml(xml, new ThirdBindInfoReplay(), null);
	}

	public static ThirdAccountOauthLoginReplay parseThirdAccountOauthLoginReplay(String xml) throws IOException {
		return parseXml(xml, new ThirdAccountOauthLoginReplay(), null);
	}

	public static CouponInfoList parseCouponInfoList(String xml) throws IOException {
		return parseXml(xml, new CouponInfoList(), null);
	}

	/**
	 * Reads curMaxId and newCount.
	 */
	public static CouponCountInfo parseCouponCountInfo(String xml) throws IOException {
		return parseXml(xml, new CouponCountInfo(), new XmlFieldReader<CouponCountInfo>() {
			@Override
			public void read(CouponCountInfo reply, String tag, XmlPullParser parser)
					throws XmlPullParserException, IOException {
				if ("curMaxId".equalsIgnoreCase(tag)) {
					// Unreadable curMaxId becomes 0 and unreadable newCount becomes 0, so a
					// garbled reply reads as nothing new.
					reply.setCurMaxId(toLong(text(parser)));
				} else if ("newCount".equalsIgnoreCase(tag)) {
					reply.setNewCount(toInt(text(parser), 0));
				}
			}
		});
	}

	public static AddressListReply parseAddressListReply(String xml) throws IOException {
		return parseXml(xml, new AddressListReply(), null);
	}

	public static AccountHistoryReply parseAccountHistoryReply(String xml) throws IOException {
		return parseXml(xml, new AccountHistoryReply(), null);
	}

	public static AccountGoodReply parseAccountGoodReply(String xml) throws IOException {
		return parseXml(xml, new AccountGoodReply(), null);
	}

	public static ThirdLoginReply parseThirdLoginReply(String xml) throws IOException {
		return parseXml(xml, new ThirdLoginReply(), null);
	}

	public static ThirdCodeLoginReply parseThirdCodeLoginReply(String xml) throws IOException {
		return parseXml(xml, new ThirdCodeLoginReply(), null);
	}

	public static ConsumeFlowList parseConsumeFlowList(String json) throws IOException {
		// JSON replies go through parseJson; text in XML fails to build a JSONObject and gives
		// null.
		return parseJson(json, new ConsumeFlowList(), null);
	}

	public static TopInfoList parseTopInfoList(String json) throws IOException {
		return parseJson(json, new TopInfoList(), null);
	}

	public static ServiceContactInfo parseServiceContactInfo(String json) throws IOException {
		return parseJson(json, new ServiceContactInfo(), null);
	}

	public static LatestFlowInfo parseLatestFlowInfo(String json) throws IOException {
		return parseJson(json, new LatestFlowInfo(), null);
	}

	public static MemberListReply parseMemberListReply(String json) throws IOException {
		return parseJson(json, new MemberListReply(), null);
	}

	/**
	 * Reads level, levelName, totalScore, usedScore, restScore, nextLevelScore and nextLevelName.
	 */
	public static UserScoreInfo parseUserScoreInfo(String json) throws IOException {
		return parseJson(json, new UserScoreInfo(), new JsonFieldReader<UserScoreInfo>() {
			@Override
			public void read(UserScoreInfo reply, JSONObject json) {
				// optInt gives 0 for a missing or non-numeric member, so a reply without level
				// reads as level 0; the two names fall back to null instead.
				reply.setLevel(json.optInt("level"));
				reply.setLevelName(json.optString("levelName", null));
				reply.setTotalScore(json.optInt("totalScore"));
				reply.setUsedScore(json.optInt("usedScore"));
				reply.setRestScore(json.optInt("restScore"));
				reply.setNextLevelScore(json.optInt("nextLevelScore"));
				reply.setNextLevelName(json.optString("nextLevelName", null));
			}
		});
	}

	public static ReplyInfo parseBindScoreReply(String json) throws IOException {
		return parseJson(json, new ReplyInfo(), null);
	}

	public static BindRule parseBindRule(String json) throws IOException {
		return parseJson(json, new BindRule(), null);
	}

	public static ReplyInfo parseDataCopyReply(String json) throws IOException {
		return parseJson(json, new ReplyInfo(), null);
	}

	public static ReplyInfo parsePhoneCloudRequestReply(String json) throws IOException {
		return parseJson(json, new ReplyInfo(), null);
	}

	/**
	 * Walks the XML reply: resultCode, errorCode and errorDesc (or errorName) fill the common part,
	 * every other start tag goes to the field reader.
	 */
	private static <T extends ReplyInfo> T parseXml(String xml, T reply, XmlFieldReader<T> fields) {
		// Null and "" are both turned away before any parser is made.
		if (TextUtils.isEmpty(xml)) {
			return null;
		}
		// Separates a resultCode that was present but unreadable (counted, reply -1, treated as
		// failed) from a reply with no resultCode at all (null).
		boolean hasResult = false;
		// Made by whichever error tag comes first, so errorCode and errorDesc in either order end
		// up in one ErrorInfo.
		ErrorInfo error = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so a prefixed tag such as
			// ns:resultCode still matches.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			// After text() the parser stands on the end tag, and next() moves past it, so no
			// element is skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Text, end tags and the document start carry nothing to read by themselves; text
				// is read only through text() under its start tag.
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				// A repeated resultCode overwrites the earlier one, so the last decides. "0" gives
				// 0, " 0 " also 0 thanks to trimming, and "ok" gives -1 while still counting as
				// present.
				if ("resultCode".equalsIgnoreCase(tag)) {
					reply.setReply(toInt(text(parser), -1));
					hasResult = true;
				} else if ("errorCode".equalsIgnoreCase(tag)) {
					error = error == null ? new ErrorInfo() : error;
					error.setErrorCode(text(parser));
				} else if ("errorDesc".equalsIgnoreCase(tag) || "errorName".equalsIgnoreCase(tag)) {
					error = error == null ? new ErrorInfo() : error;
					error.setErrorName(text(parser));
				} else if (fields != null) {
					fields.read(reply, tag, parser);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Without this check a reply lacking resultCode would come back with the bean's default
		// result value and could pass for a success.
		if (!hasResult) {
			return null;
		}
		// Error tags in a successful reply are dropped: resultCode 0 with errorCode 202012
		// attaches nothing, while resultCode 1 with no error tags gets an empty ErrorInfo.
		if (reply.getReply() != 0) {
			reply.setError(error == null ? new ErrorInfo() : error);
		}
		return reply;
	}

	/**
	 * Reads a JSON reply, flat or inside "response": resultCode, errorCode and errorDesc fill the
	 * common part, the field reader the rest.
	 */
	private static <T extends ReplyInfo> T parseJson(String json, T reply, JsonFieldReader<T> fields) {
		// Same empty-text rule as parseXml.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Text that is not a JSON object, such as an array, XML or plain words, throws
			// JSONException here and gives null.
			JSONObject body = new JSONObject(json);
			// {"response":{"resultCode":0}} and {"resultCode":0} read the same; when "response" is
			// present its siblings are ignored.
			JSONObject response = body.optJSONObject("response");
			if (response != null) {
				body = response;
			}
			// JSON member names are matched exactly, unlike XML tags, so a reply holding only
			// "resultcode" gives null.
			if (!body.has("resultCode")) {
				return null;
			}
			// optInt turns the string "0" into 0; a non-numeric or null member gives -1, which
			// counts as failed.
			reply.setReply(body.optInt("resultCode", -1));
			if (reply.getReply() != 0) {
				ErrorInfo error = new ErrorInfo();
				// Only errorDesc is read here, not errorName; a numeric errorCode such as 900001
				// comes back as the string "900001", and a missing one as null.
				error.setErrorCode(body.optString("errorCode", null));
				error.setErrorName(body.optString("errorDesc", null));
				reply.setError(error);
			}
			// Runs for failed replies too, on the same object the common part was read from.
			if (fields != null) {
				fields.read(reply, body);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return reply;
	}

	private static PicInfo lastPic(PicList reply) {
		// The newest PicInfo, which is the one that picId and picUrl belong to while its picInfo
		// element is open; callers check for an empty list first.
		return reply.getPicInfoList().get(reply.getPicInfoList().size() - 1);
	}

	/** The trimmed text of the element the parser stands on ("" for an empty element). */
	private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
		// nextText throws when the element holds child elements; parseXml turns that into a null
		// reply.
		String text = parser.nextText();
		return text == null ? "" : text.trim();
	}

	private static int toInt(String text, int fallback) {
		try {
			// Rejects "", decimals such as "1.5" and values beyond int range such as "3000000000",
			// all of which give the fallback.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Null for empty or non-numeric text. */
	private static Integer toInteger(String text) {
		try {
			// Returning null rather than 0 lets the bean tell an unreadable id apart from a real
			// 0.
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 0 for empty or non-numeric text. */
	private static long toLong(String text) {
		try {
			// "" and "12a" give 0; any value that fits in a long, such as "1700000000000", is
			// kept.
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
