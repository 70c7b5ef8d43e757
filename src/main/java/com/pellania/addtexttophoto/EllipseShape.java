/*
 * Draws an ellipse inscribed in the shape bounds, using BaseShape's gesture state. The constructor
 * sizes the rectangle from the given centre and width, then fills the six handle slots and the
 * path. dispatchHandle sends each handle drag to rotate, a single-edge move, a top-left resize or
 * a whole-shape move, and every resizing branch then calls scaleText so the attached text follows.
 * The path is rebuilt as an oval over bounds after every change.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

// Ellipse shape, inherits base shape behavior.
// Handles: 0 top-right (rotate), 1 right-centre, 2 bottom-centre, 3 left-centre, 4 top-left (resize), 5 top-centre.
public class EllipseShape extends BaseShape {

    public EllipseShape(CanvasRenderer canvasRenderer, int centerX, int centerY, int width) {
        view = canvasRenderer;
        // Equal base sides make setCenteredBounds produce a square, so a new shape is a circle of
        // the given width.
        baseWidth = 280f; // Base width for unscaled circle
        baseHeight = 280f; // Base height for unscaled circle
        pointCount = 6;
        // colors[0], for the rotate handle, stays at the int default 0; index 4 is magenta and the
        // other entries are green.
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
        setCenteredBounds(centerX, centerY, width);
        path = new Path();
        // origBounds starts empty, so saveState must run before any drag handler reads it.
        origBounds = new RectF();
        pathBounds = new RectF();
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1.0f + Math.abs(bounds.width()) / 150.0f;
        updateHandles();
        updatePath();
    }

    /**
     * Keeps the bottom-right corner fixed and moves the top-left corner with the drag; dx and dy
     * are measured from origBounds, so a drag of (-20,-10) on a 100×100 snapshot gives 120×110.
     */
    public void resize(float dx, float dy) {
        float newWidth = origBounds.width() - dx;
        float newHeight = origBounds.height() - dy;
        bounds.set(bounds.right - newWidth, bounds.bottom - newHeight, bounds.right, bounds.bottom);
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        updateHandles();
        updatePath();
    }

    @Override
    public void updateHandles() {
        handleX[0] = bounds.right;
        handleY[0] = bounds.top;
        handleX[1] = bounds.right;
        handleY[1] = bounds.centerY();
        handleX[2] = bounds.centerX();
        handleY[2] = bounds.bottom;
        handleX[3] = bounds.left;
        handleY[3] = bounds.centerY();
        handleX[4] = bounds.left;
        handleY[4] = bounds.top;
        handleX[5] = bounds.centerX();
        handleY[5] = bounds.top;
    }

    @Override
    public void updatePath() {
        path.reset();
        path.addOval(bounds, Path.Direction.CW);
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int handleIndex, float dx, float dy, float textDx, float textDy) {
        // Handles 1, 2, 3 and 5 map to the right, bottom, left and top edges in moveEdge; 50 is a
        // drag inside the shape, which moves the text along and skips scaleText; any other index
        // does nothing.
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
