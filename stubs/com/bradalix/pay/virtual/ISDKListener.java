package com.bradalix.pay.virtual;

/**
 * Stand-in for the channel aggregator's result listener (see BCSDK).
 */
public interface ISDKListener {

    /**
     * code 1 is success; msg is then {"id","name","token","realName","age"}.
     */
    void onLoginResult(int code, String msg);

    /**
     * code 5 is success.
     */
    void onPayResult(int code, String msg);

    /**
     * code 3 is success.
     */
    void onLogoutResult(int code, String msg);

    void onExitResult();
}
