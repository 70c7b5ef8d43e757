/*
 * Dialog button handler that runs activity.updateOptions() and then dismisses the dialog. The
 * clicked button id is ignored.
 */
package com.pellania.addtexttophoto;

import android.content.DialogInterface;

class ApplyClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    ApplyClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface d, int id) {
        activity.updateOptions();
        d.dismiss();
    }
}
