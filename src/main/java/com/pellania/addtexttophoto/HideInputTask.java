package com.pellania.addtexttophoto;

import android.view.View;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

/**
 * Clears the text field and hides the input panel and any extra and lower panels. textInputPanel must
 * already exist, as ShowInputTask creates it.
 */
class HideInputTask implements Runnable {
    final MainActivity outer;

    HideInputTask(MainActivity mainActivity) {
          outer = mainActivity;
      }

    @Override
    public void run() {
        EditText eb = outer.textInputPanel.findViewById(R.id.topinp);
        // Clearing the text can fire InputTextWatcher, which sets pending action 4 on a
        // TextEditorScreen.
        eb.setText("");
        if (outer.pickerPanel != null) {
            outer.pickerPanel.setVisibility(View.GONE);
        }
        if (outer.toolPanel != null) {
            outer.toolPanel.setVisibility(View.GONE);
        }
        outer.textInputPanel.setVisibility(View.GONE);
        outer.refreshPanels();
      }
}
