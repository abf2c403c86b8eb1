/*
 * Stand-in for the Google Mobile Ads SDK (no registry here serves it; see InterstitialAd): a callback. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
