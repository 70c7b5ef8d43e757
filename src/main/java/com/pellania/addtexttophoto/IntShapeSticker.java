/*
 * Draws a fixed outline, given as 32 integer control points in a 300 by 400 base box, as a sticker
 * inside the inherited bounds rectangle, with six drag handles around it. The constructor sizes
 * bounds around a centre point, places the handles, builds the outline once at base size into
 * basePath, and then maps it into bounds as path. Any later change to bounds or to scaleX and
 * scaleY needs updateHandles and updatePath afterwards so the handles and the drawn path follow.
 * basePath is rebuilt only by buildOutline. dispatchHandle passes each handle drag on to rotate,
 * moveEdge or resize.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class IntShapeSticker extends BaseShape {
	
	/**
	 * Point i is (xs[i], ys[i]) in base units. Several points lie outside the 300 by 400 box (x
	 * runs from -83 to 306, y from -6 to 403), so the scaled path can reach past bounds. The ints
	 * widen to float when passed to Path.
	 */
	int[] xs = new int[32];
	int[] ys = new int[32];
	
    Matrix matrix;
    Path basePath;
	
    public IntShapeSticker(CanvasRenderer view, int centerX, int centerY, int size) {
    	this.view = view;
    	
    	// Base size of the outline; scaleX and scaleY are the bounds size divided by these.
    	baseWidth = 300;
    	baseHeight = 400;
    	
        xs[0] = 276; ys[0] = 0; 
        xs[1] = 303; ys[1] = 7; 
        xs[2] = 306; ys[2] = 51; 
        xs[3] = 280; ys[3] = 64; 
        xs[4] = 246; ys[4] = 64; 
        xs[5] = 239; ys[5] = 82; 
        xs[6] = 240; ys[6] = 131; 
        xs[7] = 240; ys[7] = 346; 
        xs[8] = 235; ys[8] = 400; 
        xs[9] = 193; ys[9] = 400; 
        xs[10] = -43; ys[10] = 400; 
        xs[11] = -83; ys[11] = 403; 
		xs[12] = -83; ys[12] = 340; 
        xs[13] = -54; ys[13] = 335; 
        xs[14] = -33; ys[14] = 335; 
        xs[15] = -33; ys[15] = 365; 
        xs[16] = -48; ys[16] = 368; 
        xs[17] = -2; ys[17] = 335; 
        xs[18] = 3; ys[18] = 403; 
        xs[19] = 0; ys[19] = 345; 
        xs[20] = 0; ys[20] = 157; 
        xs[21] = 1; ys[21] = 81; 
        xs[22] = -12; ys[22] = -6; 
        xs[23] = 40; ys[23] = 0; 

        xs[24] = 68; ys[24] = 12; 
        xs[25] = 67; ys[25] = 50; 
        xs[26] = 40; ys[26] = 64; 
        xs[27] = 23; ys[27] = 67; 
        xs[28] = 14; ys[28] = 50; 
        xs[29] = 17; ys[29] = 32; 
        xs[30] = 60; ys[30] = 32; 
        xs[31] = -7; ys[31] = 368; 
    	
    	// Six handles, indexed 0 to 5 as placed in updateHandles; colors[0] keeps the array
    	// default of 0.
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
        basePath = new Path();

		bounds = new RectF();
		setCenteredBounds(centerX, centerY, size);
		
    	path = new Path();
        origBounds = new RectF();
		pathBounds = new RectF();
		
		// Example: a 150 by 200 bounds gives scaleX = scaleY = 0.5 and strokeScale = 1 + 150/150 =
		// 2.
		scaleX = bounds.width()/baseWidth;
		scaleY = bounds.height()/baseHeight;
		strokeScale = 1 + Math.abs(bounds.width())/150;
    	
    	// buildOutline must fill basePath before updatePath transforms it.
    	updateHandles();
    	buildOutline();
    	updatePath();
    }

	// Builds the outline at base size; updatePath scales it into bounds.
	private void buildOutline() {
		basePath.reset();

        // On the freshly reset path this starts the first contour at point 0. The closed body runs
        // through points 0 to 10, then jumps to 18 to 23, and close() joins 23 back to 0; points
        // 11 to 17 are used only by the open strokes below.
        basePath.setLastPoint(xs[0], ys[0]);
        basePath.cubicTo(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
        basePath.lineTo(xs[4], ys[4]);
        basePath.quadTo(xs[5], ys[5], xs[6], ys[6]);
        basePath.cubicTo(xs[7], ys[7], xs[8], ys[8], xs[9], ys[9]);
        basePath.lineTo(xs[10], ys[10]);
        basePath.cubicTo(xs[18], ys[18], xs[19], ys[19], xs[20], ys[20]);
        basePath.cubicTo(xs[21], ys[21], xs[22], ys[22], xs[23], ys[23]);
        basePath.close();

        // Each moveTo starts a separate open contour drawn over the closed body, here a straight
        // link from point 4 to point 26.
        basePath.moveTo(xs[4], ys[4]);
        basePath.lineTo(xs[26], ys[26]);
        
        basePath.moveTo(xs[23], ys[23]);
        basePath.cubicTo(xs[24], ys[24], xs[25], ys[25], xs[26], ys[26]);
        basePath.cubicTo(xs[27], ys[27], xs[28], ys[28], xs[29], ys[29]);
        basePath.lineTo(xs[30], ys[30]);

        // Retraces the bottom edge from 9 to 10, then curves through 11 and 12 to 13 and runs
        // straight to 17.
        basePath.moveTo(xs[9], ys[9]);
        basePath.lineTo(xs[10], ys[10]);
        basePath.cubicTo(xs[11], ys[11], xs[12], ys[12], xs[13], ys[13]);
        basePath.lineTo(xs[17], ys[17]);
        
        basePath.moveTo(xs[13], ys[13]);
        basePath.cubicTo(xs[14], ys[14], xs[15], ys[15], xs[16], ys[16]);
        // A moveTo at the point just reached starts a new contour, so the segment to point 31 is
        // not joined to the curve before it.
        basePath.moveTo(xs[16], ys[16]);
        basePath.lineTo(xs[31], ys[31]);
	}
	
	// Moves the top-left corner while the bottom-right corner stays fixed.
	public void resize(float x, float y) {
		// The new width is origBounds.width() - x and the new height is origBounds.height() - y,
		// with right and bottom unchanged. Example: original width 200, right 300, x = 50 gives
		// diffX 150 and left 150. If x exceeds the original width, the width and scaleX become
		// negative.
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

		// Handle order: 0 top-right, 1 right middle, 2 bottom centre, 3 left middle, 4 top-left, 5
		// top centre. dispatchHandle relies on this numbering.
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
		
		matrix.reset();
		// The translate runs first and the scale pivots on the top-left corner, so a base point
		// (px, py) lands at (left + scaleX*px, top + scaleY*py). Example: bounds at (100, 50) with
		// scale 0.5 map base point (276, 0) to (238, 50).
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
		
		basePath.transform(matrix, path);
		// Measures the control points, so pathBounds can be larger than both the curve and bounds.
		path.computeBounds(pathBounds, false);
	}

	@Override
	public void dispatchHandle(int handleIndex, float x, float y, float dx, float dy) {
		// Index 0 rotates and 4 resizes from the top-left corner. Indices 1, 2, 3 and 5 move one
		// edge with codes 2, 3, 0 and 1. Index 50 calls moveEdge with 0x32, which equals 50, and
		// skips scaleText. Any other index does nothing.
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
