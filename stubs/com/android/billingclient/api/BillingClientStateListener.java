/*
 * This stub's client never calls onBillingServiceDisconnected.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's connection listener (Play Billing is not served here).
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
