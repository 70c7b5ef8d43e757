package com.pellania.addtexttophoto;

import android.view.View;

class HidePanelsRunnable implements Runnable {
    final MainActivity activity;
    
    HidePanelsRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Null checks let this run before the panels exist. effectsOpen is cleared so later color
        // picks no longer go to fill or border color.
        if (activity.toolPanel != null && activity.toolPanel.getVisibility() == View.VISIBLE) {
            activity.toolPanel.setVisibility(View.GONE);
        }
        if (activity.pickerPanel != null && activity.pickerPanel.getVisibility() == View.VISIBLE) {
            activity.pickerPanel.setVisibility(View.GONE);
        }
        ((TextEditorScreen) activity.currentScreen).effectsOpen = false;
        activity.refreshPanels();
    }
}
