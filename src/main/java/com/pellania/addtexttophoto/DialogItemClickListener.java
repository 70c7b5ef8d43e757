/*
 * Click handler for views inside a dialog. It closes the dialog first, then queues a pending
 * action on the text editor screen.
 */
package com.pellania.addtexttophoto;

import android.app.Dialog;
import android.view.View;

class DialogItemClickListener implements View.OnClickListener {
    final Dialog dialog;
    final MainActivity activity;
    
    DialogItemClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // idToIndex maps the clicked view's id to an index, and the queued action is that index
        // plus 101, so index 0 gives 101.
        int i = activity.idToIndex(v.getId());
        ((TextEditorScreen) activity.currentScreen).setPendingAction(i + 101);
    }
}
