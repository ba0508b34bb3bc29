package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

/**
 * POST of a text body, "text/plain" unless another content type is given; the text is sent in the
 * type's charset, UTF-8 when it names none.
 */
public class PostStringBuilder extends RequestBuilder<PostStringBuilder> {
    private static final String DEFAULT_CONTENT_TYPE = "text/plain";
    private String mContent;
    private String mContentType = DEFAULT_CONTENT_TYPE;

    public PostStringBuilder(HiHttpClient client) {
        super(client);
    }

    public PostStringBuilder content(String content) {
        this.mContent = content;
        return this;
    }

    public PostStringBuilder contentType(String contentType) {
        this.mContentType = contentType;
        return this;
    }

    @Override
    HiRequest.Builder newRequest() {
        return new HiRequest.Builder().url(mUrl)
                .post(HiRequest.createBody(mContentType, mContent == null ? "" : mContent));
    }
}
