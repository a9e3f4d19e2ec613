/*
 * onBefore and onAfter bracket a request with the loading dialog. onResponse turns the raw text
 * into a call to either onData or onError, never both.
 */
package com.bradalix.sdk.framework.http.callback;

import com.bradalix.sdk.android.dialog.LoadingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Callback of an API request, run on the main thread.
 * <p>
 * The server answers {"code": .., "msg": "..", "data": ..}. Code 200 is success and goes to the
 * subclass with data; any other code goes to onError(code, msg). A client-side failure has code 1
 * (an answer that is not this envelope) or -1 (no answer), or the HTTP status.
 */
public abstract class RequestCallback {

    public static final int CODE_SUCCESS = 200;

    /**
     * While true, the loading dialog is shown for the whole request.
     */
    protected boolean isShowLoading() {
        // Both onBefore and onAfter read this, so an override must return the same value for the
        // whole request, or the dialog is shown and never hidden.
        return true;
    }

    public void onBefore() {
        if (isShowLoading()) {
            LoadingDialog.showLoading();
        }
    }

    public void onAfter() {
        if (isShowLoading()) {
            LoadingDialog.hideLoading();
        }
    }

    public void onResponse(String body) {
        int code;
        String msg;
        JsonElement data;
        try {
            // Any throw here, whether the text is not JSON, not an object, has no code, or has a
            // code that is not a number, ends as onError(1).
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            code = json.get("code").getAsInt();
            // A missing or JSON-null msg becomes an empty string, so onError and onData never
            // receive a null msg.
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            data = json.get("data");
        } catch (Exception e) {
            onError(1, "数据解析错误");
            return;
        }
        // For example, {"code":401,"msg":"expired"} calls onError(401, "expired"), and data is
        // never read.
        if (code != CODE_SUCCESS) {
            onError(code, msg);
            return;
        }
        onData(body, data, msg);
    }

    /**
     * A successful answer: the whole text, its data (null if absent) and its msg.
     */
    protected abstract void onData(String body, JsonElement data, String msg);

    public abstract void onError(int code, String msg);
}
