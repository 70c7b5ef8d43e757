/*
 * Keeps the static MainActivity.inputText in step with the input field on every change and, on the
 * text editor screen, queues action 4 when the text is empty and action 5 otherwise.
 */
package com.pellania.addtexttophoto;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

class InputTextWatcher implements TextWatcher {
    final ShowInputTask parent;

    InputTextWatcher(ShowInputTask task) {
        parent = task;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText eb = parent.activity.textInputPanel.findViewById(R.id.topinp);
        // Stored as a String, so later readers get a snapshot that further edits do not change.
        MainActivity.inputText = eb.getText().toString();
        if (parent.activity.currentScreen instanceof TextEditorScreen) {
            if (MainActivity.inputText.equals("")) {
                ((TextEditorScreen) parent.activity.currentScreen).setPendingAction(4);
            }
            else {
                ((TextEditorScreen) parent.activity.currentScreen).setPendingAction(5);
            }}
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
