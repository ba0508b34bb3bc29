package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: url, headers, reply signature, and a synchronous run on the
 * client that made the builder.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    private final HiHttpClient mClient;
    protected String mUrl;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private ISignature mSignature;

    RequestBuilder(HiHttpClient client) {
        this.mClient = client;
    }

    public T url(String url) {
        this.mUrl = url;
        return self();
    }

    /**
     * Adds the headers; a later value replaces an earlier one of the same name.
     */
    public T hearders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return self();
    }

    /**
     * The reply of a 2xx request must carry a signature this checks, else execute throws
     * HttpException with code HiHttpClient.ERROR_SIGNATURE.
     */
    public T signature(ISignature signature) {
        this.mSignature = signature;
        return self();
    }

    public HiRequest build() {
        HiRequest.Builder builder = newRequest();
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.signature(mSignature).build();
    }

    public HiResponse execute() throws HttpException {
        return mClient.execute(build());
    }

    /**
     * A request builder with url, method and body set.
     */
    abstract HiRequest.Builder newRequest();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
