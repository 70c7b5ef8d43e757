/*
 * A rectangular button drawn on a Canvas in one of two styles. drawWithLabel stretches a
 * background bitmap over frame and draws the icon on the left with a text label centred in the
 * space to its right. drawWithCross draws the icon over the whole frame and, when showCross is
 * set, adds a red diagonal stroke. Both methods share one Paint and change its colour and stroke
 * settings. select and deselect shift frame diagonally, and the selected flag keeps each shift
 * from being applied twice.
 */
package com.pellania.addtexttophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class LabeledImageButton {
	/**
	 * This is the caller's Rect object itself, so select and deselect move it for every holder.
	 */
	Rect frame;
	Rect sourceRect;
	Bitmap icon;
	Bitmap background;
	public int kind = 0;
	public boolean showCross = true;
	boolean selected = false;
	String label;
	Paint paint;
	Rect textBounds;
	
	/**
	 * Must not change while a button is selected, or deselect shifts back by a different amount.
	 */
	static public int offsetAmount = 5;
	
	public LabeledImageButton(Bitmap icon, Bitmap background, Rect frame, Rect sourceRect, int codeKind, String label) {
		this.frame = frame;
		this.sourceRect = sourceRect;
		this.icon = icon;
		this.background = background;
		kind = codeKind;
		this.label = label;
		textBounds = new Rect();
		
    	paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setTextAlign(Paint.Align.CENTER);

		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
	}

	public void drawWithLabel(Canvas c) {
        c.drawBitmap(background, null, frame, paint);
        // Example: a 200 by 100 frame at the origin with a 50 by 50 sourceRect gives ratio 1,
        // height 70, topPadding 15, leftPadding 45, so the icon is drawn at (45, 15, 115, 85).
        float ratio = sourceRect.width()/(sourceRect.height()*1.0f);
        int height = (int)(frame.height()*0.7f);
        int topPadding = (frame.height()-height)/2;
        int leftPadding = topPadding*3;
        int width = (int)(height*ratio);
        textBounds.set(leftPadding, topPadding, leftPadding+width, height+topPadding);
        textBounds.offset(frame.left, frame.top);
        c.drawBitmap(icon, sourceRect, textBounds, paint);
		paint.setStrokeWidth(2);
		paint.setTextSize(frame.height()*0.34f);
		// Reset on every call because drawWithCross leaves the shared paint red.
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		// x has to be read before getTextBounds overwrites textBounds; in the example it is 115 +
		// 85/2 = 157.
		int x = textBounds.right+((frame.right-textBounds.right)/2);
		// Vertical centering uses the height of the first character only.
		paint.getTextBounds(label, 0, 1, textBounds);
		// label needs at least one character, or getTextBounds throws. The baseline sits half the
		// first glyph's height below the frame centre.
		int y = textBounds.height()/2 + frame.centerY();
		c.drawText(label, x, y, paint);
	}

	public void drawWithCross(Canvas c) {
        c.drawBitmap(icon, sourceRect, frame, paint);
        if(showCross) {
        	// Ends sit 28% of the width and height from the centre. For a 100-wide frame centred
        	// at 50, x1 = 78 and x2 = 22.
        	int x1 = frame.centerX()+(int)(frame.width()*0.28f);
        	int y1 = frame.centerY()-(int)(frame.height()*0.28f);
        	int x2 = frame.centerX()-(int)(frame.width()*0.28f);
        	int y2 = frame.centerY()+(int)(frame.height()*0.28f);
    		paint.setColor(Color.RED);
    	    paint.setStrokeCap(Paint.Cap.ROUND);
    	    paint.setStrokeWidth(2);
    		c.drawLine(x1, y1, x2, y2, paint);
        }
	}

	public void select() {
		if (!selected) {
			selected = true;
			frame.offset(offsetAmount, offsetAmount);
		}
	}

	public void deselect() {
		if (selected) {
			selected = false;
			frame.offset(-offsetAmount, -offsetAmount);
		}
	}

}
