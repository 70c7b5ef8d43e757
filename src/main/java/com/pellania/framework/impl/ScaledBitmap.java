/*
 * Holds a full-size bitmap and, when fastScale is set, a reduced ARGB_8888 copy in scaledBitmap.
 * prepareScaled first tries a filtered half-size copy and redraws it through scaleDown(2) if the
 * result is RGB_565. Any exception or out-of-memory error falls back to quarter size. recycle
 * frees both bitmaps, so neither may be drawn afterwards.
 */
package com.pellania.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ScaledBitmap
{
	public String mimeType = "";
	public Bitmap bitmap;
	public Bitmap scaledBitmap = null;
	Config config;
	/**
	 * Cleared after the RGB_565 redraw; while it is false, prepareScaled goes straight to
	 * scaleDown(2).
	 */
	private boolean halfSize = true;
	
	public ScaledBitmap(Bitmap bitmap, Config config, String mimeType, boolean fastScale)
	{
		this.bitmap = bitmap;
		this.config = config;
		this.mimeType = mimeType;
		
		if (fastScale)
			this.prepareScaled();
	}
	public ScaledBitmap(Bitmap bitmap, Config config, boolean fastScale)
	{
		this.bitmap = bitmap;
		this.config = config;
		
		if (fastScale)
			this.prepareScaled();
	}
	public int getWidth()
	{
		return this.bitmap.getWidth();
	}
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
	public int getHeight()
	{
		return this.bitmap.getHeight();
	}
	public void recycle()
	{
		this.bitmap.recycle();
		if (this.scaledBitmap != null)
			this.scaledBitmap.recycle();
	}
	private void prepareScaled()
	{
		try
		{
			if (halfSize)
			{
				if (this.scaledBitmap != null)
				{
					this.scaledBitmap.recycle();
					this.scaledBitmap = null;
				}

				// Temporary mutable copy used only as the scaling source; it is recycled once the
				// scaled bitmap exists.
				Bitmap bitmap8888 = this.bitmap.copy(Bitmap.Config.ARGB_8888, true);
				this.scaledBitmap = Bitmap.createScaledBitmap(bitmap8888, bitmap8888.getWidth() / 2, bitmap8888.getHeight() / 2, true);
				bitmap8888.recycle();
				if (this.scaledBitmap.getConfig() == Bitmap.Config.RGB_565)
				{
					this.scaleDown(2);
					halfSize = false;
				}
			}
			else
			{
				this.scaleDown(2);
			}
		}
		catch (Exception | OutOfMemoryError mem)
		{
			// Any Exception or out-of-memory error falls back to quarter size, for example 1000×800
			// becoming 250×200.
			this.scaleDown(4);
		}
	}
	/**
	 * Redraws the whole bitmap into a new ARGB_8888 bitmap of width/size × height/size. For
	 * example, 1001×600 at size 2 gives 500×300. The rect named src is passed as the destination,
	 * and SRC mode copies pixels and alpha instead of blending them.
	 */
	private void scaleDown(int size)
	{
		if (this.scaledBitmap != null)
		{
			this.scaledBitmap.recycle();
			this.scaledBitmap = null;
		}
		this.scaledBitmap = Bitmap.createBitmap(this.bitmap.getWidth() / size, this.bitmap.getHeight() / size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Rect src = new Rect(0, 0, this.scaledBitmap.getWidth(), this.scaledBitmap.getHeight());
		Canvas c = new Canvas(this.scaledBitmap);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setFilterBitmap(true);
		c.drawBitmap(this.bitmap, null, src, paint);
	}
}
