/*
 * Receives the render view's touches and splits them two ways. Single-pointer touches that the
 * current screen does not claim become pooled Bounds events, queued under a lock for a consumer to
 * collect with drainEvents. All other touches pause the render view and go to the scale and
 * gesture detectors. Both paths forward presses and releases to the render view, and fling starts
 * a bounded scroll of the view's destination rectangle.
 */
package com.pellania.addtexttophoto;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pellania.framework.impl.AndroidFastRenderView;
import com.pellania.framework.impl.ObjectPool;
import com.pellania.framework.screen.Bounds;

import java.util.ArrayList;
import java.util.List;

public class TouchHandler implements View.OnTouchListener {

    public final int maxPointers = 32;

    MainActivity activity;
    AndroidFastRenderView renderView;
    /**
     * Events added by onTouch since the last drainEvents, guarded by this object's lock.
     */
    List queuedEvents;

    /**
     * The batch last returned by drainEvents; its events go back to the pool on the next drain.
     */
    List pendingEvents;
    ObjectPool eventPool;

    final ScaleGestureDetector.OnScaleGestureListener scaleListener;
    ScaleGestureDetector scaleDetector;
    final GestureDetector.SimpleOnGestureListener gestureListener;
    GestureDetector gestureDetector;
    boolean wasPointerOutside = false;
    boolean consumedGesture = false;

    /**
     * The listeners and the factory receive this handler. Registering as the view's touch listener
     * hooks it up, and both detectors are built with the activity as context.
     */
    public TouchHandler(MainActivity mainActivity) {
        this.scaleListener = new ScaleListener(this);
        this.gestureListener = new GestureListener(this);
        pendingEvents = new ArrayList();
        queuedEvents = new ArrayList();
        BoundsFactory factory = new BoundsFactory(this);

        activity = mainActivity;
        this.renderView = activity.renderView;
        eventPool = new ObjectPool(factory, 100);
        activity.renderView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(activity, gestureListener);
        scaleDetector = new ScaleGestureDetector(activity, scaleListener);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        // hitTest is asked only for single-pointer events, so any multi-finger event skips the
        // queue and goes to the detectors.
        if (event.getPointerCount() <= 1 && !hitTest((int) event.getX(), (int) event.getY())) {
            // drainEvents takes the same lock, so a drain never sees the queue half-updated.
            synchronized (this) {
                renderView.resume();
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                // Extracts the index of the pointer this action concerns; for a plain ACTION_DOWN
                // or ACTION_UP it is 0.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);

                Bounds touchEvent;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchEvent = (Bounds) eventPool.obtain();
                        // 0 = down
                        touchEvent.type = 0;
                        touchEvent.pointer = pointerId;
                        touchEvent.x = (int) event.getX(pointerIndex);
                        touchEvent.y = (int) event.getY(pointerIndex);
                        queuedEvents.add(touchEvent);
                        renderView.onTouchPress((int) event.getX(), (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchEvent = (Bounds) eventPool.obtain();
                        // 1 = up
                        touchEvent.type = 1;
                        touchEvent.pointer = pointerId;
                        touchEvent.x = (int) event.getX(pointerIndex);
                        touchEvent.y = (int) event.getY(pointerIndex);
                        renderView.onTouchUp((int) event.getX(), (int) event.getY());
                        queuedEvents.add(touchEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int i = 0;
                        // A move carries every pointer's current position, so one drag event is
                        // queued per pointer.
                        for (int pointerCount = event.getPointerCount(); i < pointerCount; i++) {
                            pointerId = event.getPointerId(i);
                            touchEvent = (Bounds) eventPool.obtain();
                            // 2 = dragged
                            touchEvent.type = 2;
                            touchEvent.pointer = pointerId;
                            touchEvent.x = (int) event.getX(i);
                            touchEvent.y = (int) event.getY(i);
                            queuedEvents.add(touchEvent);
                        }
                        break;
                }
            }
        } else {
            renderView.pause();
            // Drawing is enabled and multi-touch started only when the view was flagged not to
            // draw. This keeps them from repeating on each event while drawing stays enabled.
            if (renderView.willNotDraw()) {
                renderView.setWillNotDraw(false);
                if (event.getPointerCount() > 1) {
                    activity.currentScreen.startMultiTouch((int) event.getX(), (int) event.getY());
                }
            }

            boolean consumed = false;
            // The scale detector runs first, on its own line, so it sees every event. Folded into
            // the || after gestureDetector.onTouchEvent, it would be skipped whenever that call
            // returned true.
            consumed = scaleDetector.onTouchEvent(event);

            handled = gestureDetector.onTouchEvent(event) || consumed;

            // Only the primary down and up are forwarded here; the pointer down and up of extra
            // fingers are not.
            int actionId = event.getActionMasked();
            if (actionId == MotionEvent.ACTION_DOWN) {
                renderView.onTouchPress((int) event.getX(), (int) event.getY());
            } else if (actionId == MotionEvent.ACTION_UP) {
                renderView.onTouchUp((int) event.getX(), (int) event.getY());
            }
        }


        return handled;
    }

    /**
     * Releases the previous batch to the pool, moves the queued events into pendingEvents and
     * returns that same list. The caller may use the events only until the next call, which
     * recycles them, and should not keep the list, since it is cleared and refilled each time.
     */
    public List drainEvents() {
        synchronized (this) {
            for (int i = 0, len = pendingEvents.size(); i < len; i++) {
                eventPool.release(pendingEvents.get(i));
            }
            pendingEvents.clear();
            pendingEvents.addAll(queuedEvents);
            queuedEvents.clear();
            return pendingEvents;
        }
    }

    /**
     * True when the current screen claims the point, and those touches bypass the queue.
     */
    private boolean hitTest(int x, int y) {
        return activity.currentScreen.handlesGesture(x, y);
    }

    /**
     * Stops any running scroll and starts a fling from the destination rectangle's top-left
     * corner. The limits keep at least 10 pixels of the image on screen: a 1000-pixel-wide image
     * in an 800-pixel view may have left range from -990 to 790.
     */
    void fling(float velocityX, float velocityY) {
        renderView.scroller.forceFinished(true);
        renderView.scroller.fling((int) renderView.destRect.left, (int) renderView.destRect.top, (int) velocityX, (int) velocityY,
                -((int) renderView.destRect.width() - 10), renderView.getWidth() - 10,
                -((int) renderView.destRect.height() - 10), renderView.getHeight() - 10);
        // Schedules a redraw on the next animation frame so the fling's movement is picked up.
        renderView.postInvalidateOnAnimation();
    }

}
