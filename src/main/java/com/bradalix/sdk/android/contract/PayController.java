/*
 * Declares the payment screen's two steps. bindPayList shows the order amount and fills a list
 * view with the pay channels. startPay then sends the chosen channel together with the order and
 * game account details. Both steps report through PayCallback.
 */
package com.bradalix.sdk.android.contract;

import android.widget.ListView;
import android.widget.TextView;

import com.bradalix.sdk.android.adapter.ItemListener;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;

import java.util.List;

/**
 * Payment UI contract.
 */
public interface PayController {

    void bindPayList(SDKPayParam orderInfo, List<PayConfig.ListBean> payConfig,
                     TextView tvMoney, ListView listView, ItemListener<PayConfig.ListBean> listener,
                     PayCallback callback);

    void startPay(PayConfig.ListBean payType, SDKPayParam orderInfo,
                  SDKGameAccountParam gameAccountParam, PayCallback callback);

    /**
     * Keeps three outcomes apart: a finished signal, an error with code and message, and the pay
     * response.
     */
    interface PayCallback {
        void onPayFinished();

        void onPayError(int code, String msg);

        void onPayResponse(PayResponse response);
    }
}
