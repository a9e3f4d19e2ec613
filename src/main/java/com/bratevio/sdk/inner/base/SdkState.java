package com.bratevio.sdk.inner.base;

import com.bratevio.sdk.inner.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Shared mutable session state with public fields and no access control.
 */
public class SdkState {

    public String uid;
    public String accessToken;
    public String refreshToken;
    public String nickname;
    /**
     * A Boolean object, not set here, so it is null rather than false until assigned.
     */
    public Boolean loggedIn;
    public String account;
    public boolean sdkReady;
    public boolean debugMode;
    public boolean payEnabled;
    public boolean loginEnabled;

    public LoginResult loginResult;
    public boolean logoutPending;
    public boolean exitRequested;
    public String gameId;
    public String roleName;
    public String deviceCode;
    public String pendingOrderId;

    public boolean hasPayListener;

    public String orderNo;
    public String callbackUrl;

    public ParamPair defaultParam;
    public ArrayList<ParamPair> paramList;

    /**
     * uid, accessToken, refreshToken and loginResult are left null. Every other String starts as
     * "".
     */
    public SdkState() {

        account = "";
        nickname = "";
        debugMode = false;
        payEnabled = false;
        loginEnabled = true;
        logoutPending = false;
        // results are not kept
        CommonUtils.getGameId();
        CommonUtils.getDeviceCode();
        gameId = "";
        roleName = "";
        deviceCode = "";
        orderNo = "";
        pendingOrderId = "";
        callbackUrl = "";
        defaultParam = new ParamPair("", "");
        paramList = new ArrayList<>();
        sdkReady = false;
        exitRequested = false;
        hasPayListener = false;
    }
}
