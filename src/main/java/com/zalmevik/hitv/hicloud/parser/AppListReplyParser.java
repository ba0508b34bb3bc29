package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.upgrade.AppPackageInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppListReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppStoreDataReply;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser of the XML reply of the upgrade_app action: set the reply text, call parse(), then take
 * getResult(), an AppListReply. The reply has the layout response > resultCode, errorCode,
 * errorDesc, appList > appPackageInfo (updateFlag, appId, packageName, versionName, version,
 * versionDesc). Empty input gives an empty reply carrying a blank error.
 */
public class AppListReplyParser {

	/** The reply text to parse; may be null or empty when the request failed. */
	protected String data;

	protected String encode;

	/** The reply the parser built; null if it built none. */
	protected AppStoreDataReply result;

	/** Set by the parser when the reply is missing. */
	protected ErrorInfo errorInfo;

	public void setData(String data) {
		this.data = data;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void parse() {
		if (TextUtils.isEmpty(data)) {
			result = new AppListReply();
			errorInfo = new ErrorInfo();
		} else {
			result = parseAppList(data);
		}
	}

	/**
	 * The parsed reply, carrying the parser's error (if any).
	 */
	public AppStoreDataReply getResult() {
		if (result != null && errorInfo != null) {
			result.setError(errorInfo);
		}
		return result;
	}

	/**
	 * Parses the reply; a broken reply gives what was read up to the fault, null if no
	 * <response> was seen.
	 */
	private static AppListReply parseAppList(String xml) {
		AppListReply reply = null;
		ErrorInfo error = null;
		List<AppPackageInfo> appList = null;
		AppPackageInfo appInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("response")) {
						reply = new AppListReply();
					} else if (reply == null) {
						// Tags outside <response> are skipped.
					} else if (name.equalsIgnoreCase("resultCode")) {
						reply.setReply(Integer.parseInt(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("errorCode")) {
						if (error == null) {
							error = new ErrorInfo();
							reply.setError(error);
						}
						error.setErrorCode(parser.nextText().trim());
					} else if (name.equalsIgnoreCase("errorDesc")) {
						if (error == null) {
							error = new ErrorInfo();
							reply.setError(error);
						}
						error.setErrorName(parser.nextText().trim());
					} else if (name.equalsIgnoreCase("appList")) {
						appList = new ArrayList<AppPackageInfo>();
						reply.setAppList(appList);
					} else if (name.equalsIgnoreCase("appPackageInfo")) {
						appInfo = new AppPackageInfo();
						if (appList != null) {
							appList.add(appInfo);
						}
					} else if (appInfo == null) {
						// Item fields outside an <appPackageInfo> are skipped.
					} else if (name.equalsIgnoreCase("updateFlag")) {
						appInfo.setUpdateFlag(Integer.parseInt(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("appId")) {
						appInfo.setAppId(Long.parseLong(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("packageName")) {
						appInfo.setPackageName(parser.nextText());
					} else if (name.equalsIgnoreCase("versionName")) {
						appInfo.setVersionName(parser.nextText());
					} else if (name.equalsIgnoreCase("version")) {
						appInfo.setVersion(parser.nextText());
					} else if (name.equalsIgnoreCase("versionDesc")) {
						appInfo.setVersionDesc(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG
						&& "appPackageInfo".equalsIgnoreCase(parser.getName())) {
					appInfo = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}
}
