/*
 * Passes only the raw answer text to onSuccess and ignores the parsed data and msg, for callers
 * that parse the text themselves.
 */
package com.bradalix.sdk.framework.http.callback;

import com.google.gson.JsonElement;

/**
 * Gets the whole answer text of a successful request.
 */
public abstract class HttpCallback extends RequestCallback {

    @Override
    protected void onData(String body, JsonElement data, String msg) {
        onSuccess(body);
    }

    public abstract void onSuccess(String response);
}
