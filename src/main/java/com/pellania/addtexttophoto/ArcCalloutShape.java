package com.pellania.addtexttophoto;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import com.pellania.framework.impl.CanvasRenderer;

/**
 * ArcCalloutShape — callout path whose body is built from arcs of overlapping
 * circles, with a tail of shrinking circular bubbles.
 */
public class ArcCalloutShape extends BaseShape {

	 /**
	  * Order matters here: bounds and scales must be set before updateHandles, and the handles
	  * before updatePath, because the tail bubbles are placed from handle positions 2 and 3.
	  */
	 public ArcCalloutShape(CanvasRenderer view, int centerX, int centerY, int size) {
		super();
		this.view = view;

		baseWidth  = 300f;
		baseHeight = 220f;
		bounds     = new RectF();
		setCenteredBounds(centerX, centerY, size);

		basePath      = new Path();
		path       = new Path();
		origBounds = new RectF();
		arcBounds    = new RectF();
		pathBounds = new RectF();
		// pointCount is both the handle count and the number of body circles (0–6) that buildOutline
		// chains. Entries 7–9 of radii, pointX and pointY belong to the tail.
		pointCount = 7;

		colors = new int  [pointCount];
		handleX = new float[pointCount];
		handleY = new float[pointCount];
		prevHandleX = new float[pointCount];
		prevHandleY = new float[pointCount];

		colors[1] = 0xFF00FF00;
		colors[2] = 0xFFFF0000;
		colors[3] = 0xFFFF8106;
		colors[4] = 0xFF00FF00;
		colors[5] = 0xFFFF00FF;
		colors[6] = 0xFF00FF00;

		matrix = new Matrix();

		scaleX      = bounds.width()  / baseWidth;
		scaleY      = bounds.height() / baseHeight;
		strokeScale = 1.0f + Math.abs(bounds.width()) / 150f;

		updateHandles();
		buildOutline();
		updatePath();
	}

	// ── Handle field array indices ────────────────────────────────────
	// 0 rotate, 1 right edge, 2 dragTailEnd (tail end), 3 dragTailBubble (first tail bubble),
	// 4 left edge, 5 resize xy, 6 top edge
	public void dragTailEnd(float pX, float pY) {  //2 item number
		float x = prevHandleX[2] + pX;
		float y = prevHandleY[2] + pY;

		// Stored in base units (300×220) so the tail end follows the shape when it is moved or
		// resized. pX and pY are offsets from the handle position at drag start.
		float hx = (x - bounds.left) / scaleX;
		float hy = (y - bounds.top)  / scaleY;

		handleX[2] = x;
		handleY[2] = y;
		pointX[9]  = hx;
		pointY[9]  = hy;

		buildOutline();
		updatePath();
	}

	public void resize(float pX, float pY) {  //5 item number
		float dx = origBounds.width()  - pX;
		float dy = origBounds.height() - pY;
		// Right and bottom stay fixed, and the new width is origBounds width minus pX (300 − 50 =
		// 250). Dragging past the right edge makes width and scale negative.
		bounds.set(bounds.right - dx, bounds.bottom - dy, bounds.right, bounds.bottom);

		scaleX = bounds.width()  / baseWidth;
		scaleY = bounds.height() / baseHeight;

		updateHandles();
		buildOutline();
		updatePath();
	}

	public void dragTailBubble(float pX, float pY) {    //3 item number
		float x = prevHandleX[3] + pX;
		float y = prevHandleY[3] + pY;

		float hx = (x - bounds.left) / scaleX;
		float hy = (y - bounds.top)  / scaleY;

		handleX[3] = x;
		handleY[3] = y;
		pointX[7]  = hx;
		pointY[7]  = hy;

		buildOutline();
		updatePath();
	}

