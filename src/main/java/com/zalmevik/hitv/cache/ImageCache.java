package com.zalmevik.hitv.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide in-memory bitmap cache keyed by url, least recently used first out. The first
 * getInstance call fixes the capacity (number of images); later calls return the same cache.
 * Dropped bitmaps are not recycled, as views may still show them.
 */
public class ImageCache {

    private static ImageCache instance;

    private final LinkedHashMap<String, Bitmap> images;

    private ImageCache(final int capacity) {
        final int max = capacity > 0 ? capacity : 1;
        images = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > max;
            }
        };
    }

    public static synchronized ImageCache getInstance(int size) {
        if (instance == null) {
            instance = new ImageCache(size);
        }
        return instance;
    }

    /** Cached image of the url, or null when it is not (or no longer) cached. */
    public synchronized Bitmap getImage(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = images.get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            images.remove(url);
            return null;
        }
        return bitmap;
    }

    /** Stores the image under the url; a null image or url is ignored. */
    public synchronized void cacheImage(Bitmap bitmap, String url) {
        if (bitmap == null || url == null) {
            return;
        }
        images.put(url, bitmap);
    }

    public synchronized void clearCache() {
        images.clear();
    }
}
