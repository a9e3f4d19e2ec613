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
 * PayPresenter passes the title view, list view and adapter straight to bindPayList.
 */
public interface PayView extends DialogView {

    void onPaySuccess(String channelName, PayResponse data);

    TextView getTitleView();

    ListView getListView();

    SDKPayParam getPayParam();

    /**
     * The source of the channel entries that payWithChannel later receives.
     */
    List<PayConfig.ListBean> getPayConfigs();

    SDKGameAccountParam getGameAccount();

    void refreshList();

    ItemListener<PayConfig.ListBean> getAdapter();
}
