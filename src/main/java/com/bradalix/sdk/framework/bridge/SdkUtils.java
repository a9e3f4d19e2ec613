/*
 * Static helpers for networking and payment: getLocalIpAddress scans network interfaces for an
 * IPv4 address, while startPay and startWechatPay wrap PaymentTask and PayCallbackHolder and turn
 * their numeric outcomes into PayCallback calls with fixed user-facing messages. Every callback is
 * optional; a null PayCallback means results are dropped.
 */
package com.bradalix.sdk.framework.bridge;

import android.app.Activity;
import android.content.Context;

import com.bradalix.sdk.framework.bridge.pay.PaymentTask;
import com.bradalix.sdk.framework.bridge.wechatpay.PayCallbackHolder;
import com.bradalix.sdk.util.ToastUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SdkUtils {

    /**
     * 获取本机IP
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a PaymentTask for payInfo; onProcessing only shows a toast and never reaches callback.
     */
    public static void startPay(final Activity activity, String payInfo, final PayCallback callback) {

        new PaymentTask(activity, payInfo, new PaymentTask.Listener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProcessing() {
                ToastUtil.show(activity,"支付处理中...");
            }

            @Override
            public void onFailure(int code) {
                // Each known failure code has its own message; every other code, such as 0 or a
                // negative, gets the generic 支付错误!.
                switch (code) {
                    case 1:
                        //返回支付结果解析错误
                        if (callback != null) {
                            callback.onError("支付失败:支付结果解析错误!");
                        }
                        break;
                    case 2:
                        //支付失败
                        if (callback != null) {
                            callback.onError("支付失败!");
                        }
                        break;
                    case 3:
                        //网络连接错误
                        if (callback != null) {
                            callback.onError("支付失败:网络连接错误!");
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError("支付错误!");
                        }
                        break;
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }).start();
    }

    public static void startWechatPay(Context context, final String payInfo, final PayCallback callback) {

        // Initialized with the application context and an app id on every call before paying, so
        // this path does not depend on an earlier init.
        PayCallbackHolder.init(context.getApplicationContext(), "wxXXXXXXX");
        PayCallbackHolder.getInstance().pay(payInfo, new PayCallbackHolder.ResultListener() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure(int code) {
                // There is no default case, so a code outside 1 to 3 produces no callback call at
                // all.
                switch (code) {
                    case 1:
                        if (callback != null) {
                            callback.onError("未安装微信或微信版本过低!");
                        }
                        break;
                    case 2:
                        if (callback != null) {
                            callback.onError("参数错误!");
                        }
                        break;
                    case 3:
                        if (callback != null) {
                            callback.onError("支付失败!");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Receives results from both pay paths; onError gets a message ready to show to the user.
     */
    public interface PayCallback {
        public void onSuccess();

        public void onError(String errorMsg);

        public void onComplete();
    }
}
