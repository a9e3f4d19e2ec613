package com.bradalix.sdk.android.contract;

import com.bradalix.sdk.bean.UserInfo;

/**
 * Account workflow contract.
 */
public interface AccountApi {

    void login(String account, String password, UserInfoCallback callback);

    void register(String account, String password, RegisterCallback callback);

    void bindPhone(String phoneNo, String code, VerifyCodeCallback callback);

    void changePassword(String oldPwd, String newPwd, UserInfoCallback callback);

    void verifyAndRegister(String phone, String code, String account, String password, UserInfoCallback callback);

    void sendCode(String phone, VerifyCodeCallback callback);

    void resetPassword(String phone, String code, String newPwd, UserInfoCallback callback);

    /**
     * Same as login, with a flag that controls remembering the password.
     */
    void loginWithRemember(String account, String password, boolean rememberPwd, UserInfoCallback callback);

    /**
     * scene is passed with the request, unlike sendCode, which takes none.
     */
    void requestCode(String phone, String scene, VerifyCodeCallback callback);

    void logoutAccount(com.bradalix.sdk.helper.CodeCallback callback);

    void authenticate(String name, String idCard, UserInfoCallback callback);

    void updateProfile(String avatar, String nickname, String signature, UserInfoCallback callback);

    void fetchUserInfo(String token, UserInfoCallback callback);

    /**
     * Success delivers the user; failure delivers both an error code and a message.
     */
    interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);

        void onUserInfoError(int code, String msg);
    }

    interface RegisterCallback {
        void onRegister(UserInfo userInfo);

        void onRegisterError(int code, String msg);
    }

    /**
     * Verification code outcome; failure carries only a message, with no code.
     */
    interface VerifyCodeCallback {
        void onCodeSent(String msg);

        void onCodeFailed(String msg);
    }

    /**
     * Completion signal that carries no result.
     */
    interface DoneCallback {
        void onDone();
    }

    /**
     * Session result; its error also carries a message but no code.
     */
    interface SessionCallback {
        void onSession(UserInfo userInfo);

        void onSessionError(String msg);
    }
}
