/*
 * Signs in with a Facebook user id and token on a background thread behind a loading dialog, and
 * turns the server reply into a session login. onCreate points the shared ControlUI handler at
 * uiHandler, hides the countdown views and starts FacebookLoginTask. The task parses the reply,
 * stores a LoginResult in the session and posts a success or failure message through
 * ControlUI.handler. uiHandler then shows the login-success screen, or returns to the main login
 * dialog and reports the error. errorMessage is shared between the worker thread and the handler.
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

import org.json.JSONObject;

public class FacebookLoginLoading extends LoadingBase {
    /**
     * Written on the worker thread and read by uiHandler after the failure message arrives.
     */
    String errorMessage;
    String userId;
    String token;

    public FacebookLoginLoading(Context context, String userId, String token) {
        super(context, LoadingBase.LOADING_TYPE.LOADING_LOGIN_FACEBOOK, "", context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_facebook", "string", context.getPackageName())));
        // These defaults are replaced just below; errorMessage stays empty until the reply or an
        // exception sets it.
        errorMessage = "";
        this.userId = "";
        this.token = "";
        // The inherited context is also used by the worker to look up the exception tip and by the
        // failure branch to reopen the login dialog.
        this.context = context;
        this.userId = userId;
        this.token = token;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive full-screen mode
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs on every focus gain, so the bars are hidden again whenever the window gets
            // focus back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instance is discarded; the call only touches the singleton before the
        // handler is installed.
        ControlUI.getInstance();
        // Must come before the task starts, because the worker sends straight to ControlUI.handler
        // with no null check.
        ControlUI.setHandler(uiHandler);
        welcomeText.setText("登录中...");
        // The switch option and countdown text stay hidden for the whole login, even though
        // countdown ticks still update timeText.
        switchText.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        new FacebookLoginTask().start();
    }

    /**
     * Built during construction, so it runs on the constructing thread's looper; it handles both
     * countdown ticks and the task's result message.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Countdown tick carrying the remaining seconds
            if (msg.what == WHAT) {
                // A WHAT tick must carry a Long in obj; the cast unboxes it.
                long time = (long) msg.obj;
                welcomeText.setText("登录中...");
                switchText.setVisibility(View.GONE);
                timeText.setText("(" + time + ")s");
                // At zero the remaining time is pinned to 0 and the timers stop; the login request
                // itself keeps running.
                if (time <= 0) {
                    remainingTime = 0;
                    cancelTimers();
                }
            }
            if (msg.what == msgFacebookSuccess) {
                ControlUI.getInstance().hideDialog();
                // Set before showLoginSuccess, so later readers of the session see Facebook as the
                // login path.
                ControlCenter.getInstance().getSession().facebookLogin = true;
                ControlUI.getInstance().showLoginSuccess("facebook");
            } else if (msg.what == msgFacebookFailed) {
                ControlCenter.getInstance().getSession().facebookLogin = false;
                ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
                // errorMessage here is the server's msg text, or the localized exception tip set
                // in the catch block.
                ControlCenter.getInstance().notifyError(ReturnCode.COM_LOGIN_ACCOUNT_FAIL, errorMessage);
            }
        }
    };

    private class FacebookLoginTask extends Thread {
        public FacebookLoginTask() {
        }

        public void run() {
            // One Message is created up front and used by both the normal path and the exception
            // path.
            Message msg = new Message();

            try {
                SdkResponse result = ControlCenter.getInstance().getGameService().loginFacebook(userId, token);
                JSONObject data = null;
                int code = 0;
                // A null response or a null state leaves code at 0 and data null, which leads to
                // the failure branch.
                if (result != null && result.state != null) {
                    code = result.state.optInt("code", 0);
                    errorMessage = result.state.optString("msg");
                    data = result.data;
                }

                // Both conditions are required: code 1 with no data, or data with any other code,
                // counts as failure.
                if (data != null && code == 1) {
                    // optString and optInt return "" or 0 for missing keys, so a sparse reply
                    // still builds a LoginResult with empty fields.
                    String email = data.optString("email");
                    String uid = data.optString("uid");
                    String nickName = data.optString("nick_name");
                    String profile = data.optString("profile");
                    String sid = data.optString("sid");
                    int shareTimes = data.optInt("ShareTimes");
                    int fbShare = data.optInt("todayFbShare");
                    LoginResult loginResult = new LoginResult();
                    loginResult.setEmail(email);
                    loginResult.setNickname(nickName);
                    loginResult.setUid(uid);
                    loginResult.setSid(sid);
                    loginResult.setProfile(profile);
                    loginResult.setTodayFbShare(fbShare);
                    loginResult.setShareTimes(shareTimes);
                    SdkState state = ControlCenter.getInstance().getSession();
                    state.loginResult = loginResult;
                    // Only the literal "empty" marks the email as unbound; a missing email key
                    // gives "" and counts as bound. For example {"email":"empty"} sets emailBound
                    // to false, while {} sets it to true.
                    if ("empty".equals(state.loginResult.getEmail())) {
                        state.emailBound = false;
                    } else {
                        state.emailBound = true;
                    }

                    msg.what = msgFacebookSuccess;
                    ControlUI.handler.sendMessage(msg);
                } else {
                    msg.what = msgFacebookFailed;
                    // msg.obj also carries the error text, but uiHandler reads the errorMessage
                    // field instead.
                    msg.obj = errorMessage;
                    ControlUI.handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, including one thrown while parsing the reply, replaces the server
                // message with the generic localized login-exception tip.
                errorMessage = context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_exception", "string", context.getPackageName()));
                LogUtil.e(errorMessage);
                msg.what = msgFacebookFailed;
                ControlUI.handler.sendMessage(msg);
                e.printStackTrace();
            }

        }
    }
}
