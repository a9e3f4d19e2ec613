/*
 * Implements the account operations that the presenters call. Each method first checks its inputs
 * locally. On the first empty or too-short value it reports error code 1 with a fixed message to
 * the caller's callback and returns without making any request. Inputs that pass go either to the
 * SDK login manager or to static AccountCache requests, and the replies are wrapped so the caller
 * always receives its own callback type. Several success paths also write to PreferenceUtil before
 * notifying the caller, so stored data is already updated when the view reacts.
 */
package com.bradalix.sdk.android.contract.impl;

import android.text.TextUtils;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.bean.PhoneInfo;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.http.callback.HttpCallback;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;
import com.bradalix.sdk.helper.CodeCallback;
import com.bradalix.sdk.util.PreferenceUtil;

public class AccountServiceImpl implements AccountApi {

    @Override
    public void login(String account, String password, final UserInfoCallback callback) {
        // The account is checked before the password, so when both are empty only the account
        // message is reported. The callback is handed straight to the login manager, which then
        // delivers success and errors itself.
        if (TextUtils.isEmpty(account)) {
            callback.onUserInfoError(1,  "账号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1,  "密码不能为空！");
            return;
        }
        SDKManager.getInstance().getLoginManager().loginWithAccount(account, password,callback);
    }

    @Override
    public void loginWithPhone(String phone, String code, boolean agreed, final UserInfoCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onUserInfoError(1, "手机号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onUserInfoError(1, "验证码不能为空！");
            return;
        }
        // Agreement is checked last, so an empty phone or code is reported even when the user has
        // not agreed.
        if (!agreed) {
            callback.onUserInfoError(1, "您未阅读并同意\n《用户注册服务协议》");
            return;
        }
        SDKManager.getInstance().getLoginManager().loginWithPhone(phone,code,callback);
    }

    @Override
    public void sendCode(String phone, String action, final VerifyCodeCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onCodeFailed("手机号不能为空！");
            return;
        }
        // Action is passed through without validation. Callers pass Constants.ACTION,
        // "resetPassword", "untying" or "binding".
        SDKManager.getInstance().getLoginManager().sendCode(phone,action,callback);
    }

