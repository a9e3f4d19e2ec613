/*
 * Gathers the SDK's mutable session state in public fields: account and login results, third-party
 * login flags, device and ad identifiers, the channel, and the saved account list. Callers read
 * and write these fields directly, with no accessor logic in between.
 */
package com.bratevio.sdk.inner.base;

import com.bratevio.sdk.inner.utils.CommonUtils;

import java.util.ArrayList;

public class SdkState {

    public String uid;
    public String registerEmail;
    public String registerPassword;
    public String appKey;
    /**
     * limitAdTracking is a boxed Boolean that the constructor leaves null, so unboxing it before
     * it is set throws NullPointerException.
     */
    public Boolean limitAdTracking;
    public String appId;
    public boolean sdkReady;
    public boolean facebookLogin;
    public boolean googleLogin;
    public boolean firstLaunch;

    public LoginResult loginResult;
    public boolean emailBound;
    public boolean permissionCheckPending;
    public String appsFlyerId;
    public String androidId;
    public String advertisingId;
    public String udid;

    public boolean hasPayListener;

    public String channel;
    public String retrieveEmail;

    public ParamPair lastAccount;
    public ArrayList<ParamPair> accountList;

    /**
     * uid, registerEmail, registerPassword and loginResult are left null. Every other String starts
     * as "".
     */
    public SdkState() {

        appId = "";
        appKey = "";
        facebookLogin = false;
        googleLogin = false;
        // firstLaunch is the only flag that starts as true.
        firstLaunch = true;
        emailBound = false;
        // results are not kept
        CommonUtils.getGameId();
        CommonUtils.getDeviceCode();
        appsFlyerId = "";
        androidId = "";
        advertisingId = "";
        channel = "";
        udid = "";
        retrieveEmail = "";
        lastAccount = new ParamPair("", "");
        accountList = new ArrayList<>();
        sdkReady = false;
        permissionCheckPending = false;
        hasPayListener = false;
    }
}
