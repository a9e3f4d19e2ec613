package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (the Facebook SDK is not served here): a shown
 * share ends as done, and the registered callback hears the success on the main thread.
 */
public class ShareDialog {

    private static int posts;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true; the SDK checks whether this content type can be shown on the device.
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> shareCallback = callback;
        // Made-up id; no post is created.
        final String postId = activity.getPackageName() + "_post_" + (++posts);
        if (content instanceof ShareLinkContent) {
            Log.d("FacebookStandIn", "share " + ((ShareLinkContent) content).getContentUrl() + " as " + postId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shareCallback != null) {
                    shareCallback.onSuccess(new Sharer.Result(postId));
                }
            }
        });
    }
}
