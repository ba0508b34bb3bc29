/*
 * Builds GET requests: parameters gathered by addQueryParams are passed with the base url to
 * HiRequest.Builder.url(mUrl, mParams).
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET request; query parameters are appended to the url, encoded.
 */
public class GetBuilder extends RequestBuilder<GetBuilder> {
    /**
     * A LinkedHashMap keeps insertion order; a later putAll with an existing key replaces its
     * value but keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public GetBuilder(HiHttpClient client) {
        super(client);
    }

    public GetBuilder addQueryParams(Map<String, String> params) {
        // A null map is ignored, so callers can pass an absent map without a check.
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    @Override
    HiRequest.Builder newRequest() {
        return new HiRequest.Builder().url(mUrl, mParams).get();
    }
}
