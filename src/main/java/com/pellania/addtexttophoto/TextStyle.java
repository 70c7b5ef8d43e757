package com.pellania.addtexttophoto;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Mutable set of text drawing settings for one text item.
 */
public class TextStyle
{
	public String[] lines = new String[0];
	public String fontName = "default";
	public BaseShape shape = null;	//can be null
	public int strokeWidth = 0;
	public int fillColor = 0xff000000;
	public int strokeColor = 0xff000000;
	public int shadowColor = 0x00000000;
	public int textColor = 0xffffffff;
	public int outlineWidth = 0;
	public int underline = 0;
	public int strikeThrough = 0;
	public double skewX = 0;
	public double skewY = 0;	
	public Typeface typeface = null;
	public Paint.Align alignment = Paint.Align.LEFT; //text alignment
	public float scale = 1;
	public float textSize = 18;
	public float offsetX = 0;
	public float offsetY = 0;
	public RectF bounds = new RectF();

	public int shapeIndex = -1;
	
	public TextStyle()
	{}	
	
	/**
	 * Copies all fields. The lines array, typeface and shape are shared references, while bounds
	 * is copied by value into this object's own RectF.
	 */
	public void copyFrom(TextStyle s)
	{
		lines = s.lines;
		fontName = s.fontName;
		offsetX = s.offsetX;
		offsetY = s.offsetY;
		shapeIndex = s.shapeIndex;
		textSize = s.textSize;
		strokeWidth = s.strokeWidth;
		fillColor = s.fillColor;
		strokeColor = s.strokeColor;
		shadowColor = s.shadowColor;
		textColor = s.textColor;
		underline = s.underline;
		strikeThrough = s.strikeThrough;
		skewX = s.skewX;
		typeface = s.typeface;
		alignment = s.alignment;
		bounds.set(s.bounds);
		scale = s.scale;
		shape = s.shape;
		outlineWidth = s.outlineWidth;
		skewY = s.skewY;
	}
	
}
