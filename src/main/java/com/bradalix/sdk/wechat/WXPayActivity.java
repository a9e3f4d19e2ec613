/*
 * Receives WeChat Pay results. Incoming intents go to the IWXAPI held by PayCallbackHolder. A
 * COMMAND_PAY_BY_WX response forwards its errCode to PayCallbackHolder.onPayResult and then
 * finishes. Without a holder instance, the activity finishes at creation.
 */
package com.bradalix.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bradalix.sdk.framework.bridge.wechatpay.PayCallbackHolder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 实现官方提供的 IWXAPIEventHandler，用于处理微信支付后回调结果。这个接口有两个回调函数，一个是 onReq，一个是onResp。
 * onReq()主要用于接收微信传过来的触发调用
 * onResp实现结果的回调
 */
public class WXPayActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a holder there is no API to parse the intent and nowhere to report, so the
        // activity just closes.
        if (PayCallbackHolder.getInstance() != null) {
            PayCallbackHolder.getInstance().getApi().handleIntent(getIntent(), this);
        } else {
            this.finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        if (PayCallbackHolder.getInstance() != null) {
            // Unlike in onCreate, a missing holder here leaves the activity open.
            PayCallbackHolder.getInstance().getApi().handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // 不用注册处理代码
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, or a missing holder, leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (PayCallbackHolder.getInstance() != null) {
                if (null != resp.errStr) {
                    Log.e("wxpay", "errstr=" + resp.errStr);
                }
                // errCode is passed through unchanged; mapping it to success, cancel or failure is
                // left to PayCallbackHolder.
                PayCallbackHolder.getInstance().onPayResult(resp.errCode);
                finish();
            }
        }
    }
}
