/*
 * Starts a countdown through the Countdown contract and closes the attached view's dialog once the
 * countdown reports completion. A countdown error causes no view update.
 */
package com.bradalix.sdk.android.presenter;

import com.bradalix.sdk.android.contract.Countdown;
import com.bradalix.sdk.android.contract.impl.CountdownImpl;
import com.bradalix.sdk.android.view.DialogView;
import com.bradalix.sdk.helper.CodeCallback;

public class ExitPresenter<T extends DialogView> extends BasePresenter<T>{
    private Countdown countdown=new CountdownImpl();
    public void exit() {
        countdown.startCountdown(new CodeCallback() {
            @Override
            public void onComplete() {
                getView().closeDialog();
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }
}
