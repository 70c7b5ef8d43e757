/*
 * Dialog button listener that dismisses the dialog whose button was clicked, holding a reference
 * to its editor screen.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final TextEditorScreen owner;

    DismissListener(TextEditorScreen screen) {
        owner = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
