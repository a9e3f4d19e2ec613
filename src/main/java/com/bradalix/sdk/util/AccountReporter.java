/*
 * Connects the game SDK's login, logout, exit, role reporting and payment to the BCSDK third-party
 * SDK, and passes BCSDK's results back into SDKManager's login and pay managers. initSdk must run
 * first, because it registers the one listener through which every later result arrives. Each
 * action asks BCSDK whether it has its own user system (or payment, for pay) and supports that
 * method. When it does not, the caller's FallbackCallback runs instead, so the game's own flow
 * handles the action.
 */
package com.bradalix.sdk.util;

import android.app.Activity;

import com.bradalix.pay.virtual.BCSDK;
import com.bradalix.pay.virtual.ISDKListener;
import com.bradalix.pay.virtual.PayParams;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;

import org.json.JSONObject;

public class AccountReporter {

    /**
     * The listener is set before init and onCreate, so any result BCSDK reports from then on
     * already has a receiver.
     */
    public static void initSdk(Activity activity) {
        BCSDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onLoginResult(int code, String msg) {
                // Code 1 is the only success value; any other code is reported as a failure with
                // code 1 and BCSDK's message.
                if (1 != code) {
                    SDKManager.getInstance().getLoginManager().onLoginFailed(1, msg);
                } else {
                    try {
                        // On success msg holds a JSON object, not a message. optString gives an
                        // empty string for a missing field, so an absent id or token still reaches
                        // loginWithThirdParty, as "".
                        JSONObject jsonObject = new JSONObject(msg);
                        String userId = jsonObject.optString("id");
                        String token = jsonObject.optString("token");
                        String realName = jsonObject.optString("realName");
                        String age = jsonObject.optString("age");
                        SDKManager.getInstance().getLoginManager().loginWithThirdParty(userId,token,realName,age);
                    } catch (Exception ex) {
                        // Malformed JSON, or an exception thrown by loginWithThirdParty itself,
                        // since it sits inside the same try, is reported as a login failure with
                        // code 1.
                        SDKManager.getInstance().getLoginManager().onLoginFailed(1, "登录回调异常");
                    }
                }

            }

            @Override
            public void onPayResult(int code, String msg) {
                // Only code 5 counts as paid; every other code goes to onPayFailed with code 1 and
                // BCSDK's message.
                if (code == 5) {
                    SDKManager.getInstance().getPayManager().onPaySuccess();
                } else {
                    SDKManager.getInstance().getPayManager().onPayFailed(1, msg);
                }
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                // Only code 3 clears the local session. Other codes are forwarded with BCSDK's own
                // code, unlike the login and pay paths, which always report 1.
                if (code == 3) {
                    SDKManager.getInstance().getLoginManager().logoutAndClear(null);
                } else {
                    SDKManager.getInstance().getLoginManager().onLogoutFailed(code, msg);
                }
            }

            @Override
            public void onExitResult() {
                // Exit carries no result code, so the game exits whenever BCSDK reports an exit.
                SDKManager.getInstance().getLoginManager().exitGame(null);
            }
        });
        BCSDK.getInstance().init(activity);
        BCSDK.getInstance().onCreate();
    }

    /**
     * BCSDK is used only when it has its own user system and supports login. Its result then
     * arrives through onLoginResult, not from this call.
     */
    public static void login(FallbackCallback fallback) {
        if (BCSDK.getInstance().hasThirdUser() && BCSDK.getInstance().isSupportMethod("login")) {
            BCSDK.getInstance().login();
        } else {
            fallback.onFallback();
        }
    }

    public static void logout(FallbackCallback fallback) {
        if (BCSDK.getInstance().hasThirdUser() && BCSDK.getInstance().isSupportMethod("logout")) {
            BCSDK.getInstance().logout();
        } else {
            fallback.onFallback();
        }
    }

    /**
     * Same gate as login, checked for exit; when BCSDK handles it, the game exits from
     * onExitResult.
     */
    public static void exit(FallbackCallback fallback) {
        if (BCSDK.getInstance().hasThirdUser() && BCSDK.getInstance().isSupportMethod("exit")) {
            BCSDK.getInstance().exit();
        } else {
            fallback.onFallback();
        }
    }

    /**
     * There is no fallback: without a BCSDK user system or gameAccount support, the role data is
     * simply not sent. The param goes to BCSDK as JSON built by GsonUtil.
     */
    public static void uploadGameAccount(SDKGameAccountParam param) {
        if (BCSDK.getInstance().hasThirdUser() && BCSDK.getInstance().isSupportMethod("gameAccount")) {
            BCSDK.getInstance().gameAccount(GsonUtil.bean2Json(param));
        }
    }

    /**
     * Gated only on hasThirdPay, with no isSupportMethod check. Both params must be non-null when
     * BCSDK pays, since every field is read from them.
     */
    public static void pay(SDKPayParam param,SDKGameAccountParam accountParam,FallbackCallback fallback) {
        if(BCSDK.getInstance().hasThirdPay()){
            PayParams payParams = new PayParams();
            // Amount, goods id and goods description map onto price, product id and product name.
            payParams.setOrderId(param.getCp_order_id());
            payParams.setPrice(param.getAmount());
            payParams.setProductId(param.getGoods_id());
            payParams.setProductName(param.getGoods_desc());
            payParams.setExtension(param.getExt());

            // Role and server data come from the last reported account, not from the pay param.
            payParams.setRoleId(accountParam.getRole_id());
            payParams.setRoleName(accountParam.getRole_name());
            payParams.setRoleLevel(accountParam.getRole_level());
            payParams.setServerId(accountParam.getServer_id());
            payParams.setServerName(accountParam.getServer_name());

            BCSDK.getInstance().pay(payParams);
        }else{
            fallback.onFallback();
        }
    }

    /**
     * Runs the game SDK's own version of an action when BCSDK will not handle it.
     */
    public interface FallbackCallback {
        void onFallback();
    }
}
