/*
 * Shows a small banner with the given user name near the top centre of the current activity,
 * through a single static instance. show() adds the view and sets the shown flag, so later calls
 * do nothing until the window is dismissed. Right after showing, it calls exit() on an
 * ExitPresenter attached to this window as its DialogView. The view is removed only through the
 * closeDialog callback. dismiss() clears the static instance and the window manager, so the next
 * showTips builds a new window.
 */
package com.bradalix.sdk.android.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.ExitPresenter;
import com.bradalix.sdk.android.view.DialogView;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.ResourceUtil;

/**
 * 登录提示
 */
public class LoginTipsWindow extends WindowHelper implements DialogView {
    private static final String TAG = "LoginTipsWindow";
    private static LoginTipsWindow instance;
    private View view;
    private boolean shown = false;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager tipsWindowManager;
    private ExitPresenter<DialogView> exitPresenter;

    /**
     * Registers itself with the presenter as a DialogView listener; closeDialog on this window
     * removes it.
     */
    protected LoginTipsWindow(Activity activity) {
        super(activity);
        exitPresenter = new ExitPresenter<>();
        exitPresenter.attachView(this);
        initLayoutParams(activity);
    }

    private void initLayoutParams(Context context) {
        tipsWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Only horizontal centring is set; the negative y below (-640 on a 1920-px-high screen)
        // shifts the banner upward.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.y = -screenHeight / 3;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    /**
     * The view is added to the window before its text is set.
     */
    private void inflateView(Activity activity, String userName) {
        view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "ltsdk_dialog_login_tips"), null);
        tipsWindowManager.addView(view, layoutParams);
        TextView tvUserName = view.findViewById(ResourceUtil.getId(activity, "ylhd_login_tips_user"));
        tvUserName.setText(userName);
    }

    /**
     * exit() runs once per successful show, after the view is on screen.
     */
    public void show(Activity activity, String userName) {
        if (shown) return;
        inflateView(activity, userName);
        shown = true;
        exitPresenter.exit();
    }

    private boolean isShowing() {
        return shown;
    }

    /**
     * The string given here is shown as the user name. A missing or finishing activity is not
     * shown, and any exception is logged, not thrown.
     */
    public static void showTips(String tips) {
        try {
            Activity activity = SDKManager.getInstance().getActivity();
            if (instance == null) {
                instance = new LoginTipsWindow(activity);
            }
            if (!instance.isShowing()&&!activity.isFinishing()){
                instance.show(activity, tips);
            }
        } catch (Exception e) {
            LOG.e(TAG,"showLoginTips:"+e.getMessage());
        }
    }

    /**
     * After this, the object has no window manager, and the static instance points to nothing, so
     * it cannot be shown again.
     */
    private void dismiss() {
        if (!shown) return;
        tipsWindowManager.removeViewImmediate(view);
        instance = null;
        tipsWindowManager = null;
        shown = false;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void closeDialog() {
        dismiss();
    }
}
