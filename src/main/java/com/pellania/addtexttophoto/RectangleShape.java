/*
 * Draws a rectangle that is exactly the shape's bounds, with six handles at the two top corners,
 * the two side midpoints and the top and bottom centres. dispatchHandle routes each handle's drag
 * to rotate, moveEdge or the corner resize. Every path rebuild re-adds bounds as a clockwise
 * rectangle.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class RectangleShape extends BaseShape {

    /**
     * Setup follows the same order as the other shapes: bounds are placed before scaleX and scaleY
     * are derived, and before the handles and path are built. The 280 by 200 base size only feeds
     * the scales here, since the path comes straight from bounds.
     */
    public RectangleShape(CanvasRenderer canvas, int touchX, int touchY, int textSize) {
        view = canvas;

        baseWidth = 280;
        baseHeight = 200;
        pointCount = 6;

        colors = new int[6];

        handleX = new float[pointCount];
        handleY = new float[pointCount];
        prevHandleX = new float[pointCount];
        prevHandleY = new float[pointCount];

        colors[1] = Color.GREEN;
        colors[2] = Color.GREEN;
        colors[3] = Color.GREEN;
        colors[4] = Color.MAGENTA;
        colors[5] = Color.GREEN;

        bounds = new RectF();

        setCenteredBounds(touchX, touchY, textSize);

        path = new Path();
        origBounds = new RectF();
        pathBounds = new RectF();

        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1 + Math.abs(bounds.width()) / 150;
        updateHandles();
        updatePath();
    }

    /**
     * Keeps the right and bottom edges fixed and sizes the rectangle from origBounds less the
     * deltas. An original width of 400 with delta1 = -40 gives 440, which moves left 40 pixels
     * further out.
     */
    public void resize(float delta1, float delta2) {

        float newWidth = origBounds.width() - delta1;
        float newHeight = origBounds.height() - delta2;

        bounds.set(bounds.right - newWidth, bounds.bottom - newHeight, bounds.right, bounds.bottom);

        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;

        updateHandles();
        updatePath();
    }

    @Override
    public void updateHandles() {
        handleX[0] = bounds.right; handleY[0] = bounds.top;
        handleX[1] = bounds.right; handleY[1] = bounds.centerY();
        handleX[2] = bounds.centerX(); handleY[2] = bounds.bottom;
        handleX[3] = bounds.left; handleY[3] = bounds.centerY();
        handleX[4] = bounds.left; handleY[4] = bounds.top;
        handleX[5] = bounds.centerX(); handleY[5] = bounds.top;
    }

    @Override
    public void updatePath() {
        path.reset();
        // The path is rebuilt from bounds on each call, so a change to bounds shows only after
        // updatePath runs.
        path.addRect(bounds, Path.Direction.CW);
        path.computeBounds(pathBounds, false);

    }

    @Override
    public void dispatchHandle(int selectedHandle, float deltaX, float deltaY, float downX, float downY) {

        // Handle 2 here sits on the bottom edge and moves it with code 3. It does not move a
        // vertex.
        switch (selectedHandle) {

            case 0:
                rotate(deltaX, deltaY);
                break;
            case 1:
                moveEdge(deltaX, deltaY, downX, downY, 2);
                scaleText();
                break;
            case 2:
                moveEdge(deltaX, deltaY, downX, downY, 3);
                scaleText();
                break;
            case 3:
                moveEdge(deltaX, deltaY, downX, downY, 0);
                scaleText();
                break;
            case 4:
                resize(deltaX, deltaY);
                scaleText();
                break;
            case 5:
                moveEdge(deltaX, deltaY, downX, downY, 1);
                scaleText();
                break;
            case 50:
                moveEdge(deltaX, deltaY, downX, downY, 50);
                break;
            default:
                break;
        }
    }

    /**
     * Sets both bounds and origBounds, so a later resize measures its deltas from this rectangle.
     * It then calls moveEdge with zero deltas and the same code 50 that handle 50 uses.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        origBounds.set(bounds);
        moveEdge(0,0,0,0, 50);
    }
}
