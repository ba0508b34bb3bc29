/*
 * Holds one cache entry as it moves between the memory map and the database table: its key, data
 * object, serialized bytes, storage path, size, last update time and two durations. The public
 * setters for the valid and clear durations normalize negative input. The package-private setters
 * for bytes, path, size, last update and the invalid and clearable flags are meant for the cache
 * classes in this package, which stamp those values when writing or reading an entry.
 */
package com.zalmevik.cde.store.datacache;

/**
 * 此类用于存储缓存信息的实体对象。
 * <p><p>
 * 内存缓存和数据库缓存存储——缓存数据的清除时间与有效时间，缓存对象，缓存对象化的byte数组。
 * <p><p>
 * 数据库缓存存储——缓存key，缓存对象的存储路径，缓存对象的存储大小，缓存对象的最后更新时间；
 * <p><p>
 * 内存缓存存储——缓存key，缓存对象，缓存对象是否失效，缓存对象是否可被清除；
 */
public class CacheItem {

    // 缓存标志，此标志表示该缓存一直不会被清除
    protected final static int NoClearDurationMark = -1;

    private String mKey;                     // 该缓存项的key，必须唯一。
    private Object mCacheData;               // 该缓存项的数据对象。
    private byte[] mBytes;                   // 该缓存项的数据对象化的byte数组。
    private String mPath;                    // 该缓存项数据的存储路径。
    /**
     * These defaults equal DefaultValidDuration and DefaultClearDuration, so a new item already
     * holds the values the setters fall back to.
     */
    private int mValidDuration = 24 * 60 * 60;   // 该缓存项的有效时间。
    private int mClearDuration = 48 * 60 * 60;   // 该缓存项的清除时间。
    private final int DefaultValidDuration = 24 * 60 * 60;
    private final int DefaultClearDuration = 48 * 60 * 60;
    private long mSize;                      // 该缓存项数据的字节大小。
    private long mLastUpdate;                // 该缓存项的最后一次更新时间。
    private boolean mInvalid = false;        // 该缓存项是否失效。
    private boolean mCanBeCleared = false;   // 该缓存项是否可被清除。

    public CacheItem() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public Object getCacheData() {
        return mCacheData;
    }

    public void setCacheData(Object obj) {
        mCacheData = obj;
    }

    /**
     * Package-private raw form. DBDataCache.get fills it from the database, turns it into an
     * object and then sets it back to null, so memory entries keep only the object.
     */
    byte[] getBytes() {
        return mBytes;
    }

    void setBytes(byte[] bytes) {
        mBytes = bytes;
    }

    String getPath() {
        return mPath;
    }

    void setPath(String path) {
        mPath = path;
    }

    public int getValidDuration() {
        return mValidDuration;
    }

    public void setValidDuration(int validDuration) {
        // Zero is kept as given, while any negative value, such as -5, is replaced by the default
        // 24*60*60 = 86400.
        if (validDuration < 0) { // 缓存时长必须大于等于0
            validDuration = DefaultValidDuration;
        }
        mValidDuration = validDuration;
    }

    public int getClearDuration() {
        return mClearDuration;
    }

    public void setClearDuration(int clearDuration) {
        // There are three cases: a value of 0 or more is stored as given, exactly -1 is stored as
        // NoClearDurationMark, and any other negative value, such as -7, becomes 48*60*60 =
        // 172800.
        if (clearDuration >= 0) { // 缓存时长必须大于等于0
            mClearDuration = clearDuration;
        } else if (clearDuration == CacheItem.NoClearDurationMark) { // 为-1表示永不被清除
            mClearDuration = CacheItem.NoClearDurationMark;
        } else if (clearDuration < 0) {
            mClearDuration = DefaultClearDuration;
        }
    }

    public boolean isInvalid() {
        return mInvalid;
    }

    void setInvalid(boolean invalid) {
        mInvalid = invalid;
    }

    public boolean isCanBeCleared() {
        return mCanBeCleared;
    }

    void setCanBeCleared(boolean canBeCleared) {
        mCanBeCleared = canBeCleared;
    }

    public long getLastUpdate() {
        return mLastUpdate;
    }

    void setLastUpdate(long lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    long getSize() {
        return mSize;
    }

    void setSize(long size) {
        mSize = size;
    }
}
