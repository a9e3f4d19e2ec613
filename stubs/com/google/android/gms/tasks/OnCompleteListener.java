package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener (Play services are not served here).
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
