/*
 * Implements the payment screen by filling a PayChannelAdapter with the pay configs and handing
 * pay requests to the SDK's pay manager.
 */
package com.bradalix.sdk.android.contract.impl;

import android.widget.ListView;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.adapter.ItemListener;
import com.bradalix.sdk.android.adapter.PayChannelAdapter;
import com.bradalix.sdk.android.contract.PayController;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;

import java.util.List;

/**
 * Default {@link PayController} implementation.
 */
public class PayControllerImpl implements PayController {

    @Override
    public void bindPayList(SDKPayParam orderInfo, List<PayConfig.ListBean> payConfig,
                            TextView tvMoney, ListView listView, ItemListener<PayConfig.ListBean> listener,
                            PayCallback callback) {
        // The amount string is shown exactly as the order holds it, with no formatting.
        tvMoney.setText(orderInfo.getAmount());
        PayChannelAdapter adapter = new PayChannelAdapter(tvMoney.getContext(), payConfig);
        // A null listener is skipped, so no item listener is set on the adapter in that case.
        if (listener != null) {
            adapter.setItemListener(listener);
        }
        listView.setAdapter(adapter);
        // onPayFinished here only signals that the list is bound; no payment has run yet.
        callback.onPayFinished();
    }

    @Override
    public void startPay(PayConfig.ListBean payType, SDKPayParam orderInfo,
                         SDKGameAccountParam gameAccountParam, PayCallback callback) {
        // The result, error or pay response comes back to callback through the pay manager.
        SDKManager.getInstance().getPayManager().requestPayResponse(payType, orderInfo, gameAccountParam, callback);
    }

    /**
     * A PayCallback that ignores all three events, for callers that need none of them.
     */
    public static class EmptyPayCallback implements PayCallback {
        @Override
        public void onPayFinished() { }

        @Override
        public void onPayError(int code, String msg) { }

        @Override
        public void onPayResponse(PayResponse response) { }
    }
}
