/*
 * Each client is built lazily on first request and kept in a static field for the life of the
 * process. Both clients come from one factory and differ only in pool sizes and read timeout.
 */
package com.zalmevik.hitv.http;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Shared HTTP clients over pooled, thread-safe connections. getHttpClient serves short requests
 * (pages, pictures); getMultiHttpClient serves the download threads, which keep many long ranged
 * requests open at once. Callers must release each connection (consume or abort) when done.
 */
public class HttpClientPool {

    /**
     * All timeouts are in milliseconds; this one caps the time to open a connection.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int SOCKET_TIMEOUT = 30 * 1000;
    private static final int DOWNLOAD_SOCKET_TIMEOUT = 60 * 1000;
    /**
     * Time to wait for a free pooled connection when the pool is full before the request fails.
     */
    private static final long POOL_WAIT_TIMEOUT = 10 * 1000;

    private static DefaultHttpClient httpClient;
    private static DefaultHttpClient multiHttpClient;

    /**
     * Synchronized, so concurrent first calls create only one client.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            // At most 10 connections to one host and 20 in total, with a 30 s read timeout.
            httpClient = createClient(10, 20, SOCKET_TIMEOUT);
        }
        return httpClient;
    }

    public static synchronized DefaultHttpClient getMultiHttpClient() {
        if (multiHttpClient == null) {
            // At most 20 connections to one host and 40 in total, so ranged downloads from one
            // server can run up to 20 at once, with a 60 s read timeout.
            multiHttpClient = createClient(20, 40, DOWNLOAD_SOCKET_TIMEOUT);
        }
        return multiHttpClient;
    }

    private static DefaultHttpClient createClient(int perRoute, int total, int socketTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
        ConnManagerParams.setMaxTotalConnections(params, total);
        // The per-route limit caps the connections to a single host, independently of the total
        // limit.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(perRoute));
        ConnManagerParams.setTimeout(params, POOL_WAIT_TIMEOUT);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager is what lets one shared client serve many threads at once.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
