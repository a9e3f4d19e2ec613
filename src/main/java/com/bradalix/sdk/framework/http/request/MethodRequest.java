/*
 * Sends a request with any HTTP verb named by the method string. buildRequestBody picks the body,
 * and buildRequest hands that body with the verb to the inherited builder.
 */
package com.bradalix.sdk.framework.http.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * 任意方法的请求 (HEAD, PUT, DELETE, PATCH ...). A method that needs a body and was given none sends
 * an empty one of contentType.
 */
public class MethodRequest extends BaseRequest {

    private RequestBody body;
    private String contentType;
    private String method;

    public MethodRequest(RequestBody body, String contentType, String method, String url, Object tag,
                         Map<String, Object> params, Map<String, Object> headers, int timeout) {
        super(url, tag, params, headers, timeout);
        this.body = body;
        this.contentType = contentType;
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // OkHttp's HttpMethod.requiresRequestBody is true for verbs such as POST, PUT and PATCH,
        // and Request.Builder.method throws for those without a body. An empty body of contentType
        // is built instead; a null contentType gives a body with no media type.
        if (body == null && HttpMethod.requiresRequestBody(method)) {
            return RequestBody.create(contentType == null ? null : MediaType.parse(contentType), "");
        }
        // A given body is passed on whatever the verb. Callers must not pass one with GET or HEAD,
        // since Request.Builder.method throws then.
        return body;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.method(method, requestBody).build();
    }
}
