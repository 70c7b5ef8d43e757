/*
 * Draws an editable speech bubble whose body is a ring of eight overlapping circles joined by arcs
 * and whose tail is a chain of dots. The point and radius tables are in a 150×110 design space and
 * are mapped into bounds through scaleX and scaleY, which each resize recomputes before the
 * handles and the path are rebuilt. dispatchHandle routes each handle index to rotation, an edge
 * move, a proportional resize or a tail-point move. updatePath reads tail handles 2 and 3, so
 * updateHandles has to run before it whenever bounds change.
 */
package com.pellania.addtexttophoto;

import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class BubbleShape extends BaseShape {
    Path basePath;
    RectF tempRect;
    /**
     * Indices 0–7 are the radii of the body circles in design units, multiplied by the mean scale
     * when drawn; index 8 is the radius of the tail dot at point 8. adjustRadii rewrites entries
     * 0–7, so these values are per-instance state.
     */
    float[] radii = new float[]{16f, 16f, 16f, 16f, 16f, 16f, 16f, 16f, 14f, 10f, 4f};
    /**
     * Centres in design units: 0–7 run clockwise on screen round the body starting at the top, 8
     * is the tail dot next to the body and 10 is the tail tip; entries 8 and 10 are rewritten by
     * the tail handle moves.
     */
    float[] xPoints = new float[]{75f, 101f, 112f, 102f, 75f, 49f, 39f, 50f, 74f, 74f, 74f};
    float[] yPoints = new float[]{19f, 29f, 55f, 82f, 92f, 81f, 55f, 29f, 140f, 161f, 220f};

    /**
     * Scales are taken from bounds only after setCenteredBounds has run, and updateHandles
     * precedes updatePath because the tail dots are placed from handles 2 and 3.
     */
    public BubbleShape(CanvasRenderer v, int x, int y, int centerPoint) {
        view = v;
        // Design size of the point tables; scaleX is bounds.width() / 150, so a 300-wide bubble
        // doubles every x offset.
        baseWidth = 150f;
        baseHeight = 110f;

        bounds = new RectF();
        setCenteredBounds(x, y, centerPoint);

        basePath = new Path();
        path = new Path();
        origBounds = new RectF();
        tempRect = new RectF();
        pathBounds = new RectF();

        // Seven handles: 0 top-right, 1 right middle, 2 tail tip, 3 tail dot, 4 left middle, 5
        // top-left and 6 top centre, matching updateHandles and dispatchHandle.
        pointCount = 7;
        colors = new int[pointCount];
        handleX = new float[pointCount];
        handleY = new float[pointCount];
        prevHandleX = new float[pointCount];
        prevHandleY = new float[pointCount];

        colors[1] = 0xff00ff00;
        colors[2] = 0xffff0000;
        colors[3] = 0xffff8106;
        colors[4] = 0xff00ff00;
        colors[5] = 0xffff00ff;
        colors[6] = 0xff00ff00;

        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        // Stroke factor grows with width: a width of 150 gives 2 and a width of 300 gives 3.
        strokeScale = 1 + Math.abs(bounds.width()) / 150f;

        updateHandles();
        updatePath();
    }

    @Override
    public void updateHandles() {
        // Frame handles sit on corners or edge midpoints of bounds; handles 2 and 3 follow tail
        // points 10 and 8 through the current scale, e.g. at scale 1 with bounds at (0,0) handle 2
        // is at (74, 220), well below the 110-high body box.
        handleX[0] = bounds.right;
        handleY[0] = bounds.top;
        handleX[1] = bounds.right;
        handleY[1] = bounds.centerY();
        handleX[2] = bounds.left + xPoints[10] * scaleX;
        handleY[2] = bounds.top + yPoints[10] * scaleY;
        handleX[3] = bounds.left + xPoints[8] * scaleX;
        handleY[3] = bounds.top + yPoints[8] * scaleY;

        handleX[4] = bounds.left;
        handleY[4] = bounds.centerY();
        handleX[5] = bounds.left;
        handleY[5] = bounds.top;
        handleX[6] = bounds.centerX();
        handleY[6] = bounds.top;
    }

    @Override
    public void moveEdge(float dx, float dy, float textDx, float textDy, int edge) {
        // tempRect starts as a copy of bounds, so an edge code other than 0, 1, 2 or 50 tests the
        // current bounds unchanged. Candidates are built from origBounds, so dx and dy act as
        // offsets from that rectangle, not from the current bounds.
        tempRect.set(bounds);
        if (edge == 0) {
            // Edge codes 0, 1 and 2 move the left, top and right sides of origBounds by dx or dy;
            // the opposite sides stay fixed.
            tempRect.set(origBounds.left + dx, origBounds.top, origBounds.right, origBounds.bottom);
        } else if (edge == 1) {
            tempRect.set(origBounds.left, origBounds.top + dy, origBounds.right, origBounds.bottom);
        } else if (edge == 2) {
            tempRect.set(origBounds.left, origBounds.top, origBounds.right + dx, origBounds.bottom);
        } else if (edge == 50) {
            //Move with text
            tempRect.offsetTo(origBounds.left + dx, origBounds.top + dy);
            // Edge 50 moves the whole bubble; the text is shifted from textStartX, textStartY and
            // textBounds by its own delta, textDx and textDy.
            if (text != null) {
                text.offsetX = textStartX + textDx;
                text.offsetY = textStartY + textDy;
                text.bounds.offsetTo(textBounds.left + textDx, textBounds.top + textDy);
            }
        }
        // Accepted aspect ratios lie strictly between 0.5 and 2. A side under 40 rejects the move
        // before any aspect check, leaving bounds, scales and path exactly as they were.
        float minaspectRatio = 0.5f;
        float maxaspectRatio = 2f;
        float aspectRatio = tempRect.width() / tempRect.height();
        if (tempRect.width() < 40f || tempRect.height() < 40f) {
            return;
        } else if (aspectRatio > minaspectRatio && aspectRatio < maxaspectRatio) {
            //the size of the rectangle is affordable, so we apply it
            bounds.set(tempRect);
        } else {
            //the size of the rectangle is outside of limits, adjust it
            if (aspectRatio < minaspectRatio) {
                aspectRatio = minaspectRatio;
            } else if (aspectRatio > maxaspectRatio) {
                aspectRatio = maxaspectRatio;
            }
            // Edges 5 and 7 keep the width and derive the height around centerY; all other edges
            // keep the height and derive the width around centerX. Example: origBounds
            // (0,0,100,100) with the right edge dragged to 250 gives aspect 2.5, clamped to 2, so
            // width 200 centred on x 125 gives (25,0,225,100).
            if (edge == 5 || edge == 7) {
                float height = tempRect.width() / aspectRatio;
                height /= 2f;
                tempRect.set(tempRect.left, tempRect.centerY() - height, tempRect.right, tempRect.centerY() + height);
            } else {
                float width = aspectRatio * tempRect.height();
                width /= 2f;
                tempRect.set(tempRect.centerX() - width, tempRect.top, tempRect.centerX() + width, tempRect.bottom);
            }
            // The corrected rectangle is used only if both sides exceed 40; otherwise bounds keeps
            // its old value, but the scales, handles and path below are still recomputed from it.
            if (tempRect.width() > 40f && tempRect.height() > 40f) {
                bounds.set(tempRect);
            }
        }
        scaleX = bounds.width() / baseWidth;
        scaleY = bounds.height() / baseHeight;
        strokeScale = 1 + Math.abs(bounds.width()) / 150f;
        updateHandles();
        // adjustRadii runs before updatePath so the new outline uses radii fitted to the stretched
        // spacing between circle centres.
        adjustRadii();
        updatePath();
    }


    @Override
    public void updatePath() {
        path.reset();
        // buildOutline resets path itself, so the tail circles must be added after it or they
        // would be erased; pathBounds is computed last so it covers both body and tail.
        buildOutline();
        addConnectorCircles();
        path.computeBounds(pathBounds, false);
    }

    /**
     * Walks the eight body circles clockwise on screen; for each it finds where it meets the next
     * circle (7 wraps to 0) and draws the arc of circle i from the previous meeting point to this
     * one, then closes with the arc on circle 0. Offsets are kept relative to circle centres with
     * y pointing up, hence the sign flips when they are added to screen coordinates.
     */
    private void buildOutline() {
        float prevDx = 0, prevDy = 0, firstDx = 0, firstDy = 0;
        float dx, dy;
        float R, r;
        // A single mean scale for radii keeps the circles round under non-uniform scaling, while
        // centres use scaleX and scaleY separately.
        float scale = (scaleX + scaleY) / 2f;
        path.reset();
        for (int i = 0; i < 8; i++) {
            if (i == 7) {
                dx = scaleX * (xPoints[0] - xPoints[i]);
                dy = scaleY * (yPoints[i] - yPoints[0]);
                R = radii[0] * scale;
            } else {
                dx = scaleX * (xPoints[i + 1] - xPoints[i]);
                dy = scaleY * (yPoints[i] - yPoints[i + 1]);
                R = radii[i + 1] * scale;
           }
            r = (scale) * radii[i];
            // intersection of circle i with the next circle, relative to the center of circle i (y pointing up)
            double a = -dx / (dy);
            double b = (Math.pow(r, 2) + Math.pow(dx, 2) + Math.pow(dy, 2) - Math.pow(R, 2)) / (2f * dy);
            double A = 1 + Math.pow(a, 2);
            double B = 2 * a * b;
            double C = Math.pow(b, 2) - Math.pow(r, 2);
            double dis = Math.pow(B, 2) - 4 * A * C;
            double X1 = (-B + Math.sqrt(dis)) / (2 * A);
            double X2 = (-B - Math.sqrt(dis)) / (2 * A);
            double Y1 = a * X1 + b;
            double Y2 = a * X2 + b;
            float newDy, newDx;
            // For circles 2–5 the root with smaller Y is kept, for the others the larger one.
            // Example at scale 1, circle 0 (75,19,r16) and circle 1 (101,29,r16): dx 26, dy −10,
            // roots (15.8, 2.4) and (10.2, −12.4); i = 0 keeps (15.8, 2.4), so the path starts at
            // screen point (90.8, 16.6).
            if (i > 1 && i < 6){
                if (Y1 < Y2){
                    newDx = (float)X1;
                    newDy = (float)Y1;
                }else{
                    newDx = (float)X2;
                    newDy = (float)Y2;
                }
            }else{
                if (Y1 > Y2){
                    newDx = (float)X1;
                    newDy = (float)Y1;
                }else{
                    newDx = (float)X2;
                    newDy = (float)Y2;
                }
            }
            if (i == 0) {
                path.moveTo(bounds.left + xPoints[0] * scaleX + newDx,
                        bounds.top + yPoints[0] * scaleY - newDy);
                // Kept so the closing arc on circle 0 can end at this first point.
                firstDx = newDx;
                firstDy = newDy;
            } else {
                float deltaX = 0, deltaY = 0;
                // The previous meeting point was stored relative to circle i−1; adding the vector
                // from circle i to circle i−1 re-expresses it relative to circle i.
                deltaX += (scaleX * (xPoints[i - 1] - xPoints[i]));
                deltaX += prevDx;
                deltaY += prevDy;
                deltaY += (scaleY * (yPoints[i] - yPoints[i - 1]));
                // alpha and beta are the angles of the start and end points in the y-up frame, and
                // gamma is wrapped into 0–360 so the sweep always runs forward. arcTo measures
                // angles clockwise with y down, so −alpha is the same start point on screen and
                // sweeping gamma ends at −beta.
                float alpha = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
                float beta = (float) Math.toDegrees(Math.atan2(newDy, newDx));
                float gamma = alpha - beta;
                if (gamma < 0) {
                    gamma += 360;
                }
                r = radii[i] * scale;
                tempRect.set(bounds.left + xPoints[i] * scaleX - r,
                        bounds.top + yPoints[i] * scaleY - r,
                        bounds.left + xPoints[i] * scaleX + r,
                        bounds.top + yPoints[i] * scaleY + r);
                path.arcTo(tempRect, -alpha, gamma);
            }
            prevDx = newDx;
            prevDy = newDy;
        }
        // Closing step: the meeting point of circles 7 and 0 is moved into circle 0's frame and
        // the arc runs from there back to the start point.
        float deltaX = 0, deltaY = 0;
        deltaX += prevDx;
        deltaX += (scaleX * (xPoints[7] - xPoints[0]));
        deltaY += prevDy;
        deltaY += (scaleY * (yPoints[0] - yPoints[7]));
        float alpha = (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
        float beta = (float) Math.toDegrees(Math.atan2(firstDy, firstDx));
        float gamma = alpha - beta;
        if (gamma < 0) {
            gamma += 360;
        }
        r = radii[0] * scale;
        tempRect.set(bounds.left + xPoints[0] * scaleX - r,
                bounds.top + yPoints[0] * scaleY - r,
                bounds.left + xPoints[0] * scaleX + r,
                bounds.top + yPoints[0] * scaleY + r);
        path.arcTo(tempRect, -alpha, gamma);
        path.close();

    }

    /**
     * For each body circle, lessD is 0.8 × the shorter distance to a neighbouring centre and
     * higherD is 1.2 × the larger gap left after subtracting a neighbour's radius. A scaled radius
     * at or above lessD is cut to lessD; otherwise one at or below higherD is raised to higherD;
     * results are stored back in design units. Example at scale 1, circle 1: distances 27.9 and
     * 28.2, lessD 22.3, higherD 14.7, so radius 16 stays.
     */
    private void adjustRadii() {
        double r, rx, ry;
        float prevX, prevY, prevR;
        float scale = (scaleX + scaleY) / 2f;
        prevX = xPoints[7];
        prevY = yPoints[7];
        prevR = radii[7];
        double lastHypot, nextHypot, lessD, higherD, lastD, nextD;
        for (int i = 0; i < 8; i++) {
            rx = (xPoints[i] - prevX) * scaleX;
            ry = (yPoints[i] - prevY) * scaleY;
            lastHypot = Math.hypot(rx, ry);
            lastD = lastHypot - (prevR) * (scale);
            if (i < 7) {
                nextHypot = Math.hypot((xPoints[i + 1] - xPoints[i]) * scaleX, (yPoints[i + 1] - yPoints[i]) * scaleY);
                nextD = nextHypot - (radii[i + 1]) * (scale);
            } else {
                nextHypot = Math.hypot((xPoints[0] - xPoints[i]) * scaleX, (yPoints[0] - yPoints[i]) * scaleY);
                nextD = nextHypot - (radii[0]) * (scale);
            }
            lessD = Math.min(lastHypot, nextHypot);
            higherD = Math.max(nextD, lastD);
            lessD *= 0.8;
            higherD *= 1.2;
            r = radii[i] * scale;
            // prevR takes the radius before it is rewritten, so the next circle is measured
            // against this circle's old radius; circle 7 instead sees circle 0's already adjusted
            // radius.
            prevR = radii[i];
            prevX = xPoints[i];
            prevY = yPoints[i];
            if (!(r < lessD)) {
                radii[i] = (float)(lessD / scale);
            }else if (!(r > higherD)){
                radii[i] = (float)(higherD / scale);
            }
        }
    }

    /**
     * Draws the dot at handle 3, then dots along the line from the tail tip (handle 2) toward it,
     * each with radius r × len / distance, so dots shrink toward the tip. Steps of 2.2 × circleR
     * leave gaps; the loop stops at radius 6 × scale or after 32 dots. Example at scale 1 with the
     * initial points: distance 80, r 14, first dot 52 from the tip with radius 9.1, next radius
     * 5.6 < 6, so one dot is added.
     */
    private void addConnectorCircles() {
        // Absolute values keep the dot radii non-negative even if a scale is negative.
        float sX = Math.abs(scaleX), sY = Math.abs(scaleY);
        float scale = (sX + sY) / 2f;
        float r = radii[8] * scale;
        float dx = handleX[3];
        float dy = handleY[3];
        float cx = handleX[2];
        float cy = handleY[2];
        float minR = 6f * scale;
        path.addCircle(dx, dy, r, Path.Direction.CW);
        float distance = (float) Math.hypot(dx - cx, cy - dy);
        float arcSize = r / distance;
        // alpha is the direction from the tip toward handle 3 with y up, which is why dots are
        // placed at cy − cY.
        float alpha = (float) Math.atan2(cy - dy, dx - cx);
        float cX, cY;
        float len = distance - r * 2f;
        int count = 0;
        // chain of shrinking circles from the tail point towards the bubble
        float circleR = arcSize * len;
        while (circleR > minR && count < 32) {
            cX = (float) (len * Math.cos(alpha));
            cY = (float) (len * Math.sin(alpha));
            path.addCircle(cX + cx, cy - cY, circleR, Path.Direction.CW);
            len -= circleR * 2.2f;
            circleR = arcSize * len;
            count++;
        }

    }

    /**
     * Proportional resize from the top-left handle with the bottom-right corner of bounds pinned:
     * the handle's new x gives width origBounds.right − maxX, and height follows origBounds'
     * height/width ratio. Example: 150×110 origBounds with maxX 30 left of its left edge gives
     * 180×132. Results with a side of 40 or less are ignored.
     */
    public void resizeWidth(float delta) {
        float maxX;
        maxX = prevHandleX[5] + delta;
        float aspectRatio = origBounds.height() / (origBounds.width() * 1.0f);
        float deltaWidth =  origBounds.width() - (maxX - origBounds.left);
        float top = bounds.bottom - aspectRatio * deltaWidth;
        tempRect.set(bounds.right - deltaWidth, top, bounds.right, bounds.bottom);
        if (tempRect.width() > 40f && tempRect.height() > 40f) {
            bounds.set(tempRect);
            scaleX = bounds.width() / baseWidth;
            scaleY = bounds.height() / baseHeight;
            updateHandles();
            updatePath();
        }
    }

    /**
     * Moves the tail dot (handle 3) by the drag offset from its start position and converts it
     * back into design units, so point 8 follows later resizes; only the path is rebuilt and the
     * other handles stay put.
     */
    public void moveLeftHandle(float dx, float dy) {
        float newHandleX, newHandleY;
        float newPointX, newPointY;
        newHandleX = prevHandleX[3] + dx;
        newHandleY = prevHandleY[3] + dy;
        newPointX = (newHandleX - bounds.left) / scaleX;
        newPointY = (newHandleY - bounds.top) / scaleY;
        handleX[3] = newHandleX;
        handleY[3] = newHandleY;
        xPoints[8] = newPointX;
        yPoints[8] = newPointY;
        updatePath();
    }
    /**
     * Same as moveLeftHandle but for the tail tip: handle 2 and point 10.
     */
    public void moveTailHandle(float dx, float dy) {
        float newHandleX, newHandleY;
        float newPointX, newPointY;
        newHandleX = prevHandleX[2] + dx;
        newHandleY = prevHandleY[2] + dy;
        newPointX = (newHandleX - bounds.left) / scaleX;
        newPointY = (newHandleY - bounds.top) / scaleY;
        handleX[2] = newHandleX;
        handleY[2] = newHandleY;
        xPoints[10] = newPointX;
        yPoints[10] = newPointY;
        updatePath();
    }
    @Override
    public void dispatchHandle(int handle, float dx, float dy, float textDx, float textDy) {
        // Frame changes (right, left and top edges, top-left resize) are followed by scaleText;
        // rotation, tail moves and the whole-shape drag with code 50 are not.
        switch (handle) {
            case 0:
                rotate(dx, dy);
                break;
            case 1:
                moveEdge(dx, dy, textDx, textDy, 2);
                scaleText();
                break;
            case 2:
                moveTailHandle(dx, dy);
                break;
            case 3:
                moveLeftHandle(dx, dy);
                break;
            case 4:
                moveEdge(dx, dy, textDx, textDy, 0);
                scaleText();
                break;
            case 5:
                resizeWidth(dx);
                scaleText();
                break;
            case 6:
                moveEdge(dx, dy, textDx, textDy, 1);
                scaleText();
                break;
            case 50:
                moveEdge(dx, dy, textDx, textDy, 50);
                break;
        }
    }

}
