/*
 * This stub's client calls it with OK and the token it was given.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's consume listener (Play Billing is not served here).
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
