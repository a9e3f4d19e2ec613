/*
 * LoginTipDialog subclass that supplies the Google tip's resource name and, as its login action,
 * starts the Google login through ControlCenter.
 */
package com.bratevio.sdk.inner.ui.login.tip;

import android.content.Context;

import com.bratevio.sdk.inner.platform.ControlCenter;

/**
 * Shown by wdLogin when the last login used Google: logs in again with the Google account.
 */
public class GoogleLoginTipDialog extends LoginTipDialog {
    public GoogleLoginTipDialog(Context context) {
        super(context);
    }

    @Override
    protected String tipName() {
        // Name of a string resource, not the shown text itself.
        return "com_bratevio_sdk_tip_login_google";
    }

    @Override
    protected void login() {
        ControlCenter.getInstance().loginWithGoogle();
    }
}
