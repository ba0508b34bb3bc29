/*
 * Parses the small result replies of action requests into a MobileCommonResultReply: an integer
 * result code plus a reply flag, comment id, up flag and gift code. parse sets the code first,
 * then fills errorInfo from errorcode and errordesc, or reads the payload fields when errorcode is
 * absent. The reply is placed in result in every branch.
 */
package com.zalmevik.appstore.sdk.parser.mobile;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.parser.AppStoreDataParser;
import com.zalmevik.appstore.sdk.util.SDKUtil;

import org.json.JSONObject;

public class MobileCommonResultParser extends AppStoreDataParser {

	private final String mTagErrorCode = "errorcode";
	private final String mTagErrorDesc = "errordesc";

	private final String replyflag = "replyflag";
	private final String commentid = "commentid";
	private final String upflag = "upflag";
	private final String mTagResultcode = "resultcode";
	private final String giftcode = "giftcode";

	MobileCommonResultReply reply;

	public MobileCommonResultParser() {
		reply = new MobileCommonResultReply();
	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(data)) {
			result = reply;
			errorInfo = new ErrorData();
			// An empty body is marked with result code 1, whereas a nonempty body lacking
			// resultcode reads as 0, so callers checking only the code see this case as a failure.
			reply.setResultcode(1);
		} else {
			try {
				JSONObject jo = new JSONObject(data);
				int resultcode = jo.optInt(mTagResultcode);
				if (resultcode != 0) {
					errorInfo = new ErrorData();
				}
				reply.setResultcode(resultcode);
				if (jo.has(mTagErrorCode)) {
					int errorCode = jo.optInt(mTagErrorCode);
					String errorDesc = jo.optString(mTagErrorDesc);
					if (errorInfo == null) {
						errorInfo = new ErrorData();
					}
					errorInfo.setErrorCode(String.valueOf(errorCode));
					errorInfo.setErrorName(errorDesc);
					// An already-claimed gift (100016) comes back with the code claimed before.
					reply.setGiftCode(jo.optString(giftcode));
				} else {
					// Any nonzero replyflag counts as true, so 2 or -1 both report a new reply; a
					// missing flag reads as 0 and gives false.
					reply.setHasNewReply(jo.optInt(replyflag) == 0 ? false
							: true);
					// optLong yields 0 when commentid is absent.
					reply.setCommentid(jo.optLong(commentid));
					reply.setUp(jo.optInt(upflag) == 0 ? false : true);
					reply.setGiftCode(jo.optString(giftcode));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (errorInfo == null) {
					errorInfo = new ErrorData();
				}
			}

			// Even after a parse exception the reply is returned, with resultcode left at its
			// default and errorInfo set.
			result = reply;
		}
	}

}
