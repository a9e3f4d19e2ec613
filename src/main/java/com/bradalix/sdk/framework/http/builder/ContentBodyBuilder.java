/*
 * Collects a text body and its media type for a request. build then hands all fields to
 * StringBodyRequest and returns the RequestCall that it builds.
 */
package com.bradalix.sdk.framework.http.builder;

import okhttp3.MediaType;
import com.bradalix.sdk.framework.http.request.RequestCall;
import com.bradalix.sdk.framework.http.request.StringBodyRequest;

/**
 * 文本body构建者
 */

public class ContentBodyBuilder extends BaseRequestBuilder<ContentBodyBuilder> {
    private String content;
    private MediaType mediaType;

    public ContentBodyBuilder() {
    }

    @Override
    public RequestCall build() {
        // No setter in this class fills params, so it is passed as null here.
        return new StringBodyRequest(this.url, this.tag, this.params, this.headers, this.content, this.mediaType, this.timeout).build();
    }


    public ContentBodyBuilder setContent(String content) {
        this.content = content;
        return this;
    }


    public ContentBodyBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }
}
