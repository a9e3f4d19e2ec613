/*
 * A singleton created on first use. Its instance method url starts a form POST builder, while the
 * static get and request start a GET builder. Every call returns a new builder, so requests share
 * nothing.
 */
package com.bradalix.sdk.framework.http;

import com.bradalix.sdk.framework.http.builder.FormBuilder;
import com.bradalix.sdk.framework.http.builder.GetBuilder;

/**
 * Entry to the request builders.
 * <p>
 * API calls: {@code getInstance().url(url).params(params).request().callback(callback)} posts the
 * params as a form and hands the answer to the callback on the main thread.
 * <p>
 * Downloads: {@code get().url(url).build().execute(fileCallback)}; {@code request()} is the same
 * GET builder.
 */
public class HttpClientHolder {

    private static HttpClientHolder instance;

    /**
     * synchronized, so two threads asking at the same moment still get one instance.
     */
    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    public FormBuilder url(String url) {
        return new FormBuilder().url(url);
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static GetBuilder request() {
        return get();
    }
}
