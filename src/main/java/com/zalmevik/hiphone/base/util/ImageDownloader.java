/*
 * Puts input and no-picture-mode checks in front of the inherited ImageFileDownloader download,
 * returning null without downloading when the context is null, the URL is empty or the setting is
 * on.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalmevik.cde.store.util.ImageFileDownloader;

public class ImageDownloader extends ImageFileDownloader {
	public ImageDownloader(String fileCachePath) {
		super(fileCachePath);
	}
	
	public ImageDownloader(String cachePath, int cacheSize) {
		super(cachePath, cacheSize);
	}
	
	/**
	 * Delegates with -1,-1 so the sized overload takes its unsized branch; that overload repeats
	 * the same checks.
	 */
	public Bitmap downloadBinaryFile(Context context, String urlString, String localPath, String filePrefix)
	{
		Bitmap bts = null;
		if(context != null && !TextUtils.isEmpty(urlString)
				&& SettingUtils.isNoPictureMode(context, false) == false) {
			bts = downloadBinaryFile(context, urlString, localPath, filePrefix, -1, -1);
			
		}
		return bts;
	}
	
	public Bitmap downloadBinaryFile(Context context, String urlString, String localPath, String filePrefix, int width, int height)
	{
		Bitmap bts = null;
		if(context == null || TextUtils.isEmpty(urlString)
				|| SettingUtils.isNoPictureMode(context, false)) {
			
		} else {
			// Both sides must be positive to request a sized download; for example, width 100 with
			// height 0 falls back to the unsized call.
			if( width > 0 && height > 0 ) {
				bts = super.downloadBinaryFile(urlString, localPath, filePrefix, width, height);
			} else {
				bts = super.downloadBinaryFile(urlString, localPath, filePrefix);
			}
			
		}
		return bts;
	}
	
}
