/*
 * Gives the base settings provider this build's provider name and a vnd.android.cursor.dir MIME
 * type, which marks results as a set of rows.
 */
package com.zalmevik.hiphone.gamecenter.broadcast;

import com.zalmevik.hiphone.base.broadcast.BaseAppSettingProvider;

/**
 *Description:应用设置数据的ContentProvider
 */

public class AppSettingProvider extends BaseAppSettingProvider
{
	public static final String PROVIDER_NAME = "com.zalmevik.hiphone.gamecenter.appsetting";
	@Override
	public String getTypeString() {
		return "vnd.android.cursor.dir/com.zalmevik.hiphone.gamecenter.broadcast.AppSettingProvider";
	}

	@Override
	public String getProviderName() {
		return PROVIDER_NAME;
	}
}
