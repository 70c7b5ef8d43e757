/*
 * Cancel-button handler for the text input panel: plays the click sound if enabled and, on the
 * text editor screen, queues action 3 and makes the first tool button opaque.
 */
package com.pellania.addtexttophoto;

import android.view.View;

class CancelClickListener implements  View.OnClickListener{

    final ShowInputTask parent;

    CancelClickListener(ShowInputTask task) {
        parent = task;

    }

    @Override
    public void onClick(View view) {
        if (parent.activity.soundEnabled) {
            Assets.clickSound.play();
        }
        if (parent.activity.currentScreen instanceof TextEditorScreen) {
                    ((TextEditorScreen) parent.activity.currentScreen).setPendingAction(3);
                    ((TextEditorScreen) parent.activity.currentScreen).toolButtons[0].setOpaque();
                }
    }
}
