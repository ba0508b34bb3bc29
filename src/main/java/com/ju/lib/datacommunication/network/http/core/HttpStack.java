package com.ju.lib.datacommunication.network.http.core;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

/**
 * Transport under HiHttpClient. A stack registers a Cancelable on each request it runs, so cancel
 * works on running requests.
 */
public abstract class HttpStack {

    /**
     * Runs the request and returns the server's reply whatever its status. A reply with a 2xx
     * status is checked with the request's signature, if it has one.
     */
    public abstract HiResponse execute(HiRequest request) throws HttpException;

    public abstract void enqueue(HiRequest request, ICallback callback);

    public abstract Collection<HiRequest> getRunningRequests();

    public void cancel(HiRequest request) {
        Cancelable cancelable = request.getCancelable();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public void cancelAll() {
        for (HiRequest request : getRunningRequests()) {
            cancel(request);
        }
    }

    protected static void setCancelable(HiRequest request, Cancelable cancelable) {
        request.setCancelable(cancelable);
    }

    public interface Cancelable {
        void cancel();

        boolean isCanceled();
    }

    /**
     * Name resolver of a stack.
     */
    public abstract static class Dns {

        public abstract List<InetAddress> lookup(String hostname) throws UnknownHostException;

        /**
         * A connection to address failed; the resolver may drop or shorten what it holds.
         */
        public void failed(String hostname, InetAddress address) {
        }
    }

    /**
     * Settings of one stack. Times are milliseconds; a cache is used only with a directory and a
     * size above zero; a null Dns means the system resolver.
     */
    public static class HttpStackConfig {
        private long mConnectTimeOut = 10 * 1000L;
        private long mReadTimeOut = 10 * 1000L;
        private boolean mEnableLog;
        private boolean mEnableRetry;
        private long mBackoffRetry;
        private File mCacheDirectory;
        private long mCacheSize;
        private Dns mDns;

        public HttpStackConfig setConnectTimeOut(long connectTimeOut) {
            this.mConnectTimeOut = connectTimeOut;
            return this;
        }

        public long getConnectTimeOut() {
            return mConnectTimeOut;
        }

        public HttpStackConfig setReadTimeOut(long readTimeOut) {
            this.mReadTimeOut = readTimeOut;
            return this;
        }

        public long getReadTimeOut() {
            return mReadTimeOut;
        }

        public HttpStackConfig setEnableLog(boolean enableLog) {
            this.mEnableLog = enableLog;
            return this;
        }

        public boolean isEnableLog() {
            return mEnableLog;
        }

        /**
         * Retry a failed connection, and repeat a failed request up to its HiRequest.getRetry()
         * times.
         */
        public HttpStackConfig setEnableRetry(boolean enableRetry) {
            this.mEnableRetry = enableRetry;
            return this;
        }

        public boolean isEnableRetry() {
            return mEnableRetry;
        }

        /**
         * Wait before the first repeat of a request, in milliseconds; it doubles for each further
         * repeat.
         */
        public HttpStackConfig setBackoffRetry(long backoffRetry) {
            this.mBackoffRetry = backoffRetry;
            return this;
        }

        public long getBackoffRetry() {
            return mBackoffRetry;
        }

        public HttpStackConfig setCache(File directory, long size) {
            this.mCacheDirectory = directory;
            this.mCacheSize = size;
            return this;
        }

        public File getCacheDirectory() {
            return mCacheDirectory;
        }

        public long getCacheSize() {
            return mCacheSize;
        }

        public HttpStackConfig setDns(Dns dns) {
            this.mDns = dns;
            return this;
        }

        public Dns getDns() {
            return mDns;
        }
    }
}
