/*
 * Stand-in for the Google Mobile Ads SDK (the ad service is not rebuilt here): the banner type
 * alone, which BtsActivity declares and never uses.
 */
package com.google.android.gms.ads;

public class AdView {
}
