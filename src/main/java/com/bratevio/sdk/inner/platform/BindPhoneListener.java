/*
 * Receives the outcome of binding a phone; onFailed carries a message.
 */
package com.bratevio.sdk.inner.platform;

public interface BindPhoneListener {

    void onSuccess();

    void onFailed(String msg);
}
