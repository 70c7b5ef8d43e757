/*
 * Draws a star: a closed polygon that alternates between points on an outer circle and points on
 * an inner circle of adjustable radius, built in a 280 by 280 base frame. buildOutline writes that
 * polygon into starPath, and updatePath copies it into path through a matrix that places the base
 * frame inside bounds. Handle 6 sets the inner radius and setSides sets the number of points, and
 * each rebuilds starPath first. The other handles change only bounds, after which updateHandles
 * and updatePath recompute the screen positions.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class StarBurstShape extends BaseShape {
    /**
     * Number of star points, five by default. A new value takes effect at the next buildOutline,
     * which setSides runs.
     */
    public int sides = 5;
    Path starPath;
    Matrix matrix;
    float[] handleXs = {210.0F};
    float[] handleYs = {210.0F};
    /**
     * Inner-vertex radius in base units. The outer vertices always lie 140 units from the centre.
     */
    float radius;

    public StarBurstShape(CanvasRenderer canvas, int touchX, int touchY, int textSize) {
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
        float centerX = baseWidth / 2;
        radius = baseWidth / 4f;
        // Handle 6 starts at the inner radius on the lower-right diagonal, about (189.5, 189.5),
        // so dragHandle's x-based formula reads back 70.
        handleXs[0] = centerX + (float) (Math.cos(Math.PI / 4) * radius);
        handleYs[0] = handleXs[0];

        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;

        strokeScale = 1 + Math.abs(bounds.width()) / 150;

        // updateHandles reads only handleXs, handleYs and the scales, so it may run first.
        // buildOutline must precede updatePath, which copies starPath.
        updateHandles();
        buildOutline();
        updatePath();
    }

    /**
     * Walks round from the top point (140, 0). For each side it adds a line to an inner vertex
     * half a step on, then to the next outer vertex a full step on, so n sides give 2n edges. With
     * 5 sides the step is 72 degrees; at radius 70 the first inner vertex, at 126 degrees, is
     * about (98.9, 83.4), and the next outer vertex, at 162 degrees, is about (6.9, 96.7).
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
            float y2 = centerX - (float) (radius * Math.sin(angle2));
            starPath.lineTo(x2, y2);

            angle += step;
            angle2 += step;

            float x = (float) (centerX * Math.cos(angle)) + centerX;
            float y = centerX - (float) (centerX * Math.sin(angle));
            starPath.lineTo(x, y);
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
     * Uses the same rule as the rosette handle: the radius comes from the x offset divided by cos
     * 45 degrees, so a base x of 189.5 gives 70.
     */
    public void dragHandle(float deltaX, float deltaY) {

        float newX = prevHandleX[6] + deltaX;
        float newY = prevHandleY[6] + deltaY;

        float adjX = (newX - bounds.left) / scaleX;
        float adjY = (newY - bounds.top) / scaleY;

        float centerX = baseWidth / 2;
        double distance = Math.hypot(adjX - centerX, -(adjY - centerX));

        // A drop 140 or more base units from the centre keeps the old handle and radius, though
        // the star is rebuilt either way.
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
        handleX[6] = bounds.left + handleXs[0] * scaleX;
        handleY[6] = bounds.top + handleYs[0] * scaleY;
    }

    /**
     * Rebuilds at once, so the new count shows without a resize. A count of 0 or less leaves the
     * loop empty and the outline collapses to its start point.
     */
    public void setSides(int sides) {
        this.sides = sides;
        buildOutline();
        updatePath();
    }

    @Override
    public void updatePath() {
        path.reset();
        matrix.reset();
        // A base point p lands at (left + p × scaleX, top + p × scaleY), the same mapping
        // updateHandles uses for handle 6.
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
