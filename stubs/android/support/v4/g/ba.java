/*
 * Stand-in for an obfuscated support-library class that the first commit calls but does not
 * ship: posts an invalidate of the view for the next animation frame, through the framework.
 */
package android.support.v4.g;

import android.view.View;

public class ba {
    public static void a(View view) {
        view.postInvalidateOnAnimation();
    }
}
