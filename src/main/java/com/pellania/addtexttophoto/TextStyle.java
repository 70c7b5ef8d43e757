/*
 * A mutable set of text-drawing settings plus an optional attached shape. copyFrom copies each
 * field of another style. bounds is copied by value into this object's own RectF. The lines array,
 * typeface and shape are shared by reference, so later changes to that array or shape show in both
 * styles.
 */
package com.pellania.addtexttophoto;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextStyle
{
	/**
	 * An empty array rather than null, so callers can iterate over the lines right away.
	 */
	public String[] lines = new String[0];
	public String fontName = "default";
	public BaseShape shape = null;	//can be null
	public int fillOffset = 0;
	public int fillColor = 0xff000000;
	public int borderColor = 0xff000000;
	public int borderLevel = 0;
	public int itemId = -1;
	public int shapeDegrees = 0;
	public int degrees = 0;
	public int defaultSlot = 0;
	public double rotation = 0;
	public double shapeRotation = 0;	
	public Typeface typeface = null;
	public Paint.Align alignment = Paint.Align.LEFT; //text alignment
	public float scale = 1;
	public float textSize = 18;
	public float offsetX = 0;
	public float offsetY = 0;
	/**
	 * copyFrom overwrites this RectF's values and never replaces the instance.
	 */
	public RectF bounds = new RectF();

	public int textColor = 0xffffffff;
	
	public TextStyle()
	{}	
	
	public void copyFrom(TextStyle s)
	{
		// The same array object is shared, not copied.
		lines = s.lines;
		fontName = s.fontName;
		offsetX = s.offsetX;
		offsetY = s.offsetY;
		textColor = s.textColor;
		textSize = s.textSize;
		fillOffset = s.fillOffset;
		fillColor = s.fillColor;
		borderColor = s.borderColor;
		borderLevel = s.borderLevel;
		itemId = s.itemId;
		degrees = s.degrees;
		defaultSlot = s.defaultSlot;
		rotation = s.rotation;
		typeface = s.typeface;
		alignment = s.alignment;
		bounds.set(s.bounds);
		scale = s.scale;
		// The shape object is shared between the two styles, not copied.
		shape = s.shape;
		shapeDegrees = s.shapeDegrees;
		shapeRotation = s.shapeRotation;
	}
	
}
