/*
 * Runs the phone-verification dialog through the account service: sending codes, binding a phone,
 * checking an entered code, and looking up the phone linked to an account. Each method reads its
 * inputs from the attached view when it runs. Results come back to the view as PhoneInfo objects
 * or plain success calls, and failures are shown as toasts.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.AccountApi;
import com.bradalix.sdk.android.contract.impl.AccountServiceImpl;
import com.bradalix.sdk.android.dialog.PhoneCodeDialog;
import com.bradalix.sdk.android.view.PhoneCodeView;
import com.bradalix.sdk.bean.PhoneInfo;
import com.bradalix.sdk.bean.UserInfo;

public class PhonePresenter<T extends PhoneCodeView> extends BasePresenter<T> {
    private AccountApi accountService=new AccountServiceImpl();
    public void sendPhoneCode() {
        // The code purpose follows the dialog type. TYPE_UNBIND sends "untying",
        // TYPE_CHANGE_PASSWORD sends "resetPassword", and any other type sends "binding".
        String action;
        if(getView().getType() == PhoneCodeDialog.TYPE_UNBIND) {
            action = "untying";
        } else if(getView().getType() == PhoneCodeDialog.TYPE_CHANGE_PASSWORD) {
            action = "resetPassword";
        } else {
            action = "binding";
        }
        accountService.sendCode(getView().getPhone(),
                action,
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

    public void bindPhone() {
        accountService.bindPhone(
                getView().getPhone(),
                getView().getCode(),
                new AccountApi.UserInfoCallback() {
                    @Override
                    public void onUserInfo(UserInfo userInfo) {
                        getView().onSuccess();
                    }

                    @Override
                    public void onUserInfoError(int code, String msg) {
                        getView().showToast(msg);
                    }
                }
        );
    }

    public void checkPhoneCode() {
        // Phone and code are captured before the call, so the success callback builds the
        // PhoneInfo with the exact code that was checked, even if the view's fields change
        // meanwhile.
        final String phone = getView().getPhone();
        final String code = getView().getCode();
        accountService.checkPhoneCode(phone,
                code,
                new AccountApi.VerifyCodeCallback() {
                    @Override
                    public void onCodeSent(String result) {
                        // Result is the phone passed back by the service, not data taken from the
                        // response.
                        getView().onPhoneConfirmed(new PhoneInfo(result, code));
                    }
                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showToast(msg);
                    }
                });
    }

    public void getPhoneInfo() {
        // The service delivers the account's phone through onCodeSent. The value received there is
        // a lookup result, not a sent code, and the PhoneInfo built from it carries no code.
        accountService.getPhoneInfo(
                getView().getAccount(),
                new AccountApi.VerifyCodeCallback() {
                    @Override
                    public void onCodeSent(String phone) {
                        getView().onPhoneChanged(new PhoneInfo(phone));
                    }

                    @Override
                    public void onCodeFailed(String msg) {
                        getView().showToast(msg);
                    }
                });
    }
}
