/*
 * Chooses what the activity shows first, based on its launching intent. An image stream is loaded,
 * and anything else opens the main menu.
 */
package com.pellania.addtexttophoto;

import android.content.Intent;
import android.net.Uri;

class LoadIntentRunnable implements Runnable {
    final MainActivity activity;
    
    LoadIntentRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Intent intent = activity.getIntent();
        String type = intent.getType();
        // The MIME check is a substring test, so image/png passes, while text/plain or a null type
        // goes to the menu.
        if (type != null && type.contains("image/")) {
            Uri intentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // An image type that has no EXTRA_STREAM URI also falls back to the menu.
            if (intentUri != null) {
                activity.loadUri(intentUri);
            } else {
                activity.setScreen(new MainMenuScreen(activity));
                activity.renderView.invalidate();
            }
        } else {
            activity.setScreen(new MainMenuScreen(activity));
            activity.renderView.invalidate();
        }
    }
}
