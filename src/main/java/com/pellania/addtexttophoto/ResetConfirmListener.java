/*
 * Confirm handler that leaves the editor: it dismisses the dialog, pauses rendering, closes the
 * editor, switches the activity to a new main menu screen and invalidates the view.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final TextEditorScreen owner;

    ResetConfirmListener(TextEditorScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.renderView.pause();
        owner.closeEditor();
        owner.renderView.setWillNotDraw(false);
        owner.activity.setScreen(new MainMenuScreen(owner.activity));
        owner.renderView.invalidate();
    }
}
