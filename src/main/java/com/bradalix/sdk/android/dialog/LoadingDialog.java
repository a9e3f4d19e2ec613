/*
 * Shows and hides one shared loading spinner over the activity that SDKManager currently reports.
 * showLoading builds a new dialog whenever the stored one belongs to a different activity, so the
 * dialog always matches the activity at show time, and it shows the dialog only when it is not
 * already visible. hideLoading dismisses the stored dialog if it is showing. The dialog has no
 * presenter and a centred window that wraps its content.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.widgets.LoadingIndicatorView;

/**
 * 加载中dialog
 */
public class LoadingDialog extends BaseDialog2 {

    /**
     * Reused across calls and replaced when the current activity changes, so at most one loading
     * dialog is held at a time.
     */
    private static LoadingDialog instance;

    public static void showLoading() {
        Activity activity = SDKManager.getInstance().getActivity();
        // A finishing activity cannot host a new window, so the call returns without showing
        // anything.
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new LoadingDialog(activity);
        }
        // Repeated showLoading calls while the spinner is visible do nothing, so dialogs never
        // stack.
        if (!instance.isShowing()) {
            instance.show();
        }
    }

    public static void hideLoading() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null) return;
        // Only the stored dialog is dismissed; a dialog already replaced for another activity is
        // not touched here.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    private LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_loading");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View v) {
        LoadingIndicatorView loadingIndicatorView = v.findViewById(getIdRes("ylhd_loading_indicator"));
        loadingIndicatorView.setIndicatorColor(Color.parseColor("#333333"));
        loadingIndicatorView.setIndicator("BallClipRotatePulseIndicator");
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

}
