/*
 * Stand-in for the Google Mobile Ads SDK (no registry here serves it; see InterstitialAd): an ad request. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
