/*
 * View contract exposing the QR and logo image views, plus success and failure callbacks.
 */
package com.bradalix.sdk.android.view;

import android.widget.ImageView;

public interface CodeView extends DialogView {

    ImageView getQrImageView();

    ImageView getLogoImageView();

    void showSuccess();

    void showFailure();
}
