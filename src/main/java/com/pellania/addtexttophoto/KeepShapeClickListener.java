package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class KeepShapeClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    KeepShapeClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Queues pending action 13. The current screen must be a TextEditorScreen, or the cast throws.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextEditorScreen) activity.currentScreen).setPendingAction(13);
        dialog.dismiss();
        activity.renderView.invalidate();
    }
}
