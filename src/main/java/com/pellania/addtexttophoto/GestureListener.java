/*
 * Works through state shared with TouchHandler. onDown stops any fling and sets consumedGesture,
 * which makes the first onScroll after a down do nothing, while wasPointerOutside, set during a
 * pinch, blocks panning. Double taps go to the render view and flings go to TouchHandler.fling.
 */
package com.pellania.addtexttophoto;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap, scroll and fling handling for the render view. Scrolling pans destRect.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchHandler holder;

    GestureListener(TouchHandler touchHandler) {
        holder = touchHandler;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Stopping the scroller halts a running fling as soon as a finger lands.
        holder.renderView.scroller.forceFinished(true);
        holder.consumedGesture = true;
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        holder.renderView.scroller.forceFinished(true);
        holder.renderView.onDoubleTap((int) event.getX(), (int) event.getY());
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        if (holder.activity.currentScreen instanceof TextEditorScreen) {
            ((TextEditorScreen) holder.activity.currentScreen).animating = false;
        }
        // The first scroll after each onDown is dropped and the flag is cleared, so panning starts
        // with the second event.
        if (holder.consumedGesture) {
            holder.consumedGesture = false;
            return true;
        }
        if (!holder.wasPointerOutside) {
            float newLeft = holder.renderView.destRect.left - distanceX;
            float newTop = holder.renderView.destRect.top - distanceY;
            float newRight = holder.renderView.destRect.right - distanceX;
            float newBottom = holder.renderView.destRect.bottom - distanceY;
            // If destRect's left would pass width-64, its top would pass height-64, or its right
            // or bottom would fall below 64, the whole step is ignored; e.g. in a 1080-wide view a
            // new left of 1020 cancels the step.
            if (newLeft > holder.renderView.getWidth() - 64 ||
                    newTop > holder.renderView.getHeight() - 64 ||
                    newRight < 64 || newBottom < 64) {
                return true;
            }
            holder.renderView.destRect.left = newLeft;
            holder.renderView.destRect.top = newTop;
            holder.renderView.destRect.right = newRight;
            holder.renderView.destRect.bottom = newBottom;
            holder.renderView.invalidate();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
        holder.fling(velocityX, velocityY);
        return true;
    }
}
