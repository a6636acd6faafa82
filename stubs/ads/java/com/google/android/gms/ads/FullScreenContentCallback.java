/*
 * Stand-in for the Google Mobile Ads SDK (not available here): just what the app calls, so that
 * its ad code runs; it serves no ads.
 */
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown and dismissed.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
