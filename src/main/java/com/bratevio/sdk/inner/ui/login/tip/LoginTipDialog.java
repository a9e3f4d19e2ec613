/*
 * Builds the login tip from the SDK layout found by name and fills its text from the string a
 * subclass names in tipName. The button hides the current dialog and then calls the subclass's
 * login. The switch text and the back key both ask ControlUI for the main login dialog. The views
 * are looked up in onCreate, so onClick depends on that having run first.
 */
package com.bratevio.sdk.inner.ui.login.tip;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

/**
 * Shown by wdLogin when the last login used Facebook or Google: logs in again with that account, or
 * goes back to the main login dialog to choose another way.
 */
public abstract class LoginTipDialog extends BaseDialog implements View.OnClickListener {
    private TextView contentText;
    private Button loginButton;
    private TextView switchText;

    public LoginTipDialog(Context context) {
        super(BaseDialog.TYPE.LOGIN_DIALOG, context);
    }

    /** The name of the string that tells which account is used. */
    protected abstract String tipName();

    /** Logs in again with the last account. */
    protected abstract void login();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_tip", "layout"));
        contentText = (TextView) findViewById(uiUtils.getResId("tv_login_tip_content", "id"));
        loginButton = (Button) findViewById(uiUtils.getResId("btn_login_tip", "id"));
        switchText = (TextView) findViewById(uiUtils.getResId("tv_login_tip_switch", "id"));
        // An unknown name shows empty text, because getStringByName answers "" when no string
        // resource matches.
        contentText.setText(uiUtils.getStringByName(tipName()));
        loginButton.setOnClickListener(this);
        switchText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in onCreate, and a click on any other
        // view does nothing.
        if (v == loginButton) {
            // Hiding comes first, so the tip is already gone when the subclass's login starts.
            ControlUI.getInstance().hideDialog();
            login();
        } else if (v == switchText) {
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base handling runs first and the main login dialog is then requested, so backing out
        // leads to choosing another login way.
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }
}
