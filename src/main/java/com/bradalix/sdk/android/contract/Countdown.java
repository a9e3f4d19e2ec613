/*
 * Declares one call that runs a timer and reports through a CodeCallback.
 */
package com.bradalix.sdk.android.contract;

import com.bradalix.sdk.helper.CodeCallback;

/**
 * Timing helper contract.
 */
public interface Countdown {

    void startCountdown(CodeCallback callback);
}
