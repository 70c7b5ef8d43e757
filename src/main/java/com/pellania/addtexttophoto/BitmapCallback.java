package com.pellania.addtexttophoto;

import android.graphics.Bitmap;

/**
 * Single-method callback that receives a bitmap and its MIME type.
 */
public interface BitmapCallback
{
	public void onResult(Bitmap b, String mimeType);
}
