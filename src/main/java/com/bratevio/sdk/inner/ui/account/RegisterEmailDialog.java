/*
 * Shows the email registration form and routes its three controls: the back arrow reopens the
 * email login dialog, the treaty text opens the treaty dialog, and the register button validates
 * and submits. When the session holds an earlier registration email, the form is filled from the
 * session. Only the password and its confirmation are checked; the email is passed on as typed,
 * after trimming. The back key also returns to the email login dialog.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

/**
 * Email registration form. Checks the password rule and the confirmation locally, then hands email
 * and password to ControlUI.showEmailRegister.
 */
public class RegisterEmailDialog extends BaseDialog implements View.OnClickListener {
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmField;
    private ImageView backView;
    /**
     * A tappable text view that opens the treaty dialog.
     */
    private TextView treatyView;
    private Button registerButton;

    public RegisterEmailDialog(Context context) {
        super(BaseDialog.TYPE.LOGIN_DIALOG, context);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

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
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_register_email", "layout"));
        initViews();
        ready[0] = true;
    }

    private void initViews() {
        emailField = (EditText) findViewById(uiUtils.getResId("et_register_email", "id"));
        passwordField = (EditText) findViewById(uiUtils.getResId("et_register_password", "id"));
        confirmField = (EditText) findViewById(uiUtils.getResId("et_psd_again", "id"));
        backView = (ImageView) this.findViewById(uiUtils.getResId("iv_register_back", "id"));
        treatyView = (TextView) findViewById(uiUtils.getResId("tv_register_treaty", "id"));
        registerButton = (Button)findViewById(uiUtils.getResId("btn_register", "id"));

        ready[0] = true;
        backView.setOnClickListener(this);
        treatyView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        maskPassword(passwordField);
        maskPassword(confirmField);

        // After a failed registration EmailRegisterLoading keeps the entered e-mail and password
        // in the session, so the form comes back with them.
        SdkState state = ControlCenter.getInstance().getSession();
        // Only registerEmail is tested; when it is set, registerPassword fills both password
        // fields, so the confirmation matches on return.
        if (state.registerEmail != null) {
            emailField.setText(state.registerEmail);
            passwordField.setText(state.registerPassword);
            confirmField.setText(state.registerPassword);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backView){
            ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        }else if(v == treatyView){
            showTreatyDialog();
        }else if(v == registerButton){
            // All three inputs are trimmed before any check or comparison.
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();
            String confirm = confirmField.getText().toString().trim();

            // The rule is checked before the match, so a password that fails the rule gets the
            // password tip even if the confirmation matches.
            if(!CommonUtils.isValidPassword(password)){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string", context.getPackageName()) ));
            }else {
                // Logs only the two lengths, e.g. "123456:8,8", not the password text.
                LogUtil.d("123456:" + password.length() + "," + confirm.length());
                // equals is exact and case-sensitive; e.g. "Abc123 " and "Abc123" match only
                // because both were trimmed first.
                if(password.equals(confirm)){
                    // The email goes through with no format or emptiness check.
                    ControlUI.getInstance().showEmailRegister(email, password);
                }else {
                    ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_no_equal", "string", context.getPackageName())) );
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this dialog through the superclass first, then reopens the email login dialog
        // with an empty third argument, the same as the back arrow.
        ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }
}
