/*
 * Stand-in for the ad library's listener base (an obfuscated class the first commit extends).
 * Ads are not rebuilt: c() is the "ad closed" call that Interstitial makes.
 */
package com.google.android.gms.ads;

public abstract class a_2 {
    public void c() {
    }
}
