/*
 * View contract supplying account name, token, user id and login state, and accepting user info
 * updates.
 */
package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.UserInfo;

public interface UserView extends DialogView {

    String getAccountName();

    void setAccountInfo(UserInfo data);

    String getToken();

    boolean isLoggedIn();

    void setUserInfo(UserInfo data);

    String getUserId();
}
