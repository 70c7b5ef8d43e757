/*
 * Dialog button handler that queues pending action 12 on the current screen, closes the dialog and
 * invalidates the render view. The current screen must be a TextEditorScreen, or the cast fails.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class Action12ClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    Action12ClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextEditorScreen) activity.currentScreen).setPendingAction(12);
        dialog.dismiss();
        activity.renderView.invalidate();
    }
}
