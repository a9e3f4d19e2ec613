/*
 * Drives the identity-verification and logout screens. It reads the name and identity number from
 * the attached view, sends them through the account service, and reports success or failure back
 * to the view. Each callback re-checks getView() because the reply can arrive after the weak view
 * reference has been cleared.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.view.AuthenticationView;
import com.bradalix.sdk.bean.UserInfo;
import com.bradalix.sdk.helper.CodeCallback;
import com.bradalix.sdk.util.PreferenceUtil;

public class AccountLoginPresenter<T extends AuthenticationView> extends BasePresenter<T> {
    private AccountApi accountService = new AccountServiceImpl();

    public void submitAuthentication() {
        accountService.authenticate(
                getView().getName(),
                getView().getIdentity(),
                new AccountApi.RegisterCallback() {
                    @Override
                    public void onRegister(UserInfo userInfo) {
                        PreferenceUtil.getInstance().saveUserInfo(userInfo);
                        if (getView() != null) {
                            getView().onAuthenticationSuccess();
                        }
                    }

                    @Override
                    public void onRegisterError(int code, String msg) {
                        if (getView() != null) {
                            getView().onAuthError(code, msg);
                        }
                    }
                });
    }

    public void logout() {
        // Successful logout closes the dialog. A failure leaves the dialog open and shows the
        // message as a toast.
        accountService.logoutAccount(new CodeCallback() {
            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().closeDialog();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (getView() != null) {
                    getView().showToast(errMsg);
                }
            }
        });
    }
}
