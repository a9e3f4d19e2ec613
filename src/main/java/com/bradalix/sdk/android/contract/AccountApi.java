/*
 * Declares the account operations: password and phone login, registration, guest registration,
 * verification codes, identity authentication by name and ID card, password change and reset,
 * phone binding and logout. Every method returns void and reports through a callback.
 * UserInfoCallback, RegisterCallback and VerifyCodeCallback each pair a success method with a
 * failure method.
 */
package com.bradalix.sdk.android.contract;

import com.bradalix.sdk.bean.UserInfo;

/**
 * Account workflow contract.
 */
public interface AccountApi {

    void login(String account, String password, UserInfoCallback callback);

    void authenticate(String name, String idCard, RegisterCallback callback);

    void sendCode(String phone, String action, VerifyCodeCallback callback);

    void registerAccount(String account, String password, UserInfoCallback callback);

    void changePassword(String phone, String password, String code, String account, UserInfoCallback callback);

    void getPhoneInfo(String account, VerifyCodeCallback callback);

    void registerByPhone(String phone, String password, String code, UserInfoCallback callback);

    /**
     * Login with a phone and its code; refused unless the user agreed to the terms.
     */
    void loginWithPhone(String phone, String code, boolean agreed, UserInfoCallback callback);

    /**
     * Checks the code sent to the phone.
     */
    void checkPhoneCode(String phone, String code, VerifyCodeCallback callback);

    /**
     * logoutAccount is the only method here that takes the shared CodeCallback from the helper
     * package instead of one of the nested callback types.
     */
    void logoutAccount(com.bradalix.sdk.helper.CodeCallback callback);

    void bindPhone(String phone, String code, UserInfoCallback callback);

    void resetPassword(String phone, String password, String code, UserInfoCallback callback);

    void registerGuest(String password, UserInfoCallback callback);

    interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);

        void onUserInfoError(int code, String msg);
    }

    interface RegisterCallback {
        void onRegister(UserInfo userInfo);

        void onRegisterError(int code, String msg);
    }

    /**
     * Both methods carry only a message string, so sending or checking a code gives no numeric
     * error code.
     */
    interface VerifyCodeCallback {
        void onCodeSent(String msg);

        void onCodeFailed(String msg);
    }

    interface DoneCallback {
        void onDone();
    }

    interface SessionCallback {
        void onSession(UserInfo userInfo);

        void onSessionError(String msg);
    }
}
