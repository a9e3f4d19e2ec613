package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.PhoneInfo;

/**
 * View contract for binding or unbinding a phone with a code.
 */
public interface PhoneCodeView extends DialogView {

    void bindPhone(PhoneInfo data);

    void unbindPhone(PhoneInfo data);

    String getCountryCode();

    String getPhoneNumber();

    String getVerifyCode();

    int getStatus();

    void sendCode();

    void submit();
}
