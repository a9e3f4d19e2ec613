/*
 * Builds GET requests whose params are encoded into the URL's query string before the request
 * object is made. build rewrites url through buildUrl, then passes it with the same params to
 * GetRequest.
 */
package com.bradalix.sdk.framework.http.builder;

import android.net.Uri;

import com.bradalix.sdk.framework.http.request.GetRequest;
import com.bradalix.sdk.framework.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * get请求Builder
 */
public class GetBuilder extends BaseRequestBuilder<GetBuilder> implements RequestParams {


    @Override
    public BaseRequestBuilder addParams(Map<String, Object> params) {
        // Replaces any params already set rather than merging with them.
        return setParams(params);
    }

    @Override
    public BaseRequestBuilder addParam(String key, String value) {
        return putParam(key, value);
    }

    @Override
    public RequestCall build() {
        if (params != null) {
            // Stores the query-appended URL back into url, so a later build on the same builder
            // starts from that URL.
            url = buildUrl(url, this.params);
        }
        return new GetRequest(url, tag, params, headers, timeout).build();
    }

    protected String buildUrl(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();

        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, "" + params.get(key));
        }
        return builder.build().toString();
    }


    //===========================================   Builder   =====================================//
    public GetBuilder setParams(Map<String, Object> params) {
        // Keeps the caller's map reference, so putParam afterwards adds entries to the caller's
        // map.
        this.params = params;
        return this;
    }

    public GetBuilder putParam(String key, String value) {
        if (this.params == null) {
            // A LinkedHashMap keeps params, and hence the query string, in insertion order.
            this.params = new LinkedHashMap<String, Object>();
        }
        this.params.put(key, value);
        return this;
    }


}
