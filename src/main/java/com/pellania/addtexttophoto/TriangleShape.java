/*
 * Draws an isosceles triangle with its apex at the top centre of bounds and its base along the
 * bottom edge, using BaseShape's gesture state. The constructor sizes bounds from the base aspect,
 * then fills the six handle slots and the path. dispatchHandle sends each handle drag to rotate, a
 * single-edge moveEdge, a top-left resize or a whole-shape move, and every resizing branch ends
 * with scaleText.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

// Triangle shape, inherits base shape behavior.
// Handles: 0 top-right (rotate), 1 bottom-right, 2 bottom-centre, 3 bottom-left, 4 top-left (resize), 5 top-centre.
public class TriangleShape extends BaseShape {

    public TriangleShape(CanvasRenderer canvasRenderer, int centerX, int centerY, int width) {
        view = canvasRenderer;
        baseWidth = 280f; // Base width for unscaled triangle
        baseHeight = 200f; // Base height for unscaled triangle
        pointCount = 6;
        colors = new int[pointCount];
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
        // A width of 140 gives a height of 100 from the 280×200 base.
        setCenteredBounds(centerX, centerY, width);
        path = new Path();
        origBounds = new RectF();
        pathBounds = new RectF();
        // scaleX and scaleY are not set here, so they keep the field default of 1.0 until moveEdge
        // runs.
        strokeScale = 1.0f + Math.abs(bounds.width()) / 150.0f;

        updateHandles();
        updatePath();
    }

    /**
     * Anchors the bottom-right corner and moves the top-left corner; the deltas come from the
     * origBounds snapshot, so (-20,-10) on a 100×100 snapshot gives 120×110.
     */
    public void resize(float dx, float dy) {
        float newWidth = origBounds.width() - dx;
        float newHeight = origBounds.height() - dy;
        bounds.set(bounds.right - newWidth, bounds.bottom - newHeight, bounds.right, bounds.bottom);
        updateHandles();
        updatePath();
    }

    @Override
    public void updateHandles() {
        handleX[0] = bounds.right;
        handleY[0] = bounds.top;
        // Handles 1 and 3 sit on the base corners, where the triangle's lower vertices are.
        handleX[1] = bounds.right;
        handleY[1] = bounds.bottom;
        handleX[2] = bounds.centerX();
        handleY[2] = bounds.bottom;
        handleX[3] = bounds.left;
        handleY[3] = bounds.bottom;
        handleX[4] = bounds.left;
        handleY[4] = bounds.top;
        handleX[5] = bounds.centerX();
        handleY[5] = bounds.top;
    }

    @Override
    public void updatePath() {
        path.reset();
        // Starts at bottom-right, runs to bottom-left and then to the apex at top centre; close()
        // adds the third side.
        path.setLastPoint(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.centerX(), bounds.top);
        path.close();
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int handleIndex, float dx, float dy, float textDx, float textDy) {
        // Handles 1, 2, 3 and 5 move the right, bottom, left and top edges and then rescale the
        // text; 50 moves the whole shape and its text without rescaling; any other index is
        // ignored.
        switch (handleIndex) {
            case 0:
                rotate(dx, dy);
                break;
            case 1:
                moveEdge(dx, dy, textDx, textDy, 2);
                scaleText();
                break;
            case 2:
                moveEdge(dx, dy, textDx, textDy, 3);
                scaleText();
                break;
            case 3:
                moveEdge(dx, dy, textDx, textDy, 0);
                scaleText();
                break;
            case 4:
                resize(dx, dy);
                scaleText();
                break;
            case 5:
                moveEdge(dx, dy, textDx, textDy, 1);
                scaleText();
                break;
            case 50:
                moveEdge(dx, dy, textDx, textDy, 50);
                break;
            default:
                break;
        }
    }
}
