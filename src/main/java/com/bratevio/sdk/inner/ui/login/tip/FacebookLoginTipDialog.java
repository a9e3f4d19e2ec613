/*
 * LoginTipDialog subclass that supplies the Facebook tip's resource name and, as its login action,
 * starts the Facebook login through ControlCenter.
 */
package com.bratevio.sdk.inner.ui.login.tip;

import android.content.Context;

import com.bratevio.sdk.inner.platform.ControlCenter;

/**
 * Shown by wdLogin when the last login used Facebook: logs in again with the Facebook account.
 */
public class FacebookLoginTipDialog extends LoginTipDialog {
    public FacebookLoginTipDialog(Context context) {
        super(context);
    }

    @Override
    protected String tipName() {
        // Name of a string resource, not the shown text itself.
        return "com_bratevio_sdk_tip_login_facebook";
    }

    @Override
    protected void login() {
        ControlCenter.getInstance().loginWithFacebook();
    }
}
