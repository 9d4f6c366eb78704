/*
 * Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt here): the callbacks that
 * AdLoader and InterstitialAd report.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
