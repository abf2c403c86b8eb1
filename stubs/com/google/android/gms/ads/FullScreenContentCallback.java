/*
 * Stand-in for the Google Mobile Ads SDK (no registry here serves it; see InterstitialAd): what a shown ad tells. */
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
