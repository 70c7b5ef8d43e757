/*
 * Draws a flower-like outline: two concentric wavy rings plus an open contour of straight and
 * quadratic segments, built once in a 280×280 design space. updatePath maps that fixed path into
 * bounds with a translate-and-scale matrix, so resizing only changes bounds and the scales, never
 * the design path. Handles sit on the corners and edge midpoints of bounds, and dispatchHandle
 * sends them to rotation, the inherited edge moves or a corner resize, each resize followed by
 * scaleText.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class FlowerShape extends BaseShape {
    float innerRadius, midRadius, outerRadius;
    Path shapePath;
    /**
     * Points of the third contour in design units; several y values exceed the 280 base height, so
     * this part is drawn below the square that bounds maps to.
     */
    float[] xPoints = {67f, 54f, 9f, 77f, 96f, 129f, 142f, 166f, 217f, 233f, 298f, 240f, 210f};
    float[] yPoints = {262f, 311f, 384f, 360f, 418f, 364f, 300f, 360f, 414f, 360f, 366f, 310f, 262f};
    /**
     * Reused matrix, reset on every updatePath.
     */
    Matrix m;

    public FlowerShape(CanvasRenderer v, int x, int y, int centerPoint) {
        selected = false;
        view = v;
        baseWidth = 280f;
        baseHeight = 280f;
        pointCount = 6;
        colors = new int[pointCount];
        handleX = new float[pointCount];
        handleY = new float[pointCount];
        prevHandleX = new float[pointCount];
        prevHandleY = new float[pointCount];

        colors[1] = 0xff00ff00;
        colors[2] = 0xff00ff00;
        colors[3] = 0xff00ff00;
        colors[4] = 0xffff00ff;
        colors[5] = 0xff00ff00;
        m = new Matrix();
        bounds = new RectF();
        setCenteredBounds(x, y, centerPoint);
        shapePath = new Path();
        path = new Path();
        origBounds = new RectF();
        pathBounds = new RectF();
        // With the 280 base width these are 154, 140 and 126: wave peaks, ring line and dips.
        outerRadius = baseWidth / 2f + baseWidth / 20f;
        midRadius = baseWidth / 2f;
        innerRadius = baseWidth / 2f - baseWidth / 20f;
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1 + Math.abs(bounds.width()) / 150f;

        // buildOutline must run before updatePath, which only transforms shapePath into path.
        updateHandles();
        buildOutline();
        updatePath();
    }

    private void buildOutline() {
        // Angles are measured with y up around the centre (140,140); each step is
        // 0.15707963267948966 rad and a ring uses 40 steps, which add up to 2π, so each ring ends
        // where it started. Each iteration draws a dip with its control on innerRadius and a bump
        // with its control on outerRadius, giving 10 bumps per ring.
        double theta=Math.PI/2f+0.15707963267948966;
        float sx = baseWidth / 2f;
        float sy = sx;
        float x = (float)(midRadius*Math.cos(theta)) + sx;
        float y = sy - (float)(midRadius*Math.sin(theta));
        shapePath.reset();
        // On the just-reset path this sets the start point of the first ring.
        shapePath.setLastPoint(x, y);
        for(int i=0;i<10;i++){
            theta+=0.15707963267948966;
            float x1 = (float)(innerRadius*Math.cos(theta)) + sx;
            float y1 = sy - (float)(innerRadius*Math.sin(theta));
            theta+=0.15707963267948966;
            float x2 = (float)(midRadius*Math.cos(theta)) + sx;
            float y2 = sy - (float)(midRadius*Math.sin(theta));
            shapePath.quadTo(x1, y1, x2, y2);
            theta+=0.15707963267948966;
            x1 = (float)(outerRadius*Math.cos(theta)) + sx;
            y1 = sy - (float)(outerRadius*Math.sin(theta));
            theta+=0.15707963267948966;
            x2 = (float)(midRadius*Math.cos(theta)) + sx;
            y2 = sy - (float)(midRadius*Math.sin(theta));
            shapePath.quadTo(x1, y1, x2, y2);
        }
        shapePath.close();
        // The second ring uses radii 10 smaller and starts its own contour; the fields are
        // restored afterwards so a later call draws the same shape.
        innerRadius-=10;
        midRadius-=10;
        outerRadius-=10;
        x = (float)(midRadius*Math.cos(theta)) + sx;
        y = sy - (float)(midRadius*Math.sin(theta));
        shapePath.moveTo(x, y);
        for(int i=0;i<10;i++){
            theta+=0.15707963267948966;
            float x1 = (float)(innerRadius*Math.cos(theta)) + sx;
            float y1 = sy - (float)(innerRadius*Math.sin(theta));
            theta+=0.15707963267948966;
            float x2 = (float)(midRadius*Math.cos(theta)) + sx;
            float y2 = sy - (float)(midRadius*Math.sin(theta));
            shapePath.quadTo(x1, y1, x2, y2);
            theta+=0.15707963267948966;
            x1 = (float)(outerRadius*Math.cos(theta)) + sx;
            y1 = sy - (float)(outerRadius*Math.sin(theta));
            theta+=0.15707963267948966;
            x2 = (float)(midRadius*Math.cos(theta)) + sx;
            y2 = sy - (float)(midRadius*Math.sin(theta));
            shapePath.quadTo(x1, y1, x2, y2);
        }
        innerRadius+=10;
        midRadius+=10;
        outerRadius+=10;
        shapePath.close();
        // Third contour, left open, taken straight from the point tables.
        shapePath.moveTo(xPoints[0], yPoints[0]);
        shapePath.quadTo(xPoints[1], yPoints[1], xPoints[2], yPoints[2]);
        shapePath.lineTo(xPoints[3], yPoints[3]);
        shapePath.lineTo(xPoints[4], yPoints[4]);
        shapePath.quadTo(xPoints[5], yPoints[5], xPoints[6], yPoints[6]);
        shapePath.quadTo(xPoints[7], yPoints[7], xPoints[8], yPoints[8]);
        shapePath.lineTo(xPoints[9], yPoints[9]);
        shapePath.lineTo(xPoints[10], yPoints[10]);
        shapePath.quadTo(xPoints[11], yPoints[11], xPoints[12], yPoints[12]);

    }
    /**
     * Top-left corner drag with the bottom-right corner of the current bounds fixed: the new size
     * is origBounds' size minus dx and dy, e.g. 280×280 with dx 40 and dy −20 gives 240×300. Width
     * and height change independently, so the aspect ratio follows the drag.
     */
    public void resizeCorner(float dx, float dy) {
        float deltaWidth = origBounds.width() - dx;
        float deltaHeight  = origBounds.height() - dy;
        bounds.set(bounds.right - deltaWidth, bounds.bottom - deltaHeight, bounds.right, bounds.bottom);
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
        m.reset();
        // A design point p maps to (left + p.x·scaleX, top + p.y·scaleY): translate first, then
        // scale about (left, top); e.g. the ring centre (140,140) lands in the middle of bounds.
        m.preTranslate(bounds.left, bounds.top);
        m.postScale(scaleX, scaleY, bounds.left, bounds.top);
        shapePath.transform(m, path);
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int handle, float dx, float dy, float textDx, float textDy) {
        // Index 0 rotates; 1, 2, 3 and 5 are the right, bottom, left and top midpoints passed to
        // moveEdge with codes 2, 3, 0 and 1; 4 is the top-left corner; 50 drags the shape with its
        // text without scaleText.
        switch (handle) {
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
                resizeCorner(dx, dy);
                scaleText();
                break;
            case 5:
                moveEdge(dx, dy, textDx, textDy, 1);
                scaleText();
                break;
            case 50:
                moveEdge(dx, dy, textDx, textDy, 50);
                break;
        }
    }

}
