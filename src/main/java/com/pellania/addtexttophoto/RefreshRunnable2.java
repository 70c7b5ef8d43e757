/*
 * Runnable that resumes the owning editor screen's render view when run.
 */
package com.pellania.addtexttophoto;

class RefreshRunnable2 implements Runnable {
    final TextEditorScreen owner;

    RefreshRunnable2(TextEditorScreen screen) {
        owner = screen;
    }

    @Override
    public void run() {
        owner.renderView.resume();
    }
}
