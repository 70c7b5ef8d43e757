/*
 * Wires the polygon dialog's positive button to SidesInputClickListener once the dialog appears,
 * and gives it the dialog and its sides field. This listener replaces the button's own handling,
 * so the dialog stays open unless SidesInputClickListener dismisses it.
 */
package com.pellania.addtexttophoto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PolygonDialogRunnable parent;
    final AlertDialog dialog;
    final EditText sidesInput;
    
    DialogShowListener(PolygonDialogRunnable parent, AlertDialog dialog, EditText sidesInput) {
        this.parent = parent;
        this.dialog = dialog;
        this.sidesInput = sidesInput;
    }
    
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns null until the dialog is shown, hence this hook.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SidesInputClickListener(this));
    }
}
