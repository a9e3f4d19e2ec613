/*
 * Subclasses supply the body and the HTTP method. The constructor sets url, tag and headers on a
 * Request.Builder that the instance keeps, build wraps the request in a RequestCall, and
 * generateRequest assembles the final Request from a fresh body.
 */
package com.bradalix.sdk.framework.http.request;

import com.bradalix.sdk.framework.net.util.ErrorThrower;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求基类: holds what a builder collected and makes the okhttp3 Request from it.
 */
public abstract class BaseRequest {

    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected Map<String, Object> headers;
    /**
     * Milliseconds; 0 keeps the client's own timeouts.
     */
    protected int timeout;

    protected Request.Builder builder = new Request.Builder();

    protected BaseRequest(String url, Object tag, Map<String, Object> params, Map<String, Object> headers, int timeout) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.timeout = timeout;
        if (url == null) {
            ErrorThrower.throwFormatted("url can not be null.");
        }
        builder.url(url).tag(tag);
        if (headers != null) {
            // header replaces any earlier value with the same name, and String.valueOf sends a
            // null value as the text "null".
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    /**
     * Each call builds the body again and sets the method on the same builder, so the most recent
     * call decides the body.
     */
    public Request generateRequest() {
        return buildRequest(buildRequestBody());
    }

    public int getTimeout() {
        return timeout;
    }
}
