/*
 * Builds a GET request: no body is made, and the inherited builder is issued as a GET.
 */
package com.bradalix.sdk.framework.http.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * get请求; GetBuilder has already put the params into the url.
 */
public class GetRequest extends BaseRequest {

    public GetRequest(String url, Object tag, Map<String, Object> params, Map<String, Object> headers, int timeout) {
        super(url, tag, params, headers, timeout);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // No body is built, so buildRequest receives null and ignores it.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}
