/*
 * Receives WeChat's callbacks into this app. Each incoming intent goes to WeChatApi.handleIntent,
 * which dispatches to onReq or onResp here; both of those finish the activity, and onNewIntent
 * also finishes it. A successful login stores the authorization code in Constants.WECHAT_CODE, and
 * a successful share sets Constants.WECHAT_SHARE. Other outcomes only show a toast, so results
 * leave this class through those static fields and toasts alone.
 */
package com.bradalix.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradalix.sdk.commom.Constants;
import com.bradalix.sdk.util.LOG;
import com.bradalix.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信相关api用于接收微信给app的发送消息请求和 App 向微信终端的发送消息请求。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first getInstance call builds the shared API from the app id in PreferenceUtil, so
        // the SDK init info must be stored before WeChat calls back.
        WeChatApi.getInstance(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the launch intent, so getIntent below returns the new one.
        setIntent(intent);
        WeChatApi.getInstance(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // An empty string means no toast; a successful login leaves it empty and so shows nothing.
        String result = "";
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {//微信登录授权回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The type check above guarantees a SendAuth response; the code is kept in a
                    // static field for later use.
                    String code = ((SendAuth.Resp) resp).code;
                    LOG.e("", code);
                    Constants.WECHAT_CODE = code;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消登录";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "登录失败";
                    break;
                default:
                    // Unlisted error codes put the numeric errCode in the message.
                    result = "登录失败，错误码：" + resp.errCode;
                    break;
            }
        } else if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()) {//微信分享回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Constants.WECHAT_SHARE = true;
                    result = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消分享";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享失败";
                    break;
                default:
                    result = "分享失败，错误码：" + resp.errCode;
                    break;
            }
        }
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.show(this, result);
        }
        finish();
    }
}
