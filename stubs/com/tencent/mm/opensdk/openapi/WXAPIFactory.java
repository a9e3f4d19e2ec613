package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

/**
 * Stand-in for the WeChat OpenSDK (WeChat itself is not here). It reports WeChat installed and
 * answers each request as WeChat does, by starting the app's entry activity
 * (&lt;package&gt;.wxapi.WXEntryActivity, or &lt;package&gt;.wxapi.WXPayEntryActivity for a pay) whose
 * handleIntent call delivers the answer. The answer is "user cancelled" unless a test sets another
 * one with setAnswer.
 */
public class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";
    private static final String EXTRA_TYPE = "wx_standin_type";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_TRANSACTION = "wx_standin_transaction";
    private static final String EXTRA_CODE = "wx_standin_code";

    private static int answer = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * For tests: the errCode of the answers to come (BaseResp.ErrCode).
     */
    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    /**
     * appId and checkSignature are ignored, and registerApp only returns true, so any app id
     * works.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, req.getType());
            // Read at send time: setAnswer changes only later sends.
            intent.putExtra(EXTRA_ERR_CODE, answer);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req && answer == BaseResp.ErrCode.ERR_OK) {
                // WeChat issues this code; here it is 32 random hex digits, only for an ERR_OK
                // login.
                intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "sendReq: " + e.getMessage());
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = intent.getStringExtra(EXTRA_CODE);
                resp = authResp;
            } else {
                // Pay and share answers are a bare BaseResp, not the SDK's PayResp or
                // SendMessageToWX.Resp; errStr stays null.
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
