package com.pellania.addtexttophoto;

import android.content.DialogInterface;

import com.appanddev.speechbubblesmaker.R;
import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Applies the picked color to the text editor's current item according to the screen's state, then
 * always dismisses the dialog.
 */
class ColorPickClickListener implements DialogInterface.OnClickListener {
    final ColorPicker picker;
    final MainActivity activity;
    
    ColorPickClickListener(MainActivity activity, ColorPicker picker) {
        this.activity = activity;
        this.picker = picker;
    }
    
    @Override
    public void onClick(DialogInterface d, int id) {
        int color = picker.getColor();
        if (activity.screen instanceof TextEditorScreen) {
            // While exitPending is set, colorTarget 0 picks fill color and any other value border
            // color. The picker-panel swatch is repainted to match.
            if (((TextEditorScreen) activity.screen).exitPending) {
                if (activity.colorTarget == 0) {
                    ((TextEditorScreen) activity.screen).currentItem.fillColor = color;
                    activity.pickerPanel.findViewById(R.id.cpicker).setBackgroundColor(((TextEditorScreen) activity.screen).currentItem.fillColor);
                } else {
                    ((TextEditorScreen) activity.screen).currentItem.borderColor = color;
                    activity.pickerPanel.findViewById(R.id.cpicker).setBackgroundColor(((TextEditorScreen) activity.screen).currentItem.borderColor);
                }
            } else {
                // In text mode the color is not written directly. It is stored in pickedValue and
                // queued as pending action 10 or 11, chosen by pickerMode.
                if (((TextEditorScreen) activity.screen).textMode) {
                    if (((TextEditorScreen) activity.screen).pickerMode == 0) {
                        ((TextEditorScreen) activity.screen).pickedValue = color;
                        ((TextEditorScreen) activity.screen).setPendingAction(10);
                    } else {
                        ((TextEditorScreen) activity.screen).pickedValue = color;
                        ((TextEditorScreen) activity.screen).setPendingAction(11);
                    }
                } else {
                    ((TextEditorScreen) activity.screen).currentItem.backgroundColor = color;
                    activity.updateOptions();
                }
            }
            ((TextEditorScreen) activity.screen).isSaved = false;
            ((TextEditorScreen) activity.screen).toolButtons[3].enable();
            ((TextEditorScreen) activity.screen).needsRedraw = true;
        }
        // Dismissal runs even when the current screen is not a TextEditorScreen.
        d.dismiss();
    }
}
