/*
 * Shows a short "welcome" countdown after a login, then finishes the login once the count reaches
 * zero. onCreate shows the loading layout, creates the timer and schedules timerTask right away
 * and then every 1000 ms. uiHandler expects WHAT ticks carrying the remaining seconds. At 0 it
 * calls initViews, which stops the timers, hides the dialog, notifies login success, saves the
 * login type and email-bound flag, and may prompt for email binding.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bratevio.sdk.inner.base.SdkState;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.utils.CommonUtils;

public class VisitorSuccessLoading extends LoadingBase {
    /**
     * Saved under the "loginType" key when the countdown ends.
     */
    private String loginType;

    public VisitorSuccessLoading(Context context, String type) {
        // The title is the login-success tip with "..." appended.
        super(context, LoadingBase.LOADING_TYPE.LOADING_LOGIN_VISITOR, "",
                context.getString(context.getResources().getIdentifier("com_bratevio_sdk_tip_login_success", "string", context.getPackageName()))
                        + "...");
        this.context = context;
        this.loginType = type;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive full-screen mode
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
        // Installed before the timer starts so that the first tick, which is scheduled with no
        // delay, reaches this dialog.
        ControlUI.setHandler(uiHandler);
        loadingLayout.setVisibility(View.VISIBLE);
        createTimer();
        // Fires immediately and then once per second; a count starting at 3 would show 3, 2, 1, 0
        // over about three seconds.
        timer.schedule(timerTask, 0, 1000);
    }

    private void initViews() {
        SdkState state = ControlCenter.getInstance().getSession();
        // Timers stop first so that no later tick calls initViews again.
        cancelTimers();
        ControlUI.getInstance().hideDialog();
        ControlCenter.getInstance().notifyLoginSuccess(state.loginResult);
        // loginType and the session's emailBound flag are saved after the game has been notified
        // with the session's LoginResult.
        CommonUtils.saveString(context, "loginType", loginType);
        CommonUtils.saveBoolean(context, "isBindEmail", state.emailBound);
        // The bind-email dialog appears only when sdkReady and emailBound are both false.
        if (!state.sdkReady && !state.emailBound) {
            showBindEmailDialog();
        }
    }

    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Countdown tick carrying the remaining seconds
            if (msg.what == WHAT) {
                // Each tick must carry a Long in obj; the remaining seconds are shown in timeText.
                long time = (long) msg.obj;
                welcomeText.setText("歡迎進入遊戲!");
                switchText.setVisibility(View.VISIBLE);
                timeText.setText("(" + time + ")s");
                // At zero the remaining time is set to 0 and the login is finished through
                // initViews.
                if (time <= 0) {
                    remainingTime = 0;
                    initViews();
                }
            }
        }
    };
}
