/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): the outcome of a call. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
