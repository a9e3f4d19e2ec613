/*
 * View contract that PayPresenter reads for pay parameters, channel configs and the game account,
 * and calls back with list refreshes, toasts, dialog closing and payment success.
 */
package com.bradalix.sdk.android.view;

import android.widget.ListView;
import android.widget.TextView;

import com.bradalix.sdk.android.adapter.ItemListener;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;

import java.util.List;

/**
 * PayPresenter passes the money view, list view and item listener straight to bindPayList.
 */
public interface PayView extends DialogView {

    /**
     * channelName is the name of the ListBean that the payment was started with.
     */
    void onPaySuccess(String channelName, PayResponse data);

    TextView getMoneyView();

    ListView getListView();

    SDKPayParam getPayParam();

    List<PayConfig.ListBean> getPayConfigs();

    SDKGameAccountParam getGameAccount();

    void refreshList();

    ItemListener<PayConfig.ListBean> getItemListener();
}
