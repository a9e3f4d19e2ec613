/*
 * View contract for login and registration: it supplies account, password, phone, phone code and
 * registration password, and receives success and code-sent callbacks.
 */
package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.UserInfo;

public interface LoginView extends DialogView {

    void onRegisterSuccess(UserInfo data);

    String getAccount();

    String getPassword();

    String getPhone();

    String getPhoneCode();

    String getRegisterPassword();

    void refreshView();

    void onCodeSent();

    void onLoginSuccess();
}
