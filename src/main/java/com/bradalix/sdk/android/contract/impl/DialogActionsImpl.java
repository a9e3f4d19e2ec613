/*
 * Carries out notice-dialog actions through SDKManager. By message type it logs out, exits the
 * game, opens the app's permission settings or shows the authentication dialog. It also fills the
 * dialog's title and content views, using a fixed title when none is given.
 */
package com.bradalix.sdk.android.contract.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.bradalix.permission.AndPermission;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.contract.DialogActions;
import com.bradalix.sdk.helper.CodeCallback;

/**
 * Default {@link DialogActions} implementation.
 */
public class DialogActionsImpl implements DialogActions {

    @Override
    public void handleAction(int messageType, boolean closeOnClick, CodeCallback callback) {
        // Types 0 and 1 leave the callback to the login manager, while types 2 and 3 call
        // onComplete here straight away. Any other value returns without ever calling the
        // callback.
        if (messageType == 0) {
            performAction(callback);
        } else if (messageType == 1) {
            SDKManager.getInstance().getLoginManager().exitGame(callback);
        } else if (messageType == 2) {
            Activity activity = SDKManager.getInstance().getActivity();
            if (activity != null && !activity.isFinishing()) {
                AndPermission.with(activity).runtime().setting().start();
            }
            // onComplete runs even when there is no usable activity and the settings screen was
            // not opened.
            callback.onComplete();
        } else if (messageType == 3) {
            // closeOnClick is used only for type 3, where it is passed to the authentication
            // dialog.
            com.bradalix.sdk.android.dialog.AuthenticationDialog.showAuthentication(closeOnClick);
            callback.onComplete();
        }
    }

    @Override
    public void showNotice(TextView tvTitle, TextView tvContent, String title, String content) {
        if (tvTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                // A null or empty title falls back to this fixed text.
                tvTitle.setText("温情提示");
            }
        }
        // A null or empty content leaves whatever text the view already holds.
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

    @Override
    public void performAction(CodeCallback callback) {
        SDKManager.getInstance().getLoginManager().logout(callback);
    }
}
