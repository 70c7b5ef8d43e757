/*
 * Draws a rounded rectangle that fills bounds, with six handles on its corners and edges.
 * dispatchHandle turns each drag into an edge move, a corner resize or a rotation, and every size
 * change ends by rebuilding path.
 */
package com.pellania.addtexttophoto;

import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class RoundRectShape extends BaseShape {

    /**
     * Radius in base units; updatePath multiplies it by the mean of scaleX and scaleY.
     */
    public float cornerRadius = 20f;

    public RoundRectShape(CanvasRenderer view, int x,int y,int w) {
        selected = true;
        this.view=view;
        baseWidth=280;
        baseHeight=200;
        bounds = new RectF();
        pointCount = 6;
        colors=new int[pointCount];
        handleX=new float[pointCount];
        handleY=new float[pointCount];
        prevHandleX=new float[pointCount];
        prevHandleY=new float[pointCount];
        colors[1]=0xFF00FF00;
        colors[2]=0xFF00FF00;
        colors[3]=0xFF00FF00;
        colors[4]=0xFFFF00FF;
        colors[5]=0xFF00FF00;
        setCenteredBounds(x, y, w);
        
        path = new Path();
        origBounds=new RectF();
        pathBounds=new RectF();
        
        scaleX = bounds.width()/baseWidth;
        scaleY = bounds.height()/baseHeight;
        strokeScale=1+Math.abs(bounds.width())/150;
        updateHandles();
        updatePath();
    }
    
    /**
     * Right and bottom stay fixed while left and top follow the total drag, measured from the size
     * at drag start.
     */
    public void resizeFromCorner(float accumulatedDeltaX,float accumulatedDeltaY){
        float resizeWidth=origBounds.width()-accumulatedDeltaX;
        float resizeHeight=origBounds.height()-accumulatedDeltaY;
        bounds.set(bounds.right-resizeWidth,bounds.bottom-resizeHeight,bounds.right,bounds.bottom);
        scaleX = bounds.width()/baseWidth;
        scaleY = bounds.height()/baseHeight;
        updateHandles();
        updatePath();
    }
    
    /**
     * Handle layout: 0 top-right, 1 right middle, 2 bottom middle, 3 left middle, 4 top-left, 5
     * top middle. dispatchHandle depends on these indices.
     */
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
    public void updatePath(){
        path.reset();
        // Example: 560x200 bounds at base 280x200 give scales 2 and 1, a mean of 1.5 and a
        // 30-pixel radius.
        float scaleXY=(scaleX+scaleY)/2;
        path.addRoundRect(bounds, (cornerRadius)*(scaleXY), (cornerRadius)*scaleXY, Path.Direction.CW);
        path.computeBounds(pathBounds, false);
    }

    /**
     * No handle depends on the radius, so only the path is rebuilt.
     */
    public void setCornerRadius(int cornerRadius){
        this.cornerRadius=cornerRadius;
        updatePath();
    }
    
    /**
     * Edge handles 3, 1, 5 and 2 map to moveEdge codes 0, 2, 1 and 3, and code 50 passes through.
     * Handle 4 resizes from the corner and 0 rotates; scaleText follows only the size changes.
     */
    @Override
    public void dispatchHandle(int handleIndex, float aTX, float aTY, float transX, float transY) {
        switch (handleIndex) {
        case 3:
            moveEdge(aTX, aTY, transX, transY, 0);
            scaleText();
            break;
        case 1:
            moveEdge(aTX, aTY, transX, transY, 2);
            scaleText();
            break;
        case 5:
            moveEdge(aTX, aTY, transX, transY, 1);
            scaleText();
            break;
        case 2:
            moveEdge(aTX, aTY, transX, transY, 3);
            scaleText();
            break;
        case 50:
            moveEdge(aTX, aTY, transX, transY, 50);
            break;
        case 4:
            resizeFromCorner(aTX, aTY);
            scaleText();
            break;
        case 0:
            rotate(aTX, aTY);
            break;
        default:
            break;
        }
    }        
}
