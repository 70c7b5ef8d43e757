/*
 * Static helpers for unit conversion, checking whether a package is installed, and reading the
 * display size.
 */
package com.pellania.addtexttophoto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class Utils {

	public static float dpToPx(Context context, float dp) {
		DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
		// density is pixels per dp, e.g. 2.0 turns 16 dp into 32 px; spToPx uses scaledDensity,
		// which also includes the user's font scale.
		return metrics.density * dp;
	}

	public static float spToPx(Context context, float sp) {
		DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
		return metrics.scaledDensity * sp;
	}

	/**
	 * Indicates whether the specified package is installed and the caller
	 * can get information on it.
	 */
	public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
		try {
			// GET_ACTIVITIES only changes what information is returned; a NameNotFoundException
			// means the package is absent or hidden from the caller, so the result is false.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Point getScreenSize(Display display) {
		Point size;
		// Display.getSize exists from API 13; older devices fall back to getWidth and getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			size = new Point();
			display.getSize(size);
		} else {
			size = new Point(display.getWidth(), display.getHeight());
		}
		return size;
	}
}
