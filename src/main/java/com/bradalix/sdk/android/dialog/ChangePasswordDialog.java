/*
 * Lets the user set a new password after a verification step. `showChangePassword` stores the
 * account, code and phone given to it on a reusable dialog per activity and shows it. On confirm,
 * the two trimmed entries must match before `IdentityPresenter.changePassword` runs, and that
 * method reads everything back through the `ChangePasswordView` getters. On success the dialog
 * closes and shows a toast; the close button only hides it.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.presenter.IdentityPresenter;
import com.bradalix.sdk.android.view.ChangePasswordView;
import com.bradalix.sdk.util.ToastUtil;

/**
 * 详情:修改密码界面
 */
public class ChangePasswordDialog extends BaseDialog2 implements ChangePasswordView {
    private static ChangePasswordDialog sInstance;
    private EditText passwordInput, passwordAgainInput;
    private View closeButton, confirmButton;
    /**
     * Set by `showWithInfo` on each show and returned to the presenter unchanged. They are not
     * cleared on close.
     */
    private String code, phone, account;




    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Unlike the other dialogs, this calls `show` even when the dialog is already showing, so new
     * account details replace the old ones on screen.
     */
    public static void showChangePassword(String account,String code,String phone) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance == null || sInstance.getActivity() != activity) {
            sInstance = new ChangePasswordDialog(activity);
        }
        sInstance.showWithInfo(account,code,phone);
    }

    public static void hideChangePassword(){
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance != null && sInstance.isShowing()) {
            sInstance.closeDialog();
        }
    }

    public ChangePasswordDialog(Activity activity) {
        super(activity);
    }
    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_change_password");
    }

    protected IdentityPresenter<ChangePasswordView> newPresenter() {
        return new IdentityPresenter<>();
    }

    @Override
    public void initView(View view) {
        closeButton = view.findViewById(getIdRes("change_password_close"));
        closeButton.setOnClickListener(this);
        passwordInput = view.findViewById(getIdRes("change_password_password_et"));
        passwordAgainInput = view.findViewById(getIdRes("change_password_password_again_et"));
        confirmButton = view.findViewById(getIdRes("change_password_btn"));
        confirmButton.setOnClickListener(this);
    }

    public void showWithInfo(String account,String code, String phone) {
        this.account = account;
        this.code = code;
        this.phone = phone;
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            hideChangePassword();
        } else if (v.getId() == confirmButton.getId()) {
            // Compares the trimmed entries, so "abc " and "abc" count as the same. Two empty
            // fields also match and go on to the presenter.
            if (!getConfirmPassword().equals(getPassword())) {
                showToast("输入的密码不一致~");
                return;
            }
            ((IdentityPresenter) presenter).changePassword();
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return passwordAgainInput.getText().toString().trim();
    }

    @Override
    public void onChangeSuccess() {
        hideChangePassword();
        ToastUtil.show(activity, "修改密码成功~");
    }
}
