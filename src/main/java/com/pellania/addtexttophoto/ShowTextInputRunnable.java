/*
 * Opens the text-entry panel for the current item. Its lines are joined into the topinp field, the
 * panel is shown, the soft keyboard is requested for that field and the panels are refreshed.
 */
package com.pellania.addtexttophoto;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

class ShowTextInputRunnable implements Runnable {
    final MainActivity activity;
    
    ShowTextInputRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Lines ["Hi", "there"] become "Hi\nthere", one line of the item per line of the field.
        String textContent = TextUtils.join("\n", ((TextEditorScreen) activity.currentScreen).currentItem.lines);
        ((EditText) activity.textInputPanel.findViewById(R.id.topinp)).setText(textContent);
        activity.textInputPanel.setVisibility(View.VISIBLE);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
            .showSoftInput(activity.textInputPanel.findViewById(R.id.topinp), 0);
        activity.refreshPanels();
    }
}
