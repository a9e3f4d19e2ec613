package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.DialogActions;
import com.bradalix.sdk.android.contract.impl.DialogActionsImpl;
import com.bradalix.sdk.android.view.AlertView;
import com.bradalix.sdk.helper.ActionCallback;

public class LoginPresenter<T extends AlertView> extends BasePresenter<T> {
    private DialogActions accountService = new DialogActionsImpl();


    public void login(String selectedId, String IdToLogin) {
        accountService.showNotice(
                getView().getTitleView(),
                getView().getMessageView(),
                selectedId,
                IdToLogin);
    }

    public void autoLogin() {
        accountService.showAction(
                getView().getConfirmView(),
                getView().getCancelView(),
                new ActionCallback() {
                    @Override
                    public void onComplete() {
                        getView().dismiss();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        getView().showError(errorMsg);
                    }
                });
    }

    public void logout() {
        accountService.performAction(new ActionCallback() {
            @Override
            public void onComplete() {
                getView().dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                getView().showError(errorMsg);
            }
        });
    }
}