	@Override
	public void updateHandles() {
		handleX[0] = bounds.right;
		handleY[0] = bounds.top;
		handleX[1] = bounds.right;
		handleY[1] = bounds.centerY();
		handleX[2] = bounds.left + pointX[9] * scaleX;
		handleY[2] = bounds.top  + pointY[9] * scaleY;
		handleX[3] = bounds.left + pointX[7] * scaleX;
		handleY[3] = bounds.top  + pointY[7] * scaleY;
		handleX[4] = bounds.left;
		handleY[4] = bounds.centerY();
		handleX[5] = bounds.left;
		handleY[5] = bounds.top;
		handleX[6] = bounds.centerX();
		handleY[6] = bounds.top;
	}

	@Override
	public void updatePath() {
		path.reset();
		matrix.reset();
		// Maps a base point p to left + p·scaleX, the same formula updateHandles uses. For
		// example, 126 with left 100 and scale 2 gives 352.
		matrix.preTranslate(bounds.left, bounds.top);
		matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
		basePath.transform(matrix, path);
		// Bubbles are added after the transform because they come from screen-space handles.
		// Bounds are computed last so they include the bubbles.
		addDotsAlongLine();
		path.computeBounds(pathBounds, false);
	}

	// ── Private helpers ───────────────────────────────────────────────

	private float angleOf(float dx, float dy) {
		// Angle from 0 to 360 with y pointing up. Callers negate it for arcTo, whose angles run
		// clockwise with y down.
		float a = (float) Math.toDegrees(Math.atan2(dy, dx));
		if (a < 0) a += 360f;
		return a;
	}

	// Builds the body outline: each circle contributes an arc that ends where it
	// intersects the next circle.
	private void buildOutline() {
		float mx = 0, my = 0, nextRadius = 0, firstX = 0, firstY = 0;
		basePath.reset();

		// Each pass intersects circle i with the next one, and circle 6 wraps to circle 0. Offsets
		// are relative to center i with y flipped up, so the next center sits at (d, m).
		for (int i = 0; i < pointCount; i++) {
			float d, m;
			if (i == pointCount - 1) {
				d = pointX[0] - pointX[i];
				m = (pointY[i] - pointY[0]);
				nextRadius = radii[0];
			} else {
				d = pointX[i + 1] - pointX[i];
				m = (pointY[i] - pointY[i + 1]);
				nextRadius = radii[i + 1];
			}
			float rc = radii[i];
			float m2 = 2f * m;

			// Subtracting the circle equations gives the line y = n·x + q, and substituting into
			// x² + y² = rc² gives A·x² + B·x + p = 0. Level centers (m 0) divide by zero,
			// and circles that do not touch give a negative discriminant and NaN.
			double C = Math.pow(rc, 2) + Math.pow(d, 2) + Math.pow(m, 2) - Math.pow(nextRadius, 2);

			double n = (-2f * d) / m2;
			double q = C / m2;
			double A = Math.pow(n, 2) + 1;
			double B = 2 * n * q;
			double p = Math.pow(q, 2) - Math.pow(rc, 2);

			double discriminant = Math.pow(B, 2) - 4 * A * p;

			double x1 = (-B + Math.sqrt(discriminant)) / (2 * A);
			double y1 = x1 * n + q;
			double x2 = (-B - Math.sqrt(discriminant)) / (2 * A);
			double y2 = x2 * n + q;

			float x, y;
			// Circles 2–4 keep the lower crossing and the others the upper one. This choice is
			// tied to the fixed center layout.
			if (i > 1 && i < 5) {
				if (y1 < y2) { x = (float) x1; y = (float) y1; } else { x = (float) x2; y = (float) y2; }
			} else {
				if (y1 > y2) { x = (float) x1; y = (float) y1; } else { x = (float) x2; y = (float) y2; }
			}

			if (i == 0) {
				basePath.moveTo(pointX[0] + x, pointY[0] - y);
				mx = x; my = y;
				firstX = x; firstY = y;
			} else {
				// pa re-expresses the previous crossing relative to center i. arcTo joins the
				// current point to the arc start with a line.
				float pa = angleOf(pointX[i - 1] - pointX[i] + mx, my + (pointY[i] - pointY[i - 1]));
				float pb = angleOf(x, y);
				// Circle 2's arc goes the long way round, so the complement is used.
				float sweep = (i == 2) ? 360f - Math.abs(pa - pb) : Math.abs(pa - pb);
				arcBounds.set(pointX[i] - radii[i], pointY[i] - radii[i], pointX[i] + radii[i], pointY[i] + radii[i]);
				basePath.arcTo(arcBounds, -pa, sweep);
				mx = x; my = y;
			}
		}

		// Closing arc on circle 0, from the circle 6/0 crossing back to the first point.
		float d = pointX[pointCount - 1] - pointX[0] + mx;
		float m = pointY[0] - pointY[pointCount - 1] + my;
		float pa = angleOf(d, m);
		float firstAngle = angleOf(firstX, firstY);
		float sweep = Math.abs(pa - firstAngle);
		arcBounds.set(pointX[0] - radii[0], pointY[0] - radii[0], pointX[0] + radii[0], pointY[0] + radii[0]);
		basePath.arcTo(arcBounds, -pa, sweep);

		basePath.close();
	}

