package com.bradalix.pay.virtual;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Stand-in for the channel aggregator (channel SDKs for login and pay). Here there is no channel:
 * hasThirdUser, hasThirdPay and isSupportMethod are false, so the SDK runs its own login and pay.
 * If called anyway, login and logout fail, exit is reported, and pay answers unpaid. Lifecycle
 * calls do nothing.
 */
public class BCSDK {

    private static final String TAG = "BCSDK";
    private static BCSDK instance;

    private ISDKListener listener;

    public static synchronized BCSDK getInstance() {
        if (instance == null) {
            instance = new BCSDK();
        }
        return instance;
    }

    public void setSDKListener(ISDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init: no channel");
    }

    public void onCreate() {
    }

    public boolean hasThirdUser() {
        return false;
    }

    public boolean hasThirdPay() {
        return false;
    }

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void login() {
        if (listener != null) {
            listener.onLoginResult(0, "no channel");
        }
    }

    public void logout() {
        if (listener != null) {
            listener.onLogoutResult(0, "no channel");
        }
    }

    public void exit() {
        if (listener != null) {
            listener.onExitResult();
        }
    }

    public void gameAccount(String roleJson) {
        Log.i(TAG, "gameAccount: " + roleJson);
    }

    public void pay(PayParams params) {
        if (listener != null) {
            listener.onPayResult(0, "unpaid: " + params.getOrderId());
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
