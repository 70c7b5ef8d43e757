/*
 * Stand-in for an obfuscated support-library class that the first commit calls but does not
 * ship: the masked action of a motion event, as the framework gives it.
 */
package android.support.v4.g;

import android.view.MotionEvent;

public class al {
    public static int a(MotionEvent event) {
        return event.getActionMasked();
    }
}
