/*
 * Hides the text-entry panel, empties its topinp field and refreshes the panels. Nothing happens
 * while textInputPanel is still null.
 */
package com.pellania.addtexttophoto;

import android.view.View;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

class HideTextInputRunnable implements Runnable {
    final MainActivity activity;
    
    HideTextInputRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.textInputPanel != null) {
            activity.textInputPanel.setVisibility(View.GONE);
            ((EditText) activity.textInputPanel.findViewById(R.id.topinp)).setText("");
            activity.refreshPanels();
        }
    }
}
