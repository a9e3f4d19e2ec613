/*
 * Declares the param-adding calls that GetBuilder implements, each returning the builder for
 * chaining.
 */
package com.bradalix.sdk.framework.http.builder;

import java.util.Map;

public interface RequestParams {

    BaseRequestBuilder addParams(Map<String, Object> params);

    BaseRequestBuilder addParam(String key, String value);


}
