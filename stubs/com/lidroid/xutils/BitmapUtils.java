// Stand-in for xUtils' BitmapUtils (library not served): holds the cache folder and the placeholder
// images the account code configures; the members its caller uses only.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
    private final Context context;
    private final String diskCachePath;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context;
        this.diskCachePath = diskCachePath;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }
}
