/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): a product on sale, which
 * this stand-in never offers.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    private SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
