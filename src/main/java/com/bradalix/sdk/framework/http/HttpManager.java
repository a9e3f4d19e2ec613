/*
 * A shared slot for the OkHttpClient. setOkHttpClient replaces it, and getOkHttpClient creates a
 * default client on first use if none was set.
 */
package com.bradalix.sdk.framework.http;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttpClient that every request is sent with. SDKHelper sets it up (timeouts and the
 * logging interceptor); until then a plain client is used.
 */
public class HttpManager {

    private static OkHttpClient okHttpClient;

    public static void setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
