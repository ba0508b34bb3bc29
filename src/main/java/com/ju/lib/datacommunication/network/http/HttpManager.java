/*
 * Holds one process-wide IHttpApi and rebuilds it from an HttpConfig. setup turns the config into
 * stack settings and can add an HttpDns resolver that runs over its own short-timeout stack. It
 * then wraps the resulting stack in a HiHttpClient and an HttpApiImpl. getHttpApi builds a default
 * instance lazily on first use, while setupHttpApi replaces it and remembers the config that
 * obtainHttpConfig later hands back. HTTP_API, HTTP_CONFIG and DNS are shared static state, and
 * setup is only ever called while holding the class lock.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.dns.HttpDns;
import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

public class HttpManager {

    private static final String TAG = "HTTP1." + HttpManager.class.getSimpleName();

    /**
     * volatile so that the unlocked null check in getHttpApi sees an instance fully published by
     * another thread's setup.
     */
    private static volatile IHttpApi HTTP_API;
    /**
     * Set only by setupHttpApi; it stays null when the instance came from the lazy default path,
     * so obtainHttpConfig then returns a fresh default config.
     */
    private static HttpConfig HTTP_CONFIG;
    private static HttpStack.Dns DNS;

    public static final IHttpApi getHttpApi() {
        // Double-checked locking: the second test inside the lock stops two threads that both saw
        // null from each building an instance.
        if (HTTP_API == null) {
            synchronized (HttpManager.class) {
                if (HTTP_API == null) {
                    setup(new HttpConfig());
                    return HTTP_API;
                }
            }
        }
        return HTTP_API;
    }

    /**
     * 返回当前配置的副本，未配置时返回默认配置
     */
    public static final HttpConfig obtainHttpConfig() {
        synchronized (HttpManager.class) {
            HttpConfig config = null;
            if (HTTP_CONFIG != null) {
                config = new HttpConfig(HTTP_CONFIG);
            }

            if (config == null) {
                config = new HttpConfig();
            }

            return config;
        }
    }

    /**
     * 为新的用户定制化 IHttpApi
     */
    public static final IHttpApi setupHttpApi(HttpConfig config) {
        if (config == null) {
            throw new NullPointerException("HttpConfig is null! ");
        }

        synchronized (HttpManager.class) {
            // Stores a new HttpConfig built from the caller's object before setup runs, so setup
            // and later obtainHttpConfig calls both read the stored config.
            HTTP_CONFIG = new HttpConfig(config);
            setup(HTTP_CONFIG);
            return HTTP_API;
        }
    }

    private static void setup(HttpConfig config) {
        HttpStackImpl dnsStack = null;
        HttpStack.HttpStackConfig stackConfig = new HttpStack.HttpStackConfig();
        stackConfig.setConnectTimeOut(config.getConnectTimeOut());
        stackConfig.setReadTimeOut(config.getReadTimeOut());
        stackConfig.setEnableLog(config.isEnableLog());
        stackConfig.setEnableRetry(true);
        stackConfig.setBackoffRetry(config.getBackoffRetry());
        // A cache size of zero or less leaves the stack without a cache.
        if (config.getCacheSize() > 0L) {
            stackConfig.setCache(config.getCacheDirectory(), config.getCacheSize());
        }
        if (config.isHttpDnsFlag()) {
            // HTTP_API still holds the previous instance here, because it is only reassigned at
            // the end of setup; when one exists, its stack is passed on to the new DNS stack.
            if (HTTP_API == null) {
                dnsStack = createDnsStack(config, null);
            } else {
                dnsStack = createDnsStack(config, (HttpStackImpl) HTTP_API.getHttpClient().getStack());
            }
            DNS = new HttpDns(new HiHttpClient(dnsStack), config.getGslbCacheDirectory(), config.getDeviceId());
            stackConfig.setDns(DNS);
        }
        HttpStackImpl httpStack = new HttpStackImpl(stackConfig, dnsStack);

        HiHttpClient httpClient = new HiHttpClient(httpStack);
        HTTP_API = new HttpApiImpl(httpClient);
    }

    /**
     * Builds the stack HttpDns uses, with fixed 500 connect and read timeouts, logging on and
     * retry off regardless of the caller's config; impl is handed to HttpStackImpl unchanged.
     */
    private static HttpStackImpl createDnsStack(HttpConfig config, HttpStackImpl impl) {
        HttpStack.HttpStackConfig stackConfigDns = new HttpStack.HttpStackConfig();
        stackConfigDns.setConnectTimeOut(500L);
        stackConfigDns.setReadTimeOut(500L);
        stackConfigDns.setEnableLog(true);
        stackConfigDns.setEnableRetry(false);
        return new HttpStackImpl(stackConfigDns, impl);
    }

    public static HttpStack.Dns getDns() {
        synchronized (HttpManager.class) {
            return DNS;
        }
    }
}
