/*
 * Holds only the product id; Play Billing builds it from the store's JSON, with price and title.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details (Play Billing is not served here).
 */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
