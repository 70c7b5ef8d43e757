/*
 * Sets up the render view, then the touch handler, then the first screen from createInitialScreen.
 * It then runs one update on that screen with 0.0f.
 */
package com.pellania.addtexttophoto;

class InitViewsRunnable implements Runnable {
    final MainActivity activity;
    
    InitViewsRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.renderView.init(activity);
        activity.touchHandler = new TouchHandler(activity);
        activity.currentScreen = activity.createInitialScreen();
        activity.currentScreen.update(0.0f);
    }
}
