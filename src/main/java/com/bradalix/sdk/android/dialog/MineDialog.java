/*
 * Account panel for the logged-in user, with actions to bind or change a phone, set or change the
 * password, and log out. showMineDialog reuses one dialog per current activity and, when it is not
 * visible, refreshBinding reloads the stored UserInfo, labels the binding button by whether a
 * phone is bound and shows the window; with no stored user nothing is shown. Each action opens
 * PhoneCodeDialog in the matching mode, or logs out through SDKManager, and then closes this
 * panel.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.util.PreferenceUtil;

/**
 * 我的窗体
 */
public class MineDialog extends BaseDialog2 {

    /**
     * Reused while the current activity stays the same and rebuilt when it changes.
     */
    private static MineDialog instance;

    private View bindingDot;
    private TextView bindingBtn;

    private TextView updatePwdBtn;

    private TextView logoutBtn;

    private View closeBtn;

    private UserInfo userInfo;

    public static void showMineDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance == null || instance.getActivity() != activity) {
            instance = new MineDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.refreshBinding();
        }
    }

    /**
     * Does nothing when the current activity is missing or finishing, even if the panel is open.
     */
    public static void hideMineDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (instance != null && instance.isShowing()) {
            instance.closeDialog();
        }
    }

    public MineDialog(Activity activity) {
        super(activity);
    }

    /**
     * Showing happens here rather than in showMineDialog, so the button is labelled before the
     * window appears. Binded_phone of 0 means no phone: the dot is shown with the bind label; any
     * other value gives the change-phone style and hides the dot.
     */
    private void refreshBinding() {
        this.userInfo = PreferenceUtil.getInstance().getUserInfo();
        if (this.userInfo == null) return;
        if (this.userInfo.getBinded_phone() == 0) {
            this.bindingDot.setVisibility(View.VISIBLE);
            this.bindingBtn.setText("立即绑定");
            this.bindingBtn.setBackgroundResource(getDrawableRes("ltsdk_account_btn_selector"));
            this.bindingBtn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.bindingDot.setVisibility(View.GONE);
            this.bindingBtn.setBackgroundResource(getDrawableRes("ltsdk_update_phone_button_bg"));
            this.bindingBtn.setTextColor(Color.parseColor("#ffae00"));
            this.bindingBtn.setText("更换手机");
        }
        this.show();
    }

    @Override
    protected BasePresenter createPresenter() {
        // No requests start from this panel; its actions hand off to PhoneCodeDialog or
        // SDKManager.
        return new BasePresenter();
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_mine");
    }

    @Override
    public void initView(View v) {
        this.closeBtn = v.findViewById(getIdRes("mine_close"));
        this.closeBtn.setOnClickListener(this);
        this.bindingBtn = v.findViewById(getIdRes("mine_binding"));
        this.bindingBtn.setOnClickListener(this);
        this.bindingDot = v.findViewById(getIdRes("mine_binding_dot"));
        this.updatePwdBtn = v.findViewById(getIdRes("mine_update_pwd"));
        this.updatePwdBtn.setOnClickListener(this);
        this.logoutBtn = v.findViewById(getIdRes("mine_logout"));
        this.logoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.closeBtn.getId()) {
            hideMineDialog();
        } else if (v.getId() == this.bindingBtn.getId()) {
            // User info is read again on each click rather than taken from the field, so changes
            // since the panel was shown are used.
            this.userInfo = PreferenceUtil.getInstance().getUserInfo();
            if (this.userInfo.getBinded_phone() == 0) {
                // Bind mode starts with an empty phone because the user must type one; the unbind
                // path passes the bound phone to be displayed masked.
                PhoneCodeDialog.showPhoneCode(this.userInfo.getAccount(), "", PhoneCodeDialog.TYPE_BIND);
            } else {
                PhoneCodeDialog.showPhoneCode(this.userInfo.getAccount(), this.userInfo.getBind_phone(), PhoneCodeDialog.TYPE_UNBIND);
            }
            hideMineDialog();
        } else if (v.getId() == this.updatePwdBtn.getId()) {
            this.userInfo = PreferenceUtil.getInstance().getUserInfo();
            // Without a bound phone the password flow starts by binding one (TYPE_SET_PASSWORD);
            // with one it verifies that phone (TYPE_CHANGE_PASSWORD).
            if (this.userInfo.getBinded_phone() == 0) {
                PhoneCodeDialog.showPhoneCode(this.userInfo.getAccount(), "", PhoneCodeDialog.TYPE_SET_PASSWORD);
            } else {
                PhoneCodeDialog.showPhoneCode(this.userInfo.getAccount(), this.userInfo.getBind_phone(), PhoneCodeDialog.TYPE_CHANGE_PASSWORD);
            }
            hideMineDialog();
        } else if (v.getId() == this.logoutBtn.getId()) {
            SDKManager.getInstance().logout();
            hideMineDialog();
        }
    }
}
