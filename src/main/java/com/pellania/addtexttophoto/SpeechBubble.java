/*
 * A speech bubble: a rounded rectangle with a tail hanging below its bottom edge. The tail points
 * are defined in a 280x200 reference space by baseX/baseY and scaled to the current bounds. Edits
 * arrive through dispatchHandle. Bounds changes rerun scalePoints, updateHandles, buildOutline and
 * updatePath in that order. Tail drags instead convert a pixel position back to reference units
 * and update the base and scaled values together. buildOutline works in local coordinates with the
 * origin at the bounds' top-left, and updatePath translates that outline into path.
 */
package com.pellania.addtexttophoto;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellania.framework.impl.CanvasRenderer;

public class SpeechBubble extends BaseShape
{
	Path outline;
	public float cornerRadius = 20;
	RectF innerRect;
	/**
	 * Always baseX/baseY times scaleX/scaleY. scalePoints recomputes only indices 0-7.
	 */
	float scaledX[] = {140, 160, 140, 120, 160, 190, 90, 120, 120};
	float scaledY[] = {150, 200, 264, 200, 232, 232, 232, 232, 200};
	float baseX[] = {140, 160, 140, 120, 160, 190, 90, 120, 120};
	float baseY[] = {150, 200, 264, 200, 232, 232, 232, 232, 200};
	float refWidth;
	float refHeight;
	Matrix matrix;
	float cornerPx;
	RectF scratchRect;

	/**
	 * Order matters. scalePoints needs bounds and innerRect, buildOutline needs the scaled points,
	 * and updatePath needs outline and path. colors[0] is left 0.
	 */
	public SpeechBubble(CanvasRenderer view, int x, int y, int boundingLength) 
	{
		selected = true;
		this.view = view;
		
		// Matching base and reference sizes means the scale is simply bounds size divided by
		// 280x200.
		baseWidth = 280;
		baseHeight = 200;
		this.refWidth = 280;
		this.refHeight = 200;
		
		// Ten handles, indexed as dispatchHandle expects.
		this.pointCount = 10;

		colors = new int[pointCount];

		handleX = new float[pointCount];
		handleY = new float[pointCount];

		prevHandleX = new float[pointCount];
		prevHandleY = new float[pointCount];

		colors[1] = Color.GREEN;
		colors[2] = 0xffff8106;
		colors[3] = Color.RED;
		colors[4] = Color.CYAN;
		colors[5] = Color.GREEN;
		colors[6] = Color.MAGENTA;
		colors[7] = Color.GREEN;
		colors[8] = Color.YELLOW;
		colors[9] = 0xffcc99dd;

		matrix = new Matrix();

		this.innerRect = new RectF();
		this.bounds = new RectF();
		scratchRect = new RectF();

		setCenteredBounds(x, y, boundingLength);

		this.outline = new Path();
		this.path = new Path();
		this.origBounds = new RectF();
		this.pathBounds = new RectF();
				
		scalePoints();

		// For example, a bounds width of 300 gives a strokeScale of 3.
		this.strokeScale = 1 + Math.abs(this.bounds.width()) / 150;
		updateHandles();
		buildOutline();
		updatePath();
	}

	@Override
	public void moveEdge(float dx, float dy, float tdx, float tdy, int type) 
	{
		// Saves the current bounds so a resize that would be too small can be undone.
		scratchRect.set(this.bounds);

		// Types 0 to 3 move the left, top, right or bottom edge from origBounds, so dx and dy are
		// totals since origBounds was captured. Type 50 moves the whole box and shifts the text by
		// tdx/tdy from its start values. Any other type leaves bounds unchanged but still reruns
		// the rebuild steps.
		if (type == 0) 
			this.bounds.set(this.origBounds.left + dx, this.origBounds.top,this.origBounds.right, this.origBounds.bottom);
		else if (type == 1)
			this.bounds.set(this.origBounds.left,this.origBounds.top + dy,this.origBounds.right, this.origBounds.bottom);
		else if (type == 2)
			this.bounds.set(this.origBounds.left, this.origBounds.top, this.origBounds.right + dx, this.origBounds.bottom);
		else if (type == 3)
			this.bounds.set(this.origBounds.left, this.origBounds.top, this.origBounds.right, this.origBounds.bottom + dy);
		else if (type == 50) 
		{
			this.bounds.offsetTo(this.origBounds.left + dx, this.origBounds.top + dy);

			if (text != null) {
				text.offsetX = this.textStartX + tdx;
				text.offsetY = this.textStartY + tdy;
				text.bounds.offsetTo(this.textBounds.left + tdx, this.textBounds.top + tdy);
			}
		}
		
		// Width or height below 20 restores the saved bounds, and so does an edge that has crossed
		// its opposite edge. Example: a width of 30 with type 2 and dx = -15 gives 15, which is
		// reverted.
		if ((this.bounds.width() < 20) || (this.bounds.height() < 20)) //do not reduce the size too much
		{
			this.bounds.set(scratchRect);
		}

		scalePoints();
		this.strokeScale = 1 + Math.abs(this.bounds.width()) / 150;
		updateHandles();
		buildOutline();
		updatePath();
	}
	
