/*
 * Applies the color chosen in a ColorPicker dialog to the text editor when the dialog button is
 * clicked. The flags on the screen choose the target. While effects are open it is the fill or
 * border color. In text mode it becomes a deferred action. Otherwise it is the current item's text
 * color. Every applied pick marks the work unsaved, makes tool button 3 opaque and requests a
 * redraw.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

import com.appanddev.speechbubblesmaker.R;
import com.larswerkman.holocolorpicker.ColorPicker;

class ColorPickClickListener implements DialogInterface.OnClickListener {
    final ColorPicker picker;
    final MainActivity activity;
    
    ColorPickClickListener(MainActivity activity, ColorPicker picker) {
        this.activity = activity;
        this.picker = picker;
    }
    
    @Override
    public void onClick(DialogInterface d, int id) {
        // The color is read once, before any branch, so whichever target is chosen gets the same
        // value.
        int color = picker.getColor();
        // A pick made on any other screen is discarded, but the dialog is still dismissed at the
        // end.
        if (activity.currentScreen instanceof TextEditorScreen) {
            // While effectsOpen is set, colorTarget 0 picks fill color and any other value border
            // color. The picker-panel swatch is repainted to match.
            if (((TextEditorScreen) activity.currentScreen).effectsOpen) {
                if (activity.colorTarget == 0) {
                    ((TextEditorScreen) activity.currentScreen).currentItem.fillColor = color;
                    activity.pickerPanel.findViewById(R.id.cpicker).setBackgroundColor(((TextEditorScreen) activity.currentScreen).currentItem.fillColor);
                } else {
                    ((TextEditorScreen) activity.currentScreen).currentItem.borderColor = color;
                    activity.pickerPanel.findViewById(R.id.cpicker).setBackgroundColor(((TextEditorScreen) activity.currentScreen).currentItem.borderColor);
                }
            } else {
                // In text mode the color is not applied here. It is stored in pickedValue and
                // passed to the screen as pending action 10 when pickerMode is 0, or 11 for any
                // other pickerMode.
                if (((TextEditorScreen) activity.currentScreen).textMode) {
                    if (((TextEditorScreen) activity.currentScreen).pickerMode == 0) {
                        ((TextEditorScreen) activity.currentScreen).pickedValue = color;
                        ((TextEditorScreen) activity.currentScreen).setPendingAction(10);
                    } else {
                        ((TextEditorScreen) activity.currentScreen).pickedValue = color;
                        ((TextEditorScreen) activity.currentScreen).setPendingAction(11);
                    }
                } else {
                    ((TextEditorScreen) activity.currentScreen).currentItem.textColor = color;
                    // updateOptions runs only in this text-color branch, not after effect or
                    // text-mode picks.
                    activity.updateOptions();
                }
            }
            ((TextEditorScreen) activity.currentScreen).isSaved = false;
            ((TextEditorScreen) activity.currentScreen).toolButtons[3].setOpaque();
            ((TextEditorScreen) activity.currentScreen).needsRedraw = true;
        }
        d.dismiss();
    }
}
