/*
 * Shows one reusable notice dialog per activity for exit confirmations, permission prompts, trial
 * and real-name notices, anti-addiction warnings and forced-offline notices. Callers take the
 * instance from `getInstance`, call one of the `show…Alert` setters and then call `show()`. Each
 * setter picks the one- or two-button layout, sets `type` and `logoutOnConfirm`, labels the
 * buttons and sends the title and text to the presenter. Clicks read `logoutOnConfirm` to either
 * log out through the presenter or just dismiss, and the presenter can read `type` and the flag
 * back through the `AlertView` getters.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.presenter.LoginPresenter;
import com.bradalix.sdk.android.view.AlertView;

/**
 * 系统通知弹框
 * 用于提示用户权限，防沉迷提醒，被踢下线等
 */

public class AlertDialog2 extends BaseDialog2 implements AlertView {
    public static final int TYPE_ACCOUNT_LOGOUT = 0;
    public static final int TYPE_GAME_EXIT = 1;
    public static final int TYPE_PERMISSION = 2;
    public static final int TYPE_TRIAL = 3;
    public static final int TYPE_ANTI_ADDICTION = 4;
    public static final int TYPE_OFFLINE = 5;
    private static AlertDialog2 sInstance;
    private TextView titleView, contentView, cancelButton, confirmButton, singleButton;
    private View singleButtonLayout, doubleButtonLayout;
    /**
     * One of the `TYPE_` constants, set by the last `show…Alert` call and read by the presenter
     * through `getType`.
     */
    private int type;
    /**
     * When true, the cancel button and the single button log out instead of dismissing. The flag
     * keeps its value until the next `show…Alert` call sets it.
     */
    private boolean logoutOnConfirm;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    //返回dialog实例，用来设置弹框的属性
    public static AlertDialog2 getInstance() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing() && (sInstance == null || sInstance.getActivity() != activity)) {
            sInstance = new AlertDialog2(activity);
        }
        return sInstance;
    }

    public static void dismissAlert() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance != null && sInstance.isShowing()) {
            sInstance.dismiss();
        }
    }

    private AlertDialog2(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_alert");
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(getIdRes("ylhd_alert_title"));
        contentView = view.findViewById(getIdRes("ylhd_alert_content"));
        cancelButton = view.findViewById(getIdRes("ylhd_alert_cancel"));
        confirmButton = view.findViewById(getIdRes("ylhd_alert_confirm"));
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        singleButton = view.findViewById(getIdRes("ylhd_alert_single"));
        singleButton.setOnClickListener(this);

        doubleButtonLayout = view.findViewById(getIdRes("ylhd_alert_double_btn_layout"));
        singleButtonLayout = view.findViewById(getIdRes("ylhd_alert_single_btn_layout"));
    }

    protected LoginPresenter<AlertView> newPresenter() {
        return new LoginPresenter<>();
    }

    /**
     * A count of 1 shows only the single button and left-aligns the text. Any other count shows
     * the cancel/confirm pair and centres the text.
     */
    private void setButtonLayout(int count) {
        if (count == 1) {
            singleButtonLayout.setVisibility(View.VISIBLE);
            doubleButtonLayout.setVisibility(View.GONE);
            contentView.setGravity(Gravity.START);
        } else {
            doubleButtonLayout.setVisibility(View.VISIBLE);
            singleButtonLayout.setVisibility(View.GONE);
            contentView.setGravity(Gravity.CENTER);
        }
    }

    //显示退出游戏弹框
    public AlertDialog2 showExitGameAlert() {
        setButtonLayout(2);
        type = TYPE_GAME_EXIT;
        logoutOnConfirm = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定退出");
        ((LoginPresenter) presenter).showNotice("退出游戏", "您确定要退出当前游戏吗？");
        return this;
    }

    //显示退出账号弹框
    public AlertDialog2 showExitAccountAlert() {
        setButtonLayout(2);
        type = TYPE_ACCOUNT_LOGOUT;
        logoutOnConfirm = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定退出");
        ((LoginPresenter) presenter).showNotice("退出账号", "您确定要退出当前账号吗？");
        return this;
    }

    //显示权限弹框
    public AlertDialog2 showPermissionAlert() {
        setButtonLayout(2);
        type = TYPE_PERMISSION;
        logoutOnConfirm = false;
        cancelButton.setText("取消");
        confirmButton.setText("确定");
        ((LoginPresenter) presenter).showNotice("权限提示", "我们需要一些权限，来实现更好的体验，是否去设置？");
        return this;
    }

    //显示试玩弹框
    public AlertDialog2 showTrialAlert() {
        setButtonLayout(2);
        logoutOnConfirm = false;
        type = TYPE_TRIAL;
        cancelButton.setText("知道了");
        confirmButton.setText("去认证");
        ((LoginPresenter) presenter).showNotice("试玩模式说明", "根据国家规定，未实名的用户只能试玩1小时，期间不能付费");
        return this;
    }

    /**
     * Uses `TYPE_TRIAL` with the same text as `showTrialAlert`. The cancel button reads "退出登录"
     * even when `logoutOnCancel` is false; in that case pressing it only dismisses the dialog.
     */
    public AlertDialog2 showAuthAlert(boolean logoutOnCancel) {
        setButtonLayout(2);
        logoutOnConfirm = logoutOnCancel;
        type = TYPE_TRIAL;
        cancelButton.setText("退出登录");
        confirmButton.setText("去认证");
        ((LoginPresenter) presenter).showNotice("试玩模式说明", "根据国家规定，未实名的用户只能试玩1小时，期间不能付费");
        return this;
    }

    public AlertDialog2 showAntiAddictionAlert(boolean logoutOnConfirm, String content) {
        setButtonLayout(1);
        this.logoutOnConfirm = logoutOnConfirm;
        type = TYPE_ANTI_ADDICTION;
        // The label follows the flag, so the button text matches what `onClick` will do.
        if (logoutOnConfirm) {
            singleButton.setText("退出登录");
        } else {
            singleButton.setText("确定");
        }
        ((LoginPresenter) presenter).showNotice("防沉迷提示", content);
        return this;
    }

    public AlertDialog2 showOfflineAlert(String content) {
        setButtonLayout(1);
        // Always logs out when pressed; this notice has no path that only dismisses it.
        logoutOnConfirm = true;
        type = TYPE_OFFLINE;
        singleButton.setText("退出登录");
        ((LoginPresenter) presenter).showNotice("下线提示", content);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Cancel and the single button act the same way: log out when `logoutOnConfirm` is set,
        // otherwise dismiss. Confirm always goes to the presenter.
        if (v.getId() == cancelButton.getId()) {
            if (logoutOnConfirm) {
                ((LoginPresenter) presenter).logout();
            } else {
                dismissAlert();
            }
        } else if (v.getId() == confirmButton.getId()) {
            ((LoginPresenter) presenter).confirm();
        } else if (v.getId() == singleButton.getId()) {
            if (logoutOnConfirm) {
                ((LoginPresenter) presenter).logout();
            } else {
                dismissAlert();
            }
        }
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getContentView() {
        return contentView;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean isLogoutOnConfirm() {
        return logoutOnConfirm;
    }
}
