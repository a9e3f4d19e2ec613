/*
 * Shows a newly registered account and its password in one dialog per activity, then completes the
 * login when the player leaves it. showDialog reuses or rebuilds the single static instance, and
 * fillAndShow writes the credentials into the bound text views and shows the dialog. Both buttons
 * go through onActionDone, which reports the login to the login manager and then hides the dialog.
 * The bind-phone button then also opens PhoneCodeDialog in bind mode for the same account.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.bean.UserInfo;

/**
 * 注册成功后显示账号和密码的弹出框
 */
public class RegisterSuccessDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * Single shared dialog, replaced whenever the current activity is not the one it was built
     * for, so it is never shown on an older activity.
     */
    private static RegisterSuccessDialog instance;

    private TextView accountText, passwordText;
    private View enterButton, bindPhoneButton;

    private UserInfo userInfo;

    public static void showDialog(UserInfo userInfo) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance == null || instance.getActivity() != activity) {
            instance = new RegisterSuccessDialog(activity);
        }

        // A call while the dialog is already showing is ignored, so the userInfo from the first
        // call stays on screen.
        if (!instance.isShowing()) {
            instance.fillAndShow(userInfo);
        }
    }

    public static void hideDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public RegisterSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_register_success");
    }

    @Override
    public void initView(View view) {
        accountText = view.findViewById(getIdRes("register_success_account"));
        passwordText = view.findViewById(getIdRes("register_success_password"));
        enterButton = view.findViewById(getIdRes("register_success_enter"));
        bindPhoneButton = view.findViewById(getIdRes("register_success_binding_phone"));

        enterButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
    }

    /**
     * Needs initView to have bound the text views during construction; userInfo is kept because
     * both button handlers read it later.
     */
    private void fillAndShow(UserInfo userInfo) {
        this.userInfo = userInfo;
        accountText.setText("账号： " + userInfo.getAccount());
        passwordText.setText("密码： " + userInfo.getPassword());

        show();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == enterButton.getId()) {
            onActionDone();
        }
        else if (view.getId() == bindPhoneButton.getId()) {
            onActionDone();
            PhoneCodeDialog.showPhoneCode(userInfo.getAccount(), "", PhoneCodeDialog.TYPE_BIND);
        }
    }

    /**
     * Login success is reported with an empty second argument whichever button was pressed, so
     * declining to bind a phone still completes the login.
     */
    private void onActionDone() {
        SDKManager.getInstance().getLoginManager().onLoginSuccess(userInfo, "");
        hideDialog();
    }
}
