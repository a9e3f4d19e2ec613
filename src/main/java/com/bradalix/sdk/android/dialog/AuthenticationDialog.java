/*
 * Collects a real name and an ID number in one reusable dialog per activity and sends them to
 * `AccountLoginPresenter`. `showAuthentication` opens it in one of two modes: with "退出登录", cancel
 * logs out; with "暂不认证", it just closes. `Constants.isShowAuthentication` is set while it shows
 * and cleared by `closeDialog`. A successful check closes it with a toast. The 50085 error code
 * closes it and raises the anti-addiction alert instead, and the notice link opens a web page
 * taken from the cached SDK init info.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.presenter.AccountLoginPresenter;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.view.AuthenticationView;
import com.bradalix.sdk.bean.SDKInitInfo;
import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.util.PreferenceUtil;
import com.bradalix.sdk.util.ToastUtil;

import java.util.Map;

/**
 * 详情:实名认证页面
 */

public class AuthenticationDialog extends BaseDialog2 implements AuthenticationView {
    private static AuthenticationDialog sInstance;
    private EditText nameInput, identityInput;
    private TextView cancelButton, confirmButton;
    private View noticeView;
    private boolean logoutOnCancel;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Reuses the held dialog unless it belongs to another activity. When it is already showing,
     * the mode is not changed and the inputs are not cleared.
     */
    public static void showAuthentication(boolean logoutOnCancel) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance == null || sInstance.getActivity() != activity) {
            sInstance = new AuthenticationDialog(activity);
        }
        if (!sInstance.isShowing()) {
            sInstance.showWithMode(logoutOnCancel);
        }
    }

    public static void dismissAuthentication() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (sInstance != null && sInstance.isShowing()) {
            sInstance.closeDialog();
        }
    }


    private AuthenticationDialog(Activity activity) {
        super(activity);
    }

    /**
     * Clears both inputs on each show, because the same instance is reused between showings.
     */
    private void showWithMode(boolean logoutOnCancel) {
        this.logoutOnCancel = logoutOnCancel;
        nameInput.setText("");
        identityInput.setText("");
        if (logoutOnCancel) {
            cancelButton.setText("退出登录");
        } else {
            cancelButton.setText("暂不认证");
        }
        show();
        // Set after `show()` and cleared only in `closeDialog`. A dismiss that skips `closeDialog`
        // leaves the flag set.
        Constants.isShowAuthentication = true;
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_authentication");
    }

    @Override
    public void initView(View view) {
        noticeView = view.findViewById(getIdRes("authentication_notice"));
        noticeView.setOnClickListener(this);
        nameInput = view.findViewById(getIdRes("authentication_input_name"));
        identityInput = view.findViewById(getIdRes("authentication_input_identity"));
        cancelButton = view.findViewById(getIdRes("authentication_cancel"));
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(getIdRes("authentication_confirm"));
        confirmButton.setOnClickListener(this);
    }

    protected AccountLoginPresenter<AuthenticationView> newPresenter() {
        return new AccountLoginPresenter<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cancelButton.getId()) {
            if (logoutOnCancel) {
                ((AccountLoginPresenter) presenter).logout();
            } else {
                closeDialog();
            }
        } else if (v.getId() == confirmButton.getId()) {
            ((AccountLoginPresenter) presenter).submitAuthentication();
        } else if (v.getId() == noticeView.getId()) {
            SDKInitInfo sdkInitInfo = PreferenceUtil.getInstance().getSDKInitInfo();
            Activity activity = SDKManager.getInstance().getActivity();
            // Does nothing unless the cached init info, a live activity and the "accountretrieve"
            // page link are all present. That link opens in `WebViewActivity`.
            if (sdkInitInfo != null && activity != null && !activity.isFinishing()) {
                Map<String, String> pageMap = sdkInitInfo.getH5_page();
                if (pageMap != null && pageMap.get("accountretrieve") != null) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "用户实名认证");
                    intent.putExtra("url", pageMap.get("accountretrieve"));
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * The presenter reads the input through these getters when it submits. Values are trimmed, so
     * input made only of spaces comes back empty.
     */
    @Override
    public String getName() {
        return nameInput.getText().toString().trim();
    }

    @Override
    public String getIdentity() {
        return identityInput.getText().toString().trim();
    }

    @Override
    public void onAuthenticationSuccess() {
        ToastUtil.show(activity, "实名认证成功！");
        closeDialog();
    }

    @Override
    public void onAuthError(int errorCode, String message) {
        // For code 50085 the server message is shown in the anti-addiction alert with the logout
        // button, and this dialog closes. Every other code only shows a toast and keeps the dialog
        // open.
        if (errorCode == 50085) {
            AlertDialog2.getInstance().showAntiAddictionAlert(true, message).show();
            closeDialog();
        } else {
            ToastUtil.show(activity, message);
        }
    }

    @Override
    public void closeDialog() {
        Constants.isShowAuthentication = false;
        dismiss();
    }
}
