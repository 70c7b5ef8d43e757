/*
 * Posted task that only calls activity.loadDefaultImage() when it runs.
 */
package com.pellania.addtexttophoto;

class RefreshRunnable implements Runnable {
    final MainActivity activity;
    
    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.loadDefaultImage();
    }
}
