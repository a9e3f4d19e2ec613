/*
 * Runs an email sign-up request on a background thread while a loading dialog is shown, then opens
 * another dialog based on the outcome. onCreate installs uiHandler as the shared ControlUI handler
 * before starting RegisterTask, so the worker's single result message reaches this dialog. On
 * success the account goes into the session and saved list, and the email login dialog opens. On
 * failure the registration form reopens and an error is reported. errorMessage is written by the
 * worker and read later by the handler.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.service.UserApiService;
import com.bratevio.sdk.inner.utils.CommonUtils;
import com.bratevio.sdk.inner.utils.Constants;

import java.io.File;

/**
 * The email is both the text passed to the base dialog and the value sent to the server; the
 * password is kept only for the request and the saved account.
 */
public class EmailRegisterLoading extends LoadingBase {
    private Context registerContext;
    private String email = "";
    private String password = "";
    private String errorMessage;

    public EmailRegisterLoading(Context context, String email, String password) {
        // The tip text is resolved by resource name through getIdentifier at run time rather than
        // through a generated R id.
        super(context, null, email, context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_reg",
                "string", context.getPackageName())));
        this.registerContext = context;
        this.email = email;
        this.password = password;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flags are distinct bits, so adding them gives the same mask as OR-ing them: a
            // stable full-screen layout with the status and navigation bars hidden in sticky
            // immersive mode, applied again each time the window regains focus.
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_FULLSCREEN
                            + View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            + View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // Without focus, or below KitKat, only the window-level full-screen flag is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the worker starts, because RegisterTask posts its result only when
        // ControlUI.getHandler() is non-null.
        ControlUI.setHandler(uiHandler);
        new RegisterTask().start();
    }

    /**
     * Removes a leftover file at Constants.TEMP_FILE_PATH on the failure path; a directory at that
     * path is left alone and the delete result is ignored.
     */
    private void deleteTempFile() {
        File temp = new File(Constants.TEMP_FILE_PATH);
        if (temp.exists() && temp.isFile()) {
            temp.delete();
        }
    }

    /**
     * Created while the dialog is constructed, so it is bound to that thread's looper and handles
     * RegisterTask's message there rather than on the worker.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The shared handler is cleared first so this dialog reacts to at most one result, and
            // the dialog closes before the next one opens.
            ControlUI.setHandler(null);
            ControlUI.getInstance().hideDialog();
            SdkState state = ControlCenter.getInstance().getSession();
            // what carries the server code: 1 means success, while 0 (missing code or an
            // exception) and any other value take the failure branch.
            if (msg.what == 1) {
                ControlCenter.getInstance().toast(registerContext.getString(registerContext.getResources()
                        .getIdentifier("com_bratevio_sdk_tip_reg_success", "string", registerContext.getPackageName())));

                state.lastAccount.setKey(email);
                state.lastAccount.setValue(password);
                // lastAccount and the saved account list both receive the email and password just
                // entered.
                CommonUtils.saveAccount(registerContext, state.accountList, email, password);
                ControlUI.getInstance().showDialog(registerContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
            } else {
                // Registration failed: reopen the form with the entered values
                deleteTempFile();
                state.registerEmail = email;
                state.registerPassword = password;
                ControlUI.getInstance().showDialog(registerContext, ControlUI.DIALOG_TYPE.REG_EMAIL, "");
                // errorMessage is the server's msg text, or null if the request threw before it
                // was read.
                ControlCenter.getInstance().notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, errorMessage);
            }
        }
    };

    public class RegisterTask extends Thread {
        public void run() {
            // Starts at 0 so an exception anywhere in the call ends in uiHandler's failure branch.
            int result = 0;
            try {
                UserApiService service = new UserApiService();
                SdkResponse cmdResult = service.registerEmail(email, password);
                LogUtil.d("reg result:" + cmdResult.toString());
                // optInt falls back to 0 when code is missing or not numeric; for example a state
                // of {"msg":"taken"} gives result 0 and errorMessage "taken".
                result = cmdResult.state.optInt("code", 0);
                errorMessage = cmdResult.state.optString("msg");
                if (result == 1) {
                    ControlCenter.getInstance().getSession().registerEmail = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the handler was already cleared, the result is dropped without notice.
            if (ControlUI.getHandler() != null) {
                ControlUI.getHandler().sendEmptyMessage(result);
            }

        }
    }
}
