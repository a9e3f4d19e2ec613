/*
 * Implements the countdown with an Android CountDownTimer that waits four seconds and then calls
 * onComplete once.
 */
package com.bradalix.sdk.android.contract.impl;

import android.os.CountDownTimer;

import com.bradalix.sdk.android.contract.Countdown;
import com.bradalix.sdk.helper.CodeCallback;

/**
 * Default {@link Countdown} implementation.
 */
public class CountdownImpl implements Countdown {

    @Override
    public void startCountdown(final CodeCallback callback) {
        // The timer runs 4000 ms with 1000 ms ticks, and the ticks do nothing, so the only effect
        // is one onComplete about four seconds later. No reference to the timer is kept, so it
        // cannot be cancelled from here.
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                callback.onComplete();
            }
        }.start();
    }
}