	/**
	 * Example: bounds of 560x400 give a scale of 2 on both axes and cornerPx = 40, so innerRect
	 * becomes (40, 40, 520, 360). baseWidth and baseHeight become pixel sizes so buildOutline can
	 * work in local pixels.
	 */
	private void scalePoints()
	{
		this.scaleX = this.bounds.width() / refWidth;
		this.scaleY = this.bounds.height() / refHeight;

		this.baseWidth = this.bounds.width();
		this.baseHeight = this.bounds.height();

		this.cornerPx = (this.scaleX + this.scaleY) / 2 * cornerRadius;
		this.innerRect.set(this.cornerPx, this.cornerPx, this.baseWidth - this.cornerPx, this.baseHeight - this.cornerPx);

		this.scaledX[0] = this.baseX[0] * scaleX;
		this.scaledY[0] = this.baseY[0] * scaleY;

		this.scaledX[1] = this.baseX[1] * scaleX;
		this.scaledY[1] = this.baseY[1] * scaleY;

		this.scaledX[2] = this.baseX[2] * scaleX;
		this.scaledY[2] = this.baseY[2] * scaleY;

		this.scaledX[3] = this.baseX[3] * scaleX;
		this.scaledY[3] = this.baseY[3] * scaleY;

		this.scaledX[4] = this.baseX[4] * scaleX;
		this.scaledY[4] = this.baseY[4] * scaleY;

		this.scaledX[5] = this.baseX[5] * scaleX;
		this.scaledY[5] = this.baseY[5] * scaleY;

		this.scaledX[6] = this.baseX[6] * scaleX;
		this.scaledY[6] = this.baseY[6] * scaleY;

		this.scaledX[7] = this.baseX[7] * scaleX;
		this.scaledY[7] = this.baseY[7] * scaleY;
	}

	/**
	 * Keeps the bottom-right corner fixed and sets the size to origBounds minus dx/dy. With an
	 * origBounds width of 280, dx = -20 gives 300. The same 20 px minimum applies.
	 */
	public void resizeFromCorner(float dx, float dy)
	{
		float ww = this.origBounds.width() - dx;
		float hh = this.origBounds.height() - dy;
			
		scratchRect.set( this.bounds );
		this.bounds.set(this.bounds.right - ww, this.bounds.bottom - hh, this.bounds.right, this.bounds.bottom);		
					
		if ((this.bounds.width() < 20) || (this.bounds.height() < 20)) //do not reduce the size too much
		{
			this.bounds.set(scratchRect);
		}
			
		scalePoints();
		updateHandles();
		buildOutline();
		updatePath();
	}

	/**
	 * Moves the tail tip (point 2) vertically. It is clamped so it never rises above the shoulder
	 * line at scaledY[4]. The local scaleY holds a reference-space y: with top 100, a scale of 2
	 * and yy 500, baseY[2] becomes 200. Only handle 3 is updated.
	 */
	private void dragTopHandle(float dx, float dy) 
	{
		float yy = this.prevHandleY[3] + dy;
		
		if (yy < (this.bounds.top + this.scaledY[4]))
			yy = this.bounds.top + this.scaledY[4];
		
		float scaleY = (yy-this.bounds.top)/this.scaleY;
		this.handleY[3] = yy;
		this.baseY[2] = scaleY;
		this.scaledY[2] = this.baseY[2] * this.scaleY;

		buildOutline();
		updatePath();		
	}

