/*
 * Connects the login and registration screens to the account service. Each method takes its inputs
 * from the attached view or from its arguments, calls one service operation, and routes the result
 * either to a success method on the view or to showToast. Error codes are dropped, and only
 * messages reach the view. The callbacks call getView() without a null check, so the view must
 * stay attached until the reply arrives. The password-recovery methods report success through a
 * DoneCallback supplied by the caller instead of through the view.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.view.LoginView;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.commom.Constants;

public class AccountPresenter<T extends LoginView> extends BasePresenter<T> {
    private AccountApi accountService = new AccountServiceImpl();

    /**
     * An empty account or password is rejected by the service before any request is made. That
     * rejection reaches showToast synchronously, during this call.
     */
    public void login() {
        accountService.login(
                getView().getAccount(),
                getView().getPassword(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onLoginSuccess();
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }


    public void loginByPhone() {
        accountService.loginWithPhone(
                getView().getPhone(),
                getView().getPhoneCode(),
                true,
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onLoginSuccess();
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    public void sendSmsCode() {
        accountService.sendCode(
                getView().getPhone(),
                Constants.ACTION,
                new AccountApi.VerifyCodeCallback() {
                    @Override
                    public void onCodeSent(String result) {
                        getView().onCodeSent();
                    }

                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    public void registerGuest() {
        // Only the password comes from the view. The account name is produced during guest
        // registration and arrives inside userInfo.
        accountService.registerGuest(
                getView().getRegisterPassword(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onRegisterSuccess(userInfo);
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    /**
     * The account name comes from the argument, but the password still comes from the view, so a
     * view must be attached even though the account is passed in.
     */
    public void registerAccount(String account) {
        accountService.registerAccount(
                account,
                getView().getRegisterPassword(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onRegisterSuccess(userInfo);
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    /**
     * All three values come from arguments rather than the view. The service strips spaces from
     * them before checking them.
     */
    public void registerWithPhone(String phone, String password, String code) {
        accountService.registerByPhone(
                phone,
                password,
                code,
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onRegisterSuccess(userInfo);
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }


    /**
     * Requests a "resetPassword" code for the given phone. Success goes only to the caller's
     * callback, and the view is used only to show failures.
     */
    public void recoverPassword(String phone, final AccountApi.DoneCallback callback) {
        accountService.sendCode(
                phone,
                "resetPassword",
                new AccountApi.VerifyCodeCallback() {
                    @Override
                    public void onCodeSent(String result) {
                        callback.onDone();
                    }

                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    /**
     * The service passes null user info on success. This callback ignores it and signals only
     * completion.
     */
    public void resetPasswordByPhone(String phone, String password, String code, final AccountApi.DoneCallback callback) {
        accountService.resetPassword(
                phone,
                password,
                code,
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        callback.onDone();
                    }

                    @Override
                    public void onUserInfoError(int errorCode, String message) {
                        getView().showToast(message);
                    }
                });
    }
}
