package com.pellania.addtexttophoto;

import android.view.View;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

/**
 * Clears the text field and hides the input panel and any extra and lower panels. inputPanel must
 * already exist, as ShowInputTask creates it.
 */
class HideInputTask implements Runnable {
    final MainActivity outer;

    HideInputTask(MainActivity mainActivity) {
          outer = mainActivity;
      }

    @Override
    public void run() {
        EditText eb = (EditText) outer.inputPanel.findViewById(R.id.topinp);
        // Clearing the text can fire InputTextWatcher, which sets pending action 4 on a
        // TextEditorScreen.
        eb.setText("");
        if (outer.extraPanel != null) {
            outer.extraPanel.setVisibility(View.GONE);
        }
        if (outer.lowerPanel != null) {
            outer.lowerPanel.setVisibility(View.GONE);
        }
        outer.inputPanel.setVisibility(View.GONE);
        outer.updateLayout();
      }
}
