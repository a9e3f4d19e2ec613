/*
 * Email login screen. onCreate loads the saved account list into the shared session and picks its
 * newest entry, and initViews prefills the form from it. onClick routes each control: login
 * validates the password and hands off to ControlUI, the text links open other account dialogs
 * through ControlUI.showDialog, and the customer service link opens a viewer. Both the back button
 * and the back key return to the main login dialog.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

public class LoginEmailDialog extends BaseDialog implements View.OnClickListener{
    private TextView modifyPasswordText;
    private TextView retrievePasswordText;
    private TextView customerServiceText;
    private TextView regEmailText;
    private ImageView backButton;
    private Button loginButton;
    private EditText emailInput;
    private EditText passwordInput;
    private SdkState session;
    /**
     * Page opened by the customer service link through an ACTION_VIEW intent.
     */
    private String chatUrl = "http://support.example/public/chatdialog.html?websiteid=WEBSITE_ID";

    public LoginEmailDialog(Context context){
        super(BaseDialog.TYPE.LOGIN_DIALOG, context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_email", "layout"));
        //获取本地登陆数据
        this.session = ControlCenter.getInstance().getSession();
        this.session.accountList =CommonUtils.readAccountList(context);
        // The last list entry is treated as the most recent account. With a null or empty list,
        // lastAccount keeps whatever the session already held.
        if(session.accountList != null && session.accountList.size() > 0) {
            session.lastAccount = session.accountList.get(session.accountList.size() - 1);
        }

        initViews();
    }

    private void initViews() {
        emailInput = (EditText) findViewById(uiUtils.getResId("et_login_email", "id"));
        passwordInput = (EditText) findViewById(uiUtils.getResId("et_login_password", "id"));
        backButton = (ImageView) findViewById(uiUtils.getResId("iv_login_email_back", "id"));
        loginButton = (Button) findViewById(uiUtils.getResId("btn_login_email", "id"));
        retrievePasswordText = (TextView) findViewById(uiUtils.getResId("tv_retrieve_password", "id"));
        regEmailText = (TextView) findViewById(uiUtils.getResId("tv_reg_email", "id"));
        modifyPasswordText = (TextView) findViewById(uiUtils.getResId("tv_modify_password", "id"));
        customerServiceText = (TextView) findViewById(uiUtils.getResId("tv_custom", "id"));

        // The prefill needs session.lastAccount to be set, either from the list above or earlier
        // in the session.
        emailInput.setText(session.lastAccount.getKey());
        passwordInput.setText(session.lastAccount.getValue());

        backButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        retrievePasswordText.setOnClickListener(this);
        regEmailText.setOnClickListener(this);
        modifyPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);

        maskPassword(passwordInput);
    }

    public void onClick(View view){
        if(view == loginButton){
            // Both values are trimmed, but only the password is validated; the email is passed on
            // as typed.
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            boolean check = CommonUtils.isValidPassword(password);
            if(!check){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd"
                        ,"string",context.getPackageName())));
                return;
            }
            // The login itself happens in ControlUI; this dialog neither waits for nor handles its
            // result.
            ControlUI.getInstance().showEmailLogin(email, password);
        }
        else if(view == retrievePasswordText){
            // Each link switches to another dialog type, passing an empty extra argument.
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.RETRIEVE_PASSWORD, "");
        }
        else if(view == regEmailText){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.REG_EMAIL, "");
        }
        else if(view == modifyPasswordText){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.MODIFY_PASSWORD, "");
        }
        else if(view == backButton){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        }
        else if(view == customerServiceText){
            // Opens chatUrl with whatever app handles ACTION_VIEW for it; this dialog stays as it
            // is.
            Uri uri = Uri.parse(chatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed only cancels a cancelable dialog, and BaseDialog made this one
        // non-cancelable, so the visible effect is the switch to the main login dialog.
        super.onBackPressed();
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }

}
