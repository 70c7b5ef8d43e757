package com.pellania.addtexttophoto;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    ToolbarClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Assets.clickSound.play() runs only when soundEnabled is set. openShapeChooser runs either
        // way.
        if (activity.soundEnabled) {
            Assets.clickSound.play();
        }
        activity.openShapeChooser();
    }
}
