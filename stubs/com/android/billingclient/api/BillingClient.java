/*
 * Nothing here contacts Google Play; each answer is posted to the main looper rather than given
 * during the call.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's client (Play Billing is not served here). It connects, returns
 * details for the products asked for, consumes what it is asked to, and answers every purchase
 * flow "user cancelled": unpaid. Only a test's own call to setTestPurchase makes the next flow
 * end with that purchase. Every answer comes on the main thread, as from the Play Store.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final String TAG = "BillingStandIn";

    private static Purchase testPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook: the next purchase flow ends with this purchase (response OK) instead of "user
     * cancelled". It is used once; null takes it back.
     */
    public static synchronized void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private static synchronized Purchase takeTestPurchase() {
        Purchase purchase = testPurchase;
        testPurchase = null;
        return purchase;
    }

    /**
     * The context is ignored here, while Play Billing's builder needs one to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Any product id gets details here, even one the store does not know, and the type is never
     * read.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d(TAG, "purchase flow for " + params.skuDetails.getSku() + " account " + params.obfuscatedAccountId);
        final Purchase purchase = takeTestPurchase();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
                }
            }
        });
        // Returns OK at once without showing a purchase screen; the outcome comes only through the
        // listener.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
            }
        });
    }
}
