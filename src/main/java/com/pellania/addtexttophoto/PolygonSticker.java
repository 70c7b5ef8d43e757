/*
 * Draws a regular polygon with a settable number of sides as a sticker inside the inherited bounds
 * rectangle, with six drag handles around it. The constructor sizes bounds around a centre point,
 * places the handles, builds the polygon at base size in a 280 by 280 square, and maps it into
 * bounds through updatePath. setSides rebuilds the base outline for the new count and maps it
 * again using the current bounds. dispatchHandle passes each handle drag on to rotate, moveEdge or
 * resize.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class PolygonSticker extends BaseShape {
	
	/**
	 * Values below 3 enclose no area: 2 gives a single segment, and 1 or less gives only a start
	 * point.
	 */
	public int sides = 10;
	
    Matrix matrix;
    Path basePath;
	
    public PolygonSticker(CanvasRenderer view, int centerX, int centerY, int size) {
    	// Starts selected, unlike the other fields, which are set from the arguments.
    	this.selected = true;
    	this.view = view;
    	
    	baseWidth = 280;
    	baseHeight = 280;
    	
    	pointCount = 6;
    	colors = new int[pointCount];

		handleX = new float[pointCount];
		handleY = new float[pointCount];
		
		prevHandleX = new float[pointCount];
		prevHandleY = new float[pointCount];
		
    	colors[1] = Color.GREEN;
    	colors[2] = Color.GREEN;
    	colors[3] = Color.GREEN;
    	colors[4] = 0xFFFF00FF;
    	colors[5] = Color.GREEN;
    	
        matrix = new Matrix();

		bounds = new RectF();
		setCenteredBounds(centerX, centerY, size);
		
		basePath = new Path();
    	path = new Path();
        origBounds = new RectF();
		pathBounds = new RectF();
		
		scaleX = bounds.width()/baseWidth;
		scaleY = bounds.height()/baseHeight;
		strokeScale = 1 + Math.abs(bounds.width())/150;
    	
    	updateHandles();
    	buildOutline();
    	updatePath();
    }

	// Regular polygon inscribed in the base square, first vertex on the right.
	private void buildOutline() {
		basePath.reset();
		
	    // Angle step between vertices. If sides is 0 the step is infinite, but the loop below does
	    // not run.
	    double radius = Math.PI * 2 / sides;
	    float ray = baseWidth/2;
	    double angle = radius * 1;
	    
	    // Vertex 0 is at angle 0, the midpoint of the right edge, (280, 140).
	    basePath.setLastPoint(ray*2, ray);
	    
		for(int i = 1; i < sides; i++) {
	        float x = (float)(ray * Math.cos(angle)) + ray;
	        // y is subtracted because screen y grows downward, so the vertices run anticlockwise
	        // on screen. Example with 4 sides: (280, 140), (140, 0), (0, 140), (140, 280).
	        float y = ray - (float)(ray * Math.sin(angle));
	        angle += radius;
	        basePath.lineTo(x, y);
		}
        basePath.close();
	}
	
	// Moves the top-left corner while the bottom-right corner stays fixed.
	public void resize(float x, float y) {
		// Width becomes origBounds.width() - x with the right edge fixed; x above the original
		// width gives a negative width and scaleX.
		float diffX = origBounds.width() - x;
		float diffY = origBounds.height() - y;
		bounds.set(bounds.right-diffX, bounds.bottom-diffY, bounds.right, bounds.bottom);
		scaleX = bounds.width()/baseWidth;
		scaleY = bounds.height()/baseHeight;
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

	public void setSides(int sides) {
		// bounds is unchanged, so the handles stay where they are. buildOutline must run before
		// updatePath so the new outline is the one that gets mapped.
		this.sides = sides;
		buildOutline();
        updatePath();
	}
	
	@Override
	public void updatePath() {
		path.reset();
		
		matrix.reset();
		// A base point (px, py) lands at (left + scaleX*px, top + scaleY*py), because the scale
		// pivots on the corner that the translate has already reached.
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
		
		basePath.transform(matrix, path);
		path.computeBounds(pathBounds, false);
	}

	@Override
	public void dispatchHandle(int handleIndex, float x, float y, float dx, float dy) {
		// 0 rotates, 4 resizes, 1, 2, 3 and 5 move one edge, 50 moves with code 0x32 and skips
		// scaleText, and other indices are ignored.
		switch(handleIndex) {
		case 0:
			this.rotate(x, y);
			break;
		case 1:
			this.moveEdge(x, y, dx, dy, 0x02); 
			this.scaleText();
			break;
		case 2:
			this.moveEdge(x, y, dx, dy, 0x03);
			this.scaleText();
			break;
		case 3:
			this.moveEdge(x, y, dx, dy, 0x00);
			this.scaleText();
			break;
		case 4:
			this.resize(x, y);
			this.scaleText();
			break;
		case 5:
			this.moveEdge(x, y, dx, dy, 0x01);
			this.scaleText();
			break;
		case 50:
			this.moveEdge(x, y, dx, dy, 0x32);
			break;
		default: 
			break;
		}
	}

}
