/*
 * Runs one Alipay payment. start spawns a plain thread for the blocking payV2 call, then posts the
 * result map to the activity's UI thread. There onResult maps resultStatus to exactly one listener
 * method, so the listener always runs on the main thread. Each instance pays for the single
 * payInfo it was built with.
 */
package com.bradalix.sdk.framework.bridge.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: runs the Alipay pay task off the main thread and reports its resultStatus on the main
 * thread.
 */
public class PaymentTask {

    /**
     * onFailure codes: 1 the result could not be read, 2 pay failed, 3 network error.
     * onComplete: the user cancelled.
     */
    public interface Listener {
        void onSuccess();

        void onProcessing();

        void onFailure(int code);

        void onComplete();
    }

    private final Activity activity;
    private final String payInfo;
    private final Listener listener;

    public PaymentTask(Activity activity, String payInfo, Listener listener) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until Alipay returns, which is why it runs off the main thread; the
                // true argument asks Alipay to show its own loading view.
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(Map<String, String> result) {
        // A null map and a missing or empty resultStatus both end as onFailure(1).
        String status = result == null ? null : result.get("resultStatus");
        if (TextUtils.isEmpty(status)) {
            listener.onFailure(1);
            return;
        }
        switch (status) {
            case "9000"://支付成功
                listener.onSuccess();
                break;
            case "8000"://处理中
            // 6004 is grouped with 8000, so it is also reported as still processing.
            case "6004":
                listener.onProcessing();
                break;
            case "6001"://用户取消
                listener.onComplete();
                break;
            case "6002"://网络连接出错
                listener.onFailure(3);
                break;
            // Every other status, for example "4000", becomes onFailure(2).
            default:
                listener.onFailure(2);
                break;
        }
    }
}
