/*
 * Receives each SDK result as a success and failure pair for each action (init, login, logout,
 * pay, game account, chat). Every failure carries a code and a message, while exit has a single
 * notice.
 */
package com.bradalix.sdk;

/**
 * Implemented by the game and passed to SDKHelper.init. Every result of the SDK comes back here.
 */
public interface SDKCallBack {

    void initSuccess();

    void initFailed(int code, String msg);

    /**
     * @param createTime the account's create_time from the server
     */
    void loginSuccess(String uid, String token, long createTime);

    void loginFailed(int code, String msg);

    void logoutSuccess();

    void logoutFailed(int code, String msg);

    void exit();

    void paySuccess(String cpOrderId);

    void payFailed(int code, String msg);

    void gameAccountSuccess();

    void gameAccountFailed(int code, String msg);

    void chatSuccess();

    void chatFailed(int code, String msg);
}
