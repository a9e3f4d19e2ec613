/*
 * Declares loading the subscription background and QR images into two views and copying the
 * subscription name, both reporting through a CodeCallback.
 */
package com.bradalix.sdk.android.contract;

import android.widget.ImageView;

import com.bradalix.sdk.helper.CodeCallback;

/**
 * Subscription dialog contract.
 */
public interface SubscriptionHelper {

    void loadImages(ImageView ivResult, ImageView ivResultQRCode, CodeCallback callback);

    void copySubscriptionName(CodeCallback callback);
}
