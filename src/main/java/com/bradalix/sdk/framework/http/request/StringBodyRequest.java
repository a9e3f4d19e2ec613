/*
 * Builds a POST whose body is one string, created from content with the chosen media type and sent
 * through the inherited builder.
 */
package com.bradalix.sdk.framework.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 文本body的post请求; plain text unless a media type is given.
 */
public class StringBodyRequest extends BaseRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String content;
    private MediaType mediaType;

    public StringBodyRequest(String url, Object tag, Map<String, Object> params, Map<String, Object> headers,
                             String content, MediaType mediaType, int timeout) {
        super(url, tag, params, headers, timeout);
        this.content = content;
        // With no media type given, the body is plain text encoded as UTF-8.
        this.mediaType = mediaType == null ? MEDIA_TYPE_PLAIN : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // Null content is sent as an empty body instead of failing.
        return RequestBody.create(mediaType, content == null ? "" : content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
