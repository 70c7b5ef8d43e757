/*
 * Reads a ScaleGestureDetector's horizontal or vertical finger span. Before Honeycomb, where
 * per-axis spans don't exist, both methods return the combined span instead.
 */
package com.pellania.addtexttophoto;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ScaleGestureDetector;

public class SpanCompat {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static float getSpanX(ScaleGestureDetector detector) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return detector.getCurrentSpanX();
        }
        return detector.getCurrentSpan();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static float getSpanY(ScaleGestureDetector detector) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return detector.getCurrentSpanY();
        }
        return detector.getCurrentSpan();
    }
}
