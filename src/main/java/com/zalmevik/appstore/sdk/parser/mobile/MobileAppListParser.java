/*
 * Hands a nonempty response body to MobileParseUtil.getMobileAppListReply and stores whatever that
 * helper returns in result. An empty body instead yields the constructor's empty reply plus a
 * blank ErrorData.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

public class MobileAppListParser extends AppStoreDataParser {

	private static final String serviceprovider = "serviceprovider";
	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String totalnum = "totalnum";
	private final String poster = "poster";
	private final String objectlists = "objectlists";
	private final String packagedesc = "packagedesc";
	private final String packagename = "packagename";
	private final String mTagResultcode = "resultcode";
	private final String lastupdatetime = "lastupdatetime";
	private final String contextdata = "contextdata";

	MobileAppListReply reply;

	public MobileAppListParser() {
		reply = new MobileAppListReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			result = reply;
			errorInfo = new ErrorData();
		} else {
			// This branch never sets errorInfo, so for a nonempty body any failure has to be
			// reported through the reply the helper returns.
			result = MobileParseUtil.getMobileAppListReply(data);
		}
	}
}
