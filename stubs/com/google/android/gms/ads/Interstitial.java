/*
 * Stand-in for an interstitial ad. Ads are not rebuilt: nothing is fetched or shown. It counts
 * as loaded once load() is called, and show() closes it at once through its listener.
 */
package com.google.android.gms.ads;

public class Interstitial {
    private AdListener listener;
    private boolean loaded = false;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) listener.onAdClosed();
    }
}
