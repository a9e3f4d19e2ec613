package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.view.PhoneCodeView;
import com.bradalix.sdk.bean.PhoneInfo;
import com.bradalix.sdk.bean.UserInfo;

public class PhonePresenter<T extends PhoneCodeView> extends BasePresenter<T> {
    private AccountApi accountService=new AccountServiceImpl();
    public void sendPhoneCode() {
        String action;
        if(getView().getActionType() == 2) {
            action = "untying";
        } else if(getView().getActionType() == 4) {
            action = "resetPassword";
        } else {
            action = "binding";
        }
        accountService.bindPhone(getView().getPhone(),
                action,
                new AccountApi.CodeCallback() {
                    @Override
                    public void onCodeSent(String result) {
                        getView().onCodeSent();
                    }

                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showError(msg);
                    }
                });
    }

    public void bindAccountWithPassword() {
        accountService.authenticate(
                getView().getPhone(),
                getView().getCode(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onAuthenticated();
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showError(msg);
                    }
                }
        );
    }

    public void checkPhoneCode() {
        final String phone = getView().getPhone();
        final String code = getView().getCode();
        accountService.requestCode(phone,
                code,
                new AccountApi.CodeCallback() {
                    @Override
                    public void onCodeSent(String result) {
                        getView().onPhoneVerified(new PhoneInfo(result, code));
                    }
                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showError(msg);
                    }
                });
    }

    public void getPhoneInfo() {
        accountService.sendCode(
                getView().getPhoneInput(),
                new AccountApi.CodeCallback() {
                    @Override
                    public void onCodeSent(String phone) {
                        getView().onPhoneInfo(new PhoneInfo(phone));
                    }

                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showError(msg);
                    }
                });
    }
}
