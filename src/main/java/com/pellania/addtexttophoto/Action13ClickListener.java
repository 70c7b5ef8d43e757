/*
 * Dialog button handler that sets pending action 13 on the text editor screen, dismisses the
 * dialog and then invalidates renderView. Any other screen type makes the cast throw.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class Action13ClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    Action13ClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextEditorScreen) activity.currentScreen).setPendingAction(13);
        dialog.dismiss();
        activity.renderView.invalidate();
    }
}
