/*
 * Draws a fixed outline, given as 32 float control points in a 300 by 400 base box, as a sticker
 * inside the inherited bounds rectangle, with six drag handles around it. The constructor sizes
 * bounds around a centre point, places the handles, builds the base outline once into basePath,
 * and then maps it into bounds as path. After any change to bounds or to scaleX and scaleY,
 * updateHandles and updatePath must run again so the handles and the drawn path follow. basePath
 * is rebuilt only by buildOutline. dispatchHandle passes each handle drag on to rotate, moveEdge
 * or resize.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class ShapeSticker extends BaseShape {
	
	/**
	 * Point i is (xs[i], ys[i]) in base units. Some points lie outside the box (x from -20 to 334,
	 * y from -6 to 403), so the drawn path can extend past bounds.
	 */
	float[] xs = new float[32];
	float[] ys = new float[32];
	
    Matrix matrix;
    Path basePath;
	
    public ShapeSticker(CanvasRenderer view, int centerX, int centerY, int size) {
    	this.view = view;
    	
    	// Base outline size; each scale factor is the bounds size divided by this.
    	baseWidth = 300;
    	baseHeight = 400;
    	
        xs[0] = 276; ys[0] = 0; 
        xs[1] = 303; ys[1] = 7; 
        xs[2] = 306; ys[2] = 51; 
        xs[3] = 280; ys[3] = 64; 
        xs[4] = 251; ys[4] = 64; 
        xs[5] = 246; ys[5] = 114; 
        xs[6] = 282; ys[6] = 200; 
        xs[7] = 334; ys[7] = 293; 
        xs[8] = 326; ys[8] = 362; 
        xs[9] = 293; ys[9] = 400; 
        xs[10] = 40; ys[10] = 400; 
        xs[11] = 0; ys[11] = 403; 
		xs[12] = 0; ys[12] = 340; 
        xs[13] = 29; ys[13] = 335; 
        xs[14] = 50; ys[14] = 335; 
        xs[15] = 50; ys[15] = 365; 
        xs[16] = 35; ys[16] = 368; 
        xs[17] = 75; ys[17] = 335; 
        xs[18] = 85; ys[18] = 401; 
        xs[19] = 92; ys[19] = 298; 
        xs[20] = 43; ys[20] = 204; 
        xs[21] = -20; ys[21] = 89; 
        xs[22] = -12; ys[22] = -6; 
        xs[23] = 40; ys[23] = 0; 

        xs[24] = 68; ys[24] = 12; 
        xs[25] = 67; ys[25] = 50; 
        xs[26] = 40; ys[26] = 64; 
        xs[27] = 23; ys[27] = 67; 
        xs[28] = 14; ys[28] = 50; 
        xs[29] = 17; ys[29] = 32; 
        xs[30] = 60; ys[30] = 32; 
        xs[31] = 71; ys[31] = 368; 
    	
    	// Six handles, indexed as in updateHandles; colors[0] stays 0 from array initialisation.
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
		
		// Example: a 300 by 400 bounds gives scale factors of 1 and strokeScale = 1 + 300/150 = 3.
		scaleX = bounds.width()/baseWidth;
		scaleY = bounds.height()/baseHeight;
		strokeScale = 1 + Math.abs(bounds.width())/150;
    	
    	// buildOutline must build basePath before updatePath transforms it.
    	updateHandles();
    	buildOutline();
    	updatePath();
    }

	// Builds the outline at base size; updatePath scales it into bounds.
	private void buildOutline() {
		basePath.reset();

        // Starts the first contour at point 0 on the reset path. The closed body uses points 0 to
        // 10 and then 18 to 23, and close() joins 23 back to 0.
        basePath.setLastPoint(xs[0], ys[0]);
        basePath.cubicTo(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
        basePath.lineTo(xs[4], ys[4]);
        basePath.quadTo(xs[5], ys[5], xs[6], ys[6]);
        basePath.cubicTo(xs[7], ys[7], xs[8], ys[8], xs[9], ys[9]);
        basePath.lineTo(xs[10], ys[10]);
        basePath.cubicTo(xs[18], ys[18], xs[19], ys[19], xs[20], ys[20]);
        basePath.cubicTo(xs[21], ys[21], xs[22], ys[22], xs[23], ys[23]);
        basePath.close();

        // Separate open contours follow, each begun by moveTo; this one links point 4 straight to
        // point 26.
        basePath.moveTo(xs[4], ys[4]);
        basePath.lineTo(xs[26], ys[26]);
        
        basePath.moveTo(xs[23], ys[23]);
        basePath.cubicTo(xs[24], ys[24], xs[25], ys[25], xs[26], ys[26]);
        basePath.cubicTo(xs[27], ys[27], xs[28], ys[28], xs[29], ys[29]);
        basePath.lineTo(xs[30], ys[30]);

        // Goes over the bottom edge from 9 to 10, curves via 11 and 12 to 13, then runs straight
        // to 17.
        basePath.moveTo(xs[9], ys[9]);
        basePath.lineTo(xs[10], ys[10]);
        basePath.cubicTo(xs[11], ys[11], xs[12], ys[12], xs[13], ys[13]);
        basePath.lineTo(xs[17], ys[17]);
        
        basePath.moveTo(xs[13], ys[13]);
        basePath.cubicTo(xs[14], ys[14], xs[15], ys[15], xs[16], ys[16]);
        
        // A new contour at point 16, so the line to point 31 is not joined to the preceding curve.
        basePath.moveTo(xs[16], ys[16]);
        basePath.lineTo(xs[31], ys[31]);
	}
	
	// Moves the top-left corner while the bottom-right corner stays fixed.
	public void resize(float x, float y) {
		// Result: width origBounds.width() - x, height origBounds.height() - y, anchored at the
		// right and bottom edges. Example: original height 400, bottom 500, y = 100 gives top 200.
		float diffX = origBounds.width() - x;
		float diffY = origBounds.height() - y;
		bounds.set(bounds.right-diffX, bounds.bottom-diffY, bounds.right, bounds.bottom);
		scaleX = bounds.width()/baseWidth;
		scaleY = bounds.height()/baseHeight;
		// Both read the new bounds; the handles and the path would lag behind if either call were
		// skipped.
		updateHandles();
		updatePath();
	}

	@Override
	public void updateHandles() {

		// Order: 0 top-right, 1 right middle, 2 bottom centre, 3 left middle, 4 top-left, 5 top
		// centre. dispatchHandle's cases follow this numbering.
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
		// Base point (px, py) maps to (left + scaleX*px, top + scaleY*py). Example: left 20, top
		// 10, scale 0.5 sends (40, 0) to (40, 10).
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
		
		basePath.transform(matrix, path);
		// Bounds of the control points, so pathBounds may be wider than the curve and than bounds.
		path.computeBounds(pathBounds, false);
	}

	@Override
	public void dispatchHandle(int handleIndex, float x, float y, float dx, float dy) {
		// 0 rotates, 4 resizes from the top-left, 1, 2, 3 and 5 move an edge with codes 2, 3, 0
		// and 1, 50 passes 0x32 (that is, 50) without scaleText, and anything else is ignored.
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
