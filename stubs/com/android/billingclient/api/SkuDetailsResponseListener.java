/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): a callback. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
