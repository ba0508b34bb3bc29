/*
 * Downloads images into a cache directory, holding 50 entries unless the caller gives another
 * limit. It refuses to save when the free space for the picture cache drops below the limit that
 * AndroidUtil reports for the device type.
 */
package com.zalmevik.cde.store.util;

import com.zalmevik.hitv.http.HttpFileDownloader;
import com.zalmevik.hitv.logging.HiLog;

public class ImageFileDownloader extends HttpFileDownloader {

    
    final static int cacheCapacity = 50;
    public ImageFileDownloader(String cachePath) {
        super(cachePath, cacheCapacity, false);
    }

    public ImageFileDownloader(String cachePath, int maxCacheItems) {
        super(cachePath, maxCacheItems, false);
    }

    @Override
    public boolean checkSaveStatus() {
       if(AndroidUtil.getAvailableStorageSizeForPicCache() < AndroidUtil.getPicCacheDirLeftSize(CDEConst.DEVICETYPE)) {
    	   HiLog.w("Low free space onsd, do not cache");
           return false;
       }
       
       
       return true;
    }

}
