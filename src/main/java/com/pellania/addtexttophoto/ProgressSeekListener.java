/*
 * Seek bar listener steered by the activity's colorTarget. Only user drags change the editor's
 * current item, and each change marks the work unsaved, makes tool button 3 opaque and requests a
 * redraw.
 */
package com.pellania.addtexttophoto;

import android.widget.SeekBar;

/**
 * Writes the seek bar value as fill offset when colorTarget is 0, otherwise as border level.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;
    
    ProgressSeekListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code arrive with fromUser false and are ignored, so setting the bar
        // programmatically leaves the item and its saved state alone.
        if (fromUser) {
            if (activity.currentScreen instanceof TextEditorScreen) {
                if (activity.colorTarget == 0) {
                    ((TextEditorScreen) activity.currentScreen).currentItem.fillOffset = progress;
                } else {
                    ((TextEditorScreen) activity.currentScreen).currentItem.borderLevel = progress;
                }
                ((TextEditorScreen) activity.currentScreen).isSaved = false;
                ((TextEditorScreen) activity.currentScreen).toolButtons[3].setOpaque();
                ((TextEditorScreen) activity.currentScreen).needsRedraw = true;
            }
        }
    }
    
    /**
     * Touch start and stop need no handling, since only value changes matter.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
