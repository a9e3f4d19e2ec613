/*
 * Lets a user change the password of an email account. It reads the email, old password and new
 * password from the form, checks both passwords with CommonUtils.isValidPassword and checks that
 * they differ, then runs the server call on a worker thread. The worker stores the response code
 * and message in fields and posts the code to handler, which runs on the thread that built the
 * dialog. Code 1 updates the session's last account, saves it and returns to the email login
 * dialog. Any other code, including 0 for a missing response or a thrown exception, shows a
 * failure toast with errorMessage.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

public class ModifyPasswordDialog extends BaseDialog implements View.OnClickListener {

    private EditText emailField;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private Button confirmButton;
    private ImageView backView;
    /**
     * Written by the worker thread from the response msg or from an exception string, and read by
     * handler for the failure toast; if the response has no state, it keeps whatever value it held
     * before.
     */
    private String errorMessage = "";
    /**
     * email, oldPassword and newPassword are set from the form on each confirm tap and then read
     * by both the worker and handler, so the values saved on success are the same ones that were
     * sent.
     */
    private String email = "";
    private String oldPassword = "";
    private String newPassword = "";

    public ModifyPasswordDialog(Context context) {
        super(BaseDialog.TYPE.LOGIN_DIALOG, context);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The immersive flags need KitKat; on older releases, or whenever focus is lost, only the
        // status bar is hidden through the window flag.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 用于在开始的底部虚拟按键
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // 全屏显示，隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved from name strings, so the layout must define
        // exactly these names.
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_password_modify", "layout"));
        initViews();
    }

    private void initViews() {
        emailField = (EditText) findViewById(uiUtils.getResId("et_modify_password_email", "id"));
        oldPasswordField = (EditText) findViewById(uiUtils.getResId("et_modify_password_old", "id"));
        newPasswordField = (EditText) findViewById(uiUtils.getResId("et_modify_password_new", "id"));
        backView = (ImageView) findViewById(uiUtils.getResId("iv_password_modify_back", "id"));
        confirmButton = (Button)findViewById(uiUtils.getResId("btn_modify_password", "id"));

        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Only the two password fields are masked; the email field stays plain text.
        maskPassword(oldPasswordField);
        maskPassword(newPasswordField);
    }

    @Override
    public void onClick(View v) {
        if(v == backView){
            // Reopens the email login dialog with an empty third argument, the same call that
            // onBackPressed makes.
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        }else if (v == confirmButton) {
            // Inputs are trimmed, so leading or trailing spaces never reach validation or the
            // server.
            email = emailField.getText().toString().trim();
            oldPassword = oldPasswordField.getText().toString().trim();
            newPassword = newPasswordField.getText().toString().trim();

            // The checks run in order and stop at the first failure: the old password rule, the
            // new password rule, then sameness. The first two show the same tip text.
            if(!CommonUtils.isValidPassword(oldPassword)){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string", context.getPackageName())));

            }else if(!CommonUtils.isValidPassword(newPassword)){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string", context.getPackageName())));

            }else if(TextUtils.equals(oldPassword, newPassword)){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_same", "string", context.getPackageName())));

            } else {
                // Each valid tap starts its own thread, and each thread posts exactly one result
                // to handler.
                ModifyPasswordTask modifyPasswordTask = new ModifyPasswordTask();
                modifyPasswordTask.start();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread
     * constructing the dialog, so handleMessage runs there and can touch the views and the
     * session.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only success code. The worker sends 0 when there is no state object or an
            // exception occurs, and otherwise sends the server's code.
            if(msg.what == 1){
                SdkState info = ControlCenter.getInstance().getSession();
                ControlUI.getInstance().hideDialog();
                info.lastAccount.setKey(email);
                info.lastAccount.setValue(newPassword);
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_mod_success", "string", context.getPackageName())));
                // Persists the same email and new password that were just set on lastAccount.
                CommonUtils.saveAccount(context, info.accountList, email, newPassword);
                ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
            }else {
                // The failure text is followed by a colon and errorMessage, e.g. the failed tip,
                // then ":", then the server's msg.
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_mod_failed", "string", context.getPackageName())) + ":" + errorMessage);
            }
        }
    };

    private class ModifyPasswordTask extends Thread {

        @Override
        public void run() {
            // Starts at 0, so a null response, a response without state, or a thrown exception all
            // reach handler as a failure.
            int modifyPsdStat = 0;
            try {
                SdkResponse responseStatus = ControlCenter.getInstance().getGameService().modifyPassword(email, oldPassword, newPassword);
                if (responseStatus != null && responseStatus.state != null) {
                    // A missing code reads as the 0 fallback, which also counts as a failure.
                    modifyPsdStat = responseStatus.state.optInt("code", 0);
                    errorMessage = responseStatus.state.optString("msg");
                }
            } catch (Exception e) {
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd_mod_exception", "string", context.getPackageName()));
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
            // The status is used directly as msg.what, so handler's check for 1 reads the server
            // code exactly as returned.
            handler.sendEmptyMessage(modifyPsdStat);
        }
    }
}
