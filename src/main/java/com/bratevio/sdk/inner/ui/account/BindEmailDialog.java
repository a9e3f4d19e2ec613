/*
 * Dialog that links an email and password to the current session. A tap on the bind button
 * validates the password and its confirmation on the UI thread. BindRequestThread then calls the
 * game service off that thread and posts the result code to resultHandler, which either stores the
 * account in the session and on the device or shows the error. The fields email, password and
 * errorMessage carry data between these steps: they are written before the thread starts or inside
 * it, and read later by the handler.
 */
package com.bratevio.sdk.inner.ui.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

public class BindEmailDialog extends BaseDialog implements View.OnClickListener{

    private TextView treatyText;
    private ImageView backButton;
    private Button bindButton;

    private EditText emailInput;
    private EditText passwordInput;
    private EditText resetPasswordInput;

    /**
     * Text from the latest bind attempt, taken from the server reply or the exception string, and
     * appended to the failure toast.
     */
    private String errorMessage="";
    /**
     * Input values captured at the bind tap; the worker sends them and the handler saves them on
     * success.
     */
    private String email="";
    private String password="";
    private String confirmPassword="";
    final boolean[] ready2 = {true};

    public BindEmailDialog(Context context){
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
        // Content is set after super.onCreate so BaseDialog's sizing is in place. initViews must
        // follow because it looks up views in this layout.
        setContentView(uiUtils.getResId("com_bratevio_sdk_bind_email", "layout"));
        initViews();
    }

    private void initViews() {
        emailInput = (EditText) findViewById(uiUtils.getResId("et_bind_email", "id"));
        passwordInput = (EditText) findViewById(uiUtils.getResId("et_bind_password", "id"));
        resetPasswordInput = (EditText) findViewById(uiUtils.getResId("reset_psd", "id"));
        backButton = (ImageView) findViewById(uiUtils.getResId("iv_bind_email_back", "id"));
        treatyText = (TextView) findViewById(uiUtils.getResId("tv_bind_treaty", "id"));
        bindButton = (Button) findViewById(uiUtils.getResId("btn_bind", "id"));

        ready2[0] = true;
        backButton.setOnClickListener(this);
        treatyText.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // Both the password and the confirmation field show masked characters.
        maskPassword(passwordInput);
        maskPassword(resetPasswordInput);
    }


    public void onClick(View view) {
        if(view == backButton){
            dismiss();
        }
        else if(view == treatyText){
            showTreatyDialog();
        }
        else if(view == bindButton){
            // Inputs are trimmed, so leading or trailing spaces never reach the server.
            email = emailInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            confirmPassword = resetPasswordInput.getText().toString().trim();
            // The password is checked first, and the confirmation is compared only when the
            // password passes. Each failure shows a toast and returns without starting a request.
            boolean check = CommonUtils.isValidPassword(password);
            if(!check){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_psd"
                        ,"string",context.getPackageName())));
                return;
            }
            if(!confirmPassword.equals(password)){
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_no_equal"
                        ,"string",context.getPackageName())));
                return;
            }

            // The network call runs off the UI thread, and the result comes back through
            // resultHandler.
            new BindRequestThread().start();
        }
    }

    /**
     * resultCode starts at 0 and takes the server's code field only when a response with a state
     * arrives. An exception or a null reply leaves it at 0, which the handler treats as failure.
     * The code travels as the message's what value.
     */
    private class BindRequestThread extends Thread{
        public void run(){
            int resultCode = 0;
            try {
                SdkResponse response = ControlCenter.getInstance().getGameService().bindEmail(email, password);
                if(response!=null && response.state!=null) {
                    resultCode = response.state.optInt("code", 0);
                    errorMessage = response.state.optString("msg");
                }
            } catch (Exception e) {
                // On any exception, errorMessage becomes the localized bind-exception string, so
                // the failure toast still has text.
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_exception"
                        ,"string",context.getPackageName()));
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
            resultHandler.sendEmptyMessage(resultCode);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the dialog. handleMessage runs there and can update views and show toasts.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Only code 1 counts as success. For example, code 0 with msg "x" toasts the
            // bind-failed string followed by ":x".
            if(msg.what == 1){
                SdkState sdkState = ControlCenter.getInstance().getSession();
                // On success, the dialog is hidden through ControlUI and the session's last
                // account becomes the bound email and password. The pair is then saved with the
                // rest of the account list.
                ControlUI.getInstance().hideDialog();
                sdkState.lastAccount.setKey(email);
                sdkState.lastAccount.setValue(password);
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_success"
                        ,"string",context.getPackageName())));
                CommonUtils.saveAccount(context, sdkState.accountList, email, password);
            }
            else{
                ControlCenter.getInstance().toast(context.getString(context.getResources().getIdentifier("com_bratevio_sdk_bind_failed"
                        ,"string",context.getPackageName()))+":"+errorMessage);
            }
        }
    };


}
