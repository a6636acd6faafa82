/*
 * Stand-in for the Google Mobile Ads SDK (not available here): just what the app calls, so that
 * its ad code runs; it serves no ads.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
