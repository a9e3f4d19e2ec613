/*
 * Turns params into a form-encoded POST body, while url, tag and headers come from BaseRequest.
 */
package com.bradalix.sdk.framework.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单post请求: each param is sent as text, a null value as "null" (as it was signed).
 */
public class FormRequest extends BaseRequest {

    public FormRequest(String url, Object tag, Map<String, Object> params, Map<String, Object> headers, int timeout) {
        super(url, tag, params, headers, timeout);
    }

    @Override
    protected RequestBody buildRequestBody() {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // For example, {uid=7, ext=null} is sent as uid=7&ext=null, with field order
                // following the map's iteration order.
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return form.build();
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