	/**
	 * Slides the whole tail horizontally. bbx is half the tail's base width, measured from point 3
	 * to point 1, and the base is kept inside innerRect's x range. Example: at scale 1 with left
	 * 0, p3 = 120 and p1 = 160 give bbx = 20. With innerRect.right = 260, xx = 250 is clamped to
	 * 240, so p1 becomes 260 and p3 becomes 220.
	 */
	private void dragBottomHandle(float dx) 
	{
		float xx = this.prevHandleX[4] + dx;
		float bbx = (this.scaledX[1] - this.scaledX[3])/2;
		
		if ((xx + bbx) > (this.bounds.left + this.innerRect.right))
			xx = (this.bounds.left + this.innerRect.right) - bbx;
		else if ((xx - bbx) < (this.bounds.left + this.innerRect.left))
			xx = (this.bounds.left + this.innerRect.left) + bbx;
		
		float scaleX = (xx-this.bounds.left)/this.scaleX;
		
		this.handleX[4] = xx;
		this.baseX[0] = scaleX;
		this.scaledX[0] = this.baseX[0] * this.scaleX;
		this.baseX[2] = scaleX;
		this.scaledX[2] = this.baseX[2] * this.scaleX;		
		this.handleX[3] = this.bounds.left + this.scaledX[2];
		
		// Moves the right base corner and point 4 to xx + bbx. Point 5 shifts by the same amount.
		xx += bbx;
		scaleX = (xx-this.bounds.left)/this.scaleX;
		float diffX = scaleX - this.baseX[1];
		
		this.handleX[2] = xx;
		this.baseX[1] = scaleX;
		this.scaledX[1] = this.baseX[1] * this.scaleX;	
		this.baseX[4] = scaleX;
		this.scaledX[4] = this.baseX[4] * this.scaleX;
		
		this.baseX[5] += diffX;
		this.scaledX[5] = this.baseX[5] * this.scaleX;
		this.handleX[8] = this.bounds.left + this.scaledX[5];
		
		// Moves the left base corner and point 7 to xx - bbx. Point 6 shifts by the same amount as
		// point 3.
		xx -= 2*bbx;
		scaleX = (xx-this.bounds.left)/this.scaleX;
		diffX = scaleX - this.baseX[3];
		
		this.baseX[3] = scaleX;
		this.scaledX[3] = this.baseX[3] * this.scaleX;	
		this.baseX[6] += diffX;
		this.scaledX[6] = this.baseX[6] * this.scaleX;
		this.handleX[9] = this.bounds.left + this.scaledX[6];
		
		this.baseX[7] = scaleX;
		this.scaledX[7] = this.baseX[7] * this.scaleX;	

		buildOutline();
		updatePath();		
	}

	/**
	 * Moves the shoulder line (points 4 to 7) vertically. It is clamped between the bubble's
	 * bottom and the tip's y.
	 */
	private void dragBottomEdge(float dy) 
	{
		float yy = this.prevHandleY[8] + dy;
		
		if (yy < this.bounds.bottom)
			yy = this.bounds.bottom;
		else if (yy > (this.bounds.top + this.scaledY[2]))
			yy = this.bounds.top + this.scaledY[2];
		
		float scaleY = (yy-this.bounds.top)/this.scaleY;
		this.handleY[8] = yy;
		this.baseY[5] = scaleY;
		this.scaledY[5] = this.baseY[5] * this.scaleY;
		this.baseY[4] = scaleY;
		this.scaledY[4] = this.baseY[4] * this.scaleY;
		this.baseY[6] = scaleY;
		this.scaledY[6] = this.baseY[6] * this.scaleY;
		this.handleY[9] = this.bounds.top + this.scaledY[6];
		this.baseY[7] = scaleY;
		this.scaledY[7] = this.baseY[7] * this.scaleY;

		buildOutline();
		updatePath();		
	}

