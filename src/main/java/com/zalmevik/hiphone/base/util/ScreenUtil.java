/*
 * Caches the screen width and height in static fields the first time either is asked for, reading
 * both from the activity's default display in one step. A value of 0 means the size has not been
 * measured yet.
 */
package com.zalmevik.hiphone.base.util;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取屏幕相关信息
 */
public class ScreenUtil {
	
	/**
	 * Width in pixels, shared by all callers. While it is 0, getScreenWidth calls getScreenInfo
	 * again.
	 */
	public static int sScreenWidth;
	public static int sScreenHeight;
	
	public static int getScreenWidth(Activity activity){
		// If the activity is null, the fields stay 0, so 0 is returned and the next call tries
		// again.
		if(sScreenWidth == 0){
			getScreenInfo(activity);
		}
		
		return sScreenWidth;
	}
	
	public static int getScreenHeight(Activity activity){
		if(sScreenHeight == 0){
			getScreenInfo(activity);
		}
		
		return sScreenHeight;
	}
	
	/**
	 * Sets both cached fields together from one Display.getSize call, so whichever getter runs
	 * first also fills the other value.
	 */
	private static void getScreenInfo(Activity activity){
		if(activity != null){
			WindowManager manager = activity.getWindowManager();
            Display display = manager.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            sScreenWidth = outSize.x;
            sScreenHeight = outSize.y;
		}
	}
}
