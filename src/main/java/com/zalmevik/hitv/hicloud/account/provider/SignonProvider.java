/*
 * Signs the device on to the account service in two steps. First the app key and secret are
 * exchanged for an app code through appAuth. Then that code, the device id and the last stored
 * login are sent to signon, and a wrong-password reply clears the stored password and retries with
 * empty credentials. On success the token goes into the shared account service, customer info is
 * fetched for named users, a delayed re-signon is scheduled and the result is stored in Global.
 * Each failing return leaves Global's signon info null.
 */
package com.zalmevik.hitv.hicloud.account.provider;

import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.account.AccountApplication;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.AccountService;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.login.ResignonThread;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

import java.util.HashMap;

public class SignonProvider {
	private static final String TAG = "SignonProvider";

	/**
	 * Returns null without any service call when lastToken is null or empty; otherwise the
	 * service's refresh reply is passed back unchanged.
	 */
	public SignonReplyInfo reflashToken(String lastToken) {
		SignonReplyInfo r = null;
		if (lastToken == null || TextUtils.isEmpty(lastToken)) {
			return r;
		} else {
			AccountService service = Global.getAccountService();
			r = service.refreshToken(lastToken);
		}
		return r;
	}

	public static SignonInfo signon() {
		// Cleared first so that every failing return below leaves no signon info from an earlier
		// session in Global.
		Global.setSignonInfo(null);
		SignonInfo signonInfo = null;

		if (!NetworkUtil.isNetWorkAvailable(AccountApplication.getContext())) {
			MyLog.d(TAG, "网络不通");
			return signonInfo;
		}

		String appKey = Global.getAppKey();
		String appSecret = Global.getAppSecret();
		// Without both app credentials appAuth cannot be called, so sign-on fails with null.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			return signonInfo;
		}
		AccountService service = Global.getAccountService();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("appSecret", appSecret);

		MyLog.v(TAG, "Global.getDeviceId()==" + Global.getDeviceId());
		MyLog.v(TAG, "Global.getDomainName()==" + Global.getDomainName());
		AppCodeReply appcodeReply = service.appAuth(params);

		if (appcodeReply == null) {
			MyLog.v(TAG, "appcodeReply==null");
		} else {
			SignonReplyInfo r = null;
			if (appcodeReply.getReply() == 0) {
				DatabaseUtil db = null;
				db = DatabaseUtil.getConnection(AccountApplication.getContext());
				// data[0] is the last login name and data[1] its password as read from the local
				// database; the same params map is cleared and reused for the second call.
				String[] data = db.getLastLogin();
				params.clear();
				params.put("appCode", appcodeReply.getCode());
				params.put("deviceId", Global.getDeviceId());
				params.put("loginName", data[0]);
				params.put("password", data[1]);
				r = service.signon(params);
				// Returning here skips Global.setSignonInfo, so Global keeps the null set at the
				// start.
				if (r == null) {
					return signonInfo;
				} else if (r.getReply() == 0) {
					signonInfo = SignonInfo.fromSignonReplyInfo(r, data[0]);
				} else if (r.getError() != null && "202012".equals(r.getError().getErrorCode())) {
					// wrong password: clear the stored credentials and sign on anonymously
					db.updatePassword("", "");
					// appCode and deviceId stay in the map, so the retry differs from the first
					// call only in the emptied name and password.
					params.put("loginName", "");
					params.put("password", "");
					r = service.signon(params);
					if (r != null && r.getReply() == 0) {
						signonInfo = SignonInfo.fromSignonReplyInfo(r, "");
					}
				}
			}

			// Still null when appAuth replied non-zero, or when signon failed for a reason other
			// than a wrong password.
			if (signonInfo == null) {
				return signonInfo;
			}

			MyLog.v(TAG, "result.getReply()==" + signonInfo.getReply());
			if (signonInfo.getReply() == 0) {
				// Flag 0 marks a named account and 2 an anonymous one with an empty name; only
				// flag 0 fetches customer info.
				int flag = 0;
				if (TextUtils.isEmpty(signonInfo.getName())) {
					flag = 2;
				}
				signonInfo.setSignonFlag(flag);
				Global.getAccountService().setToken(signonInfo.getToken());
				if (signonInfo.getSignonFlag() == 0) {
					CustomerInfo customerInfo = Global.getAccountService().getCustomerInfo(signonInfo.getToken());
					Global.setCustomerInfo(customerInfo);
				}
				// Schedules ResignonThread to sign on again after a delay taken from the token
				// expiry time.
				ResignonThread.getInstance().startAtDelayedTime(signonInfo.getTokenExpireTime());
			} else {
				signonInfo = null;
			}
			Global.setSignonInfo(signonInfo);
		}
		return signonInfo;
	}

}
