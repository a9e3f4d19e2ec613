/*
 * Runs the in-game payment flow and reports its outcome to the game. startPay stores the request,
 * lets AccountReporter handle it when BCSDK reports a third-party pay, and otherwise or on
 * fallback fetches the pay config and shows the channel dialog. The dialog then uses
 * requestPayResponse to create an order and handlePayResponse to launch it; handlePayResponse sets
 * paying, while onPaySuccess and onPayFailed clear it. queryPayStatus relies on that flag and the
 * stored order id to ask the server for the result after an external payment.
 */
package com.bradalix.sdk.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bradalix.pay.virtual.BCSDK;
import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.activity.WebViewActivity;
import com.bradalix.sdk.android.contract.PayController;
import com.bradalix.sdk.android.dialog.SelectPayDialog;
import com.bradalix.sdk.android.view.PayView;
import com.bradalix.sdk.bean.OrderStatus;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKParameter;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.commom.AccountCache;
import com.bradalix.sdk.framework.bridge.SdkUtils;
import com.bradalix.sdk.framework.http.callback.SimpleCallback;
import com.bradalix.sdk.util.AccountReporter;
import com.bradalix.sdk.util.GsonUtil;
import com.bradalix.sdk.util.ToastUtil;

public class PayManager {

    /**
     * Read once at construction; when null, no game pay callback is ever called.
     */
    private SDKParameter sdkParameter;

    /**
     * 保留请求参数
     */
    private SDKPayParam payParam;

    /**
     * 标记发起支付
     */
    private boolean paying;

    public PayManager() {
        sdkParameter = SDKManager.getInstance().getParameter();
    }

    /**
     * 外部：开启支付逻辑
     */
    public void startPay(final SDKPayParam payParam, final SDKGameAccountParam accountParam) {
        // Stored before either branch so onPaySuccess and queryPayStatus read the order id of the
        // latest request; a new startPay replaces it.
        this.payParam = payParam;
        if (BCSDK.getInstance().hasThirdPay()) {
            AccountReporter.pay(payParam, accountParam, new AccountReporter.FallbackCallback() {
                @Override
                public void onFallback() {
                    requestPayConfig(payParam, accountParam);
                }
            });
        } else {
            requestPayConfig(payParam, accountParam);
        }
    }

    private void requestPayConfig(final SDKPayParam payParam, final SDKGameAccountParam accountParam) {
        // Config is looked up by amount; when charging is disabled the game receives payFailed
        // with code 1 and no dialog opens.
        AccountCache.queryPayConfig(payParam.getAmount(), new SimpleCallback<PayConfig>() {
            @Override
            public void onSuccess(PayConfig payConfig) {
                if (payConfig.is_enable_charge()) {
                    SelectPayDialog.showPayDialog(payConfig.getConfig_info(), payParam, accountParam);
                } else {
                    onPayFailed(1, "支付尚未开启");
                }
            }

            @Override
            public void onError(int code, String msg) {
                onPayFailed(code, msg);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param listBean
     * @param orderParam
     * @param callback
     */
    public void requestPayResponse(PayConfig.ListBean listBean, SDKPayParam orderParam,
                                   SDKGameAccountParam sdkGameAccountParam,
                                   final PayController.PayCallback callback) {
        // Order result and error are passed to the caller's PayCallback unchanged, without
        // touching paying or the game callback.
        AccountCache.createOrder(listBean, orderParam, sdkGameAccountParam, new SimpleCallback<PayResponse>() {
            @Override
            public void onSuccess(PayResponse payResponse) {
                callback.onPayResponse(payResponse);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onPayError(code, msg);
            }
        });
    }

    /**
     * 处理支付
     *
     * @param payResponse
     * @param payView
     */

    public void handlePayResponse(String channelLabel, PayResponse payResponse, PayView payView) {
        // Set before the type switch, even for types the switch ignores, so queryPayStatus can
        // poll once the user returns.
        paying = true;

        Activity activity = SDKManager.getInstance().getActivity();
        // h5 opens WebViewActivity with the response as JSON and type 1; close counts as already
        // paid; an unmatched type does nothing and leaves the dialog open.
        switch (payResponse.getType()) {
            case "h5":
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", "支付");
                intent.putExtra("type", 1);
                intent.putExtra("json", GsonUtil.bean2Json(payResponse));
                activity.startActivity(intent);
                payView.closeDialog();
                break;
            case "app":
                // The SDK is chosen by the channel label prefix; a label matching neither prefix
                // starts nothing and the dialog stays open.
                if (channelLabel.startsWith("支付宝")) {
                    SdkUtils.startPay(activity, payResponse.getUrl(), new PayResultCallback(payView));
                } else if (channelLabel.startsWith("微信")) {
                    SdkUtils.startWechatPay(activity, payResponse.getUrl(), new PayResultCallback(payView));
                }
                break;
            case "close":
                onPaySuccess();
                payView.closeDialog();
                break;
            case "schemes":
                // Any app that handles the URL is launched with ACTION_VIEW; when none exists a
                // toast explains it and the dialog still closes, but paying stays set.
                try {
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(payResponse.getUrl()));
                    activity.startActivity(intent1);
                    payView.closeDialog();
                } catch (ActivityNotFoundException e) {
                    payView.showToast("手机还没有安装支持此支付的应用！");
                    payView.closeDialog();
                }
                break;
        }
    }

    public void onPaySuccess() {
        final Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            ToastUtil.show(activity, "支付成功，请等待游戏到账~");
        }
        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            // Reads the order id stored by startPay, so startPay must have run first.
            sdkParameter.getSdkCallBack().paySuccess(payParam.getCp_order_id());
        }
        paying = false;
    }

    public void onPayFailed(int code, String msg) {
        if (null != sdkParameter && sdkParameter.getSdkCallBack() != null) {
            sdkParameter.getSdkCallBack().payFailed(code, msg);
        }
        paying = false;
    }

    public void queryPayStatus() {
        // Polls only while a payment is marked as started: status 2 reports success, 1 reports a
        // wait-for-result failure, anything else a plain failure, and each outcome clears paying
        // so the same payment is not reported twice.
        if (paying && payParam != null) {
            AccountCache.queryOrderStatus(payParam.getCp_order_id(), new SimpleCallback<OrderStatus>() {
                @Override
                public void onSuccess(OrderStatus status) {
                    if (status.getStatus() == 2) {
                        onPaySuccess();
                    } else if (status.getStatus() == 1) {
                        onPayFailed(1, "支付已经进行，需要等待支付结果~");
                    } else {
                        onPayFailed(1, "支付失败");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    onPayFailed(code, msg);
                }
            });
        }
    }

    /**
     * Routes the native pay SDK result to the dialog: only onSuccess reaches the game; onError
     * shows the SDK's message and onComplete shows the cancellation toast, and both leave paying
     * set so a later queryPayStatus can still settle the order.
     */
    private class PayResultCallback implements SdkUtils.PayCallback {

        private PayView view;

        PayResultCallback(PayView payView) {
            this.view = payView;
        }

        @Override
        public void onSuccess() {
            onPaySuccess();
            view.closeDialog();
        }

        @Override
        public void onError(String msg) {
            view.showToast(msg);
            view.closeDialog();
        }

        @Override
        public void onComplete() {
            view.showToast("支付已取消");
            view.closeDialog();
        }
    }

}
