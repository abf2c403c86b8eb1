/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): a callback. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
