/*
 * A single listener receives every SDK outcome, so an implementation must provide all six methods
 * even if it uses only a few.
 */
package com.bratevio.sdk.inner.platform;

import com.bratevio.sdk.inner.base.LoginResult;
import com.bratevio.sdk.inner.base.PayResult;

/**
 * Results that ControlCenter fans out: init, login, logout, pay, role report, and errors as
 * onResult(code, msg).
 */
public interface IListener {

    void onResult(int code, String msg);

    void onInit();

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onSubmitExtraDataResult();
}
