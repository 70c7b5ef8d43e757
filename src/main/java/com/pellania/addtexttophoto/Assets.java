/*
 * Global static slots for shared scaled bitmaps and the click sound; nothing here assigns them, so
 * each starts null.
 */
package com.pellania.addtexttophoto;

import com.pellania.framework.impl.ScaledBitmap;

public class Assets {
	public static ScaledBitmap buttons;
	public static ScaledBitmap shapeButtons;
	public static ScaledBitmap buttonBackground;
	public static ScaledBitmap rotateIcon;
	public static ScaledBitmap sourceIcons;
	public static ScaledBitmap menuIcon;

	public static SoundPlayer clickSound;
}
