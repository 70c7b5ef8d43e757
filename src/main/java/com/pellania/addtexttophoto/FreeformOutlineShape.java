/*
 * Draws an editable closed outline of 30 vertices whose coordinates live in a fixed 280 by 200
 * base frame and are mapped into the on-screen bounds through scaleX and scaleY. Five handles sit
 * on the bounds and handle 2 sits on one selected even-numbered vertex. dispatchHandle routes a
 * drag on each handle to rotate, moveEdge, resize or dragPoint, and only dragPoint changes the
 * outline itself. The path and handle arrays are cached copies, so any change to bounds, scale or
 * points must be followed by updatePath, and by updateHandles where handle positions depend on it.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class FreeformOutlineShape extends BaseShape {
    /**
     * Thirty x,y pairs in base-frame units, read as vertex k at points[2k] and points[2k+1].
     * dragPoint writes into this array, so each instance keeps its own reshaped outline.
     */
    float[] points = {
            38.0F, 71.0F,
            60.0F, 99.0F,
            26.0F, 113.0F,
            64.0F, 124.0F,
            38.0F, 150.0F,
            80.0F, 144.0F,
            78.0F, 164.0F,
            106.0F, 158.0F,
            102.0F, 192.0F,
            136.0F, 164.0F,
            168.0F, 188.0F,
            172.0F, 158.0F,
            208.0F, 178.0F,
            202.0F, 144.0F,
            234.0F, 144.0F,
            219.0F, 123.0F,
            258.0F, 113.0F,
            223.0F, 99.0F,
            253.0F, 72.0F,
            212.0F, 76.0F,
            224.0F, 42.0F,
            188.0F, 58.0F,
            182.0F, 20.0F,
            158.0F, 48.0F,
            134.0F, 20.0F,
            124.0F, 48.0F,
            86.0F, 22.0F,
            92.0F, 58.0F,
            54.0F, 32.0F,
            70.0F, 75.0F};
    /**
     * Centre in base units about which dragPoint measures vertex angles. The y difference is taken
     * as originY minus y, so angles run counter-clockwise as in standard math orientation.
     */
    int originX = 148;
    int originY = 112;
    /**
     * Polar angle in degrees of each even vertex about the origin, with entry k belonging to
     * vertex 2k. Vertex 0 at (38,71) gives x = -110 and y = 112 - 71 = 41, so atan2 gives about
     * 159.6, stored as 159. The values rise from -180 at vertex 2 up to 140 at vertex 28, with
     * vertex 0 at 159 beside the ±180 seam, which is why dragPoint special-cases vertices 0, 2 and
     * 4.
     */
    float[] angles = {159.0F, -180.0F, -162.0F, -144.0F, -119.0F, -75.0F, -47.0F, -20.0F, 0.0F, 20.0F, 43.0F, 70.0F,
            98.0F, 125.0F, 140.0F};
    /**
     * Index of the vertex that handle 2 moves. It is kept even, so points[2*selectedVertex] lines
     * up with angles[selectedVertex/2].
     */
    private int selectedVertex = 6;

    /**
     * Field initializers run in text order, so points and selectedVertex must stay declared above
     * these two. They hold the selected vertex's pre-drag position, which is put back when the
     * selection moves on.
     */
    private float selectedX = points[selectedVertex * 2];
    private float selectedY = points[selectedVertex * 2 + 1];

    /**
     * The base fields are filled in order. Handle arrays are sized by pointCount, and
     * setCenteredBounds places bounds before the scales are derived from them. Only then can
     * updateHandles and updatePath map base points to the screen.
     */
    public FreeformOutlineShape(CanvasRenderer canvas, int touchX, int touchY, int textSize) {
        view = canvas;

        baseWidth = 280;
        baseHeight = 200;
        pointCount = 6;

        // colors[0] is left at the int default of 0. Handle 2 is the only red one, which sets the
        // vertex handle apart.
        colors = new int[6];

        handleX = new float[pointCount];
        handleY = new float[pointCount];
        prevHandleX = new float[pointCount];
        prevHandleY = new float[pointCount];

        colors[1] = Color.GREEN;
        colors[2] = Color.RED;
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
        // The stroke factor grows with size: a 300-pixel-wide shape gives 1 + 300 / 150 = 3. abs
        // keeps the factor at least 1 when the width is negative.
        strokeScale = 1 + Math.abs(bounds.width()) / 150;
        updateHandles();
        updatePath();
    }

    /**
     * Pins the right and bottom edges and sizes the shape from origBounds less the deltas, so the
     * deltas are measured against origBounds and not against the last frame. With an original
     * width of 280 and delta1 = 20, the width becomes 260, left = right - 260, and scaleX = 260 /
     * 280, about 0.93. A delta larger than the original size leaves a negative width and scale,
     * which updatePath then draws mirrored.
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

    /**
     * Moves the selected vertex to follow handle 2. When the finger crosses into a neighbouring
     * vertex's angular sector, it puts this vertex back and hands the selection to that neighbour.
     */
    private void dragPoint(float deltaX, float deltaY) {

        float newX = prevHandleX[2] + deltaX;
        float newY = prevHandleY[2] + deltaY;

        // Inverse of the mapping in updatePath: it turns the screen point back into base units, so
        // it subtracts the bounds origin and divides by the current scale.
        float adjX = (newX - bounds.left) / scaleX;
        float adjY = (newY - bounds.top) / scaleY;

        points[selectedVertex * 2] = adjX;
        points[selectedVertex * 2 + 1] = adjY;

        float x = adjX - originX;
        float y = originY - adjY;

        // Angle of the dragged point about the origin, in degrees from -180 to 180, with y
        // pointing up.
        float angle = (float) Math.toDegrees(Math.atan2(y, x));

        // only every other point is draggable, so neighbours are two indices away
        int index = selectedVertex - 2;
        index = (index >= 0) ? index : 28;

        int index2 = selectedVertex + 2;
        index2 = (index2 < 30) ? index2 : 0;

        // The neighbours' reference angles. For the default vertex 6 these are angles[2] = -162
        // and angles[4] = -119.
        float prevAngle = angles[index / 2];
        float nextAngle = angles[index2 / 2];

        // once the angle leaves the selected point's sector, restore it and select the neighbour
        if (selectedVertex == 0) {
            // Vertex 0 sits near 159, and its next neighbour, vertex 2, lies at -180 across the
            // seam. Any negative angle therefore means the finger has passed into vertex 2's side.
            if (angle < 0) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index2;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            } else if (angle < prevAngle) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            }
        } else if (selectedVertex == 2) {
            // For vertex 2 the previous reference is 159 and the next is -162. The tests are split
            // by sign so that no comparison is made across the seam.
            if (angle < 0 && angle > nextAngle) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index2;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];

            } else if (angle > 0 && angle < prevAngle) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            }

        } else if (selectedVertex == 4) {
            // Vertex 4's previous reference is -180, and no angle falls below it. Any positive
            // angle is therefore taken as crossing back toward vertex 2.
            if (angle > nextAngle && angle < 0) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index2;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];

            } else if (angle > 0) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            }
        } else {
            // Away from the seam the angles rise with the index. With vertex 6 selected, an angle
            // of -100 exceeds -119 and hands the selection to vertex 8, while -170 is below -162
            // and hands it to vertex 4.
            if (angle > nextAngle) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index2;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            } else if (angle < prevAngle) {
                points[selectedVertex * 2] = selectedX;
                points[selectedVertex * 2 + 1] = selectedY;
                selectedVertex = index;
                selectedX = points[selectedVertex * 2];
                selectedY = points[selectedVertex * 2 + 1];
            }
        }

        // The handle follows the finger even after a switch, and the newly selected vertex moves
        // only on the next call. updateHandles is not run here, so the handle is not snapped to a
        // vertex.
        handleX[2] = newX; handleY[2] = newY;
        updatePath();
    }

    @Override
    public void updateHandles() {
        handleX[0] = bounds.right; handleY[0] = bounds.top;
        handleX[1] = bounds.right; handleY[1] = bounds.centerY();
        // Handle 2 is the selected vertex, mapped to the screen with the same formula updatePath
        // uses.
        handleX[2] = bounds.left + points[selectedVertex * 2] * scaleX; handleY[2] = bounds.top + points[selectedVertex * 2 + 1] * scaleY;
        handleX[3] = bounds.left; handleY[3] = bounds.centerY();
        handleX[4] = bounds.left; handleY[4] = bounds.top;
        handleX[5] = bounds.centerX(); handleY[5] = bounds.top;
    }

    @Override
    public void updatePath() {
        path.reset();
        // Vertex 0 opens the path and each following pair is joined in turn, so array order is
        // drawing order. close adds the edge from vertex 29 back to vertex 0.
        path.moveTo(bounds.left + points[0] * scaleX, bounds.top + points[1] * scaleY);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(bounds.left + points[i] * scaleX, bounds.top + points[i + 1] * scaleY);
        }
        path.close();
        // pathBounds is recomputed after each rebuild so that it matches the current outline.
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int selectedPoint, float deltaX, float deltaY, float downX, float downY) {
        // Handle numbers are positions in handleX and handleY as set by updateHandles. Code 50
        // lies outside that range and goes straight to moveEdge. Only the edge handles and the
        // corner resize call scaleText afterwards.
        switch (selectedPoint) {
            case 0:
                rotate(deltaX, deltaY);
                break;
            case 1:
                moveEdge(deltaX, deltaY, downX, downY, 2);
                scaleText();
                break;
            case 2:
                dragPoint(deltaX, deltaY);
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
            default: break;
        }
    }
}
