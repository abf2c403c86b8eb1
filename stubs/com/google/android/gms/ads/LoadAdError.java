/*
 * Stand-in for the Google Mobile Ads SDK (no registry here serves it; see InterstitialAd): a failed load. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
