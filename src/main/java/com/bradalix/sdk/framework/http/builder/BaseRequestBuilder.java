/*
 * Holds the fields shared by every request builder. The self-type T lets each fluent setter return
 * the concrete subclass, so chains keep subclass methods. A subclass's build passes these fields
 * to a request object.
 */
package com.bradalix.sdk.framework.http.builder;

import com.bradalix.sdk.framework.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数Builder抽象类
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected Map<String, Object> headers;
    /**
     * Stays 0 when setTimeout is never called.
     */
    protected int timeout;

    public abstract RequestCall build();

    public T setTimeout(int timeout) {
        this.timeout = timeout;
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }


    public T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }


    /**
     * Stores the caller's map itself, so a later addHeader writes into that same map.
     */
    public T setHeaders(Map<String, Object> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val) {
        if (this.headers == null) {
            // Created on first use as a LinkedHashMap, so headers keep the order they were added.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

}
