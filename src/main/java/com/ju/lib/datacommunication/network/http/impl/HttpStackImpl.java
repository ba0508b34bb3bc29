/*
 * Runs HiRequests on OkHttp. Each call converts the request with toOkRequest and runs it in a
 * retry loop. The loop makes one linked Trace per attempt through Attempts and turns the first
 * reply into a HiResponse with its whole body read into memory. Instances share the static map of
 * disk caches. Each instance keeps a concurrent set of requests in flight, which
 * getRunningRequests exposes and cancelAll walks. Each request's Cancelable is replaced with the
 * current attempt's call. enqueue runs the same blocking path on the OkHttp dispatcher's thread
 * pool.
 */
package com.ju.lib.datacommunication.network.http.impl;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiHttpHeaders;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.core.ICallback;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;
import com.ju.lib.datacommunication.network.http.core.signature.SignatureException;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * HttpStack over OkHttp. Replies are read whole; a 2xx reply of a request with a signature is
 * handed on only as the signature's verifySigner returns it. A stack made with another stack shares
 * its connection pool and threads.
 */
public class HttpStackImpl extends HttpStack {
    private static final String TAG = HiHttpClient.HTTP_COMMON_TAG + HttpStackImpl.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One OkHttp cache per directory: two caches must not share a directory. */
    private static final Map<String, Cache> CACHES = new HashMap<>();

    private final HttpStackConfig mConfig;
    private final OkHttpClient mClient;
    /**
     * A request is added before its first attempt and removed in the finally block, so it also
     * counts as running while it waits in a backoff sleep.
     */
    private final Set<HiRequest> mRunning = Collections.newSetFromMap(new ConcurrentHashMap<HiRequest, Boolean>());

