/*
 * Draws a double-headed horizontal arrow kept in a 280×200 base box and mapped onto bounds by a
 * translate-and-scale matrix. Handle 6 sets pointX[0], where both heads meet the shaft, and handle
 * 3 sets pointY[1], the shaft's lower edge; each of these rebuilds basePath, while resize only
 * changes bounds and the scale factors. Every mutator ends in updatePath, so path and pathBounds
 * follow the latest state.
 */
package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

public class ArrowBannerShape extends BaseShape {

	 public ArrowBannerShape(CanvasRenderer view, int centerX, int centerY, int size) {
		super();
		this.view   = view;
		baseWidth   = 280f;
		baseHeight  = 200f;

		// (pointX[0], pointY[0]) is the upper-right shaft corner and (pointX[1], pointY[1]) the
		// lower-left one; buildOutline mirrors only pointX[0] and pointY[1], so pointX[1] and
		// pointY[0] serve just to place handles.
		pointX = new float[]{210f, 70f};
		pointY = new float[]{60f, 140f};

		pointCount = 8;
		colors = new int[pointCount];
		handleX = new float[pointCount];
		handleY = new float[pointCount];
		prevHandleX = new float[pointCount];
		prevHandleY = new float[pointCount];

		colors[1] = 0xFF00FF00;
		colors[2] = 0xFF00FF00;
		colors[3] = 0xFFFF8106;
		colors[4] = 0xFF00FF00;
		colors[5] = 0xFFFF00FF;
		colors[6] = 0xFF00FFFF;
		colors[7] = 0xFF00FF00;

		matrix = new Matrix();
		basePath  = new Path();
		bounds = new RectF();
		setCenteredBounds(centerX, centerY, size);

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
	 * The new x is prevHandleX[6] plus pX, clamped between bounds.centerX() and bounds.right in
	 * whichever order they fall, then turned back into base units. At scale 1 with bounds 0–280, a
	 * drag to 300 clamps to 280, and both heads shrink to zero length.
	 */
	public void dragHandleX(float pX) {  //6 item number
		float x = prevHandleX[6] + pX;
		float cx = bounds.centerX();
		float max = cx < bounds.right ? cx : bounds.right;
		float min = bounds.right > cx ? bounds.right : cx;
		x = x < max ? max : x > min ? min : x;
		float hx = (x - bounds.left) / scaleX;
		handleX[6] = x;
		pointX[0] = hx;
		buildOutline();
		updatePath();
	}

	/**
	 * The clamp runs between the vertical center and the bottom edge; because buildOutline mirrors
	 * pointY[1] to baseHeight - pointY[1], a y at the center (100 base units) gives a shaft of
	 * zero thickness.
	 */
	public void dragHandleY(float pY) {  //3 item number
		float y = prevHandleY[3] + pY;
		float cy = bounds.centerY();
		float max = cy < bounds.bottom ? cy : bounds.bottom;
		float min = bounds.bottom > cy ? bounds.bottom : cy;

		y = y < max ? max : y > min ? min : y;
		float hy = (y - bounds.top) / scaleY;

		handleY[3] = y;
		pointY[1] = hy;
		buildOutline();
		updatePath();
	}

	/**
	 * Right and bottom stay fixed and the new width is origBounds.width() - pX, so a 280-wide
	 * origin with pX 40 gives 240.
	 */
	public void resize(float pX, float pY) {  //5 item number
		float dx = origBounds.width() - pX;
		float dy = origBounds.height() - pY;

		// Only the matrix changes, because basePath is in base units.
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

		handleX[3] = bounds.left + pointX[1] * scaleX;
		handleY[3] = bounds.top + pointY[1] * scaleY;

		handleX[4] = bounds.left;
		handleY[4] = bounds.centerY();
		handleX[5] = bounds.left;
		handleY[5] = bounds.top;

		handleX[6] = bounds.left + pointX[0] * scaleX;
		handleY[6] = bounds.top + pointY[0] * scaleY;
		handleX[7] = bounds.centerX();
		handleY[7] = bounds.top;

	}

	@Override
	public void updatePath() {
		path.reset();
		matrix.reset();
		// A base point (x, y) lands at (left + x·scaleX, top + y·scaleY), the same mapping
		// updateHandles uses for handles 3 and 6.
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);

		basePath.transform(matrix, path);
		path.computeBounds(pathBounds, false);
	}

	@Override
	public void dispatchHandle(int handle,
	                           float tcx, float tcy,
	                           float centerX, float centerY) {
		// Handle 4 on the left edge passes side 0, handle 7 on top passes 1, handle 1 on the right
		// passes 2 and handle 2 on the bottom passes 3; the two shape handles skip scaleText.
		switch (handle) {
		case 0: rotate(tcx, tcy);                                                          break;
		case 1: moveEdge(tcx, tcy, centerX, centerY, 2); scaleText();                      break;
		case 2: moveEdge(tcx, tcy, centerX, centerY, 3); scaleText();                      break;
		case 3: dragHandleY(tcy);                                                          break;
		case 4: moveEdge(tcx, tcy, centerX, centerY, 0); scaleText();                      break;
		case 5: resize(tcx, tcy); scaleText();                                             break;
		case 6: dragHandleX(tcx);                                                          break;
		case 7: moveEdge(tcx, tcy, centerX, centerY, 1); scaleText();                      break;
		case 50: moveEdge(tcx, tcy, centerX, centerY, 50);                                 break;
		}
	}

	private void buildOutline() {
		basePath.reset();
		// Ten vertices: the shaft's lower edge at pointY[1], the left head out to its tip at (0,
		// 100), the upper edge at baseHeight - pointY[1], then the right head to (280, 100).
		// Pairing pointX[0] with baseWidth - pointX[0] keeps both heads the same length; the
		// defaults give 210 and 70, with the shaft between y 60 and 140.
		basePath.setLastPoint(pointX[0], baseHeight);
		basePath.lineTo(pointX[0], pointY[1]);
		basePath.lineTo(baseWidth - pointX[0], pointY[1]);
		basePath.lineTo(baseWidth - pointX[0], baseHeight);
		basePath.lineTo(0, baseHeight/2f);
		basePath.lineTo(baseWidth - pointX[0], 0);
		basePath.lineTo(baseWidth - pointX[0], baseHeight - pointY[1]);
		basePath.lineTo(pointX[0], baseHeight - pointY[1]);
		basePath.lineTo(pointX[0], 0);
		basePath.lineTo(baseWidth, baseHeight/2f);
		basePath.close();
	}

	// ── Instance state ──────────────────────────────────────────────
	float[] pointX;
	float[] pointY;
	Matrix matrix;
	Path basePath;
}
