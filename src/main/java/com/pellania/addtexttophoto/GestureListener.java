package com.pellania.addtexttophoto;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap, scroll and fling handling for the render view. Scrolling pans imageRect.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchHandler holder;

    GestureListener(TouchHandler touchHandler) {
        holder = touchHandler;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Stops a running fling and marks that the next scroll event should be swallowed.
        holder.renderView.scroller.forceFinished(true);
        holder.consumedGesture = true;
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        holder.renderView.scroller.forceFinished(true);
        holder.renderView.doubleTapAt((int) event.getX(), (int) event.getY());
        return super.onDoubleTap(event);
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        if (holder.activity.currentScreen instanceof TextEditorScreen) {
            ((TextEditorScreen) holder.activity.currentScreen).animating = false;
        }
        // The first scroll after a down is consumed without moving anything.
        if (holder.consumedGesture) {
            holder.consumedGesture = false;
            return true;
        }
        // Does nothing while a pinch is in progress.
        if (!holder.suppressOutsideScroll) {
            float newLeft = holder.renderView.imageRect.left - distanceX;
            float newTop = holder.renderView.imageRect.top - distanceY;
            float newRight = holder.renderView.imageRect.right - distanceX;
            float newBottom = holder.renderView.imageRect.bottom - distanceY;
            // A pan that would leave less than 64px visible is rejected outright, unlike the
            // pinch, which clamps.
            if (newLeft > holder.renderView.getWidth() - 64 ||
                    newTop > holder.renderView.getHeight() - 64 ||
                    newRight < 64 || newBottom < 64) {
                return true;
            }
            holder.renderView.imageRect.left = newLeft;
            holder.renderView.imageRect.top = newTop;
            holder.renderView.imageRect.right = newRight;
            holder.renderView.imageRect.bottom = newBottom;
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
