/*
 * Cancel-button handler for the polygon properties dialog. Clicking it only dismisses the dialog,
 * leaving the shape unchanged.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final PolygonDialogRunnable parent;
    
    DialogDismissListener(PolygonDialogRunnable parent) {
        this.parent = parent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
