/*
 * Draws a rounded rosette: a closed path of quadratic curves between points evenly spaced on an
 * outer circle, each curve bending toward a control point on an inner circle of adjustable radius.
 * The outline is built in a 280 by 280 base frame into starPath. It is copied to path through a
 * translate-and-scale matrix whenever bounds or scale change. Handle 6 sets the inner radius and
 * setSides sets the petal count, and both rebuild starPath before updatePath; the other handles
 * only move or resize the bounds.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class RosetteShape extends BaseShape {
    /**
     * Number of petals. The outline picks up a direct write to this field only at the next
     * buildOutline call, which setSides and dragHandle both make.
     */
    public int sides = 4;
    Path starPath;
    Matrix matrix;
    /**
     * Position of handle 6 in base units, one element each. The constructor overwrites the
     * starting value of 210.
     */
    float[] handleXs = {210.0F};
    float[] handleYs = {210.0F};
    /**
     * Inner radius in base units on which the curve control points sit. The outer points always
     * use half the base width.
     */
    float radius;

    public RosetteShape(CanvasRenderer canvas, int touchX, int touchY, int textSize) {
        selected = true;
        view = canvas;

        baseWidth = 280;
        baseHeight = 280;
        pointCount = 7;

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
        colors[6] = Color.CYAN;

        matrix = new Matrix();
        bounds = new RectF();

        setCenteredBounds(touchX, touchY, textSize);

        starPath = new Path();
        path = new Path();
        origBounds = new RectF();
        pathBounds = new RectF();
        // Places handle 6 on the 45 degree diagonal at the starting radius of 70: 140 + cos(45°) ×
        // 70 ≈ 189.5 for both x and y. That is below and to the right of the centre, because
        // screen y grows downward.
        float centerX = baseWidth / 2;
        radius = baseWidth / 4f;
        handleXs[0] = centerX + (float) (Math.cos(Math.PI / 4) * radius);
        handleYs[0] = handleXs[0];

        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;

        strokeScale = 1 + Math.abs(bounds.width()) / 150;

        // buildOutline must run before updatePath, which copies starPath. updateHandles does not
        // read starPath.
        updateHandles();
        buildOutline();
        updatePath();
    }


    /**
     * Starts at the top of the outer circle, (140, 0). For each side it adds a curve whose control
     * point lies on the inner circle half a step ahead and whose end point lies on the outer
     * circle a full step ahead. With 4 sides the step is 90 degrees: the first control point is at
     * 135 degrees, about (90.5, 90.5) for radius 70, and the curve ends at 180 degrees, (0, 140).
     * With sides of 0 or less the loop never runs and the path is just the start point closed.
     */
    private void buildOutline() {

        starPath.reset();
        double angle = Math.PI / 2;
        double step = 2 * Math.PI / sides * 1;
        float centerX = baseWidth / 2;
        starPath.setLastPoint(centerX, 0);

        double angle2 = angle + (step / 2);

        for (int i = 1; i <= sides; i++) {
            float x2 = (float) (radius * Math.cos(angle2)) + centerX;
            // y is flipped because screen y grows downward. centerX doubles as the vertical centre
            // because the base frame is square.
            float y2 = centerX - (float) (radius * Math.sin(angle2));

            angle += step;
            angle2 += step;

            float x = (float) (centerX * Math.cos(angle)) + centerX;
            float y = centerX - (float) (centerX * Math.sin(angle));

            starPath.quadTo(x2, y2, x, y);
        }
        starPath.close();
    }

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
     * Moves handle 6 by the drag and derives the inner radius from its horizontal offset alone.
     * The offset is divided by cos 45 degrees so that the initial diagonal position gives back 70.
     */
    public void dragHandle(float deltaX, float deltaY) {

        float newX = prevHandleX[6] + deltaX;
        float newY = prevHandleY[6] + deltaY;

        float adjX = (newX - bounds.left) / scaleX;
        float adjY = (newY - bounds.top) / scaleY;

        float centerX = baseWidth / 2;
        double distance = Math.hypot(adjX - centerX, -(adjY - centerX));

        // Positions 140 or more base units from the centre are rejected, leaving the handle and
        // radius as they were; the outline is still rebuilt. Only x sets the radius, so adjX = 240
        // and adjY = 140 is accepted at distance 100 yet gives a radius of 100 / 0.707 ≈ 141, just
        // past the outer circle.
        if (distance < centerX) {
            handleX[6] = newX;
            handleY[6] = newY;
            handleXs[0] = adjX;
            handleYs[0] = adjY;
            radius = (float) Math.abs(((handleXs[0] - centerX) / Math.cos(Math.PI / 4)));
        }
        buildOutline();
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
        // Handle 6 maps from base units like every path point: left plus base x times scaleX.
        handleX[6] = bounds.left + handleXs[0] * scaleX;
        handleY[6] = bounds.top + handleYs[0] * scaleY;
    }

    public void setSides(int sides) {
        this.sides = sides;
        buildOutline();
        updatePath();
    }

    @Override
    public void updatePath() {
        path.reset();
        matrix.reset();
        // Translating by (left, top) and then scaling about that same point maps a base point p to
        // left + p × scaleX, which matches the handle formula. Base (140, 0) with left 100, top 50
        // and scale 0.5 lands at (170, 50).
        matrix.preTranslate(bounds.left, bounds.top);
        matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
        starPath.transform(matrix, path);
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int selectedPoint, float deltaX, float deltaY, float downX, float downY) {
        switch (selectedPoint) {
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
            case 6:
                dragHandle(deltaX, deltaY);
                break;
            case 50:
                moveEdge(deltaX, deltaY, downX, downY, 50);
                break;
            default: break;
        }
    }


}
