package com.facebook.gamingservices;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Stand-in for the Facebook SDK's friend-finder dialog (the Facebook SDK is not served here): a
 * shown dialog ends as done, and the registered callback hears the success on the main thread.
 */
public class FriendFinderDialog {

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback manager is ignored, while the SDK routes the dialog's result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show() {
        final FacebookCallback<Result> finderCallback = callback;
        Log.d("FacebookStandIn", "friend finder for " + activity.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finderCallback != null) {
                    finderCallback.onSuccess(new Result());
                }
            }
        });
    }

    public static class Result {
    }
}
