package com.bradalix.sdk.android.view;

/**
 * View contract for authentication, adding error display and retry.
 */
public interface AuthenticationView extends DialogView {

    void showError(int code, String message);

    String getAppId();

    String getKey();

    void retry();
}
