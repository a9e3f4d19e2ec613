/*
 * Holds the attached view weakly, so the presenter does not keep a closed screen alive. Call
 * attachView before any other method. After detachView, getView() returns null.
 */
package com.bradalix.sdk.android.presenter;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {
    protected WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    public void detachView() {
        viewRef.clear();
    }

    protected T getView() {
        return viewRef.get();
    }
}
