/*
 * Counts down before a verification code may be requested again. It shows the remaining seconds on
 * the TextView every second and restores the "获取验证码" label on finish. isFinished tells callers
 * whether a countdown is still running.
 */
package com.bradalix.sdk.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码获取倒计时
 */

public class CodeCountDownTimer extends CountDownTimer {


    private TextView textView;
    /**
     * Starts as true, so a timer that was never started counts as finished. The first tick sets it
     * to false.
     */
    private boolean finished = true;


    public CodeCountDownTimer(long millisInFuture, TextView textView) {
        super(millisInFuture, 1000);
        this.textView = textView;
    }


    /**
     * Uses a 60-second default and sets the label at once; the other constructor leaves the label
     * unchanged.
     */
    public CodeCountDownTimer(TextView textView) {
        super(60 * 1000, 1000);
        this.textView = textView;
        textView.setText("获取验证码");

    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division drops the fraction; for example, 59500 ms shows "59 S".
        textView.setText(millisUntilFinished / 1000 + " S");

        finished = false;
    }

    @Override
    public void onFinish() {
        finished = true;
        textView.setText("获取验证码");
    }

    public boolean isFinished() {
        return finished;
    }
}
