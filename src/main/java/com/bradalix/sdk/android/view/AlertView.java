/*
 * View contract for an alert dialog, exposing its title and content text views, an int type and a
 * logout-on-confirm flag.
 */
package com.bradalix.sdk.android.view;

import android.widget.TextView;

public interface AlertView extends DialogView {

    /**
     * Redeclares DialogView.closeDialog with the same contract.
     */
    @Override
    void closeDialog();

    TextView getTitleView();

    TextView getContentView();

    int getType();

    boolean isLogoutOnConfirm();
}
