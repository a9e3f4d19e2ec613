/*
 * Changes the password for the attached view. Phone, new password, code and account are read from
 * the view when the method runs and handed to the account service, which validates only the
 * password and stores the result before replying. Success calls onChangeSuccess. Any failure,
 * whether from local checks or from the server, shows its message as a toast.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.view.ChangePasswordView;
import com.bradalix.sdk.bean.UserInfo;

public class IdentityPresenter<T extends ChangePasswordView> extends BasePresenter<T> {
    private AccountApi accountService= new AccountServiceImpl();

    public void changePassword(){
        accountService.changePassword(
                getView().getPhone(),
                getView().getPassword(),
                getView().getCode(),
                getView().getAccount(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onChangeSuccess();
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                });
    }
}
