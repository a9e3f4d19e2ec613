/*
 * Lets the player pick a payment channel for one order, acting as the PayView that PayPresenter
 * reads from and drives. showPayDialog stores the channel list, pay parameters and game account,
 * then asks the presenter to load the list. The dialog becomes visible only when the presenter
 * calls refreshList. A chosen item goes to the presenter's payWithChannel, a successful channel
 * response goes to the pay manager together with this view, and closing or any toast is reported
 * to the pay manager as a failure with code 1.
 */
package com.bradalix.sdk.android.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalix.sdk.SDKManager;
import com.bradalix.sdk.android.adapter.ItemListener;
import com.bradalix.sdk.android.view.PayView;
import com.bradalix.sdk.android.presenter.BasePresenter;
import com.bradalix.sdk.android.presenter.PayPresenter;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;
import com.bradalix.sdk.bean.SDKGameAccountParam;
import com.bradalix.sdk.bean.SDKPayParam;
import com.bradalix.sdk.util.ToastUtil;

import java.util.List;

/**
 * 支付方式选择弹出框
 */
public class SelectPayDialog extends BaseDialog2 implements PayView {
    private static SelectPayDialog instance;

    /**
     * Order data set by setPayData and read back by the presenter through the PayView getters
     * below.
     */
    private List<PayConfig.ListBean> payItems;
    private TextView moneyText;
    private ListView payListView;
    private View closeButton;
    private SDKPayParam payParam;
    private SDKGameAccountParam accountParam;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void showPayDialog(List<PayConfig.ListBean> list,
                                     SDKPayParam payParam,
                                     SDKGameAccountParam accountParam) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance == null || instance.getActivity() != activity) {
            instance = new SelectPayDialog(activity);
        }

        // Ignored while showing, so an order already on screen is not replaced by a second
        // request.
        if (!instance.isShowing()) {
            instance.setPayData(list, payParam, accountParam);
        }
    }

    public static void hidePayDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    /**
     * The fields are stored before loadPayList so the presenter can read them through the getters.
     * show() is not called here; it is reached only through refreshList.
     */
    private void setPayData(List<PayConfig.ListBean> list,
                            SDKPayParam payParam,
                            SDKGameAccountParam accountParam) {
        this.payItems = list;
        this.payParam = payParam;
        this.accountParam = accountParam;
        ((PayPresenter) this.presenter).loadPayList();
    }

    public SelectPayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes("ltsdk_dialog_select_pay");
    }

    @Override
    public void initView(View view) {
        payListView = view.findViewById(getIdRes("ylhd_select_pay_list"));
        moneyText = view.findViewById(getIdRes("ylhd_select_pay_money_tv"));
        closeButton = view.findViewById(getIdRes("ylhd_select_pay_close"));

        closeButton.setOnClickListener(this);
    }

    /**
     * Factory used by createPresenter. setPayData and the item listener cast the presenter to
     * PayPresenter, so an override must still return one.
     */
    protected PayPresenter<PayView> newPresenter() {
        return new PayPresenter<>();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            // Closing counts as a cancelled payment: failure code 1 is reported before the dialog
            // is dismissed.
            SDKManager.getInstance().getPayManager().onPayFailed(1, "支付已取消");
            dismiss();
        }
    }

    @Override
    public TextView getMoneyView() {
        return moneyText;
    }

    @Override
    public ListView getListView() {
        return payListView;
    }

    @Override
    public SDKPayParam getPayParam() {
        return payParam;
    }

    @Override
    public List<PayConfig.ListBean> getPayConfigs() {
        return payItems;
    }

    @Override
    public SDKGameAccountParam getGameAccount() {
        return accountParam;
    }

    /**
     * The only path to show(), so the dialog appears only after the presenter has filled the list
     * view.
     */
    @Override
    public void refreshList() {
        show();
    }

    @Override
    public void onPaySuccess(String channelName, PayResponse payResponse) {
        SDKManager.getInstance().getPayManager().handlePayResponse(channelName, payResponse, this);
    }

    @Override
    public ItemListener<PayConfig.ListBean> getItemListener() {
        // A new listener on every call; each selection starts payment through the presenter with
        // the chosen channel.
        return new ItemListener<PayConfig.ListBean>() {
            @Override
            public void onItemSelected(PayConfig.ListBean item) {
                ((PayPresenter) presenter).payWithChannel(item);
            }
        };
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    /**
     * Every message shown here is first passed to onPayFailed with code 1, so each presenter toast
     * also reports a failed payment.
     */
    @Override
    public void showToast(String content) {
        SDKManager.getInstance().getPayManager().onPayFailed(1, content);
        ToastUtil.show(activity, content);
    }
}
