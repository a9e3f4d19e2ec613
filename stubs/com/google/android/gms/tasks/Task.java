package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (Play services are not served here): the stand-in's
 * work is done when the task is made, so a listener hears of it on the activity's UI thread.
 */
public class Task<TResult> {

    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        // Unlike Play services, the listener is not removed when the activity stops.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
