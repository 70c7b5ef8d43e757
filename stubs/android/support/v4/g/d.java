/*
 * Stand-in for an obfuscated support-library class that the first commit calls but does not
 * ship: a gesture detector wrapper. It hands every event on to the framework's GestureDetector.
 */
package android.support.v4.g;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class d {
    private final GestureDetector detector;

    public d(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean a(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
