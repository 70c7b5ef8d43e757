/*
 * Holds the geometry shared by editable shapes: an unrotated bounds rectangle, a rotation angle in
 * radians, handle points and an optional attached text style. A gesture starts with saveState,
 * which copies bounds into origBounds along with the centre, the angle and the text position.
 * Later edge drags, rotations and text rescaling are computed from that snapshot, so each step
 * replaces the last one instead of adding to it. Subclasses place the handles and build the path
 * in updateHandles and updatePath, and they route drags in dispatchHandle. Angles are taken with y
 * flipped upward, so Math.atan2 gives ordinary counterclockwise angles, and moved text is
 * re-measured through the renderer's measureText.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

// Base class shared by the shape types.
// Holds common state + rotate/move/resize/text-sync logic.
public class BaseShape {
    public Path path;
    /**
     * Snapshot of bounds taken by saveState; moveEdge, recenter and scaleText measure against it,
     * and translate moves it and then copies it into bounds.
     */
    public RectF origBounds;
    public RectF pathBounds;
    /**
     * Current shape rectangle before rotation; the handles and the path are derived from it.
     */
    public RectF bounds;
    public float[] handleX;
    public float[] handleY;
    /**
     * Copy of the handle points made by the last saveState.
     */
    public float[] prevHandleX;
    public float[] prevHandleY;
    /**
     * Pivot for rotate, set by saveState or recordCenter.
     */
    public float centerX;
    public float centerY;
    /**
     * Bounds size divided by baseWidth/baseHeight; negative when an edge is dragged past the
     * opposite edge.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float strokeScale;
    public int[] colors;
    public boolean selected = false;
    public int fillColor = Color.WHITE;
    public int outlineColor = Color.BLACK;
    /**
     * Value of rotation at saveState; rotate adds the gesture's angle change to it.
     */
    public double startAngle = 0d;
    /**
     * Radians, counterclockwise positive in the y-up frame; the value is never wrapped, so
     * repeated gestures can take it past ±2π.
     */
    public double rotation = 0d;
    /**
     * rotation in whole degrees, truncated toward zero by the int cast, e.g. -89.7° gives -89.
     */
    public int degrees = 0;
    public TextStyle text = null;

    /**
     * Text offset and size captured by saveState; syncText, moveEdge and scaleText work from
     * these.
     */
    public float textStartX = 0f;
    public float textStartY = 0f;
    public float textStartScale = 0f;
    public float extraStartX = 0f;
    public float extraStartY = 0f;
    public int pointCount = 0;

    /**
     * Angle change of the current rotate gesture; syncText turns the text by this amount and not
     * by the total rotation.
     */
    double angleDelta = 0d;
    /**
     * Text bounds snapshot taken by saveState.
     */
    public RectF textBounds = new RectF();

    /**
     * Unrotated reference size set by subclasses; scaleX/scaleY and setCenteredBounds divide by
     * it, so it must be nonzero.
     */
    float baseWidth;
    float baseHeight;

    /**
     * Renderer used to re-measure text after it is moved or resized.
     */
    CanvasRenderer view;

    // Translate the shape by (dx,dy).
    public void translate(float dx, float dy) {
        origBounds.offset(dx, dy);
        // Overwrites bounds with the moved snapshot, so any difference left between them by an
        // unfinished edge drag is dropped.
        bounds.set(origBounds);
        updateHandles();
        updatePath();
    }

    // Move bounds so its centre follows the rotated shift from origBounds, then update handles/path.
    public void recenter() {
        float leftHalf  = bounds.left  - origBounds.left;
        float rightHalf = bounds.right - origBounds.right;
        float upHalf    = origBounds.top - bounds.top;
        float downHalf  = origBounds.bottom - bounds.bottom;
        // halfW/halfH are the shift of the bounds centre from the origBounds centre, with y
        // flipped up; e.g. orig (0,0,100,100) and bounds (0,0,120,100) give halfW 10 and halfH 0.
        float halfW = (leftHalf + rightHalf) / 2;
        float halfH = (upHalf + downHalf) / 2;
        double baseAngle = Math.atan2(halfH, halfW);
        // Turning that shift by the shape's rotation makes an edit done in the unrotated frame
        // move the centre along the rotated axis; with rotation π/2 the example gives offsetY 10,
        // so the centre goes from (50,50) to (50,40) and bounds becomes (-10,-10,110,90).
        double offsetAngle = baseAngle + rotation;
        double span = Math.hypot(halfW, halfH);
        float offsetX = (float) (Math.cos(offsetAngle) * span);
        float offsetY = (float) (span * Math.sin(offsetAngle));
        float cx = origBounds.centerX() + offsetX;
        float cy = origBounds.centerY() - offsetY;

        // The size is kept; only the position of the rectangle changes.
        float newTop    = cy - bounds.height() / 2;
        float newLeft   = cx - bounds.width() / 2;
        float newRight  = bounds.width() + newLeft;
        float newBottom = bounds.height() + newTop;
        bounds.set(newLeft, newTop, newRight, newBottom);
        updateHandles();
        updatePath();
    }

    // Rotate the shape so handle idx0 follows (rawX,rawY) relative to its current position.
    // Mirrors rotation to the text when text is present.
    public void rotate(float rawX, float rawY) {
        // rawX/rawY are the drag offset from handle 0; the stored handle is the unrotated corner,
        // and centerX/centerY must already be set by saveState or recordCenter.
        float rawTargetX = handleX[0] + rawX;
        float rawTargetY = handleY[0] + rawY;

        float startOffsetX = handleX[0] - centerX;
        float startOffsetY = centerY - handleY[0];
        float targetOffsetX = rawTargetX - centerX;
        float targetOffsetY = centerY - rawTargetY;
        // Example: bounds (0,0,100,100), handle 0 at (100,0), drag (0,100): the initial angle is
        // π/4 and the target is -π/4, so angleDelta is -π/2, and with startAngle 0 degrees becomes
        // -90, a clockwise quarter turn on screen.
        double initialAngle = Math.atan2(startOffsetY, startOffsetX);
        double targetAngle = Math.atan2(targetOffsetY, targetOffsetX);
        angleDelta = targetAngle - initialAngle;
        rotation = startAngle + angleDelta;
        degrees = (int) Math.toDegrees(rotation);

        if (text != null) {
            // Whole degrees go into shapeDegrees and radians into shapeRotation.
            text.shapeDegrees = degrees;
            text.shapeRotation = rotation;
            syncText();
        }
    }

    // Snapshot bounds and geometry at the start of a rotation/resize gesture.
    public void saveState() {
        // Must run at the start of each gesture, because rotate, syncText, moveEdge and scaleText
        // all read the values stored here.
        for (int i = 0; i < pointCount; i++) {
            prevHandleX[i] = handleX[i];
            prevHandleY[i] = handleY[i];
        }
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        origBounds.set(bounds);
        startAngle = rotation;
        // With no text, the text snapshot fields keep their earlier values.
        if (text != null) {
            textStartX = text.offsetX;
            textStartY = text.offsetY;
            textStartScale = text.textSize;
            textBounds.set(text.bounds);
        }
    }

    // Capture the current centre of the shape.
    public void recordCenter() {
        // Only the pivot changes; origBounds and startAngle stay as they were.
        centerX = bounds.centerX();
        centerY = bounds.centerY();
    }

    // Move the text so it keeps its place relative to the rotated shape.
    private void syncText() {
        // First find where the shape centre lands, as in recenter; during a rotate gesture bounds
        // still equals origBounds, so this is just the original centre.
        float shapeDx = bounds.centerX() - origBounds.centerX();
        float shapeDy = origBounds.centerY() - bounds.centerY();
        double shapeAngle = Math.atan2(shapeDy, shapeDx) + rotation;
        double shapeDist = Math.hypot(shapeDx, shapeDy);
        float shapeOffX = (float) (Math.cos(shapeAngle) * shapeDist);
        float shapeOffY = (float) (shapeDist * Math.sin(shapeAngle));
        float cx = origBounds.centerX() + shapeOffX;
        float cy = origBounds.centerY() - shapeOffY;

        // Then turn the text centre around that point by angleDelta; e.g. centre (50,50), text
        // centre (50,20) and angleDelta -π/2 move the text by (30,30) to (80,50).
        float textDx = textBounds.centerX() - origBounds.centerX();
        float textDy = origBounds.centerY() - textBounds.centerY();
        double textAngle = Math.atan2(textDy, textDx) + angleDelta;
        double textDist = Math.hypot(textDx, textDy);
        float textOffX = (float) (Math.cos(textAngle) * textDist);
        float textOffY = (float) (textDist * Math.sin(textAngle));
        float moveX = cx + textOffX - textBounds.centerX();
        float moveY = cy - textOffY - textBounds.centerY();

        // Offset and bounds move by the same amount from their snapshots, so repeated calls within
        // one gesture do not add up.
        text.offsetX = textStartX + moveX;
        text.offsetY = textStartY + moveY;
        text.bounds.set(textBounds);
        text.bounds.offset(moveX, moveY);
        view.measureText(text);
    }

    // Move the shape to new bounds. edge: 0=left, 1=top, 2=right, 3=bottom, 50=whole shape.
    public void moveEdge(float newX, float newY, float textNewX, float textNewY, int edge) {
        // newX/newY are total drag deltas since saveState, applied to origBounds, so each call
        // replaces the previous result; any other edge value leaves bounds unchanged but still
        // refreshes the scale, the handles and the path.
        if (edge == 0) {
            bounds.set(origBounds.left + newX, origBounds.top, origBounds.right, origBounds.bottom);
        } else if (edge == 1) {
            bounds.set(origBounds.left, origBounds.top + newY, origBounds.right, origBounds.bottom);
        } else if (edge == 2) {
            bounds.set(origBounds.left, origBounds.top, origBounds.right + newX, origBounds.bottom);
        } else if (edge == 3) {
            bounds.set(origBounds.left, origBounds.top, origBounds.right, origBounds.bottom + newY);
        } else if (edge == 50) { // Dragging inside shape — move text too
            // offsetTo keeps the size and moves the top-left corner with the drag; the text moves
            // by its own textNew deltas.
            bounds.offsetTo(origBounds.left + newX, origBounds.top + newY);
            if (text != null) {
                text.offsetX = textStartX + textNewX;
                text.offsetY = textStartY + textNewY;
                text.bounds.offsetTo(textBounds.left + textNewX, textBounds.top + textNewY);
            }
        }
        // Example: a width of 140 on the 280 base gives scaleX 0.5 and strokeScale 1 + 140/150 ≈
        // 1.93; abs keeps strokeScale at 1 or more when the width goes negative.
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1.0f + Math.abs(bounds.width()) / 150.0f;
        updateHandles();
        updatePath();
    }

    // Reset text style to defaults, centred inside the shape.
    public void applyTextDefaults(TextStyle style) {
        style.alignment = Paint.Align.CENTER;
        style.fillOffset = 0;
        style.borderLevel = 0;
        style.scale = 1.0f;
        // Text height is one fifth of the shape height, and offsetY sits half of that below the
        // centre; e.g. height 200 gives textSize 40 and offsetY centerY + 20.
        style.textSize = bounds.height() / 5;
        style.offsetX = bounds.centerX();
        style.offsetY = bounds.centerY() + style.textSize / 2;
        style.typeface = null;
        style.degrees = 0;
        style.rotation = 0d;
        style.textColor = Color.BLACK;
    }

    // Set shape bounds to a centred rect of (width, proportional height) at (centerX, centerY).
    public void setCenteredBounds(int centerX, int centerY, int width) {
        // The centerX/centerY parameters shadow the fields, which stay unchanged. Height keeps the
        // base aspect, e.g. a 280×200 base with width 140 gives height 100; width / 2 is integer
        // division, so an odd width gives bounds one unit narrower (201 gives 200).
        float height = baseHeight / baseWidth * width;
        bounds.set(centerX - width / 2, centerY - height / 2f, width / 2 + centerX, height / 2f + centerY);
    }

    // Rescale and reposition the text after the shape was resized.
    public void scaleText() {
        float origW, origH, sX, sY, ty, textX;
        // sX/sY compare the new bounds with the gesture snapshot; an old size of magnitude 2 or
        // less is replaced by 2, which avoids dividing by zero.
        float aw = Math.abs(origBounds.width()) > 2 ? origBounds.width() : 2;
        float ah = Math.abs(origBounds.height()) > 2 ? origBounds.height() : 2;
        sX = bounds.width() / aw;
        sY = bounds.height() / ah;
        textX = Math.abs(textBounds.width()) > 2 ? textBounds.width() : 2;
        // The target text height is the start size times sY, and the target width is the start
        // text width times sX; a result of zero becomes 1.
        ty = textStartScale > 2 ? textStartScale : 2;
        origW = Math.abs(textX * sX);
        origH = Math.abs(ty * sY);
        origH = origH == 0 ? 1 : origH;
        origW = origW == 0 ? 1 : origW;

        // Measure at scale 1 to get the natural width, then set scale so the text stretches to the
        // target width; natural widths under 4 count as 4, e.g. target 60 over natural 30 gives
        // scale 2.
        text.textSize = origH;
        text.scale = 1.0f;
        view.measureText(text);
        float tw = text.bounds.width();
        tw = tw < 4 ? 4 : tw;
        text.scale = Math.abs(origW / tw);
        if (text.scale == 0) {
            text.scale = Math.abs(1.0f / text.bounds.width());
        }
        view.measureText(text);

        // The shape centre follows the rotated centre shift, as in recenter.
        float shapeDx  = bounds.centerX()    - origBounds.centerX();
        float shapeDy  = origBounds.centerY() - bounds.centerY();
        double shapeAngle  = Math.atan2(shapeDy, shapeDx) + rotation;
        double shapeDist   = Math.hypot(shapeDx, shapeDy);
        float shapeOffX    = (float) (Math.cos(shapeAngle) * shapeDist);
        float shapeOffY    = (float) (shapeDist * Math.sin(shapeAngle));
        float cx = origBounds.centerX() + shapeOffX;
        float cy = origBounds.centerY() - shapeOffY;

        // The text offset from the old centre is turned back by rotation into the shape's own
        // axes, stretched by |sX| and |sY|, then turned forward again, so the text keeps its place
        // in the resized shape; e.g. with no rotation, bounds going from (0,0,100,100) to
        // (0,0,200,100) and text at (70,50), the offset (20,0) becomes (40,0) around the new
        // centre (100,50), giving (140,50).
        float textDx   = textStartX - origBounds.centerX();
        float textDy   = origBounds.centerY() - textStartY;
        double textAngle = Math.atan2(textDy, textDx) - rotation;
        double textDist  = Math.hypot(textDx, textDy);
        float textOffX   = (float) (Math.cos(textAngle) * textDist);
        float textOffY   = (float) (Math.sin(textAngle) * textDist);
        textOffX *= Math.abs(sX);
        textOffY *= Math.abs(sY);
        double scaledAngle = Math.atan2(textOffY, textOffX) + rotation;
        double scaledDist  = Math.hypot(textOffX, textOffY);
        float tx2   = (float) (Math.cos(scaledAngle) * scaledDist);
        float ty2   = (float) (scaledDist * Math.sin(scaledAngle));
        float unscaledDx  = cx + tx2;
        float unscaledDy  = cy - ty2;

        text.offsetX = unscaledDx;
        text.offsetY = unscaledDy;
        view.measureText(text);
    }

    // Subclass hooks — no-ops for base
    public void updateHandles() {}
    public void updatePath() {}
    /**
     * idx picks a handle as the subclass lays them out; the other arguments are the drag deltas
     * since saveState, with separate ones for the text.
     */
    public void dispatchHandle(int idx, float rawX, float rawY, float textRawX, float textRawY) {}
}