	/**
	 * Moves point 6, which may not go right of point 7. Point 5 is mirrored so that it sits as far
	 * right of point 4 as point 6 sits left of point 7. Example: baseX4 = 160, baseX7 = 120 and a
	 * new baseX6 = 90 give baseX5 = 190.
	 */
	private void dragRightHandle(float dx) 
	{
		float xx = this.prevHandleX[9] + dx;
		
		if (xx > (this.bounds.left + this.scaledX[7]))
			xx = this.bounds.left + this.scaledX[7];
						
		float scaleX = (xx-this.bounds.left)/this.scaleX;
		float diffX = this.baseX[7] - scaleX;
		
		this.handleX[9] = xx;
		this.baseX[6] = scaleX;
		this.scaledX[6] = this.baseX[6] * this.scaleX;
		this.baseX[5] = diffX + this.baseX[4];
		this.scaledX[5] = this.baseX[5] * this.scaleX;
		this.handleX[8] = this.bounds.left + this.scaledX[5];

		buildOutline();
		updatePath();		
	}

	/**
	 * Widens or narrows the tail base symmetrically about point 0. xx is kept between point 0 and
	 * innerRect.right. Example: with left 0, scale 1 and p0 = 140, xx = 180 puts the left corner
	 * at 100. If that mirror is clamped to innerRect.left, the symmetry is lost.
	 */
	private void dragRightEdge(float dx) 
	{
		float leftCenter = this.bounds.left + this.scaledX[0];
		float leftV = this.bounds.left + this.innerRect.left;
		float rightV = this.bounds.left + this.innerRect.right;
		
		float xx = this.prevHandleX[2] + dx;
		
		if (xx > rightV)
			xx = rightV;
		else if (xx < (this.bounds.left + this.scaledX[0]))
			xx = this.bounds.left + this.scaledX[0];
		
		// mirror the right point around the tail center
		dx = leftCenter - xx;
		float leftX = leftCenter + dx;
		
		if (leftX < leftV)
			leftX = leftV;
		else if (leftX > leftCenter)
			leftX = leftCenter;
						
		float scaleX = (xx-this.bounds.left)/this.scaleX;
		float diffX = scaleX - this.baseX[1];
		
		this.handleX[2] = xx;
		this.baseX[1] = scaleX;
		this.scaledX[1] = this.baseX[1] * this.scaleX;
		this.baseX[4] = scaleX;
		this.scaledX[4] = this.baseX[4] * this.scaleX;
		this.baseX[5] = diffX + this.baseX[5];
		this.scaledX[5] = this.baseX[5] * this.scaleX;
		this.handleX[8] = this.bounds.left + this.scaledX[5];
		
		scaleX = (leftX-this.bounds.left)/this.scaleX;
		diffX = scaleX - this.baseX[3];
		
		this.baseX[3] = scaleX;
		this.scaledX[3] = this.baseX[3] * this.scaleX;		
		this.baseX[6] = diffX + this.baseX[6];
		this.scaledX[6] = this.baseX[6] * this.scaleX;
		this.handleX[9] = this.bounds.left + this.scaledX[6];
		this.baseX[7] = scaleX;
		this.scaledX[7] = this.baseX[7] * this.scaleX;

		buildOutline();
		updatePath();		
	}

	/**
	 * Handles 0, 1, 5, 6 and 7 sit on the box: top-right, right-middle, left-middle, top-left and
	 * top-centre. Handles 2, 3, 4, 8 and 9 sit on tail points 1, 2, 0, 5 and 6.
	 */
	@Override
	public void updateHandles()
	{
		this.handleX[0] = this.bounds.right;
		this.handleY[0] = this.bounds.top;
		
		this.handleX[1] = this.bounds.right;
		this.handleY[1] = this.bounds.centerY();

		this.handleX[2] = this.bounds.left + this.scaledX[1];
		this.handleY[2] = this.bounds.top + this.scaledY[1];
		
		this.handleX[3] = this.bounds.left + this.scaledX[2];
		this.handleY[3] = this.bounds.top + this.scaledY[2];
		
		this.handleX[4] = this.bounds.left + this.scaledX[0];
		this.handleY[4] = this.bounds.top + this.scaledY[0];
		
		this.handleX[5] = this.bounds.left;
		this.handleY[5] = this.bounds.centerY();

		this.handleX[6] = this.bounds.left;
		this.handleY[6] = this.bounds.top;

		this.handleX[7] = this.bounds.centerX();
		this.handleY[7] = this.bounds.top;
		
		this.handleX[8] = this.bounds.left + this.scaledX[5];
		this.handleY[8] = this.bounds.top + this.scaledY[5];

		this.handleX[9] = this.bounds.left + this.scaledX[6];
		this.handleY[9] = this.bounds.top + this.scaledY[6];
	}
	
