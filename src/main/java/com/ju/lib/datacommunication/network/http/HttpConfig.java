/*
 * Mutable settings holder: each setter returns this so calls chain, getters read the values back,
 * and the copy constructor takes over every field of another config.
 */
package com.ju.lib.datacommunication.network.http;

import java.io.File;

/**
 * Settings HttpManager builds an IHttpApi from. Times are milliseconds; the cache is on when its
 * size is above zero; HTTP-DNS resolves names through HttpDns, caching them in the gslb directory.
 */
public class HttpConfig {
    /**
     * 10 * 1000L = 10000 ms, the starting value of both the connect and the read timeout.
     */
    private static final long DEFAULT_TIME_OUT = 10 * 1000L;
    /**
     * The class has no setter for the backoff, so every config keeps this 1000 ms unless copied
     * from one that holds another value.
     */
    private static final long DEFAULT_BACKOFF_RETRY = 1000L;

    private long mConnectTimeOut = DEFAULT_TIME_OUT;
    private long mReadTimeOut = DEFAULT_TIME_OUT;
    private boolean mEnableLog;
    private long mBackoffRetry = DEFAULT_BACKOFF_RETRY;
    private File mCacheDirectory;
    private long mCacheSize;
    /**
     * false by default, so HTTP-DNS stays off until setHttpDns(true, ...) is called.
     */
    private boolean mHttpDnsFlag;
    private String mDeviceId;
    private File mGslbCacheDirectory;

    public HttpConfig() {
    }

    /**
     * Copies each field one by one; the File fields share the same File objects. Later setter
     * calls on either config leave the other unchanged, and a null argument throws
     * NullPointerException on the first field read.
     */
    public HttpConfig(HttpConfig config) {
        this.mConnectTimeOut = config.mConnectTimeOut;
        this.mReadTimeOut = config.mReadTimeOut;
        this.mEnableLog = config.mEnableLog;
        this.mBackoffRetry = config.mBackoffRetry;
        this.mCacheDirectory = config.mCacheDirectory;
        this.mCacheSize = config.mCacheSize;
        this.mHttpDnsFlag = config.mHttpDnsFlag;
        this.mDeviceId = config.mDeviceId;
        this.mGslbCacheDirectory = config.mGslbCacheDirectory;
    }

    public HttpConfig setConnectTimeOut(long connectTimeOut) {
        this.mConnectTimeOut = connectTimeOut;
        return this;
    }

    public long getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public HttpConfig setReadTimeOut(long readTimeOut) {
        this.mReadTimeOut = readTimeOut;
        return this;
    }

    public long getReadTimeOut() {
        return mReadTimeOut;
    }

    public HttpConfig setEnableLog(boolean enableLog) {
        this.mEnableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return mEnableLog;
    }

    /**
     * Wait in milliseconds before a request is repeated (doubling each time).
     */
    public long getBackoffRetry() {
        return mBackoffRetry;
    }

    /**
     * Sets directory and size together; a size of 0, the default, leaves the cache off whatever
     * directory is given.
     */
    public HttpConfig setCache(File directory, long size) {
        this.mCacheDirectory = directory;
        this.mCacheSize = size;
        return this;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public File getCacheDirectory() {
        return mCacheDirectory;
    }

    /**
     * Sets the flag, device id and gslb directory in one call, so setHttpDns(false, null, null)
     * turns HTTP-DNS off and also clears the other two.
     */
    public HttpConfig setHttpDns(boolean enable, String deviceId, File cacheDirectory) {
        this.mHttpDnsFlag = enable;
        this.mDeviceId = deviceId;
        this.mGslbCacheDirectory = cacheDirectory;
        return this;
    }

    public boolean isHttpDnsFlag() {
        return mHttpDnsFlag;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public File getGslbCacheDirectory() {
        return mGslbCacheDirectory;
    }
}
