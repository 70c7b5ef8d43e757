/*
 * Draws a heart from two cubic and two quadratic curves in a 300×300 design space, built once into
 * shapePath. updatePath maps it into bounds with a translate-and-scale matrix, and the handles sit
 * on the corners and edge midpoints of bounds. dispatchHandle sends them to rotation, the
 * inherited edge moves or a top-left resize with the bottom-right corner fixed.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class HeartShape extends BaseShape {
    Path shapePath;
    Matrix m;
    float[] xPoints = new float[10];
    float[] yPoints = new float[10];

    public HeartShape(CanvasRenderer v, int x, int y, int centerPoint) {
        view = v;
        baseWidth = 300f;
        baseHeight = baseWidth;

        // The table is mirror-symmetric about x = 150 (182 and 118, 324 and −24, 278 and 22);
        // point 0 is the top notch, 3 and 7 the sides and 5 the bottom tip. Control points 1, 2, 8
        // and 9 lie outside the 0–300 square, which rounds the lobes.
        xPoints[0] = baseWidth / 2f;
        yPoints[0] = 69f;

        xPoints[1] = 182f;
        yPoints[1] = -27f;

        xPoints[2] = baseWidth+24f;
        yPoints[2] = 14f;

       xPoints[3] = baseWidth;
       yPoints[3] = 127f;

       xPoints[4] = 278f;
       yPoints[4] = 220f;

        xPoints[5] = baseWidth / 2f;
       yPoints[5] = baseHeight;

       xPoints[6] = 22f;
       yPoints[6] = 220f;

      xPoints[7] = 0f;
     yPoints[7] = 127f;

     xPoints[8] = -24f;
      yPoints[8] = 14f;

     xPoints[9] = 118f;
      yPoints[9] = -27f;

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
        shapePath = new Path();
        bounds = new RectF();
        setCenteredBounds(x, y, centerPoint);
        path = new Path();
        origBounds = new RectF();
        pathBounds = new RectF();
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1 + Math.abs(bounds.width()) / 150f;

        // buildOutline has to precede updatePath, which only transforms shapePath.
        updateHandles();
        buildOutline();
        updatePath();
    }

    private void buildOutline() {
        // Starts at the top notch, curves over the right lobe to the right side, down to the
        // bottom tip, up to the left side and over the left lobe back to the start.
        shapePath.reset();
        shapePath.setLastPoint(xPoints[0], yPoints[0]);
        shapePath.cubicTo(xPoints[1], yPoints[1], xPoints[2], yPoints[2], xPoints[3], yPoints[3]);
        shapePath.quadTo(xPoints[4], yPoints[4], xPoints[5], yPoints[5]);
        shapePath.quadTo(xPoints[6], yPoints[6], xPoints[7], yPoints[7]);
        shapePath.cubicTo(xPoints[8], yPoints[8], xPoints[9], yPoints[9], xPoints[0], yPoints[0]);
        shapePath.close();
    }

    /**
     * New size is origBounds' size minus dx and dy, anchored at the current bottom-right corner;
     * e.g. 300×300 with dx 50 and dy 50 gives 250×250.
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
        // A design point p maps to (left + p.x·scaleX, top + p.y·scaleY), so the bottom tip
        // (150,300) lands on the bottom centre of bounds.
        m.preTranslate(bounds.left, bounds.top);
        m.postScale(scaleX, scaleY, bounds.left, bounds.top);
        shapePath.transform(m, path);
        path.computeBounds(pathBounds, false);
    }

    @Override
    public void dispatchHandle(int handle, float dx, float dy, float textDx, float textDy) {
        // Same layout as FlowerShape: 0 rotates, midpoints use edge codes 2, 3, 0 and 1, 4 resizes
        // the corner, and 50 drags the shape with its text.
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