    public HttpStackImpl(HttpStackConfig config, HttpStackImpl shared) {
        this.mConfig = config;
        // newBuilder carries over the other client's pool, dispatcher and interceptors. The
        // interceptors are cleared so this stack runs only the ones it adds below.
        OkHttpClient.Builder builder = shared != null ? shared.mClient.newBuilder() : new OkHttpClient.Builder();
        builder.interceptors().clear();
        builder.networkInterceptors().clear();
        // The write timeout takes the read timeout value; there is no separate setting for it.
        builder.connectTimeout(config.getConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getReadTimeOut(), TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(config.isEnableRetry())
                .cache(obtainCache(config.getCacheDirectory(), config.getCacheSize()));
        // Both branches set dns and eventListener, so a shared builder never keeps the other
        // stack's resolver or failure listener. A failed connect reports the URL's host and the
        // failed address, so the resolver can shorten its entry.
        final Dns dns = config.getDns();
        if (dns != null) {
            builder.dns(new okhttp3.Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return dns.lookup(hostname);
                }
            });
            builder.eventListener(new EventListener() {
                @Override
                public void connectFailed(Call call, InetSocketAddress address, Proxy proxy,
                                          Protocol protocol, IOException ioe) {
                    dns.failed(call.request().url().host(), address.getAddress());
                }
            });
        } else {
            builder.dns(okhttp3.Dns.SYSTEM).eventListener(EventListener.NONE);
        }
        // As a network interceptor it runs once per network attempt, including redirects, and sees
        // the real connection. The log interceptor is an application interceptor and runs once per
        // call.
        builder.addNetworkInterceptor(new TraceInterceptor());
        if (config.isEnableLog()) {
            builder.addInterceptor(new LogInterceptor());
        }
        mClient = builder.build();
    }

    /**
     * Configs naming the same directory get the same Cache object; for example, sizes of 10 MB
     * then 20 MB on one path both use the first, 10 MB cache.
     */
    private static Cache obtainCache(File directory, long size) {
        if (directory == null || size <= 0) {
            return null;
        }
        synchronized (CACHES) {
            String key = directory.getAbsolutePath();
            Cache cache = CACHES.get(key);
            if (cache == null) {
                cache = new Cache(directory, size);
                CACHES.put(key, cache);
            }
            return cache;
        }
    }

    @Override
    public HiResponse execute(HiRequest request) throws HttpException {
        // Each synchronous call gets its own Attempts, so traces never mix between calls.
        return execute(request, new Attempts());
    }

    /**
     * Runs on the client's threads; failures go to callback.failure with the trace of the last
     * attempt.
     */
    @Override
    public void enqueue(final HiRequest request, final ICallback callback) {
        // The blocking loop, including backoff sleeps, holds a thread of the dispatcher's pool for
        // the whole request.
        mClient.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Attempts attempts = new Attempts();
                HiResponse response;
                try {
                    response = execute(request, attempts);
                } catch (HttpException e) {
                    // When toOkRequest fails on a bad URL no attempt has begun, so attempts.last
                    // and the trace passed here are null.
                    callback.failure(request, attempts.last, e);
                    return;
                }
                try {
                    callback.response(response);
                } catch (HttpException e) {
                    // An HttpException thrown by the receiver is reported as a failure, with the
                    // trace the response carries.
                    callback.failure(request, response.getTrace(), e);
                }
            }
        });
    }

    @Override
    public Collection<HiRequest> getRunningRequests() {
        // This is a live read-only view, not a snapshot. Its iterator tolerates requests finishing
        // while cancelAll walks it.
        return Collections.unmodifiableSet(mRunning);
    }

    /**
     * A request is repeated after an I/O failure up to request.getRetry() times when retry is
     * enabled; the n-th repeat waits backoff * 2^(n-1) ms.
     */
    private HiResponse execute(HiRequest request, Attempts attempts) throws HttpException {
        Request okRequest = toOkRequest(request);
        // Retry off or a negative count gives no repeats; for example, a retry of 2 allows at most
        // 3 attempts.
        int repeats = mConfig.isEnableRetry() ? Math.max(0, request.getRetry()) : 0;
        mRunning.add(request);
        try {
            for (int i = 0; ; i++) {
                // The tag lets TraceInterceptor find this attempt's trace from inside OkHttp.
                HiResponse.Trace trace = attempts.next(okRequest.url().toString());
                Call call = mClient.newCall(okRequest.newBuilder().tag(HiResponse.Trace.class, trace).build());
                // Replaced each attempt, so cancel reaches the call now in progress.
                setCancelable(request, new CallCancelable(call));
                trace.setRequestTimestamp(System.currentTimeMillis());
                Response response;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    trace.setException(e);
                    trace.setResponseTimestamp(System.currentTimeMillis());
                    // A canceled call ends with an IOException; isCanceled stops repeats then.
                    // With repeats = 2, failures at i = 0 and 1 wait and retry, and a failure at i
                    // = 2 throws.
                    if (call.isCanceled() || i >= repeats) {
                        throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e.getMessage()), e);
                    }
                    backoff(i);
                    continue;
                }
                // Any status, 5xx included, is returned as a reply; only I/O failures of the call
                // itself are repeated.
                return toHiResponse(request, response, trace, attempts.first);
            }
        } finally {
            mRunning.remove(request);
        }
    }

    private void backoff(int repeat) throws HttpException {
        // For example, with a backoff of 500: i = 0 waits 500 ms, i = 1 waits 1000 ms and i = 2
        // waits 2000 ms. The shift stops at 16 doublings. A backoff of zero or below never waits.
        long wait = mConfig.getBackoffRetry() << Math.min(repeat, 16);
        if (wait <= 0) {
            return;
        }
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // The interrupt flag is set again for the thread's owner, and the request ends with no
            // further repeats.
            throw new HttpException(HiHttpClient.ERROR_IO, "Interrupted", e);
        }
    }

    private Request toOkRequest(HiRequest request) throws HttpException {
        // HttpUrl.parse gives null for malformed text and for schemes other than http and https.
        HttpUrl url = HttpUrl.parse(request.getUrl());
        if (url == null) {
            throw new HttpException(HiHttpClient.ERROR_UNKNOW, "Unexpected url: " + request.getUrl());
        }
        Request.Builder builder = new Request.Builder();
        HiRequest.ReplaceHost replaceHost = request.getReplaceHost();
        if (replaceHost != null && replaceHost.host.equalsIgnoreCase(url.host())) {
            builder.header("Host", url.host());
            url = url.newBuilder().host(replaceHost.ip).build();
        }
        builder.url(url);
        HiHttpHeaders headers = request.getHeaders();
        for (int i = 0; i < headers.size(); i++) {
            // addHeader keeps repeated names, so a header with several values is sent once for
            // each value.
            builder.addHeader(headers.getName(i), headers.getValue(i));
        }
        final HiRequest.Body body = request.getBody();
        RequestBody okBody = null;
        if (body != null) {
            okBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType() == null ? null : MediaType.parse(body.contentType());
                }

                @Override
                public long contentLength() throws IOException {
                    // OkHttp takes -1 as an unknown length.
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        }
        // OkHttp's method() throws IllegalArgumentException for a body on GET or HEAD, and for a
        // missing body on POST, PUT or PATCH.
        builder.method(request.getMethod().name(), okBody);
        return builder.build();
    }

    private HiResponse toHiResponse(HiRequest request, Response response, HiResponse.Trace trace,
                                    HiResponse.Trace first) throws HttpException {
        // The response carries the first attempt's trace, from which the later attempts are
        // reached through next; the current attempt's trace is filled below.
        HiResponse.Builder builder = new HiResponse.Builder()
                .request(request)
                .code(response.code())
                .message(response.message())
                .trace(first);
        HiHttpHeaders.Builder traceHeaders = new HiHttpHeaders.Builder();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            try {
                traceHeaders.add(headers.name(i), headers.value(i));
                builder.addHeader(headers.name(i), headers.value(i));
            } catch (IllegalArgumentException e) {
                // A header HiHttpHeaders can't hold (non-ASCII value) is left out.
            }
        }
        trace.setCode(response.code());
        trace.setSuccess(response.isSuccessful());
        trace.setResponseHeaders(traceHeaders.build());
        // Taken once the headers are in, so the recorded time excludes downloading the body.
        trace.setResponseTimestamp(System.currentTimeMillis());

        ResponseBody okBody = response.body();
        MediaType type = okBody != null ? okBody.contentType() : null;
        byte[] bytes;
        try {
            // The body is read whole into memory. close in the finally block frees the connection
            // even when reading fails.
            bytes = okBody != null ? okBody.bytes() : new byte[0];
        } catch (IOException e) {
            trace.setException(e);
            // This is thrown after the retry loop has returned, so a failed body read is never
            // repeated.
            throw new HttpException(HiHttpClient.ERROR_IO, String.valueOf(e.getMessage()), e);
        } finally {
            response.close();
        }
        // When Content-Type names no charset, or names one the platform does not support, the body
        // is decoded as UTF-8.
        Charset charset = type != null ? type.charset(UTF_8) : UTF_8;

        ISignature signature = request.getSignature();
        // Only 2xx replies are checked; others are handed on with their bodies as received and no
        // exception.
        if (signature != null && response.isSuccessful()) {
            String verified;
            try {
                verified = signature.verifySigner(new String(bytes, charset));
            } catch (SignatureException e) {
                throw new HttpException(HiHttpClient.ERROR_SIGNATURE, "Signature verify error! ", e);
            }
            if (verified == null) {
                throw new HttpException(HiHttpClient.ERROR_SIGNATURE, "Signature verify error! ");
            }
            // The body becomes the verified text, encoded again in the same charset, so
            // contentLength reflects the text without the signature.
            bytes = verified.getBytes(charset);
        }
        return builder.body(new BytesBody(bytes, charset)).build();
    }

    /**
     * Builds a linked list of traces: first is kept for the response, and last is where the next
     * attempt is attached.
     */
    private static final class Attempts {
        HiResponse.Trace first;
        HiResponse.Trace last;

        HiResponse.Trace next(String url) {
            HiResponse.Trace trace = new HiResponse.Trace();
            trace.setUrl(url);
            if (first == null) {
                first = trace;
            } else {
                last.setNext(trace);
            }
            last = trace;
            return trace;
        }
    }

    private static final class CallCancelable implements Cancelable {
        private final Call mCall;

        CallCancelable(Call call) {
            this.mCall = call;
        }

        @Override
        public void cancel() {
            mCall.cancel();
        }

        @Override
        public boolean isCanceled() {
            return mCall.isCanceled();
        }
    }

    /**
     * bytes() returns the stored array itself. Each getInputStream call starts a new stream, so
     * the body can be read more than once.
     */
    private static final class BytesBody extends HiResponse.Body {
        private final byte[] mBytes;
        private final Charset mCharset;

        BytesBody(byte[] bytes, Charset charset) {
            this.mBytes = bytes;
            this.mCharset = charset;
        }

        @Override
        public byte[] bytes() {
            return mBytes;
        }

        @Override
        public long contentLength() {
            return mBytes.length;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(mBytes);
        }

        @Override
        public String string() {
            return new String(mBytes, mCharset);
        }
    }

    /**
     * Fills the trace with the address and the headers that went out.
     */
    private static final class TraceInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HiResponse.Trace trace = request.tag(HiResponse.Trace.class);
            if (trace != null) {
                // In a network interceptor the connection is set; the null check guards other
                // uses.
                Connection connection = chain.connection();
                if (connection != null) {
                    trace.setAddress(connection.route().socketAddress());
                }
                HiHttpHeaders.Builder headers = new HiHttpHeaders.Builder();
                for (int i = 0; i < request.headers().size(); i++) {
                    try {
                        headers.add(request.headers().name(i), request.headers().value(i));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                trace.setRequestHeaders(headers.build());
            }
            return chain.proceed(request);
        }
    }

    private static final class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            // Only the method, URL, status and elapsed time are logged, not headers or bodies.
            // Failures are rethrown unchanged, so the retry loop still sees the IOException.
            HttpLog.d(TAG, "--> " + request.method() + " " + request.url());
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                HttpLog.e(TAG, "<-- " + request.url() + " failed: " + e);
                throw e;
            }
            HttpLog.d(TAG, "<-- " + response.code() + " " + request.url()
                    + " (" + (System.currentTimeMillis() - start) + "ms)");
            return response;
        }
    }
}
