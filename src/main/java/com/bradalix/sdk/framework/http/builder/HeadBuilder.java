/*
 * Sends a HEAD request through MethodRequest with no body or content type. Its build does not
 * append params to the URL itself.
 */
package com.bradalix.sdk.framework.http.builder;

import com.bradalix.sdk.framework.http.request.MethodRequest;
import com.bradalix.sdk.framework.http.request.RequestCall;

/**
 * head请求Builder
 */
public class HeadBuilder extends GetBuilder {


    @Override
    public RequestCall build() {
        return new MethodRequest(null, null, "HEAD", url, tag, params, headers, timeout).build();
    }
}
