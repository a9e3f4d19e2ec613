/*
 * Receives the outcome of sending a phone code; onFailed carries the reason text.
 */
package com.bratevio.sdk.inner.platform;

public interface SendPhoneCodeListener {

    void onSuccess();

    void onFailed(String msg);
}
