/*
 * Presenter that hands the code view's QR and logo image views to a SubscriptionHelper for
 * loading, and asks the same helper to copy the subscription name. Both calls report through a
 * CodeCallback: completion calls showSuccess on the view, and an error shows its message as a
 * toast.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.SubscriptionHelper;
import com.bradalix.sdk.android.contract.impl.SubscriptionHelperImpl;
import com.bradalix.sdk.android.view.CodeView;
import com.bradalix.sdk.helper.CodeCallback;

public class CodePresenter<T extends CodeView> extends BasePresenter<T> {

    private SubscriptionHelper model;

    public CodePresenter() {
        // Each presenter builds its own SubscriptionHelperImpl rather than sharing one.
        this.model = new SubscriptionHelperImpl();
    }

    public void loadImages() {
        model.loadImages(getView().getQrImageView(), getView().getLogoImageView(), new CodeCallback() {
            @Override
            public void onComplete() {
                getView().showSuccess();
            }

            @Override
            public void onError(String message) {
                getView().showToast(message);
            }
        });
    }

    public void copySubscriptionName() {
        model.copySubscriptionName(new CodeCallback() {
            @Override
            public void onComplete() {
                getView().showSuccess();
            }

            @Override
            public void onError(String message) {
                getView().showToast(message);
            }
        });
    }
}
