package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.view.AuthenticationView;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.helper.ActionCallback;
import com.bradalix.sdk.util.PreferenceUtil;

public class AccountLoginPresenter<T extends AuthenticationView> extends BasePresenter<T> {
    private AccountApi accountService = new AccountServiceImpl();

    public void submitLogin() {
        accountService.register(
                getView().getAccount(),
                getView().getPassword(),
                new AccountApi.RegisterCallback() {
                    @Override
                    public void onRegister(UserInfo userInfo) {
                        PreferenceUtil.getInstance().saveUserInfo(userInfo);
                        getView().onSuccess();
                    }

                    @Override
                    public void onRegisterError(int code, String msg) {
                        getView().onError(code, msg);
                    }
                });
    }

    public void logout() {
        accountService.logoutAccount(new ActionCallback() {
            @Override
            public void onComplete() {
                getView().dismiss();
            }

            @Override
            public void onError(String errMsg) {
                getView().showError(errMsg);
            }
        });
    }
}
