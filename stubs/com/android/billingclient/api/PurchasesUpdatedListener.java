/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): a callback. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
