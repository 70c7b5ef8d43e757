/*
 * Stand-in for the ad library's listener base that the first commit extends. Ads are not
 * rebuilt: onAdClosed() is the call that Interstitial makes when an ad closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
