package com.pellania.addtexttophoto;

import android.graphics.Bitmap;

/**
 * Single-method callback that receives a bitmap and a file path.
 */
public interface BitmapCallback
{
	public void onResult(Bitmap b, String filePath);
}
