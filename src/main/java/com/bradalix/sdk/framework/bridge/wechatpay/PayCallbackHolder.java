/*
 * Carries one WeChat payment at a time. init registers the app id and creates the single instance.
 * pay parses the server's JSON into a PayReq and sends it. WeChat's answer later comes through
 * onPayResult, which calls the stored listener once. Only one listener is held, so a second pay
 * before the first answer replaces it, and the first caller never hears back.
 */
package com.bradalix.sdk.framework.bridge.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付: sends the pay request and keeps the listener until WXPayActivity hands back WeChat's
 * answer through onPayResult. One instance, made by init.
 */
public class PayCallbackHolder {

    /**
     * onFailure codes: 1 WeChat missing or too old, 2 bad pay parameters, 3 pay failed.
     * onComplete: the user cancelled.
     */
    public interface ResultListener {
        void onSuccess();

        void onComplete();

        void onFailure(int code);
    }

    /**
     * Replaced every time init runs; getInstance returns null until init has been called.
     */
    private static PayCallbackHolder instance;

    private final IWXAPI api;
    private ResultListener listener;

    private PayCallbackHolder(Context context, String wxAppId) {
        // false turns off WeChat's check of the app signature for this api.
        api = WXAPIFactory.createWXAPI(context, wxAppId, false);
        api.registerApp(wxAppId);
    }

    public static void init(Context context, String wxAppId) {
        instance = new PayCallbackHolder(context, wxAppId);
    }

    /**
     * Null until init has run.
     */
    public static PayCallbackHolder getInstance() {
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * @param payJson appid, partnerid, prepayid, package, noncestr, timestamp and sign
     */
    public void pay(String payJson, ResultListener listener) {
        this.listener = listener;
        // When WeChat is not installed, pay stops before parsing and nothing is sent.
        if (!api.isWXAppInstalled()) {
            listener.onFailure(1);
            return;
        }
        PayReq req = new PayReq();
        try {
            // getString throws when a key is missing, so any absent field ends as onFailure(2) and
            // no request is sent.
            JSONObject json = new JSONObject(payJson);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (Exception e) {
            listener.onFailure(2);
            return;
        }
        api.sendReq(req);
    }

    /**
     * @param errCode WeChat's answer: 0 paid, -2 cancelled, anything else failed
     */
    public void onPayResult(int errCode) {
        if (listener == null) {
            return;
        }
        // The listener is cleared before it is called. A repeated answer is then ignored, and a
        // listener that starts a new pay inside its callback keeps that new listener.
        ResultListener current = listener;
        listener = null;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            current.onSuccess();
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            current.onComplete();
        } else {
            current.onFailure(3);
        }
    }
}
