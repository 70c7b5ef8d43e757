package com.pellania.addtexttophoto;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    ToolbarClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        // Assets.config.show() runs only when adLoaded is set. navigateNext runs either way.
        if (activity.adLoaded) {
            Assets.config.show();
        }
        activity.navigateNext();
    }
}
