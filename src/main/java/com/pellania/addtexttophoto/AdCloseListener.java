package com.pellania.addtexttophoto;

import com.google.android.gms.ads.a_2;

class AdCloseListener extends a_2 {

    final MainActivity outer;

    AdCloseListener(MainActivity mainActivity) {
        outer = mainActivity;
    }

    /**
     * Clears adShowing, replays pendingKeyCode on the current screen, then requests the next ad.
     */
    @Override
    public void c() {
        outer.adShowing = false;
        outer.currentScreen.onKey(outer.pendingKeyCode);
        outer.requestNewAd();
    }
}
