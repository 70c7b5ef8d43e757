/*
 * OK-button handler for the text input panel. On the text editor screen it counts the tap and,
 * past the third tap, shows a ready interstitial ad; otherwise it queues action 1 for non-empty
 * text or action 2 for empty text, then makes the first tool button opaque. The click sound plays
 * first when sound is enabled.
 */
package com.pellania.addtexttophoto;

import android.view.View;
import android.widget.EditText;

import com.appanddev.speechbubblesmaker.R;

class OkClickListener implements View.OnClickListener {
    final ShowInputTask parent;

    OkClickListener(ShowInputTask task) {
        parent = task;

    }

    @Override
    public void onClick(View view) {

        if (parent.activity.soundEnabled) {
            Assets.clickSound.play();
        }
        if (parent.activity.currentScreen instanceof TextEditorScreen) {
                    ((TextEditorScreen) parent.activity.currentScreen).tapCountClose++;
                    // tapCountClose is not reset here. On the fourth tap and after, a ready ad is
                    // shown instead of applying the text.
                    if (((TextEditorScreen) parent.activity.currentScreen).tapCountClose > 3 && parent.activity.isInterstitialReady()) {
                        parent.activity.showInterstitial(0);
                    } else {
                        EditText eb = parent.activity.textInputPanel.findViewById(R.id.topinp);
                        // Reads the field at click time, not the inputText copy kept by the text
                        // watcher.
                        String text = eb.getText().toString();
                        if (text.equals("")) {
                            ((TextEditorScreen) parent.activity.currentScreen).setPendingAction(2);
                        } else {
                            ((TextEditorScreen) parent.activity.currentScreen).setPendingAction(1);
                        }
                        ((TextEditorScreen) parent.activity.currentScreen).toolButtons[0].setOpaque();
                    }
                }
    }
}
