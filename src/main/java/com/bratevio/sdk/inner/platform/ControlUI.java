/*
 * Keeps at most one SDK dialog on screen. Every show method first dismisses the current dialog,
 * then builds a new login, loading, tip, init or payment dialog, stores it in the shared static
 * field and shows it. Dialogs built without a context argument take theirs from ControlCenter. The
 * handler field is only stored and returned here. getInstance creates the instance lazily without
 * any locking.
 */
package com.bratevio.sdk.inner.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.bratevio.sdk.inner.base.GoogleAccount;
import com.bratevio.sdk.inner.base.PayInfo;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.ui.account.BindEmailDialog;
import com.bratevio.sdk.inner.ui.account.LoginEmailDialog;
import com.bratevio.sdk.inner.ui.account.LoginMainDialog;
import com.bratevio.sdk.inner.ui.account.ModifyPasswordDialog;
import com.bratevio.sdk.inner.ui.account.PasswordRetrieveDialog;
import com.bratevio.sdk.inner.ui.account.RegisterEmailDialog;
import com.bratevio.sdk.inner.ui.loading.EmailLoginLoading;
import com.bratevio.sdk.inner.ui.loading.EmailRegisterLoading;
import com.bratevio.sdk.inner.ui.loading.FacebookLoginLoading;
import com.bratevio.sdk.inner.ui.loading.GoogleLoginLoading;
import com.bratevio.sdk.inner.ui.loading.LoadingInitDialog;
import com.bratevio.sdk.inner.ui.loading.VisitorLoginLoading;
import com.bratevio.sdk.inner.ui.loading.VisitorSuccessLoading;
import com.bratevio.sdk.inner.ui.login.tip.FacebookLoginTipDialog;
import com.bratevio.sdk.inner.ui.login.tip.GoogleLoginTipDialog;
import com.bratevio.sdk.inner.ui.pay.PayWebDialog;

public class ControlUI {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ControlUI instance;
    public static Handler handler;
    /**
     * Static, so every caller shares it; it holds the dialog this class last showed, or null once
     * that dialog has been dismissed.
     */
    public static Dialog dialog;

    private ControlUI() {

    }

    public static ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /**
     * Stores the handler in a static field; nothing in this class reads it except getHandler.
     */
    public static void setHandler(Handler handler) {
        ControlUI.handler = handler;
    }

    public static Handler getHandler() {
        return handler;
    }


    public enum WEB_TYPE {
        PAY, USER, SERVICE, GAME, GIFT, STRATEGY, NEWS, USER_AGREEMENT, ID_VERIFICATION
    }

    public enum ACTIVITY_TYPE {
        PAY
    }

    public enum DIALOG_TYPE {
        LOGIN_MAIN, LOGIN_EMAIL, REG_EMAIL, BIND_EMAIL, MODIFY_PASSWORD, RETRIEVE_PASSWORD, RESET_PASSWORD
    }

    /**
     * Relies on dialog having just been assigned; each public show method sets it right before
     * calling this.
     */
    private void show() {
        dialog.show();
    }

    public void showDialog(Context ctx, DIALOG_TYPE type, String fbToken) {
        // Closing and clearing the old dialog first keeps only one SDK dialog open, and stops the
        // field from losing track of a dialog that is still visible.
        dismissDialog();
        switch (type) {
            case LOGIN_MAIN:
                dialog = new LoginMainDialog(ctx);
                break;
            case LOGIN_EMAIL:
                dialog = new LoginEmailDialog(ctx);
                break;
            case REG_EMAIL:
                dialog = new RegisterEmailDialog(ctx);
                break;
            case BIND_EMAIL:
                dialog = new BindEmailDialog(ctx);
                break;
            case MODIFY_PASSWORD:
                dialog = new ModifyPasswordDialog(ctx);
                break;
            // RESET_PASSWORD falls through to RETRIEVE_PASSWORD, so both types open a
            // PasswordRetrieveDialog.
            case RESET_PASSWORD:
            case RETRIEVE_PASSWORD:
                dialog = new PasswordRetrieveDialog(ctx);
                break;
        }
        // Every enum value has a case, so dialog has always been assigned by this point.
        show();
    }


    /**
     * Dismisses and clears the shared dialog; with nothing showing it does nothing, so callers may
     * call it unconditionally.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * loginType is handed to the success loader unchanged; this class does not inspect it.
     */
    public void showLoginSuccess(String loginType) {
        dismissDialog();
        dialog = new VisitorSuccessLoading(ControlCenter.getInstance().getContext(), loginType);
        show();
    }

    public void showVisitorLogin() {
        dismissDialog();
        dialog = new VisitorLoginLoading(ControlCenter.getInstance().getContext());
        show();
    }

    public void showFacebookLoginTip() {
        dismissDialog();
        dialog = new FacebookLoginTipDialog(ControlCenter.getInstance().getContext());
        show();
    }

    public void showGoogleLoginTip() {
        dismissDialog();
        dialog = new GoogleLoginTipDialog(ControlCenter.getInstance().getContext());
        show();
    }

    public void showFacebookLogin(String userId, String token) {
        dismissDialog();
        dialog = new FacebookLoginLoading(ControlCenter.getInstance().getContext(), userId, token);
        show();
    }

    public void showGoogleLogin(GoogleAccount account) {
        dismissDialog();
        dialog = new GoogleLoginLoading(ControlCenter.getInstance().getContext(), account);
        show();
    }

    public void showEmailLogin(String email, String password) {
        dismissDialog();
        dialog = new EmailLoginLoading(ControlCenter.getInstance().getContext(), email, password);
        show();
    }

    public void showEmailRegister(String email, String password) {
        dismissDialog();
        dialog = new EmailRegisterLoading(ControlCenter.getInstance().getContext(), email, password);
        show();
    }

    /**
     * Unlike the login loaders, this uses the caller's context and passes the session state and
     * app credentials straight to LoadingInitDialog.
     */
    public void showInitLoading(SdkState state,Context ctx, String appId, String appKey) {
        dismissDialog();
        dialog = new LoadingInitDialog(state,ctx, appId, appKey);
        show();
    }


    /**
     * Built on the given Activity rather than on ControlCenter's context, with the pay info and
     * URL passed through.
     */
    public void showPayDialog(Activity activity, PayInfo payInfo, String url) {
        dismissDialog();
        dialog = new PayWebDialog(activity, payInfo, url);
        show();
    }


    /**
     * Public entry point that closes whatever SDK dialog is showing and clears the shared field.
     */
    public void hideDialog() {
        dismissDialog();
    }


}
