/*
 * Declares what a notice dialog does: run an action chosen by message type, fill its title and
 * content views, and perform the default action.
 */
package com.bradalix.sdk.android.contract;

import android.widget.TextView;

import com.bradalix.sdk.helper.CodeCallback;

/**
 * Dialog actions contract.
 */
public interface DialogActions {

    void handleAction(int messageType, boolean closeOnClick, CodeCallback callback);

    void showNotice(TextView tvTitle, TextView tvContent, String title, String content);

    void performAction(CodeCallback callback);
}