	private void addDotsAlongLine() {
		// Absolute scales keep radii positive when the shape is mirrored.
		float scale = (Math.abs(scaleX) + Math.abs(scaleY)) / 2f;
		float radialLength = radii[7] * scale;
		float maxSpacer = 6 * scale;

		float x0 = handleX[3], y0 = handleY[3];
		float x1 = handleX[2], y1 = handleY[2];

		path.addCircle(x0, y0, radialLength, Path.Direction.CW);

		float circleMaxDiameter = radialLength * 2;
		float lineLength  = (float) Math.hypot(x0 - x1, y1 - y0);
		float ratio       = radialLength / lineLength;
		float angle0      = (float) Math.atan2(y1 - y0, x0 - x1);

		// Bubbles shrink toward the tail end until they get too small (at most 32).
		float accum = lineLength - circleMaxDiameter;
		int count = 0;
		// Radius grows with distance from the tail end. With radius 18, scale 1 and a 100 px line,
		// ratio 0.18 gives 11.52 at 64 px, then 6.96, then 4.2, which stops the loop. A line
		// shorter than one diameter, or of zero length, gives a negative first radius and adds
		// nothing.
		for (float radius = ratio * accum; radius > maxSpacer && count < 32; radius = ratio * accum, count++) {
			float nx = (float) (accum * Math.cos(angle0));
			float ny = (float) (accum * Math.sin(angle0));
			path.addCircle(nx + x1, y1 - ny, radius, Path.Direction.CW);
			// A step of 2.2 radii leaves a gap of at least 0.2 radius between bubbles.
			accum -= radius * 2.2f;
		}
	}

	@Override
	public void dispatchHandle(int handle,
	                           float tcx, float tcy,
	                           float centerX, float centerY) {
		// moveEdge codes follow handle position: 0 left, 1 top, 2 right, 3 bottom. The tail
		// handles skip scaleText because the body size does not change.
		switch (handle) {
		case 0: rotate(tcx, tcy);                                                                                    break;
		case 1: moveEdge(tcx, tcy, centerX, centerY, 2); scaleText();                                                break;
		case 2: dragTailEnd(tcx, tcy);                                                                               break;
		case 3: dragTailBubble(tcx, tcy);                                                                               break;
		case 4: moveEdge(tcx, tcy, centerX, centerY, 0); scaleText();                                                break;
		case 5: resize(tcx, tcy); scaleText();                                                                       break;
		case 6: moveEdge(tcx, tcy, centerX, centerY, 1); scaleText();                                                break;
		case 50: moveEdge(tcx, tcy, centerX, centerY, 50);                                                           break;
		}
	}

	// ── Instance data ─────────────────────────────────────────────────

	float[] radii  = { 51f, 51f, 44f, 67f, 55f, 36f, 40f, 18f, 9f, 5f };
	float[] pointX = { 126f, 196f, 254f, 178f, 104f, 39f, 68f, 53f, 27f, 10f };
	float[] pointY = { 52f,  85f,  108f, 147f, 153f, 126f, 91f, 212f, 233f, 247f };

	RectF arcBounds;

	Matrix matrix;

	Path basePath;
}
