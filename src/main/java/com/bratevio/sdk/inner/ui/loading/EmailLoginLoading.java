/*
 * Loading dialog for an email login. onCreate hands its Handler to ControlUI.setHandler and starts
 * LoginThread, which calls loginEmail off the main thread and posts the outcome to
 * ControlUI.handler. On success the thread stores a LoginResult in the session, and the Handler
 * saves the account and shows the login-success screen. On failure the Handler reopens the email
 * login dialog and reports COM_LOGIN_ACCOUNT_FAIL with errorMessage. The username, password and
 * errorMessage fields are shared by the thread and the Handler.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.ReturnCode;
import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.net.SdkResponse;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.utils.CommonUtils;

import org.json.JSONObject;

public class EmailLoginLoading extends LoadingBase
{
    /**
     * Written by LoginThread, with the server's msg or the exception tip, and read by the Handler
     * on failure.
     */
    private String errorMessage = "";
    private String username = "";
    private String password = "";

    /**
     * A Handler built with no argument uses the looper of the thread that creates the dialog; the
     * UI calls in handleMessage need that to be the main thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == WHAT)
            {
                // WHAT messages carry the remaining seconds as a Long in obj: e.g. 3 shows (3)s,
                // and 0 or less zeroes remainingTime and stops the timers.
                long time = (long) msg.obj;
                welcomeText.setText("登录中...");
                switchText.setVisibility(View.GONE);
                timeText.setText("(" + time + ")s");
                if (time <= 0)
                {
                    remainingTime = 0;
                    cancelTimers();
                }
            }
            if (msg.what == msgEmailSuccess)
            {
                // cancelTimers comes first in both outcomes, ending the countdown that WHAT
                // messages would otherwise keep updating.
                cancelTimers();
                ControlUI.getInstance().hideDialog();

                //保存账号到本地
                SdkState state = ControlCenter.getInstance().getSession();
                // The session keeps the last username as key and the password as value before the
                // pair is saved.
                state.lastAccount.setKey(username);
                state.lastAccount.setValue(password);

                // saveAccount receives the session's accountList together with the new pair.
                CommonUtils.saveAccount(context, state.accountList, username, password);

                ControlUI.getInstance().showLoginSuccess("email");
            }
            else if (msg.what == msgEmailFailed)
            {
                cancelTimers();
                // Reopens the email login dialog with empty extra text so the player can try
                // again, then tells the game through notifyError with the stored message.
                ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
                ControlCenter.getInstance().notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, errorMessage);
            }
        }
    };

    public EmailLoginLoading(Context context, String username, String password)
    {
        // The tip is looked up by resource name with getIdentifier, so the string must exist in
        // the host app's package; a missing name gives id 0 and getString throws
        // Resources.NotFoundException.
        super(context, LOADING_TYPE.LOADING_LOGIN_EMAIL, "", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_email", "string", context.getPackageName())));
        this.context = context;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus returns on KitKat or later, setting the immersive flags again,
        // since the system can clear them, e.g. when a keyboard or another window takes focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // 使用系统标志进入沉浸式全屏模式，隐藏状态栏和导航栏。
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |     // 沉浸式粘性全屏
                            View.SYSTEM_UI_FLAG_FULLSCREEN |           // 全屏
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |      // 隐藏导航栏
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |        // 稳定布局
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |    // 全屏布局
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 全屏布局，隐藏导航栏
            );
        }
        else
        {
            // Runs on older versions and also when focus is lost on KitKat or later; it only sets
            // the window's fullscreen flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before LoginThread starts, since the thread posts its outcome to
        // ControlUI.handler.
        ControlUI.setHandler(handler);
        welcomeText.setText("登录中...");
        switchText.setVisibility(View.GONE);
        // The countdown text starts hidden; WHAT messages still change its text.
        timeText.setVisibility(View.GONE);
        new LoginThread().start();
    }

    private class LoginThread extends Thread
    {
        @Override
        public void run()
        {
            Message msg = new Message();
            try
            {
                SdkResponse response = ControlCenter.getInstance().getGameService().loginEmail(username, password);

                JSONObject state = null;
                int code = 0;
                // state first holds the response's state object. code stays 0 when the response,
                // state or code is missing, and 0 counts as failure.
                if (null != response && null != (state = response.state))
                {
                    code = state.optInt("code", 0);
                    // errorMessage is taken even on success; optString gives empty text when msg
                    // is absent.
                    errorMessage = response.state.optString("msg");
                    // state is reused for the data object, so the test below needs both data and
                    // code 1; e.g. code 1 with no data still fails.
                    state = response.data;
                }

                if (null != state && code == 1)
                {
                    String email = state.optString("email");
                    String uid = state.optString("uid");
                    String nickname = state.optString("nick_name");
                    String profile = state.optString("profile");
                    // The answer's sid goes into setSid. accessToken and fbId stay empty on this
                    // path.
                    String accessToken = state.optString("sid");
                    // ShareTimes or todayFbShare that are absent read as 0.
                    int shareTimes = state.optInt("ShareTimes");
                    int todayFbShare = state.optInt("todayFbShare");
                    LoginResult result = new LoginResult();
                    result.setEmail(email);
                    result.setNickname(nickname);
                    result.setUid(uid);
                    result.setSid(accessToken);
                    result.setProfile(profile);
                    result.setTodayFbShare(todayFbShare);
                    result.setShareTimes(shareTimes);

                    SdkState session = ControlCenter.getInstance().getSession();
                    session.loginResult = result;
                    // Only the literal text empty marks the email as unbound; any other value,
                    // including an absent email read as "", marks it bound.
                    if ("empty".equals(session.loginResult.getEmail()))
                    {
                        session.emailBound = false;
                    }
                    else
                    {
                        session.emailBound = true;
                    }
                    // The session is filled before the success message is sent, so the Handler
                    // already sees the new login.
                    msg.what = msgEmailSuccess;
                    ControlUI.handler.sendMessage(msg);
                }
                else
                {
                    msg.what = msgEmailFailed;
                    // obj also carries the message, but the Handler reads errorMessage instead.
                    msg.obj = errorMessage;
                    ControlUI.handler.sendMessage(msg);
                }
            }
            catch (Exception e)
            {
                // Any exception, e.g. from loginEmail or JSON reading, ends on the failure path
                // with a generic tip looked up by resource name.
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_exception", "string", context.getPackageName()));
                LogUtil.e(errorMessage);
                msg.what = msgEmailFailed;
                ControlUI.handler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }
}