	/**
	 * outline itself stays in local space. pathBounds includes the tail, so it extends below
	 * bounds.
	 */
	@Override
	public void updatePath()
	{
		this.path.reset();
		this.outline.offset(this.bounds.left, this.bounds.top, path);
		this.path.computeBounds(this.pathBounds, false);
	}

	/**
	 * The radius is in reference units and is scaled by the average of the two axis scales.
	 */
	public void setCornerRadius(float value) 
	{
		this.cornerRadius = value;
		scalePoints();
		buildOutline();
		updatePath();
	}

	/**
	 * For moveEdge and resizeFromCorner, dx/dy are totals from origBounds. The tail drags add them
	 * to prevHandle positions. Unknown handles are ignored.
	 */
	@Override
	public void dispatchHandle(int handle, float dx, float dy, float tdx, float tdy) 
	{
		switch (handle) 
		{
     	case 0: //rotate
     		rotate(dx, dy);
            break;
		          
     	case 1: //drag right
            moveEdge(dx, dy, tdx, tdy, 2);
            scaleText();
            break;
        
		case 2: //drag right edge
            dragRightEdge(dx);
            break;
            	
		case 3: //drag top handles
			dragTopHandle(dx, dy);
            break;           

		case 4: //drag bottom handles
			dragBottomHandle(dx);
            break;

		case 5: //drag left
            moveEdge(dx, dy, tdx, tdy, 0);
            scaleText();
            break;
		        
		case 6: //resize from corner
            resizeFromCorner(dx, dy);
            scaleText();
            break;

		case 7: //drag top
            moveEdge(dx, dy, tdx, tdy, 1);
            scaleText();
            break;

		case 8: //drag bottom
			dragBottomEdge(dy);
            break;

		case 9: //drag right handle
			dragRightHandle(dx);
            break;

		case 50: //move
            moveEdge(dx, dy, tdx, tdy, 50);
            break;
        
    	default: 
    		break;
		}
	}
	
	
	/**
	 * Starts on the bottom edge and runs right to left through the tail: right base, shoulder,
	 * outer point, tip, outer point, shoulder, left base. It then goes clockwise round the
	 * bottom-left, top-left, top-right and bottom-right corners. Each corner's oval is 2*cornerPx
	 * square, so each arc is a quarter circle of radius cornerPx that ends where the next straight
	 * side begins.
	 */
	private void buildOutline()
	{		
		this.outline.reset();
		this.outline.setLastPoint(this.innerRect.right, this.baseHeight);
		
		this.outline.lineTo(this.scaledX[1], this.scaledY[1]);
		this.outline.lineTo(this.scaledX[4], this.scaledY[4]);
		this.outline.lineTo(this.scaledX[5], this.scaledY[5]);		
		
		this.outline.lineTo(this.scaledX[2], this.scaledY[2]);
		this.outline.lineTo(this.scaledX[6], this.scaledY[6]);
		this.outline.lineTo(this.scaledX[7], this.scaledY[7]);
		
		this.outline.lineTo(this.scaledX[3], this.scaledY[3]);
		this.outline.lineTo(this.innerRect.left, this.baseHeight);
		
		this.scratchRect.set(
				0 , 
				this.innerRect.bottom - this.cornerPx,  
				this.innerRect.left + this.cornerPx, 
				this.baseHeight);
		
		this.outline.arcTo(this.scratchRect, 90, 90);
		this.outline.lineTo(0, this.innerRect.top);
		
		this.scratchRect.set(
				0 ,  
				0, 
				this.innerRect.left + this.cornerPx,
				this.innerRect.top + this.cornerPx); 
		
		this.outline.arcTo(this.scratchRect, 180, 90);
		this.outline.lineTo(this.innerRect.right, 0);
		
		this.scratchRect.set(		
				this.innerRect.right - this.cornerPx, 
				0, 
				this.baseWidth, 
				this.innerRect.top + this.cornerPx);
				
		this.outline.arcTo(this.scratchRect, 270, 90);
		this.outline.lineTo(this.baseWidth, this.innerRect.bottom);
		
		this.scratchRect.set(		
				this.innerRect.right - this.cornerPx,  
				this.innerRect.bottom - this.cornerPx,
				this.baseWidth,
				this.baseHeight);
				
		this.outline.arcTo(this.scratchRect, 360, 90);
	}
}
