/*
 * When an ad closes, clears the activity's ad flag, replays the held key code on the current
 * screen, then requests another ad.
 */
package com.pellania.addtexttophoto;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {

    final MainActivity outer;

    AdCloseListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    @Override
    public void onAdClosed() {
        outer.adShowing = false;
        outer.currentScreen.onKey(outer.pendingKeyCode);
        outer.requestNewAd();
    }
}
