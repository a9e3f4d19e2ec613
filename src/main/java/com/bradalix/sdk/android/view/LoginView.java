package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.UserInfo;

/**
 * View contract for login state, with login and logout display.
 */
public interface LoginView extends DialogView {

    void showUserInfo(UserInfo data);

    String getAppId();

    String getServerId();

    String getRoleId();

    String getChannelId();

    String getRoleName();

    void refreshView();

    void showLogin();

    void showLogout();
}
