/*
 * Builds a request for any method name with an optional OkHttp body and content type. build
 * forwards all of them with the shared fields to MethodRequest.
 */
package com.bradalix.sdk.framework.http.builder;

import okhttp3.RequestBody;
import com.bradalix.sdk.framework.http.request.MethodRequest;
import com.bradalix.sdk.framework.http.request.RequestCall;

public class RequestBodyBuilder extends BaseRequestBuilder<RequestBodyBuilder> {
    private String contentType;
    private RequestBody body;
    private String method;

    /**
     * The method string is fixed here and passed unchanged to MethodRequest; the body and content
     * type stay null unless set.
     */
    public RequestBodyBuilder(String method) {
        this.method = method;
    }


    @Override
    public RequestCall build() {
        return new MethodRequest(this.body, this.contentType, this.method, this.url, this.tag, this.params, this.headers, this.timeout).build();
    }

    public RequestBodyBuilder setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public RequestBodyBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
}
