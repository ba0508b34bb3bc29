/*
 * Two static helpers: a connectivity check, and a shared xUtils BitmapUtils image loader that
 * caches under the app's files directory.
 */
package com.zalmevik.hitv.hicloud.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalmevik.hitv.hicloud.account.R;
import com.lidroid.xutils.BitmapUtils;

public class NetworkUtil {

	/**
	 * A null context, or no active network that is connected, gives false.
	 */
	public static boolean isNetWorkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public static BitmapUtils bitmapUtils;

	/**
	 * The loader is created only once, but the placeholder images are applied again on every call.
	 */
	public static void InitDownloader(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context, context.getFilesDir().getAbsolutePath() + "/cache");
		}
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_signon_icon);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_signon_icon);
	}
}