    @Override
    public void authenticate(String name, String identityCard, final RegisterCallback callback) {
        if (TextUtils.isEmpty(name)) {
            callback.onRegisterError(1,"姓名不能为空！");
            return;
        }
        if (TextUtils.isEmpty(identityCard)) {
            callback.onRegisterError(1,"身份证号码不能为空！");
            return;
        }
        // On success the returned user info is stored before onRegister fires, so the stored
        // profile already holds it when the caller reacts. Failures pass the server code and
        // message through unchanged.
        AccountCache.authenticate(name, identityCard, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                PreferenceUtil.getInstance().saveUserInfo(result);
                callback.onRegister(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onRegisterError(code,msg);
            }
        });
    }

    @Override
    public void registerGuest(final String password, final UserInfoCallback callback) {
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1, "密码不能为空！");
            return;
        }
        // Length is counted on the raw string with spaces included, unlike registerAccount, which
        // strips spaces first. For example, " ab12 " has length 6 and passes here, but
        // registerAccount reduces it to "ab12" (length 4) and rejects it.
        if (password.length() < 6) {
            callback.onUserInfoError(1, "密码设置规则长度不能低于6位数！");
            return;
        }
        // Registration takes two requests. First a guest account is created. Then, only if that
        // succeeds, its account name is confirmed with the user's password. A failure in either
        // step reaches the same callback with the code and message it received.
        AccountCache.registerGuest(new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // The account name comes from the first request's result, not from user input.
                String account = result.getAccount();
                AccountCache.affirmAccount(account, password, new SimpleCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        callback.onUserInfo(result);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        callback.onUserInfoError(errorCode, message);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                callback.onUserInfoError(i,s);
            }
        });
    }

    @Override
    public void registerAccount(String account, String password, final UserInfoCallback callback) {
        // All spaces are removed before validation, so input made only of spaces counts as empty.
        // Both arguments are dereferenced here, so they must be non-null.
        account = account.replaceAll(" ", "");
        password = password.replaceAll(" ", "");

        if(TextUtils.isEmpty(account)) {
            callback.onUserInfoError(1, "账号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1, "密码不能为空！");
            return;
        }
        if (password.length() < 6) {
            callback.onUserInfoError(1, "密码设置规则长度不能低于6位数！");
            return;
        }
        // Unlike the guest flow, the caller's own account name is confirmed directly with the
        // stripped password. Nothing is written to preferences on success.
        AccountCache.affirmAccount(account, password, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                callback.onUserInfo(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onUserInfoError(code, msg);
            }
        });
    }

    @Override
    public void registerByPhone(String phone, String password, String code, final UserInfoCallback callback) {
        // Spaces are stripped from all three values, including the code, so "12 34" is sent as
        // "1234". Null arguments are not accepted.
        phone = phone.replaceAll(" ","");
        password = password.replaceAll(" ","");
        code = code.replaceAll(" ","");
        if(TextUtils.isEmpty(phone)){
            callback.onUserInfoError(1,"手机号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1,"密码不能为空！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onUserInfoError(1,"验证码不能为空！");
            return;
        }
        // The length check comes after the code check, so a missing code is reported before a
        // short password.
        if (password.length()<6){
            callback.onUserInfoError(1,"密码设置规则长度不能低于6位数！");
            return;
        }
        AccountCache.registerByPhone(phone, password, code, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                callback.onUserInfo(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onUserInfoError(code,msg);
            }
        });
    }

    @Override
    public void checkPhoneCode(final String phone, final String code, final VerifyCodeCallback callback) {
        if(TextUtils.isEmpty(phone)){
            callback.onCodeFailed("手机号不能为空！");
            return;
        }
        if(TextUtils.isEmpty(code)){
            callback.onCodeFailed("验证码不能为空！");
            return;
        }
        // The raw response is ignored. onCodeSent receives the phone that was checked, and
        // PhonePresenter pairs it with the same code.
        AccountCache.checkPhoneCode(phone, code, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onCodeSent(phone);
            }
            @Override
            public void onError(int code, String msg) {
                callback.onCodeFailed(msg);
            }
        });
    }

    @Override
    public void bindPhone(String phone, String code, final UserInfoCallback callback) {
        if(TextUtils.isEmpty(phone)){
            callback.onUserInfoError(1,"手机号不能为空！");
            return;
        }
        if(TextUtils.isEmpty(code)){
            callback.onUserInfoError(1,"验证码不能为空！");
            return;
        }
        // The bound user info is saved to preferences before the caller is told.
        AccountCache.bindPhone(phone, code, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                PreferenceUtil.getInstance().saveUserInfo(result);
                callback.onUserInfo(result);
            }

            @Override
            public void onError(int code, String msg) {
               callback.onUserInfoError(code,msg);
            }
        });
    }

    @Override
    public void getPhoneInfo(String account, final VerifyCodeCallback callback) {
        // The account is not checked locally. The looked-up phone number is delivered through
        // onCodeSent, so the verification callback carries it. Errors lose their numeric code
        // because onCodeFailed takes only a message.
        AccountCache.forgetPassword(account, new SimpleCallback<PhoneInfo>() {
            @Override
            public void onSuccess(PhoneInfo result) {
                callback.onCodeSent(result.getPhone());
            }

            @Override
            public void onError(int code, String msg) {
                callback.onCodeFailed(msg);
            }
        });
    }

    @Override
    public void logoutAccount(CodeCallback callback) {
        // Logout has no local checks. Completion and errors come from the login manager through
        // the given callback.
        SDKManager.getInstance().getLoginManager().logout(callback);
    }

    @Override
    public void resetPassword(final String phone, final String password, String code, final UserInfoCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onUserInfoError(1, "手机不能为空！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1, "新密码不能为空！");
            return;
        }
        // Here the length is checked before the code, so a short password is reported even when
        // the code is missing.
        if(password.length() < 6){
            callback.onUserInfoError(1, "设置密码规则，密码不能低于6位数！");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onUserInfoError(1, "验证码不能为空！");
            return;
        }
        AccountCache.resetPassword(phone, password, code, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // On success the phone is stored as the account together with the new password.
                // The caller then receives null instead of user info, so its callback must not
                // dereference the argument.
                PreferenceUtil.getInstance().saveAccountAndPassword(phone, password);
                callback.onUserInfo(null);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onUserInfoError(code, msg);
            }
        });
    }

    @Override
    public void changePassword(final String phone, final String password, String code, final String account, final UserInfoCallback callback) {
        // Only the new password is validated. Phone, code and account are passed to updatePassword
        // unchecked, with account first.
        if (TextUtils.isEmpty(password)) {
            callback.onUserInfoError(1, "新密码不能为空！");
            return;
        }
        if(password.length() < 6){
            callback.onUserInfoError(1, "设置密码规则，密码不能低于6位数！");
            return;
        }
        AccountCache.updatePassword(account, password, phone, code, new SimpleCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // The returned user info is stored first, then the account and password pair,
                // before the caller is notified.
                PreferenceUtil.getInstance().saveUserInfo(result);
                PreferenceUtil.getInstance().saveAccountAndPassword(account, password);
                callback.onUserInfo(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onUserInfoError(code, msg);
            }
        });
    }
}
