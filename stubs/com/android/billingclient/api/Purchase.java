/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): a purchase, which this
 * stand-in never makes.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final int purchaseState;
    private final boolean acknowledged;
    private final String purchaseToken;
    private final List<String> products;

    private Purchase(int purchaseState, boolean acknowledged, String purchaseToken, List<String> products) {
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
        this.products = products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
