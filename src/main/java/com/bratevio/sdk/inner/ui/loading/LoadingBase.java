/*
 * Shows a non-cancellable loading dialog with a spinning image and text views while a login or
 * init step runs. onCreate inflates the layout by resource name, and initViews binds the views,
 * starts an endless rotation and makes the switch text open the main login dialog. The timer
 * fields are shared state: createTimer builds a task that counts remainingTime down and posts each
 * tick as a WHAT message to the ControlUI handler, and cancelTimers stops both objects.
 * showBindEmailDialog opens a separate prompt whose button leads to the bind-email dialog.
 */
package com.bratevio.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.sdk.inner.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingBase extends Dialog
{
    protected Context context;
    public TextView welcomeText;
    public TextView switchText;
    public TextView timeText;
    public ImageView loadingImage;
    public LinearLayout loadingLayout;

    /**
     * Countdown start in milliseconds; the first tick after remainingTime is 0 loads this value,
     * so that tick reports 3 seconds.
     */
    public static final long MAX_TIME = 3000;
    /**
     * Message code that marks countdown ticks on the ControlUI handler.
     */
    public static final int WHAT = 101;
    protected String title;
    String tip = "";
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Shared with the timer task, where 0 means "not started". Ticks run 0→3000 (sends 3), 2000
     * (2), 1000 (1), 0 (0); the next tick sees 0 again and reloads 3000.
     */
    public long remainingTime = 0;

    /**
     * Login result codes in success/failed pairs, from 1001 to 1008.
     */
    public int msgVisitorSuccess = 1001;
    public int msgVisitorFailed = 1002;
    public int msgEmailSuccess = 1003;
    public int msgEmailFailed = 1004;
    public int msgFacebookSuccess = 1005;
    public int msgFacebookFailed = 1006;
    public int msgGoogleSuccess = 1007;
    public int msgGoogleFailed = 1008;

    public enum LOADING_TYPE
    {
        LOADING_LOGIN_VISITOR, LOADING_LOGIN_EMAIL, LOADING_LOGIN_FACEBOOK, LOADING_LOGIN_GOOGLE
    }

    /**
     * The window background and title feature are set here because requestFeature must come before
     * setContentView, which runs later in onCreate.
     */
    public LoadingBase(Context context, LOADING_TYPE loading_type, String appName, String tip)
    {
        super(context);
        this.context = context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);/* 隐藏标题 */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_loading", "layout"));

        // With the next steps, neither an outside tap nor the back key can close the dialog; it
        // closes only from code.
        setCanceledOnTouchOutside(false);

        initViews();
        setCancelable(false);

    }

    /**
     * Must run after setContentView, since findViewById searches the inflated layout.
     */
    private void initViews()
    {
        loadingLayout = findViewById(uiUtils.getResId("ll_loading", "id"));
        welcomeText = findViewById(uiUtils.getResId("tv_loading_welcome", "id"));
        switchText = findViewById(uiUtils.getResId("tv_loading_switch", "id"));
        timeText = findViewById(uiUtils.getResId("tv_loading_time", "id"));
        loadingImage = findViewById(uiUtils.getResId("tv_loading_loading", "id"));
        startRotateAnimation();
        switchText.setOnClickListener(new View.OnClickListener()
        {
            @Override
           public void onClick(View v)
           {
                // Stops the countdown before switching so no more ticks are posted for this
                // dialog.
                cancelTimers();
                ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
            }
        });
    }

    /**
     * 初始化加载动画
     * 第一个参数（fromDegrees）为动画起始时的旋转角度，第二个参数（toDegrees）为动画旋转到的角度，
     * 第三个参数（pivotXType）为动画在X轴相对于物件位置类型，第四个参数（pivotXValue）为动画相对于物件的X坐标的开始位置，
     * 第五个参数（pivotYType）为动画在Y轴相对于物件位置类型，第六个参数（pivotYValue）为动画相对于物件的Y坐标的开始位置。
     */
    private void startRotateAnimation()
    {
        // One full turn about the view's centre (0.5 of its own width and height), every 2000 ms
        // at constant speed, repeated without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rotateAnimation);
    }

    /**
     * Can be called repeatedly; nulling the fields makes later calls do nothing and lets
     * createTimer start fresh.
     */
    public void cancelTimers()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Replaces both timer fields with new objects; calling cancelTimers first releases the earlier
     * ones.
     */
    public void createTimer()
    {
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if (remainingTime == 0)
                {
                    remainingTime = MAX_TIME;
                }
                else
                {
                    remainingTime = remainingTime - 1000;
                }

                // The task runs on the Timer's thread, so the value goes through the handler. obj
                // holds a Long of whole seconds, e.g. 2000 / 1000 = 2.
                Message msg = new Message();
                msg.what = WHAT;
                msg.obj = remainingTime / 1000;
                ControlUI.getHandler().sendMessage(msg);
            }
        };

        timer = new Timer();
    }

    /**
     * 提示绑定邮箱的弹框
     */
    public void showBindEmailDialog()
    {
        final Dialog bindEmailDialog = new Dialog(context);
        // Requested before setContentView, which the framework requires.
        bindEmailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);/* 隐藏标题 */
        CommonUtils.applyDialogStyle(bindEmailDialog);
        bindEmailDialog.setContentView(uiUtils.getResId("com_bratevio_sdk_isbind", "layout"));
        ImageView bindEmailBack = (ImageView) bindEmailDialog.findViewById(uiUtils.getResId("bind_email_back", "id"));
        Button cancel = (Button) bindEmailDialog.findViewById(uiUtils.getResId("btn_cancel", "id"));
        Button bind_now = (Button) bindEmailDialog.findViewById(uiUtils.getResId("btn_bind_now", "id"));
        bindEmailBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (bindEmailDialog.isShowing())
                {
                    bindEmailDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (bindEmailDialog.isShowing())
                {
                    bindEmailDialog.dismiss();
                }
            }
        });
        bind_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bindEmailDialog.dismiss();
                ControlUI.getInstance().showDialog(context, ControlUI.DIALOG_TYPE.BIND_EMAIL, "");
            }
        });
        bindEmailDialog.show();
    }
}
