package com.pellania.addtexttophoto;

import com.pellania.framework.impl.CanvasRenderer;

// Diamond shape (createShape case 13). Handles, resize and dispatch are TriangleShape's; only the
// outline differs: the four edge midpoints of bounds.
public class CustomShape extends TriangleShape {

    public CustomShape(CanvasRenderer canvasRenderer, int centerX, int centerY, int width) {
        super(canvasRenderer, centerX, centerY, width);
    }

    @Override
    public void updatePath() {
        path.reset();
        path.moveTo(bounds.centerX(), bounds.top);
        path.lineTo(bounds.right, bounds.centerY());
        path.lineTo(bounds.centerX(), bounds.bottom);
        path.lineTo(bounds.left, bounds.centerY());
        path.close();
        path.computeBounds(pathBounds, false);
    }
}
