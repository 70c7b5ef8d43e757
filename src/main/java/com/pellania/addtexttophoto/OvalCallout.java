/*
 * Draws an oval callout: an elliptical arc inscribed in bounds, with a gap that two quadratic
 * curves close by running out to a tail tip and back. Nine handles live in handleX/handleY. Four
 * of them, the two arc ends, the curve control and the tail tip, are also kept in ratioX/ratioY as
 * offsets from bounds' top-left in the 200x100 base size, so updateHandles can rescale them
 * whenever bounds change. dispatchHandle sends each drag to an edge move, a corner resize, a
 * rotation or a point drag, and each of these ends in updatePath.
 */
package com.pellania.addtexttophoto;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class OvalCallout extends BaseShape {
    /**
     * Slot 0 belongs to handle 3 (curve control), slot 1 to handle 4 (tail tip), slot 2 to handle
     * 5 (arc start) and slot 3 to handle 2 (arc end). Each value is a pixel offset from
     * bounds.left/top divided by scaleX/scaleY. The constructor fills the zero slots.
     */
    float[] ratioX = {(float)140, (float)80, (float)0, (float)0};
    /**
     * Starting y values 150 and 200 exceed baseHeight 100, so the control point and the tail tip
     * begin below the oval.
     */
    float[] ratioY = {(float)150, (float)200, (float)0, (float)0};
    public PointF anchorPoint;
    /**
     * Copy of bounds with any negative width or height flipped, set first in updatePath; angleOf
     * and toEllipseAngle read it.
     */
    private RectF tempBounds;
    
    public OvalCallout(CanvasRenderer view, int x,int y,int w)
    {
        this.view=view;
        baseWidth=200;
        baseHeight=100;
        bounds = new RectF();
        setCenteredBounds(x, y, w);
        path=new Path();
        tempBounds = new RectF();
        origBounds=new RectF();
        pathBounds=new RectF();
        pointCount=9;
        colors=new int[pointCount];
        handleX=new float[pointCount];
        handleY=new float[pointCount];
        prevHandleX=new float[pointCount];
        prevHandleY=new float[pointCount];
        colors[1]=0xFF00FF00;
        colors[2]=0xFFFFFF00;
        colors[3]=0xFF00FFFF;
        colors[4]=0xFFFF0000;
        colors[5]=0xFFFF8106;
        colors[6]=0xFF00FF00;
        colors[7]=0xFFFF00FF;
        colors[8]=0xFF00FF00;
        
        anchorPoint = new PointF();
        // The arc ends start on the ellipse at 245° (lower left, handle 2) and 295° (lower right,
        // handle 5), in counterclockwise screen degrees, which leaves the bottom open for the
        // tail.
        computeEllipsePoint(anchorPoint, 245, true);
        handleX[2] = anchorPoint.x;
        handleY[2] = anchorPoint.y;
        
        computeEllipsePoint(anchorPoint, 295, false);
        handleX[5] = anchorPoint.x;
        handleY[5] = anchorPoint.y;
        // The scales must exist before the two ellipse points are turned into base-unit ratios;
        // updateHandles then rebuilds every handle from them.
        scaleX = bounds.width() / (float)baseWidth;
        scaleY = bounds.height() / (float)baseHeight;
        ratioX[2] = (handleX[5] - (bounds.left)) / scaleX;
        ratioY[2] = (handleY[5] - (bounds.top)) / scaleY;
        ratioX[3] = (handleX[2] - (bounds.left)) / scaleX;
        ratioY[3] = (handleY[2] - (bounds.top)) / scaleY;

        updateHandles();
        // Stroke factor grows with width: a 300-pixel-wide oval gives 1 + 300/150 = 3.
        strokeScale=1+Math.abs(bounds.width())/150;
        updatePath();
    }
    
    /**
     * Fixed handles sit on bounds (0 top-right, 1 right middle, 6 left middle, 7 top-left, 8 top
     * middle). Ratio handles become bounds.left/top plus ratio times scale, so they keep their
     * place relative to the oval after a resize.
     */
    @Override
    public void updateHandles() {
        handleX[0] = bounds.right;
        handleY[0] = bounds.top;

        handleX[1] = bounds.right;
        handleY[1] = bounds.centerY();

        handleX[2] = bounds.left+ratioX[3]*scaleX;
        handleY[2] = bounds.top+ratioY[3]*scaleY;
        
        handleX[3] = bounds.left+ratioX[0]*scaleX;
        handleY[3] = bounds.top+ratioY[0]*scaleY;

        handleX[4] = bounds.left+ratioX[1]*scaleX;
        handleY[4] = bounds.top+ratioY[1]*scaleY;

        handleX[5] = bounds.left+ratioX[2]*scaleX;
        handleY[5] = bounds.top+ratioY[2]*scaleY;

        handleX[6] = bounds.left;
        handleY[6] = bounds.centerY();

        handleX[7] = bounds.left;
        handleY[7] = bounds.top;

        handleX[8] = bounds.centerX();
        handleY[8] = bounds.top;
    }
    
    // Point on the ellipse inscribed in bounds at the given angle
    private void computeEllipsePoint(PointF out, float touchedAngle, boolean leftOfCenter) {       
        // Solves x²/a² + y²/b² = 1 with y = x·tan(angle), where a and b are the half sizes: x² =
        // 1/(1/a² + tan²/b²). The root loses its sign, which leftOfCenter restores, and y is
        // subtracted because screen y grows downward. Example: 200x100 at 245° gives x² ≈ 516 and
        // x ≈ −22.7, so y ≈ −48.7 and the point lies below center.
        double angle = Math.toRadians(touchedAngle);
        double tangentSquared = Math.pow(Math.tan(angle), 2);
        double widthSquare = Math.pow(bounds.width() / 2, 2);
        double heightSquare = Math.pow(bounds.height() / 2, 2);
        double xSquared = 1 / ((1 / widthSquare) + (tangentSquared / heightSquare));
        double x = Math.sqrt(xSquared);
        if (leftOfCenter) {
            x *= -1;
        }
        double y = x * Math.tan(angle);
        out.set((float) (x + bounds.centerX()), (float) (bounds.centerY() - y));
    }
    
    /**
     * Turns a point's polar angle φ into the parameter t with the point at (a·cos t, b·sin t),
     * using tan t = (width/height)·tan φ. Each quadrant is folded into the first, converted and
     * mapped back, so t stays in φ's quadrant. Example: 200x100 at 45° gives t ≈ 63.4°, and 135°
     * gives 116.6°.
     */
    private float toEllipseAngle(float angle) {        
        if (angle < 0) {
            angle += 360;
        }
        float a;
        double tan;
        double aspectRatio = tempBounds.width() / (tempBounds.height() * 1.0);
        if (angle > 270) {
            a = 360 - angle;
            tan = aspectRatio * Math.tan(Math.toRadians(a));
            a = (float) Math.toDegrees(Math.atan(tan));
            a = 360 - a;
        } else if (angle > 180) {
            a = angle - 180;
            tan = aspectRatio * Math.tan(Math.toRadians(a));
            a = (float) Math.toDegrees(Math.atan(tan));
            a += 180;
        } else if (angle > 90) {
            a = 180 - angle;
            tan = aspectRatio * Math.tan(Math.toRadians(a));
            a = (float) Math.toDegrees(Math.atan(tan));
            a = 180 - a;
        } else {
            tan = aspectRatio * Math.tan(Math.toRadians(angle));
            a = (float) Math.toDegrees(Math.atan(tan));
        }
        return a;
    }
    
    public void dragHandleLeft(float accumulatedDeltaX,float accumulatedDeltaY)
    {
        // Position is the handle's place at drag start plus the total movement so far, not the
        // last step.
        float newHandleX = prevHandleX[3] + accumulatedDeltaX;
        float newHandleY = prevHandleY[3] + accumulatedDeltaY;
        handleX[3] = newHandleX;
        handleY[3] = newHandleY;
        
        float newRawX = (newHandleX - (bounds.left)) / scaleX;
        float newRawY = (newHandleY - (bounds.top)) / scaleY;
        
        ratioX[0] = newRawX;
        ratioY[0] = newRawY;
        
        updatePath();
    }
    
    /**
     * Same as dragHandleLeft, but for the tail tip (handle 4), whose ratio lives in slot 1.
     */
    private void dragHandleBottom(float accumulatedDeltaX,float accumulatedDeltaY)
    {
        float newHandleX = prevHandleX[4] + accumulatedDeltaX;
        float newHandleY = prevHandleY[4] + accumulatedDeltaY;

        float newRawX = (newHandleX - (bounds.left)) / scaleX;
        float newRawY = (newHandleY - (bounds.top)) / scaleY;
        handleX[4] = newHandleX;
        handleY[4] = newHandleY;
        ratioX[1] = newRawX;
        ratioY[1] = newRawY;
        updatePath();
    }
    
    /**
     * The finger only supplies a direction from origBounds' center. computeEllipsePoint then
     * places the handle where that ray meets the current ellipse, so an arc end can never leave
     * the oval.
     */
    private void dragArcHandle(float accumulatedDeltaX,float accumulatedDeltaY,boolean start) {
        float newX;
        float newY;
        if(start) {
            newX = prevHandleX[5] + accumulatedDeltaX;
            newY = prevHandleY[5] + accumulatedDeltaY;
        }
        else
        {
            newX = prevHandleX[2] + accumulatedDeltaX;
            newY = prevHandleY[2] + accumulatedDeltaY;        
        }
        
        float touchedAngle = (float) Math.toDegrees(Math.atan2(origBounds.centerY()
                - newY, newX - origBounds.centerX()));
        if (touchedAngle < 0) {
            touchedAngle += 360;
        }
        boolean leftSide;
        // Angles in (90, 270] point left of center and need the negative root; for example 200° is
        // on the left and 300° on the right.
        if(touchedAngle>90&&touchedAngle <= 270)
        {
            leftSide=true;
        }
        else
        {
            leftSide=false;
        }
        
        if(start)
        {
            computeEllipsePoint(anchorPoint, touchedAngle, leftSide);
            handleX[5] = anchorPoint.x;
            handleY[5] = anchorPoint.y;
            float newRawX = (handleX[5] - (bounds.left)) / scaleX;
            float newRawY = (handleY[5] - (bounds.top)) / scaleY;
            ratioX[2] = newRawX;
            ratioY[2] = newRawY;
        }
        else
        {
            computeEllipsePoint(anchorPoint, touchedAngle, leftSide);
            handleX[2] = anchorPoint.x;
            handleY[2] = anchorPoint.y;
            float newRawX = (handleX[2] - (bounds.left)) / scaleX;
            float newRawY = (handleY[2] - (bounds.top)) / scaleY;
            ratioX[3] = newRawX;
            ratioY[3] = newRawY;
        }

        updatePath();
    }
    
    /**
     * Rebuilds the outline. The arc runs from one end handle to the other. Two curves, both bent
     * by handle 3, then go out to the tail tip and back to the starting handle.
     */
    @Override
    public void updatePath() {
        path.reset();
        tempBounds.set(bounds);
        
        // Normalize inverted bounds before drawing the arc
        if (bounds.width() < 0) {
            tempBounds.set(tempBounds.right, tempBounds.top, tempBounds.left, tempBounds.bottom);
        }
        if (bounds.height() < 0) {
            tempBounds.set(tempBounds.left, tempBounds.bottom, tempBounds.right, tempBounds.top);
        }
        anchorPoint.set(handleX[5], handleY[5]);
        float startAngle = angleOf(anchorPoint);

        anchorPoint.set(handleX[2], handleY[2]);
        float endAngle = angleOf(anchorPoint);
        // Both polar angles go through toEllipseAngle before they are used as arc angles.
        float drawFrom = toEllipseAngle(startAngle);
        float drawTo = toEllipseAngle(endAngle);
        // The arc always takes the larger of the two spans, at least 180°. A gap under 180° gives
        // a sweep of 360 − gap, and a larger one gives minus the gap. Example: ends at 257° and
        // 283° sweep 334°, leaving 26° open for the tail; equal angles draw the full ellipse.
        float angleDiff = Math.abs(drawTo - drawFrom);
        if (angleDiff < 180) {
            angleDiff = 360 - angleDiff; 
        }
        else
        {
            angleDiff*=-1;
        }
        // The path starts at the handle with the smaller angle, which is where the arc begins.
        if(drawFrom>drawTo)
        {
            path.moveTo(handleX[2], handleY[2]);
        }
        else
        {
            path.moveTo(handleX[5], handleY[5]);
        }
        // Android arc angles run clockwise on screen, so the start is negated after it is shifted
        // into (−180, 180]. Example: 257 becomes −103, and the arc starts at 103°.
        float angle = drawFrom < drawTo ? drawFrom : drawTo;

        // Express the start angle as a signed angle
        if (angle > 180) {
            angle -= 360;
        }
        path.arcTo(tempBounds, -angle, angleDiff);
        if(drawFrom>drawTo)
        {
            path.quadTo(handleX[3], handleY[3], handleX[4], handleY[4]);
            path.quadTo(handleX[3], handleY[3], handleX[2], handleY[2]);
        }
        else
        {
            path.quadTo(handleX[3], handleY[3], handleX[4], handleY[4]);
            path.quadTo(handleX[3], handleY[3], handleX[5], handleY[5]);
        }
        path.close();
        path.computeBounds(pathBounds, false);
    }
    
    /**
     * Polar angle of p about tempBounds' center, wrapped into 0–360. It is valid only after
     * updatePath has set tempBounds.
     */
    private float angleOf(PointF p) {
        float angle = (float) Math.toDegrees(Math.atan2(tempBounds.centerY() - p.y,
                p.x - tempBounds.centerX()));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Resize by moving corner with position of point
     */
    public void resizeFromCorner(float accumulatedDeltaX,float accumulatedDeltaY)
    {
        // Right and bottom stay fixed. The new width is origBounds' width minus the total x drag:
        // a width of 200 dragged 50 right gives 150, with left = right − 150.
        float resizeWidth=origBounds.width()-accumulatedDeltaX;
        float resizeHeight=origBounds.height()-accumulatedDeltaY;
        bounds.set(bounds.right-resizeWidth,bounds.bottom-resizeHeight,bounds.right,bounds.bottom);

        scaleX = bounds.width()/(float)baseWidth;
        scaleY = bounds.height()/(float)baseHeight;
        updateHandles();
        updatePath();
    }

    /**
     * Middle handles 6, 1 and 8 go to moveEdge with codes 0, 2 and 1, and code 50 is passed
     * through. Handle 7 resizes from the corner and handle 0 rotates. Handles 3, 5, 2 and 4 drag
     * the control point, the arc ends and the tail tip. scaleText follows only the size changes.
     */
    @Override
    public void dispatchHandle(int handleIndex,float aTX,float aTY,float transX,float transY)
    {
        switch(handleIndex)
        {
            case 6:
                moveEdge(aTX,aTY,transX,transY, 0);
                scaleText();
                break;
            case 1:
                moveEdge(aTX,aTY,transX,transY, 2);
                scaleText();
                break;
            case 8:
                moveEdge(aTX,aTY,transX,transY, 1);
                scaleText();
                break;
            case 50:
                moveEdge(aTX,aTY,transX,transY, 50);
                break;
            case 7:
                resizeFromCorner(aTX, aTY);
                scaleText();
                break;

            case 0:
                rotate(aTX,aTY);
                break;
            case 3:
                dragHandleLeft(aTX, aTY);
                break;
            case 5:
                dragArcHandle(aTX, aTY, true);
                break;
            case 2:
                dragArcHandle(aTX, aTY, false);
                break;
            case 4:
                dragHandleBottom(aTX, aTY);
                break;
            default:
                break;
        }
    }
}
