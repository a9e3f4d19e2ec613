/*
 * Declares what an SDK implementation must provide: the user-facing actions and hooks for the host
 * activity's lifecycle. None of the methods return a value, so results arrive later through the
 * SDKCallBack handed to init.
 */
package com.bradalix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;

/**
 * What SDKHelper forwards to: the SDK's actions and the host activity's lifecycle.
 */
public interface SDKApi {

    /**
     * The callBack given here is the object that receives the results of every later action.
     */
    void init(Activity activity, SDKCallBack callBack);

    void login();

    void logout();

    void quickLogout();

    void exit();

    void pay(SDKPayParam param);

    void gameAccount(SDKGameAccountParam param);

    void chat(String roleId);

    /**
     * Each lifecycle hook has the name and parameters of the Activity callback it matches.
     */
    void onResume();

    void onPause();

    void onStart();

    void onRestart();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration config);
}
