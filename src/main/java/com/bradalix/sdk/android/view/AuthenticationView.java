package com.bradalix.sdk.android.view;

/**
 * View contract for authentication, adding error display and success.
 */
public interface AuthenticationView extends DialogView {

    void onAuthError(int code, String message);

    String getName();

    String getIdentity();

    void onAuthenticationSuccess();
}
