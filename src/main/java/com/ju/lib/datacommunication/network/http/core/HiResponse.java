/*
 * Holds one immutable HTTP response: the request it answers, the status code and message, headers,
 * a body and a trace. Callers fill a Builder through chained setters and then call build(), which
 * rejects a missing or negative status code. After that the response exposes its values only
 * through getters. Body is left abstract, so the transport decides how bytes, text, length and
 * stream are read. Trace is a mutable record that can be chained to further Trace objects through
 * its next link.
 */
package com.ju.lib.datacommunication.network.http.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public class HiResponse {
    private final HiRequest mRequest;
    private final int mCode;
    private final String mMessage;
    private final HiHttpHeaders mHeaders;
    private final Body mBody;
    private final Trace mTrace;

    /**
     * Only the headers need converting: the builder collects them in a HiHttpHeaders.Builder, and
     * that builder is built into the HiHttpHeaders kept here.
     */
    private HiResponse(Builder builder) {
        this.mRequest = builder.mRequest;
        this.mCode = builder.mCode;
        this.mMessage = builder.mMessage;
        this.mHeaders = builder.mHeaders.build();
        this.mBody = builder.mBody;
        this.mTrace = builder.mTrace;
    }

    public HiRequest getRequest() {
        return this.mRequest;
    }

    /**
     * True for any 2xx status: 200 and 204 pass, while 199, 304 and 404 fail. AbstractCallback
     * parses the body only when this holds.
     */
    public boolean isSuccessful() {
        return this.mCode >= 200 && this.mCode < 300;
    }

    public int getCode() {
        return this.mCode;
    }

    public String getMessage() {
        return this.mMessage;
    }

    public HiHttpHeaders getHeaders() {
        return this.mHeaders;
    }

    public Body getBody() {
        return this.mBody;
    }

    public Trace getTrace() {
        return this.mTrace;
    }

    public static class Builder {
        private Body mBody;
        /**
         * Starts at -1, so build() fails unless code() was called with a value of 0 or more.
         */
        private int mCode = -1;
        private HiHttpHeaders.Builder mHeaders = new HiHttpHeaders.Builder();
        private String mMessage;
        private HiRequest mRequest;
        private Trace mTrace;

        public Builder request(HiRequest request) {
            this.mRequest = request;
            return this;
        }

        public Builder code(int code) {
            this.mCode = code;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder header(String name, String value) {
            this.mHeaders.set(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            this.mHeaders.add(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            this.mHeaders.removeAll(name);
            return this;
        }

        public Builder body(Body body) {
            this.mBody = body;
            return this;
        }

        public Builder trace(Trace trace) {
            this.mTrace = trace;
            return this;
        }

        /**
         * Only a non-negative code passes. For example, code(200) builds, while never calling
         * code() leaves -1 and throws IllegalStateException with the message "code < 0: -1".
         * Request, message, body and trace may all stay null.
         */
        public HiResponse build() {
            if (this.mCode >= 0) {
                return new HiResponse(this);
            }
            throw new IllegalStateException("code < 0: " + this.mCode);
        }
    }

    /**
     * Supplied by the transport. bytes() and string() declare HttpException. An HttpException
     * thrown while DeserializationCallback reads string() reaches AbstractCallback, which reports
     * it with that exception's own code.
     */
    public abstract static class Body {
        public abstract byte[] bytes() throws HttpException;

        public abstract long contentLength();

        public abstract InputStream getInputStream();

        public abstract String string() throws HttpException;
    }

    /**
     * Mutable record of a request exchange: target URL and socket address, request and response
     * headers with their timestamps, a result code, a success flag and any IOException. setNext
     * links another Trace, so several records can form a singly linked chain that ends where
     * getNext returns null.
     */
    public static final class Trace {
        private InetSocketAddress mAddress;
        private int mCode;
        private IOException mException;
        /**
         * Set separately from mCode, so nothing here keeps the two consistent. It stays false
         * until setSuccess is called.
         */
        private boolean mIsSuccess;
        private Trace mNext;
        private HiHttpHeaders mRequestHeaders;
        private long mRequestTimestamp;
        private HiHttpHeaders mResponseHeaders;
        private long mResponseTimestamp;
        private String mUrl;

        public String getUrl() {
            return this.mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public InetSocketAddress getAddress() {
            return this.mAddress;
        }

        public void setAddress(InetSocketAddress address) {
            this.mAddress = address;
        }

        public HiHttpHeaders getRequestHeaders() {
            return this.mRequestHeaders;
        }

        public void setRequestHeaders(HiHttpHeaders requestHeaders) {
            this.mRequestHeaders = requestHeaders;
        }

        public boolean isSuccess() {
            return this.mIsSuccess;
        }

        public void setSuccess(boolean isSuccess) {
            this.mIsSuccess = isSuccess;
        }

        public int getCode() {
            return this.mCode;
        }

        public void setCode(int code) {
            this.mCode = code;
        }

        public HiHttpHeaders getResponseHeaders() {
            return this.mResponseHeaders;
        }

        public void setResponseHeaders(HiHttpHeaders responseHeaders) {
            this.mResponseHeaders = responseHeaders;
        }

        public IOException getException() {
            return this.mException;
        }

        public void setException(IOException exception) {
            this.mException = exception;
        }

        public long getRequestTimestamp() {
            return this.mRequestTimestamp;
        }

        public void setRequestTimestamp(long requestTimestamp) {
            this.mRequestTimestamp = requestTimestamp;
        }

        public long getResponseTimestamp() {
            return this.mResponseTimestamp;
        }

        public void setResponseTimestamp(long responseTimestamp) {
            this.mResponseTimestamp = responseTimestamp;
        }

        public Trace getNext() {
            return this.mNext;
        }

        public void setNext(Trace trace) {
            this.mNext = trace;
        }
    }
}
