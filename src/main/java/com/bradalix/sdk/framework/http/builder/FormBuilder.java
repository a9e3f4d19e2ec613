/*
 * Collects a form POST's url, tag, params, headers and timeout, the last inherited from
 * BaseRequestBuilder, and turns them into a FormRequest wrapped in a RequestCall.
 */
package com.bradalix.sdk.framework.http.builder;

import com.bradalix.sdk.framework.http.request.FormRequest;
import com.bradalix.sdk.framework.http.request.RequestCall;

import java.util.Map;

/**
 * 表单post请求Builder
 */
public class FormBuilder extends BaseRequestBuilder<FormBuilder> {

    /**
     * Keeps the caller's map itself.
     */
    public FormBuilder params(Map<String, Object> params) {
        // Because the map itself is kept, changes the caller makes to it before build are sent in
        // the request.
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        return new FormRequest(url, tag, params, headers, timeout).build();
    }

    /**
     * The same as build().
     */
    public RequestCall request() {
        return build();
    }
}
