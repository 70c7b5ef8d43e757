package com.pellania.addtexttophoto;

import com.pellania.framework.impl.ScaledBitmap;

/**
 * Process-wide static slots. Each is null until something assigns it.
 */
public class Assets {
	public static ScaledBitmap asset1;
	public static ScaledBitmap asset2;
	public static ScaledBitmap asset3;
	public static ScaledBitmap asset4;
	public static ScaledBitmap asset5;
	public static ScaledBitmap asset6;

	public static SoundPlayer config;
}
