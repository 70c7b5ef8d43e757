/*
 * Draws a rounded-rectangle speech bubble with a triangular tail below its bottom edge. The
 * outline is built in local coordinates (top-left at 0,0) in outlinePath and copied into path,
 * shifted to bounds' top-left. scalePoints refreshes the scales, the corner radius, innerBounds
 * and the scaled tail whenever bounds change. Size changes then run updateHandles, rebuildOutline
 * and updatePath, while tail drags change only the tail before rebuilding the outline.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class SpeechBubble2 extends BaseShape {

    public float cornerRadius=20f;
    // Tail points scaled to the current size
    float[] tailX = {140, 160, 140, 120};
    /**
     * Index 0 is the tail's center reference (handle 4, not on the outline), 1 the right base, 2
     * the tip and 3 the left base. The bases start on the 200-unit bottom edge.
     */
    float[] tailY = {150, 200, 240, 200};
    // Tail points in unscaled shape coordinates
    float[] baseTailX = {140, 160, 140, 120};
    float[] baseTailY = {150, 200, 240, 200};
    float scaledRadius;
    /**
     * Reference size for the scales. scalePoints overwrites baseWidth and baseHeight with the
     * current size.
     */
    float refWidth;
    float refHeight;
    Path outlinePath;
    Matrix matrix;
    /**
     * Box inset by scaledRadius on every side, in local coordinates. Its edges mark where the
     * corner arcs start and bound where the tail base may slide.
     */
    RectF innerBounds;
    /**
     * Scratch rectangle with two uses. moveEdge and resizeFromCorner keep the previous bounds here
     * so a too-small change can be undone, and rebuildOutline reuses it for the corner ovals, so
     * the restore must come first.
     */
    RectF tempBounds;
    
    public SpeechBubble2(CanvasRenderer view, int x,int y,int w){
        selected=true;
        this.view=view;
        baseWidth=280;
        baseHeight=200;
        refWidth=baseWidth;
        refHeight=baseHeight;
        pointCount = 8;
        colors=new int[pointCount];
        handleX=new float[pointCount];
        handleY=new float[pointCount];
        prevHandleX=new float[pointCount];
        prevHandleY=new float[pointCount];
        colors[1]=0xFF00FF00;
        colors[2]=0xFFFF8106;
        colors[3]=0xFFFF0000;
        colors[4]=0xFF00FFFF;
        colors[5]=0xFF00FF00;
        colors[6]=0xFFFF00FF;
        colors[7]=0xFF00FF00;
        
        matrix=new Matrix();
        innerBounds=new RectF();
        bounds = new RectF();
        tempBounds = new RectF();
        setCenteredBounds(x, y, w);
        outlinePath=new Path();
        path=new Path();
        origBounds=new RectF();
        pathBounds=new RectF();
        
        // Order matters: scalePoints sets the scales, radius and tail from bounds, and the
        // following calls read them.
        scalePoints();
        strokeScale=1+Math.abs(bounds.width())/150;
        updateHandles();
        rebuildOutline();
        updatePath();
    }
    
    @Override
    public void moveEdge(float accumTranslationX, float accumTranslationY, float px, float py, int direction) {
        tempBounds.set(bounds);
        // Codes 0, 1, 2 and 3 move the left, top, right or bottom side of origBounds by the total
        // drag. Code 50 moves the whole box at its current size and shifts the text by px/py.
        if (direction == 0) {
            bounds.set(origBounds.left + accumTranslationX, origBounds.top,
                       origBounds.right, origBounds.bottom);
        } else if (direction == 1) {
            bounds.set(origBounds.left, origBounds.top + accumTranslationY,
                       origBounds.right, origBounds.bottom);
        } else if (direction == 2) {
            bounds.set(origBounds.left, origBounds.top,
                       origBounds.right + accumTranslationX, origBounds.bottom);
        } else if (direction == 3) {
            bounds.set(origBounds.left, origBounds.top, origBounds.right,
                       origBounds.bottom + accumTranslationY);
        } else if (direction == 50) {
            bounds.offsetTo(origBounds.left + accumTranslationX, origBounds.top
                    + accumTranslationY);
            if (text != null) {
                text.offsetX = textStartX + px;
                text.offsetY = textStartY + py;
                text.bounds.offsetTo(textBounds.left + px, textBounds.top + py);
            }
        }
        
        // Any size under 20 pixels, including a flipped negative one, restores the bounds from
        // before this call. Example: left 100, right 380 and a left drag of 270 would leave width
        // 10, so the box stays as it was.
        if (bounds.width() < 20 || bounds.height() < 20) {
            bounds.set(tempBounds);
        }        
        scalePoints();
        strokeScale=1+Math.abs(bounds.width())/150;
        updateHandles();
        rebuildOutline();
        updatePath();
    }
    
    private void scalePoints() {
        // Example: a 560x200 box gives scales 2 and 1, a radius of 30, innerBounds (30, 30, 530,
        // 170) and a tip at (280, 240).
        scaleX = bounds.width() / refWidth;
        scaleY = bounds.height() / refHeight;
        baseWidth = bounds.width();
        baseHeight = bounds.height();
        
        scaledRadius=(scaleX + scaleY) / 2 * cornerRadius;
        innerBounds.set(scaledRadius, scaledRadius,
            baseWidth - scaledRadius, baseHeight - scaledRadius);

        tailX[0] = (baseTailX[0]) * scaleX;
        tailY[0] = (baseTailY[0]) * scaleY;
        tailX[1] = (baseTailX[1]) * scaleX;
        tailY[1] = (baseTailY[1]) * scaleY;
        tailX[2] = (baseTailX[2]) * scaleX;
        tailY[2] = (baseTailY[2]) * scaleY;
        tailX[3] = (baseTailX[3]) * scaleX;
        tailY[3] = (baseTailY[3]) * scaleY;
    }
    
    
    public void resizeFromCorner(float accumulatedDeltaX, float accumulatedDeltaY) {
        float resizeWidth = origBounds.width() - accumulatedDeltaX;
        float resizeHeight = origBounds.height() - accumulatedDeltaY;
        tempBounds.set(bounds);
        bounds.set(bounds.right - resizeWidth, bounds.bottom - resizeHeight,
                   bounds.right, bounds.bottom);
        if (bounds.width() < 20 || bounds.height() < 20) {
            bounds.set(tempBounds);
        }
        scalePoints();
        updateHandles();
        rebuildOutline();
        updatePath();
    }
    
    /**
     * The tip moves freely and is stored in reference units (offset divided by scale), so later
     * resizes keep it in proportion.
     */
    private void dragTailTip(float accumulatedDeltaX, float accumulatedDeltaY) {
        float newHandleX = prevHandleX[3] + accumulatedDeltaX;
        float newHandleY = prevHandleY[3] + accumulatedDeltaY;
        float newRawX = (newHandleX - bounds.left) / scaleX;
        float newRawY = (newHandleY - bounds.top) / scaleY;

        handleX[3] = newHandleX;
        handleY[3] = newHandleY;
        baseTailX[2] = newRawX;
        baseTailY[2] = newRawY;
        tailX[2] = baseTailX[2] * scaleX;
        tailY[2] = baseTailY[2] * scaleY;
        rebuildOutline();
        updatePath();
    }

    /**
     * Traces clockwise from the bottom edge just right of the tail: through the tail's right base,
     * tip and left base, then along each side. Each corner is a quarter arc on a square of side
     * 2·scaledRadius. The last arc ends at the starting point.
     */
    private void rebuildOutline() {
        outlinePath.reset();
        outlinePath.setLastPoint(innerBounds.right, baseHeight);
        outlinePath.lineTo(tailX[1], tailY[1]);
        outlinePath.lineTo(tailX[2], tailY[2]);
        outlinePath.lineTo(tailX[3], tailY[3]);
        outlinePath.lineTo(innerBounds.left, baseHeight);
        tempBounds.set(0, innerBounds.bottom - scaledRadius,
            innerBounds.left + scaledRadius, baseHeight);
        // Arc angles run clockwise from +x on screen, so 90–180 is the bottom-left corner, 180 the
        // top-left, 270 the top-right and 360 the bottom-right.
        outlinePath.arcTo(tempBounds, 90, 90);
        outlinePath.lineTo(0, innerBounds.top);
        tempBounds.set(0, 0,
            innerBounds.left + scaledRadius,
            innerBounds.top + scaledRadius);
        outlinePath.arcTo(tempBounds, 180, 90);
        outlinePath.lineTo(innerBounds.right, 0);
        tempBounds.set(innerBounds.right - scaledRadius, 0, baseWidth,
            innerBounds.top + scaledRadius);
        outlinePath.arcTo(tempBounds, 270, 90);
        outlinePath.lineTo(baseWidth, innerBounds.bottom);
        tempBounds.set(innerBounds.right - scaledRadius,
            innerBounds.bottom - scaledRadius, baseWidth, baseHeight);
        outlinePath.arcTo(tempBounds, 360, 90);
    }
    
    /**
     * Slides the tail base sideways and keeps its width; the tip stays put. The center is clamped
     * so both ends stay inside innerBounds. Example: inner edges at 130 and 630 on screen with a
     * half-width of 40 clamp a drag to 650 back to 590.
     */
    private void dragCenterHandle(float accumulatedDeltaX) {
        float newHandleX = prevHandleX[4] + accumulatedDeltaX;
        float tailHalfWidth = (tailX[1] - tailX[3]) / 2;
        if (newHandleX + tailHalfWidth > bounds.left + innerBounds.right) {
            newHandleX = bounds.left + innerBounds.right - tailHalfWidth;
        } else if (newHandleX - tailHalfWidth < bounds.left + innerBounds.left) {
            newHandleX = bounds.left + innerBounds.left + tailHalfWidth;
        }
        float newRawX = (newHandleX - bounds.left) / scaleX;
        
        handleX[4] = newHandleX;
        baseTailX[0] = newRawX;
        tailX[0] = baseTailX[0] * scaleX;

        float newTailX = newHandleX + tailHalfWidth;
        float newRawTailX = (newTailX - bounds.left) / scaleX;
        handleX[2] = newTailX;
        baseTailX[1] = newRawTailX;
        tailX[1] = baseTailX[1] * scaleX;
                
        newTailX = newHandleX - tailHalfWidth;
        newRawTailX = (newTailX - bounds.left) / scaleX;
        baseTailX[3] = newRawTailX;
        tailX[3] = baseTailX[3] * scaleX;
                        
        rebuildOutline();
        updatePath();
    }

    /**
     * Keeps the right base between the tail center and innerBounds.right, and mirrors the left
     * base as 2·center − new, so center 380 and 420 give 340. The mirrored end is held between
     * innerBounds.left and the center, which can make the tail lopsided.
     */
    private void dragRightHandle(float accumulatedDeltaX) {
        float newHandleX = prevHandleX[2] + accumulatedDeltaX;
        if (newHandleX > bounds.left + innerBounds.right) {
            newHandleX = bounds.left + innerBounds.right;
        } else if (newHandleX < bounds.left + tailX[0]) {
            newHandleX = bounds.left + tailX[0];
        }
        // Mirror the right tail base around the tail center
        float otherHandleX = newHandleX
            - ((newHandleX - (bounds.left + tailX[0])) * 2);
        if (otherHandleX < bounds.left + innerBounds.left) {
            otherHandleX = bounds.left + innerBounds.left;
        } else if (otherHandleX > bounds.left + tailX[0]) {
            otherHandleX = bounds.left + tailX[0];
        }
        float newRawX = (newHandleX - bounds.left) / scaleX;
        handleX[2] = newHandleX;
        baseTailX[1] = newRawX;
        tailX[1] = baseTailX[1] * scaleX;
        float otherRawX = (otherHandleX - bounds.left) / scaleX;
        baseTailX[3] = otherRawX;
        tailX[3] = baseTailX[3] * scaleX;
        rebuildOutline();
        updatePath();
    }

    /**
     * Handles 2, 3 and 4 are the tail's right base, tip and center point shifted by bounds'
     * top-left. The others sit on bounds.
     */
    @Override
    public void updateHandles() {
        handleX[0] = bounds.right;
        handleY[0] = bounds.top;

        handleX[1] = bounds.right;
        handleY[1] = bounds.centerY();

        handleX[2] = bounds.left + tailX[1];
        handleY[2] = bounds.top + tailY[1];

        handleX[3] = bounds.left + tailX[2];
        handleY[3] = bounds.top + tailY[2];

        handleX[4] = bounds.left + tailX[0];
        handleY[4] = bounds.top + tailY[0];

        handleX[5] = bounds.left;
        handleY[5] = bounds.centerY();

        handleX[6] = bounds.left;
        handleY[6] = bounds.top;

        handleX[7] = bounds.centerX();
        handleY[7] = bounds.top;
    }


    @Override
    public void updatePath() {
        path.reset();
        // Offsetting into path leaves outlinePath in local coordinates.
        outlinePath.offset(bounds.left, bounds.top, path);
        path.computeBounds(pathBounds, false);
    }
    
    /**
     * A new radius changes scaledRadius and innerBounds, so scalePoints must run before
     * rebuildOutline.
     */
    public void setCornerRadius(float cornerRadius){
        this.cornerRadius=cornerRadius;
        scalePoints();
        rebuildOutline();
        updatePath();
    }
    
    /**
     * Edge handles 5, 1 and 7 map to moveEdge codes 0, 2 and 1, and code 50 moves the bubble.
     * Handle 6 resizes and 0 rotates, while 4, 2 and 3 drag the tail center, right base and tip.
     */
    @Override
    public void dispatchHandle(int handleIndex, float aTX, float aTY, float transX, float transY) {
        switch (handleIndex) {
        case 50:
            moveEdge(aTX, aTY, transX, transY, 50);
            break;
        case 5:
            moveEdge(aTX, aTY, transX, transY, 0);
            scaleText();
            break;
        case 1:
            moveEdge(aTX, aTY, transX, transY, 2);
            scaleText();
            break;
        case 7:
            moveEdge(aTX, aTY, transX, transY, 1);
            scaleText();
            break;
        case 0:
            rotate(aTX, aTY);
            break;
        case 6:
            resizeFromCorner(aTX, aTY);
            scaleText();
            break;

        case 4:
            dragCenterHandle(aTX);
            break;
        case 2:
            dragRightHandle(aTX);
            break;
        case 3:
            dragTailTip(aTX, aTY);
            break;
        default:
            break;
        }
    }        
}
