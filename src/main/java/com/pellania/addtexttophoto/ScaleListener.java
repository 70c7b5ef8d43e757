/*
 * Pinch-zoom for the render view's destRect. onScaleBegin records the starting span, the starting
 * width, and where the focus point lies in source-bitmap pixels. onScale multiplies the width by
 * the span ratio, takes the height from the source aspect ratio, and places destRect so the same
 * bitmap pixel stays under the focus, then shifts it back inside the view's 64 px margins.
 * onScaleEnd clears wasPointerOutside and stops the scroller.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float startSpan;
    private float startWidth;
    private float spanX;
    private float spanY;
    /**
     * Focus position relative to destRect's top-left corner, in source-bitmap pixels.
     */
    private float focusOffsetX;
    private float focusOffsetY;
    final TouchHandler holder;

    ScaleListener(TouchHandler touchHandler) {
        holder = touchHandler;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        holder.wasPointerOutside = false;
        holder.renderView.scroller.forceFinished(true);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Blocks panning in onScroll while the pinch lasts, so the two gestures don't both move
        // destRect.
        holder.wasPointerOutside = true;
        spanX = SpanCompat.getSpanX(detector);
        spanY = SpanCompat.getSpanY(detector);
        startSpan = (float) Math.hypot(spanX, spanY);
        startWidth = holder.renderView.destRect.width();

        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // ratio is display pixels per bitmap pixel; e.g. a destRect 2000 wide over a 1000-wide
        // srcRect gives 2, so a focus 300 px right of destRect.left is bitmap x 150.
        float ratio = holder.renderView.destRect.width() / (1.0f * holder.renderView.srcRect.width());
        focusOffsetX = (focusX - holder.renderView.destRect.left) / ratio;
        focusOffsetY = (focusY - holder.renderView.destRect.top) / ratio;
        holder.activity.getRenderer().guideColor = Color.GREEN;

        // A pinch over the text editor resets its drag mode, makes it skip the next touch and
        // stops its animation.
        if (holder.activity.currentScreen instanceof TextEditorScreen) {
            ((TextEditorScreen) holder.activity.currentScreen).dragMode = 0;
            ((TextEditorScreen) holder.activity.currentScreen).skipNextTouch = true;
            ((TextEditorScreen) holder.activity.currentScreen).animating = false;
        }

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float curSpanX = SpanCompat.getSpanX(detector);
        float curSpanY = SpanCompat.getSpanY(detector);
        float curFocusX = detector.getFocusX();
        float curFocusY = detector.getFocusY();
        float pinchSpan = (float) Math.hypot(curSpanX, curSpanY);
        // The scale is taken against the starting span and width, not the previous event, so each
        // step is computed from the gesture's start and rounding does not build up.
        float scaleTransform = pinchSpan / startSpan;
        float aspectRatio = holder.renderView.srcRect.height() / (1.0f * holder.renderView.srcRect.width());
        float newWidth = scaleTransform * startWidth;
        float newHeight = aspectRatio * newWidth;
        // A step that would make either side smaller than 32 px is ignored, and destRect stays as
        // it was.
        if (newHeight < 32.0f || newWidth < 32.0f) {
            return true;
        }
        float ratio = newWidth / (1.0f * holder.renderView.srcRect.width());
        // Puts the recorded bitmap point back under the current focus; with ratio 2 and
        // focusOffsetX 150, left becomes focusX - 300.
        float newLeft = curFocusX - focusOffsetX * ratio;
        float newTop = curFocusY - focusOffsetY * ratio;
        holder.renderView.destRect.left = newLeft;
        holder.renderView.destRect.top = newTop;
        holder.renderView.destRect.right = holder.renderView.destRect.left + newWidth;
        holder.renderView.destRect.bottom = holder.renderView.destRect.top + newHeight;

        // A rect pushed past the margins is shifted back without resizing, so its left stays at
        // most width-64 or its right at least 64, and the same for top and bottom.
        if (holder.renderView.destRect.left > holder.renderView.getWidth() - 64) {
            holder.renderView.destRect.offset(-(holder.renderView.destRect.left - (holder.renderView.getWidth() - 64)), 0);
        } else if (holder.renderView.destRect.right < 64) {
            holder.renderView.destRect.offset(64 - holder.renderView.destRect.right, 0);
        }
        if (holder.renderView.destRect.top > holder.renderView.getHeight() - 64) {
            holder.renderView.destRect.offset(0, -(holder.renderView.destRect.top - (holder.renderView.getHeight() - 64)));
        } else if (holder.renderView.destRect.bottom < 64) {
            holder.renderView.destRect.offset(0, 64 - holder.renderView.destRect.bottom);
        }

        holder.renderView.invalidate();
        spanX = curSpanX;
        spanY = curSpanY;

        return true;
    }
}
