/*
 * Pairs a server reply's state and data JSON objects and prints them together as one JSON-like
 * string.
 */
package com.bratevio.sdk.inner.net;

import org.json.JSONObject;

public class SdkResponse {
    public JSONObject state = new JSONObject();
    public JSONObject data = new JSONObject();

    @Override
    public String toString() {
        return "{" +
                "\"state\":" + state +
                ",\"data\":" + data +
                '}';
    }

}
