package com.bradalix.sdk.android.view;

/**
 * View contract that supplies the verified code, phone, account and new password.
 */
public interface ChangePasswordView extends DialogView {

    String getCode();

    String getPhone();

    String getAccount();

    String getPassword();

    String getConfirmPassword();

    void onChangeSuccess();
}
