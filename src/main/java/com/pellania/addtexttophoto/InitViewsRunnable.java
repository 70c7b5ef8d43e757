package com.pellania.addtexttophoto;

class InitViewsRunnable implements Runnable {
    final MainActivity activity;
    
    InitViewsRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Wires the canvas and touch input, then runs the initial screen's first update with zero
        // delta.
        activity.canvasView.attach(activity);
        activity.touchHandler = new TouchHandler(activity);
        activity.screen = activity.createInitialScreen();
        activity.screen.update(0.0f);
    }
}
