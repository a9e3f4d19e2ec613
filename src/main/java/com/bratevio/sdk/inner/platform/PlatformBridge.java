/*
 * Abstract facade that the game calls into. Each method forwards its arguments unchanged to the
 * ControlCenter singleton or to its game service, and keeps no state of its own. The onActivity
 * methods relay the host activity's lifecycle callbacks, so ControlCenter hears of resume, pause,
 * activity results and destroy through them.
 */
package com.bratevio.sdk.inner.platform;

import android.content.Context;
import android.content.Intent;

import com.bratevio.sdk.BratevioListener;

import java.util.Map;

import org.json.JSONObject;

public abstract class PlatformBridge {

    /**
     * 运行在主线程
     */
    public void wdRunOnMainThread(Runnable runnable) {
        // Delegates to ControlCenter.runOnMain; no thread handling happens in this class.
        ControlCenter.getInstance().runOnMain(runnable);
    }


    /**
     * 初始化
     */
    public void wdInital(Context activity, String appId, String appKey) {
        ControlCenter.getInstance().initSdk(activity, appId, appKey);
    }

    public void wdSendPhoneCode(String areaCode, String phoneNumber, SendPhoneCodeListener sendPhoneCodeListener) {
        // Phone code and phone binding skip ControlCenter's own methods and go to its game
        // service, which reports through the given listener.
        ControlCenter.getInstance().getGameService().sendPhoneCode(areaCode, phoneNumber, sendPhoneCodeListener);
    }

    public void wdBindPhone(String areaCode, String phoneNumber, String code, BindPhoneListener bindPhoneListener) {
        ControlCenter.getInstance().getGameService().bindPhoneNumber(areaCode, phoneNumber, code, bindPhoneListener);
    }


    public void wdShareFaceBook(String url, FaceBookShareListener faceBookShareListener) {
        ControlCenter.getInstance().shareLink(url, faceBookShareListener);
    }


    public void wdInviteFaceBook(String serverId, String roleId, FaceBookInviteListener faceBookInviteListener) {
        ControlCenter.getInstance().inviteFriends(serverId, roleId, faceBookInviteListener);
    }

    /**
     * LINE 邀请
     */
    public void wdInviteLine(String inviteUrl) {
        ControlCenter.getInstance().inviteLine(inviteUrl);

    }


    /**
     * 游戏向af记录事件
     */
    public void wdAfLogEvent(String eventName, Map<String, Object> eventContent) {
        ControlCenter.getInstance().logAppsFlyerEvent(eventName, eventContent);

    }

    /**
     * SDK注册回调
     */
    public void wdSetListener(BratevioListener bratevioListener) {
        // Despite the set prefix, this calls addListener on ControlCenter.
        ControlCenter.getInstance().addListener(bratevioListener);

    }

    /**
     * 游戏调用登录
     */
    public void wdLogin() {
        // A login from the game starts ControlCenter's autoLogin rather than opening a dialog
        // directly.
        ControlCenter.getInstance().autoLogin();

    }

    /**
     * 切换账号
     */
    public void wdSwichLogin() {
        // Switching accounts is handled by showing ControlCenter's account panel.
        ControlCenter.getInstance().showAccountPanel();

    }

    /**
     * 退出
     */
    public void wdLogout() {
        ControlCenter.getInstance().logout();
    }


    /**
     * 角色进入游戏后调用
     */
    public void wdSubmitExtraData(JSONObject enterJson) {
        // The role JSON is passed as is to ControlCenter.enterGame; no fields are checked here.
        ControlCenter.getInstance().enterGame(enterJson);

    }

    /**
     * 游戏调用支付，调用SDK的支付接口
     */
    public void wdPay(JSONObject payInfoJson) {
        // The raw pay JSON is handed to ControlCenter.pay without being parsed.
        ControlCenter.getInstance().pay(payInfoJson);

    }

    /**
     * 生命周期onresume
     */
    public void onActivityResume() {
        ControlCenter.getInstance().onResume();
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards all three result values unchanged.
        ControlCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * pause
     */
    public void onActivityPause() {
        ControlCenter.getInstance().onPause();
    }

    /**
     * onDestroy
     */
    public void onActivityDestroy() {
        ControlCenter.getInstance().onDestroy();
    }

}
