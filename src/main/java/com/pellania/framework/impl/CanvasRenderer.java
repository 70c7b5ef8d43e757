/*
 * Draws the edited image's content into a bitmap-backed canvas, and draws editing decorations onto
 * a canvas the caller supplies. setBitmap must run before clearToColor, drawBitmap, drawShape or
 * drawText, because they draw through the canvas it creates. layoutText turns a text's bounds into
 * the anchor point drawText uses, and measureText rebuilds bounds from that anchor and the longest
 * line. All three use a line height of 0.9 × text size, or 1.2 × for tribal.ttf. One shared Paint
 * is reconfigured by every method, and resetPaint clears it between stages so blur, dash or style
 * settings do not carry over.
 */
package com.pellania.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.pellania.addtexttophoto.Assets;
import com.pellania.addtexttophoto.BaseShape;
import com.pellania.addtexttophoto.MainActivity;
import com.pellania.addtexttophoto.TextStyle;
import com.pellania.addtexttophoto.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CanvasRenderer
{
	AssetManager assets;
	Canvas canvas;
	Paint paint, outlinePaint;
	Bitmap bitmap;
	/**
	 * Box that drawGuides outlines, dots and decorates; it is set from outside, not by this class.
	 */
	public RectF bounds;
	/**
	 * Scratch rect filled by getTextBounds in measureText.
	 */
	Rect textBounds;
	Rect iconBounds;
	/**
	 * Target rect for the rotate icon, reused by both overlay methods.
	 */
	RectF handleBounds;
	/**
	 * Scratch rect for the dashed box; after drawing it keeps the 1 px shifted box, and the w/h
	 * labels are placed from its top-left corner.
	 */
	RectF tempBounds;
	Typeface defaultTypeface;
	
	/**
	 * Pivot and rotation are used only by drawGuides, to turn the whole guide drawing about the
	 * pivot.
	 */
	public float pivotX = 0f;
	public float pivotY = 0f;
	public int rotation = 0;
	/**
	 * Default green; any other colour also turns on the width/height labels in drawOverlay and
	 * drawGuides.
	 */
	public int guideColor = 0xFF00FF00;
	/**
	 * Indexes dashEffects, so it must stay in 0–2.
	 */
	public int dashIndex = 0;
	/**
	 * -1 means no focus point; drawText rotates about the focus only when focusX is not -1 and its
	 * showGuides argument is true.
	 */
	public float focusX = -1;
	public float focusY = -1;
	/**
	 * Replaced in the constructor by 8 dp converted to pixels.
	 */
	float pointSize = 8f;
	public boolean showAngle = false;
	public boolean showGuides = false;
	
	/**
	 * drawGuides reads text.bounds for its labels whenever guideColor is not the default green.
	 */
	public TextStyle text;
	/**
	 * drawOverlay reads this shape throughout, so it must be set before that call.
	 */
	public BaseShape shape;
	
	MainActivity activity;
	
	/**
	 * Same 4-on, 8-off dash at phases 8, 4 and 0; picking another index shifts the dashes along
	 * the outline.
	 */
	DashPathEffect [] dashEffects = new DashPathEffect [3];
	/**
	 * Index 0 is a 4 px and index 1 an 8 px outer blur, used for drawText's glow passes.
	 */
	BlurMaskFilter [] blurFilters = new BlurMaskFilter [3];
	/**
	 * 2 px outer blur that gives each control point a dark halo.
	 */
	BlurMaskFilter pointBlur = null;
	
	public CanvasRenderer(AssetManager assets, MainActivity activity)
	{
		this.assets = assets;
		this.activity = activity;
		this.paint = new Paint();
		this.outlinePaint = new Paint();
		this.outlinePaint.setAntiAlias(true);
		this.bounds = new RectF();
		this.textBounds = new Rect();
		this.iconBounds = new Rect();
		this.handleBounds = new RectF();
		this.tempBounds = new RectF();
		
		this.dashEffects[0] = new DashPathEffect(new float[]{4, 8}, 8);
		this.dashEffects[1] = new DashPathEffect(new float[]{4, 8}, 4);
		this.dashEffects[2] = new DashPathEffect(new float[]{4, 8}, 0);
		
		this.blurFilters[0] = new BlurMaskFilter(4, Blur.OUTER);
		this.blurFilters[1] = new BlurMaskFilter(8, Blur.OUTER);
		this.pointBlur = new BlurMaskFilter(2, Blur.OUTER);
		this.defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		
		// Control points are drawn as round dots this many pixels wide.
		this.pointSize = Utils.dpToPx(activity, 8);
		// Leaves the paint anti-aliased with bitmap filtering on.
		this.resetPaint();
	}
	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		// Every later draw into the image goes through this canvas, so the bitmap must be mutable.
		this.canvas = new Canvas(bitmap);
	}
	/**
	 * Decodes an asset and wraps it; halfSize becomes ScaledBitmap's fastScale flag, so a reduced
	 * copy is built only when it is true. A failed open or decode throws RuntimeException, while a
	 * failed close is only printed.
	 */
	public ScaledBitmap loadBitmap(String fileName, Config format, boolean halfSize)
	{
		Options options = new Options();
		options.inPreferredConfig = format;
		Bitmap bitmap = null;

		InputStream in = null;
		try
		{
			in = assets.open(fileName);
			bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
				throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
		} catch (IOException e)
		{
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Passes the decoded bitmap's actual config, which can differ from the requested format.
		return new ScaledBitmap(bitmap, bitmap.getConfig(), halfSize);
	}
	public void clearToColor(int color)
	{
		// CLEAR mode sets every pixel to transparent, whatever colour is passed.
		this.canvas.drawColor(color, PorterDuff.Mode.CLEAR);
	}
	public void drawBitmap(Bitmap bitmap)
	{
		// Restores full opacity, since the shared paint may still carry a lower alpha from an
		// earlier colour.
		this.paint.setAlpha(255);
		this.canvas.drawBitmap(bitmap, 0, 0, this.paint);
	}
	
	/**
	 * Sets offsetX/offsetY, the anchor drawText draws the first line at. Example: bounds top 100,
	 * text size 40 gives lineHeight 36 and offsetY 140. With CENTER alignment, left 50 and width
	 * 200, offsetX is 150, matching how Paint aligns text about x.
	 */
	public void layoutText(TextStyle textStyle)
	{
		this.paint.setStyle(Style.FILL);
		this.paint.setTextSize(textStyle.textSize);
		this.paint.setAntiAlias(true);
		this.paint.setTextAlign(textStyle.alignment);
		float lineHeight = 0.9f * textStyle.textSize;
		
		if (textStyle.typeface != null)
		{
			paint.setTypeface(textStyle.typeface);
			// The taller line height applies here only when a typeface is set.
			if (textStyle.fontName.equals("tribal.ttf"))
			{
				lineHeight = 1.20f * textStyle.textSize;
			}
		}
		
		textStyle.offsetY = textStyle.bounds.top + lineHeight + 4;
		if (textStyle.alignment == Align.CENTER)
		{
			textStyle.offsetX = textStyle.bounds.left + textStyle.bounds.width()/2;
		}
		else if (textStyle.alignment == Align.RIGHT)
		{
			textStyle.offsetX = textStyle.bounds.left + textStyle.bounds.width();
		}
		else
		{
			textStyle.offsetX = textStyle.bounds.left;
		}
	}
	
	/**
	 * Inverse of layoutText: rebuilds bounds from the current anchor. Width comes from the line
	 * with the most characters (the first one on a tie), measured with the text scale applied.
	 * Height is lines × lineHeight + 12. For example, 3 lines at size 40 give 3 × 36 + 12 = 120.
	 * With no lines, bounds are left unchanged.
	 */
	public void measureText(TextStyle textStyle)
	{
		this.paint.setStyle(Style.FILL);
		this.paint.setTextSize(textStyle.textSize);
		this.paint.setAntiAlias(true);
		this.paint.setTextAlign(textStyle.alignment);
		float lineHeight = 0.9f * textStyle.textSize;
		
		if (textStyle.typeface != null)
		{
			paint.setTypeface(textStyle.typeface);
			if (textStyle.fontName.equals("tribal.ttf"))
			{
				lineHeight = 1.20f * textStyle.textSize;
			}
		}
		
		int textLength = 0;
		int lineIndex = 0;
		for (int i = 0; i < textStyle.lines.length; i++)
		{
			if (textStyle.lines[i].length() > textLength)
			{
				textLength = textStyle.lines[i].length();
				lineIndex = i;
			}
		}
		if (textStyle.lines.length > 0)
		{
			paint.setTextScaleX(textStyle.scale);
			paint.getTextBounds(textStyle.lines[lineIndex], 0, textStyle.lines[lineIndex].length(), this.textBounds);

			float textX = textStyle.offsetX;
			// Undoes the lineHeight + 4 that layoutText added to bounds.top.
			float textY = textStyle.offsetY - lineHeight - 4f;
			if (textStyle.alignment == Align.CENTER)
			{
				// Integer division: an odd width of 201 moves the box left by 100.
				textX -= this.textBounds.width()/2;
			}
			else if (textStyle.alignment == Align.RIGHT)
			{
				textX -= this.textBounds.width();
			}
			textStyle.bounds.set(textX, textY, textX + this.textBounds.width(), textY + (textStyle.lines.length * lineHeight) + 12f);
		}
	}
	
	/**
	 * Fills the path and then strokes it in the outline colour at strokeScale width, both rotated
	 * by -degrees about the shape centre. save/restore keeps the rotation from affecting later
	 * draws.
	 */
	public void drawShape(BaseShape shape)
	{
		this.paint.setColor(shape.fillColor);
		this.paint.setStyle(Style.FILL);
		this.canvas.save();
		this.canvas.rotate(-shape.degrees, shape.centerX, shape.centerY);
		this.canvas.drawPath(shape.path, this.paint);
		this.paint.setColor(shape.outlineColor);
		this.paint.setStyle(Style.STROKE);
		this.paint.setStrokeWidth(shape.strokeScale);
		this.canvas.drawPath(shape.path, this.paint);
		this.canvas.restore();
	}
	
	public void drawText(TextStyle textStyle, boolean showGuides)
	{
		// Full opacity for the glow and fill passes; each setColor below replaces it again with
		// that colour's own alpha.
		this.paint.setAlpha(255);
		this.paint.setTextSize(textStyle.textSize);
		this.paint.setStyle(Style.FILL);
		this.paint.setAntiAlias(true);
		this.paint.setTextAlign(textStyle.alignment);
		float lineHeight = 0.9f * textStyle.textSize;
		
		// The bold default applies only with defaultSlot > 0 and no typeface. Otherwise a null
		// typeface gives Paint's default.
		if (textStyle.defaultSlot > 0 && textStyle.typeface == null)
		{
			this.paint.setTypeface(defaultTypeface);
		}
		else
		{
			this.paint.setTypeface(textStyle.typeface);
		}
		if (textStyle.fontName.equals("tribal.ttf"))
		{
			lineHeight = 1.20f * textStyle.textSize;
		}
		
		float centerX = 0;
		float centerY = 0;
		// Example: focus (300, 200) with guides on rotates about that point; otherwise the text
		// turns about the centre of its own bounds.
		if (this.focusX != -1 && showGuides)
		{
			centerX = this.focusX;
			centerY = this.focusY;
		}
		else
		{
			centerX = textStyle.bounds.centerX();
			centerY = textStyle.bounds.centerY();
		}
		
		this.canvas.save();
		// Rotates by the negated sum of degrees and shapeDegrees about the chosen centre.
		this.canvas.rotate(-(textStyle.degrees + textStyle.shapeDegrees), centerX, centerY);
		this.paint.setTextScaleX(textStyle.scale);
		
		for (int i = 0; i < textStyle.lines.length; i++)
		{
			// Each line keeps the same anchor and sits i × lineHeight lower; with lineHeight 36,
			// the third line is 72 px below the first.
			float textX = textStyle.offsetX;
			float textY = textStyle.offsetY;
			
			// borderLevel decides the effect and the pass count. Below 9 it draws that many passes
			// with a 4 px outer blur; 9 draws one 6 px stroke; 18 draws one 10 px stroke. Other
			// values above 9 draw value−9 passes with an 8 px blur (12 gives 3). Negative values
			// draw nothing.
			int passes = 0;
			
			// The border level selects both the effect and how many times it is drawn
			if (textStyle.borderLevel < 9)
			{
				passes = textStyle.borderLevel;
				this.paint.setMaskFilter(this.blurFilters[0]);
			}
			else if (textStyle.borderLevel == 9)
			{
				passes = 1;
				this.paint.setStyle(Style.STROKE);
				this.paint.setStrokeWidth(6f);
			}
			else if (textStyle.borderLevel == 18)
			{
				passes = 1;
				this.paint.setStyle(Style.STROKE);
				this.paint.setStrokeWidth(10f);
			}
			else if (textStyle.borderLevel > 9)
			{
				passes = textStyle.borderLevel - 9;
				this.paint.setMaskFilter(this.blurFilters[1]);
			}

			this.paint.setColor(textStyle.borderColor);
			// Repeated translucent blur passes stack, so more passes give a denser halo.
			for (int j = 0; j < passes; j++)
			{
				this.canvas.drawText(textStyle.lines[i], textX, textY + (i * lineHeight), this.paint);
			}
			
			// Clears the blur and stroke so the fill passes draw solid glyphs.
			this.paint.setMaskFilter(null);
			this.paint.setStyle(Style.FILL);
			
			// Draws a fillColor copy, then a textColor copy shifted right and up by
			// fillOffset px.
			if (textStyle.fillOffset != 0) // decorated text
			{
				this.paint.setColor(textStyle.fillColor);
				this.canvas.drawText(textStyle.lines[i], textX, textY + (i * lineHeight), this.paint);
				
				this.paint.setColor(textStyle.textColor);
				this.canvas.drawText(textStyle.lines[i], textX + textStyle.fillOffset, textY + (i * lineHeight) - textStyle.fillOffset, this.paint);
			}
			else // regular text
			{
				this.paint.setColor(textStyle.textColor);
				this.canvas.drawText(textStyle.lines[i], textX, textY + (i * lineHeight), this.paint);
			}
		}
		
		// Reset text scale and typeface
		this.paint.setTextScaleX(1f);
		this.paint.setTypeface(null);
		this.canvas.restore();
	}

	/**
	 * Draws the selected shape's editing overlay in view space. Image coordinates map as dest.left
	 * + x × scale, where the scale is dest height / src height and is used for both axes. Example:
	 * src height 1000 and dest height 500 give 0.5, so x = 200 with dest.left 40 lands at 140.
	 * Everything is rotated by -degrees about the mapped centre until the final restore.
	 */
	public void drawOverlay(Canvas g, AndroidFastRenderView renderView)
	{
		float scaleY = renderView.destRect.height() / renderView.srcRect.height();
		float centerX = renderView.destRect.left + scaleY * shape.centerX;
		float centerY = renderView.destRect.top + scaleY * shape.centerY;
		float x1 = renderView.destRect.left + shape.pathBounds.left * scaleY;
		float y1 = renderView.destRect.top + shape.pathBounds.top * scaleY;
		float x2 = x1 + shape.pathBounds.width() * scaleY;
		float y2 = y1 + shape.pathBounds.height() * scaleY;
		
		this.tempBounds.set(x1, y1, x2, y2);
		
		g.save();
		g.rotate(-shape.degrees, centerX, centerY);
		
		this.resetPaint();
		this.paint.setStrokeWidth(1);
		this.paint.setStyle(Style.STROKE);
		this.paint.setPathEffect(this.dashEffects[dashIndex]);
		this.paint.setColor(0xFF000000);
		// Black box, then the same box in guideColor shifted 1 px, so the outline shows on light
		// and dark images.
		g.drawRect(this.tempBounds, this.paint);
		this.tempBounds.offset(1, 1);
		this.paint.setColor(this.guideColor);
		g.drawRect(this.tempBounds, this.paint);
		
		this.paint.setPathEffect(null);
		
		// handle icon at the first control point
		int handleRadius = (int) Utils.dpToPx(this.activity, 12);
		// Control point 0 always carries the rotate icon instead of a dot.
		x1 = renderView.destRect.left + shape.handleX[0] * scaleY;
		y1 = renderView.destRect.top + shape.handleY[0] * scaleY;
		this.handleBounds.set(x1 - handleRadius, y1 - handleRadius, x1 + handleRadius, y1 + handleRadius);
		g.drawBitmap(Assets.rotateIcon.getBitmap(), null, handleBounds, this.paint);
		
		// second icon, only for a selected shape
		if (shape.selected)
		{
			// The menu icon is centred 50 dp to the right of the rotate icon, at the same height.
			int dx = (int) Utils.dpToPx(this.activity, 50);
			this.iconBounds.set((int) (x1+dx) - handleRadius, (int) y1 - handleRadius, (int) (x1+dx) + handleRadius, (int) y1 + handleRadius);
			g.drawBitmap(Assets.menuIcon.getBitmap(), null, this.iconBounds, this.paint);
		}
		
		// points
		this.resetPaint();
		this.paint.setStyle(Style.FILL);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setStrokeWidth(this.pointSize);
		
		// Starts at 1 because point 0 is drawn as the icon; each dot gets a blurred black halo,
		// then its own colour from shape.colors.
		for (int i = 1; i < shape.pointCount; i++)
		{
			x1 = renderView.destRect.left + shape.handleX[i] * scaleY;
			y1 = renderView.destRect.top + shape.handleY[i] * scaleY;
			this.paint.setColor(0xFF000000);
			this.paint.setMaskFilter(this.pointBlur);
			g.drawPoint(x1, y1, this.paint);
			this.paint.setMaskFilter(null);
			this.paint.setColor(this.shape.colors[i]);
			g.drawPoint(x1, y1, this.paint);
		}
		
		// Guides
		this.resetPaint();
		this.paint.setStrokeWidth(1);
		
		if (this.showGuides)
		{
			this.paint.setStyle(Style.STROKE);
			this.paint.setStrokeWidth(1);
			this.paint.setStyle(Style.FILL);
			this.paint.setColor(0xFFFF00FF);
			// Cross extends 64 px each side of the centre, with the angle text drawn twice for a 1
			// px dark shadow.
			g.drawLine(centerX - 64, centerY, centerX + 64, centerY, this.paint);
			g.drawLine(centerX, centerY - 64, centerX, centerY + 64, this.paint);
			String degrees = String.format(Locale.US, "%d%c", shape.degrees, 176);
			this.resetPaint();
			this.paint.setColor(0xFF000000);
			this.paint.setTextSize(24);
			g.drawText(degrees, centerX + 20 - 1, centerY - 12 - 1, this.paint);
			this.paint.setColor(0xFFFF00FF);
			this.paint.setTextSize(24);
			g.drawText(degrees, centerX + 20, centerY - 12, this.paint);
		}
		
		if (this.guideColor != 0xFF00FF00)
		{
			// Sizes come from the unscaled path bounds, so they read in image pixels rather than
			// view pixels.
			String dimensionW = String.format(Locale.US, "%.0f", shape.pathBounds.width());
			String dimensionH = String.format(Locale.US, "%.0f", shape.pathBounds.height());
			this.resetPaint();
			this.paint.setTextAlign(Align.LEFT);
			this.paint.setColor(0xFF000000);
			this.paint.setTextSize(20);
			// The w label sits 3 px and the h label 23 px above the box, each with a 1 px black
			// shadow.
			g.drawText("w: " + dimensionW, this.tempBounds.left - 1, this.tempBounds.top - 3 - 1, this.paint);
			g.drawText("h: " + dimensionH, this.tempBounds.left - 1, this.tempBounds.top - 23 - 1, this.paint);
			this.paint.setColor(0xFFFFFF00);
			this.paint.setTextSize(20);
			g.drawText("w: " + dimensionW, this.tempBounds.left, this.tempBounds.top - 3, this.paint);
			g.drawText("h: " + dimensionH, this.tempBounds.left, this.tempBounds.top - 23, this.paint);
		}
		
		g.restore();
	}
	
	/**
	 * Draws the text box's dashed outline, dots at the box's midpoints and corners, a rotate icon,
	 * and optional angle and size readouts, all rotated by -rotation about the pivot. The dot
	 * positions come from bounds, but the size labels read text.bounds.
	 */
	public void drawGuides(Canvas g)
	{
		g.save();
		g.rotate(-this.rotation, this.pivotX, this.pivotY);
		this.outlinePaint.setStyle(Style.STROKE);
		this.outlinePaint.setStrokeWidth(1);
		this.outlinePaint.setPathEffect(this.dashEffects[dashIndex]);
		this.outlinePaint.setColor(0xFF000000);
		this.tempBounds.set(this.bounds);
		g.drawRect(this.tempBounds, this.outlinePaint);
		this.tempBounds.offset(1, 1);
		this.outlinePaint.setColor(this.guideColor);
		g.drawRect(this.tempBounds, this.outlinePaint);
		this.outlinePaint.setPathEffect(null);
		
		this.resetPaint();
		// Guides
		this.paint.setStyle(Style.FILL);
		this.paint.setStrokeCap(Cap.ROUND);
		this.paint.setStrokeWidth(this.pointSize);
		// Seven dots: three corners and four edge midpoints. The top-right corner has none because
		// the rotate icon is drawn there.
		float points[] = new float [] { 
				this.bounds.left, this.bounds.top, this.bounds.centerX(), this.bounds.top, this.bounds.left, this.bounds.centerY(),
				this.bounds.right, this.bounds.centerY(), this.bounds.left, this.bounds.bottom, this.bounds.centerX(), this.bounds.bottom,
				this.bounds.right, this.bounds.bottom};
		this.paint.setMaskFilter(this.pointBlur);
		this.paint.setColor(0xFF000000);
		g.drawPoints(points, this.paint);
		this.paint.setMaskFilter(null);
		this.paint.setColor(this.guideColor);
		g.drawPoints(points, this.paint);

		// handle icon at the top right corner
		int handleRadius = (int) Utils.dpToPx(this.activity, 12);
		float x = this.bounds.right;
		float y = this.bounds.top;
		this.handleBounds.set(x - handleRadius, y - handleRadius, x + handleRadius, y + handleRadius);
		g.drawBitmap(Assets.rotateIcon.getBitmap(), null, this.handleBounds, this.paint);

		this.paint.setStrokeWidth(1);
		if (this.showAngle)
		{
			this.resetPaint();
			this.paint.setStyle(Style.FILL);
			this.paint.setColor(0xFFFF0000);
			g.drawLine(this.pivotX - 64, this.pivotY, this.pivotX + 64, this.pivotY, this.paint);
			g.drawLine(this.pivotX, this.pivotY - 64, this.pivotX, this.pivotY + 64, this.paint);
			// Red cross and angle readout about the pivot, with a black copy 1 px up-left as a
			// shadow.
			String degrees = String.format(Locale.US, "%d%c", this.rotation, 176);
			this.resetPaint();
			this.paint.setTextSize(24);
			this.paint.setColor(0xFF000000);
			g.drawText(degrees, this.pivotX + 20f - 1, this.pivotY - 12f - 1, this.paint);
			this.paint.setColor(0xFFFF0000);
			g.drawText(degrees, this.pivotX + 20f, this.pivotY - 12f, this.paint);
		}
		
		if (this.guideColor != 0xFF00FF00)
		{
			this.resetOutlinePaint();
			this.outlinePaint.setColor(0xFF000000);
			this.outlinePaint.setTextSize(20);
			this.outlinePaint.setTextAlign(Align.LEFT);
			String dimensionW = String.format(Locale.US, "%.0f", this.text.bounds.width());
			String dimensionH = String.format(Locale.US, "%.0f", this.text.bounds.height());
			g.drawText("w: "+dimensionW, this.tempBounds.left - 1, this.tempBounds.top - 3 - 1, this.outlinePaint);
			g.drawText("h: "+dimensionH, this.tempBounds.left - 1, this.tempBounds.top - 23 - 1, this.outlinePaint);
			this.resetOutlinePaint();
			this.outlinePaint.setColor(0xFFFFFF00);
			this.outlinePaint.setTextSize(20);
			this.outlinePaint.setTextAlign(Align.LEFT);
			g.drawText("w: "+dimensionW, this.tempBounds.left, this.tempBounds.top - 3, this.outlinePaint);
			g.drawText("h: "+dimensionH, this.tempBounds.left, this.tempBounds.top - 23, this.outlinePaint);
		}
		
		g.restore();
	}
	
	/**
	 * reset clears colour, style, mask filter, path effect and text settings; anti-aliasing and
	 * bitmap filtering are then turned back on.
	 */
	private void resetPaint()
	{
		this.paint.reset();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
	}
	private void resetOutlinePaint()
	{
		this.outlinePaint.reset();
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setFilterBitmap(true);
	}
}
