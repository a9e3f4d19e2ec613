package com.bradalix.sdk.android.view;

/**
 * Base contract for every view here: show a toast, close the view.
 */
public interface DialogView {

    void showToast(String msg);

    void closeDialog();
}
