/*
 * Presenter for the payment dialog. loadPayList passes the view's pay parameters, channel configs,
 * money view, list view and item listener to a PayController to bind the channel list, and
 * refreshes the list when a finished payment is reported. payWithChannel starts payment on one
 * chosen channel with the game account and forwards the response, with that channel's name, to
 * onPaySuccess. Errors become toasts or alert dialogs depending on their code.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.PayController;
import com.bradalix.sdk.android.contract.impl.PayControllerImpl;
import com.bradalix.sdk.android.dialog.AlertDialog2;
import com.bradalix.sdk.android.view.PayView;
import com.bradalix.sdk.bean.PayConfig;
import com.bradalix.sdk.bean.PayResponse;

public class PayPresenter<T extends PayView> extends BasePresenter<T> {

    private PayController payModel;

    public PayPresenter() {
        payModel = new PayControllerImpl();
    }

    public void loadPayList() {
        // Only onPayFinished and onPayError are overridden here; other callbacks keep what
        // EmptyPayCallback defines.
        payModel.bindPayList(getView().getPayParam(), getView().getPayConfigs(),
                getView().getMoneyView(), getView().getListView(), getView().getItemListener(), new PayControllerImpl.EmptyPayCallback() {
                    @Override
                    public void onPayFinished() {
                        getView().refreshList();
                    }

                    @Override
                    public void onPayError(int code, String message) {
                        // Errors close the dialog and show the server message.
                        getView().closeDialog();
                        getView().showToast(message);
                    }
                });
    }

    /**
     * listBean is final so the anonymous callback can still read its name when the response
     * arrives.
     */
    public void payWithChannel(final PayConfig.ListBean listBean) {
        payModel.startPay(listBean, getView().getPayParam(), getView().getGameAccount(),
                new PayControllerImpl.EmptyPayCallback() {

                    @Override
                    public void onPayResponse(PayResponse data) {
                        getView().onPaySuccess(listBean.getName(), data);
                    }

                    @Override
                    public void onPayError(int code, String message) {

                        // Codes 50040 and 50041 replace the server message with fixed text and
                        // leave the dialog open; 50078 and 50082 to 50084 open dialogs instead of a
                        // toast.
                        if (code == 50040) {
                            getView().showToast("此支付方式下单失败，请更换支付方式");
                        } else if (code == 50041) {
                            getView().showToast("平台币余额不足，请更换支付方式");
                        } else if (code == 50078) {
                            AlertDialog2.getInstance().showTrialAlert().show();
                            getView().closeDialog();
                        } else if (code == 50082 || code == 50083 || code == 50084) {
                            // For example, code 50083 shows the anti-addiction alert built from
                            // the server message, then closes the pay dialog.
                            AlertDialog2.getInstance().showAntiAddictionAlert(false, message).show();
                            getView().closeDialog();
                        } else {
                            // Any other code shows the server message and closes the dialog, as
                            // the list error path does.
                            getView().showToast(message);
                            getView().closeDialog();
                        }
                    }
                });
    }
}
