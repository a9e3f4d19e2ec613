/*
 * Wraps one IWXAPI per process, registered with the WeChat app id from PreferenceUtil's SDK init
 * info. It is used to send login authorization requests, share web pages to a chat or to Moments,
 * and parse WeChat's reply intents for the handler activities. The singleton is created on the
 * first getInstance call, so the app id must already be stored by then, and a later change of id
 * is not picked up.
 */
package com.bradalix.sdk.wechat;

import android.content.Context;
import android.content.Intent;

import com.bradalix.sdk.util.PreferenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatApi {
    private static final String scope = "snsapi_userinfo";
    private static final String state = "sport_dict_wx_login";
    /**
     * Only the Context from the first getInstance call builds the API; later calls' contexts are
     * ignored.
     */
    private static WeChatApi instance;
    private final IWXAPI api;

    private WeChatApi(Context ctx) {
        String appId = PreferenceUtil.getInstance().getSDKInitInfo().getWx_appid();
        api = WXAPIFactory.createWXAPI(ctx, appId, false);
        // The app id is registered with WeChat before any request is sent through api.
        api.registerApp(appId);
    }

    public static WeChatApi getInstance(Context ctx) {
        if (instance == null) {
            instance = new WeChatApi(ctx);
        }
        return instance;
    }

    /**
     * “snsapi_userinfo”
     */
    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        // WeChat returns state in its response so a receiver can match the reply; WXEntryActivity
        // does not check it.
        req.state = state;
        api.sendReq(req);
    }

    //判断是否安装微信
    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 分享页面(就像微信链接输入后自动生成一个带标题的页面，那种效果)
     */
    public void shareWebpage(String title, String text, String url, byte[] thumData) {  //发送本次要用到的内容
        sendWebpage(title, text, url, SendMessageToWX.Req.WXSceneSession, thumData);
    }

    //分享到朋友圈
    public void shareWebpageToTimeline(String title, String text, String url, byte[] thumData) {
        sendWebpage(title, text, url, SendMessageToWX.Req.WXSceneTimeline, thumData);
    }

    private void sendWebpage(String title, String text, String url, int type, byte[] thumData) {
        WXWebpageObject webOb = new WXWebpageObject();//链接
        webOb.webpageUrl = url;
        WXMediaMessage weMsg = new WXMediaMessage(webOb);
        weMsg.title = title;//显示标题
        weMsg.description = text;//显示内容
        // A null thumbnail leaves thumbData at the message's default.
        if (thumData != null) weMsg.thumbData = thumData;//缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every web-page share uses the same transaction tag, so responses cannot be told apart by
        // it.
        req.transaction = "webpage";
        req.message = weMsg;
        req.scene = type;//WXSceneSession(会话) WXSceneTimeline(朋友圈)
        api.sendReq(req);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        api.handleIntent(intent, iwxapiEventHandler);
    }
}
