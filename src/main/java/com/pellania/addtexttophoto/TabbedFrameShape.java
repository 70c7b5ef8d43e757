/*
 * Draws a rectangular frame with a folded ribbon end on each side, laid out once in a 300×200 base
 * box and mapped onto bounds by a translate-and-scale matrix. The constructor fixes fourteen
 * ribbon points and bodyBounds, and buildOutline is called only there, so no method here reshapes
 * the outline. resize changes only bounds and the scale factors, after which updatePath re-maps
 * basePath.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class TabbedFrameShape extends BaseShape {

	 public TabbedFrameShape(CanvasRenderer view, int centerX, int centerY, int size) {
		super();
		this.view   = view;
		baseWidth   = 300f;
		baseHeight  = 200f;

		pointCount = 6;
		colors = new int[pointCount];
		handleX = new float[pointCount];
		handleY = new float[pointCount];
		prevHandleX = new float[pointCount];
		prevHandleY = new float[pointCount];

		colors[1] = 0xFF00FF00;
		colors[2] = 0xFF00FF00;
		colors[3] = 0xFF00FF00;
		colors[4] = 0xFFFF00FF;
		colors[5] = 0xFF00FF00;

		matrix = new Matrix();
		basePath  = new Path();
		bounds = new RectF();
		bodyBounds = new RectF();
		setCenteredBounds(centerX, centerY, size);
		// w insets the body 40 base units from each side and h lifts its bottom 25 units, giving
		// bodyBounds (40, 0, 260, 175); h also sets where each ribbon starts below the top and the
		// width of its fold step.
		int w = 40, h = 25;
		bodyBounds.set(w, 0, baseWidth - w, baseHeight - h);

		int tabSize = 40;  // width of each ribbon end outside the frame

		// Right ribbon end, notched at point 2
		pointX[0] = bodyBounds.right;        pointY[0] = h;
		pointX[1] = bodyBounds.right + tabSize; pointY[1] = h;
		// The notch sits half a tab in from the outer edge and halfway down the body below h: x =
		// 260 + 20 = 280, y = 25 + 175 / 2 = 112.5.
		pointX[2] = bodyBounds.right + tabSize / 2f; pointY[2] = h + (bodyBounds.height() / 2f);
		pointX[3] = bodyBounds.right + tabSize; pointY[3] = baseHeight;
		// Points 4 and 5 step 25 units back under the frame, so the ribbon's bottom spans x 235 to
		// 300 and shows below the body's bottom at 175.
		pointX[4] = bodyBounds.right - h;     pointY[4] = baseHeight;
		pointX[5] = bodyBounds.right - h;     pointY[5] = bodyBounds.bottom;
		pointX[6] = bodyBounds.right;        pointY[6] = bodyBounds.bottom;

		// Left ribbon end, notched at point 9
		pointX[7] = bodyBounds.left;  pointY[7] = h;
		// Mirror image of the right end about x = 150: points 8 and 10 sit on x = 0, the notch on
		// x = 20 and the fold step on x = 65.
		pointX[8] = 0;    pointY[8] =  h;
		pointX[9] = tabSize / 2f;    pointY[9] =  h + (bodyBounds.height() / 2f);
		pointX[10] = 0;    pointY[10] = baseHeight;
		pointX[11] = bodyBounds.left + h; pointY[11] = baseHeight;
		pointX[12] = bodyBounds.left + h;   pointY[12] = bodyBounds.bottom;
		pointX[13] = bodyBounds.left;   pointY[13] = bodyBounds.bottom;

		path = new Path();
		origBounds = new RectF();
		pathBounds = new RectF();
		scaleX = bounds.width() / baseWidth;
		scaleY = bounds.height() / baseHeight;
		strokeScale = 1 + (Math.abs(bounds.width()) / 150f);

		updateHandles();
		buildOutline();
		updatePath();
	}

	/**
	 * Right and bottom stay fixed and the new width is origBounds.width() - pX; since every point
	 * is in base units, outline rebuilding is not needed.
	 */
	public void resize(float pX, float pY) {  //4 item number
		float dx = origBounds.width() - pX;
		float dy = origBounds.height() - pY;

		bounds.set(bounds.right - dx, bounds.bottom - dy, bounds.right, bounds.bottom);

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
		matrix.reset();
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);

		basePath.transform(matrix, path);
		path.computeBounds(pathBounds, false);
	}

	@Override
	public void dispatchHandle(int handle,
	                           float tcx, float tcy,
	                           float centerX, float centerY) {
		// Handle 3 on the left edge passes side 0, handle 5 on top passes 1, handle 1 on the right
		// passes 2 and handle 2 on the bottom passes 3; handle 4 is the resize corner.
		switch (handle) {
		case 0: rotate(tcx, tcy);                                                          break;
		case 1: moveEdge(tcx, tcy, centerX, centerY, 2); scaleText();                      break;
		case 2: moveEdge(tcx, tcy, centerX, centerY, 3); scaleText();                      break;
		case 3: moveEdge(tcx, tcy, centerX, centerY, 0); scaleText();                      break;
		case 4: resize(tcx, tcy); scaleText();                                             break;
		case 5: moveEdge(tcx, tcy, centerX, centerY, 1); scaleText();                      break;
		case 50: moveEdge(tcx, tcy, centerX, centerY, 50);                                 break;
		}
	}

	private void buildOutline() {
		basePath.reset();
		// Each ribbon is a closed seven-point polygon followed by an open segment from its bottom
		// step (point 4 or 11) to the body's bottom corner (point 6 or 13), drawn as its own
		// contour. The body is added last as a rounded rectangle with radius 5 in base units,
		// which the matrix scales along with everything else.
		basePath.setLastPoint(pointX[0], pointY[0]);
		basePath.lineTo(pointX[1], pointY[1]);
		basePath.lineTo(pointX[2], pointY[2]);
		basePath.lineTo(pointX[3], pointY[3]);
		basePath.lineTo(pointX[4], pointY[4]);
		basePath.lineTo(pointX[5], pointY[5]);
		basePath.lineTo(pointX[6], pointY[6]);
		basePath.close();
		basePath.moveTo(pointX[4], pointY[4]);
		basePath.lineTo(pointX[6], pointY[6]);
		basePath.moveTo(pointX[7], pointY[7]);
		basePath.lineTo(pointX[8], pointY[8]);
		basePath.lineTo(pointX[9], pointY[9]);
		basePath.lineTo(pointX[10], pointY[10]);
		basePath.lineTo(pointX[11], pointY[11]);
		basePath.lineTo(pointX[12], pointY[12]);
		basePath.lineTo(pointX[13], pointY[13]);

		basePath.close();
		basePath.moveTo(pointX[11], pointY[11]);
		basePath.lineTo(pointX[13], pointY[13]);
		float r = 5;
		basePath.addRoundRect(bodyBounds, r, r, Path.Direction.CW);
	}

	// ── Instance state ──────────────────────────────────────────────
	float[] pointX = new float[14];
	/**
	 * Field initializers allocate both 14-element arrays after super() returns and before the
	 * constructor body runs, so the constructor can fill them.
	 */
	float[] pointY = new float[14];

	RectF bodyBounds;
	Matrix matrix;
	Path basePath;
}
