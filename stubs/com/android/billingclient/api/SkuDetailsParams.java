/*
 * Stand-in for the Play Billing library (no registry here serves it; see BillingClient): what a product query asks for. */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkusList(List<String> skus) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
