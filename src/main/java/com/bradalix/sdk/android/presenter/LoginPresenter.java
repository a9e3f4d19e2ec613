/*
 * Backs a notice dialog through the DialogActions contract. showNotice hands over the view's title
 * and content widgets together with the texts to display. Confirm passes the dialog's type and its
 * logout-on-confirm flag to handleAction. Logout calls performAction directly. Both action paths
 * close the dialog on completion and show a toast on error.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.DialogActions;
import com.bradalix.sdk.android.contract.impl.DialogActionsImpl;
import com.bradalix.sdk.android.view.AlertView;
import com.bradalix.sdk.helper.CodeCallback;

public class LoginPresenter<T extends AlertView> extends BasePresenter<T> {
    private DialogActions dialogActions = new DialogActionsImpl();


    public void showNotice(String title, String content) {
        dialogActions.showNotice(
                getView().getTitleView(),
                getView().getContentView(),
                title,
                content);
    }

    public void confirm() {
        dialogActions.handleAction(
                getView().getType(),
                getView().isLogoutOnConfirm(),
                new CodeCallback() {
                    @Override
                    public void onComplete() {
                        getView().closeDialog();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        getView().showToast(errorMsg);
                    }
                });
    }

    public void logout() {
        dialogActions.performAction(new CodeCallback() {
            @Override
            public void onComplete() {
                getView().closeDialog();
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }
}
