/*
 * View contract for phone verification: it supplies account, phone, code and an int type, and
 * receives phone, code-sent and success callbacks.
 */
package com.bradalix.sdk.android.view;

import com.bradalix.sdk.bean.PhoneInfo;

public interface PhoneCodeView extends DialogView {

    void onPhoneConfirmed(PhoneInfo data);

    void onPhoneChanged(PhoneInfo data);

    String getAccount();

    String getPhone();

    String getCode();

    int getType();

    void onCodeSent();

    void onSuccess();
}
