/*
 * Stand-in for the Google Mobile Ads SDK (no registry here serves it; see InterstitialAd): the state after start-up. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
