package com.pellania.addtexttophoto;

/**
 * Wraps loadDefaultImage so it can be posted to run later.
 */
class LoadDefaultImageRunnable implements Runnable {
    final MainActivity activity;
    
    LoadDefaultImageRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.loadDefaultImage();
    }
}
