package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for a WeChat OpenSDK request (see WXAPIFactory).
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
