package com.bradalix.sdk.android.view;

import android.widget.TextView;

public interface AlertView extends DialogView {

    /**
     * Redeclares DialogView.dismissLoading with the same contract.
     */
    @Override
    void dismissLoading();

    TextView getTitleView();

    TextView getSubtitleView();

    int getCount();

    boolean isEnabled();
}
