/*
 * Builds form POSTs: params accumulates fields over any number of calls, and newRequest joins them
 * into a url-encoded UTF-8 body handed to HiRequest.createBody.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST of form fields (application/x-www-form-urlencoded, UTF-8); a null value is sent empty.
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Insertion-ordered, so fields appear in the body in the order they were first added.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public PostFormBuilder(HiHttpClient client) {
        super(client);
    }

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    @Override
    HiRequest.Builder newRequest() {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // An '&' goes before every pair but the first, so {a=1, b=2} becomes a=1&b=2 with
                // no trailing separator.
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder encodes a space as '+' and '&' as %26, so a value "x y&z" is sent as
                // x+y%26z.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this only wraps a checked exception that
            // should not occur.
            throw new IllegalStateException(e);
        }
        // An empty map gives an empty body of zero bytes, still sent as a POST.
        byte[] content = form.toString().getBytes(Charset.forName("UTF-8"));
        return new HiRequest.Builder().url(mUrl).post(HiRequest.createBody(CONTENT_TYPE, content));
    }
}
