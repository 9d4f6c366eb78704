/*
 * Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt here): options carry
 * nothing.
 */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
