package com.bradalix.sdk.android.view;

/**
 * Base contract for every view here: show a toast, dismiss loading.
 */
public interface DialogView {

    void showToast(String msg);

    void dismissLoading();
}
