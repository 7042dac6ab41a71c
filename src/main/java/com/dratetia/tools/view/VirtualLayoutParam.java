/*
 * Every caller shares two static values: ratio, the real pixels per virtual unit, and
 * virtualHeight. setRatio must run before any conversion; until then ratio is 1 and units equal
 * pixels. resetHeight can later replace the height with one derived from a measured area.
 */
package com.dratetia.tools.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;

/**
 * Sizes and positions in virtual units: the screen is a fixed number of units wide, and its height
 * in units follows from the real aspect.
 */
@SuppressWarnings("deprecation")
public class VirtualLayoutParam extends AbsoluteLayout.LayoutParams {
	private static float ratio = 1f;
	private static int virtualHeight = 0;

	private VirtualLayoutParam(int width, int height, int x, int y) {
		super(width, height, x, y);
	}

	/**
	 * The ratio is the real screen width over the virtual width.
	 */
	public static void setRatio(int virtualWidth, Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen with virtual width 720 gives ratio 1.5, and a
		// 1920-pixel height then gives virtual height 1280.
		ratio = metrics.widthPixels / (float) virtualWidth;
		virtualHeight = Math.round(metrics.heightPixels / ratio);
	}

	public static int getVirtualHeight() {
		return virtualHeight;
	}

	/**
	 * Takes the real height the screen really has, and returns it in virtual units.
	 */
	public static int resetHeight(int realHeight) {
		virtualHeight = Math.round(realHeight / ratio);
		return virtualHeight;
	}

	public static int toReal(int virtual) {
		// Rounds to the nearest pixel: 15 units at ratio 1.5 give 22.5, which becomes 23.
		return Math.round(virtual * ratio);
	}

	/**
	 * All four in virtual units; MATCH_PARENT and WRAP_CONTENT pass through as they are.
	 */
	public static VirtualLayoutParam newInstance(int x, int y, int width, int height) {
		return new VirtualLayoutParam(toRealSize(width), toRealSize(height), toReal(x), toReal(y));
	}

	private static int toRealSize(int size) {
		// Those constants are negative, -1 and -2, and would turn into wrong sizes if scaled.
		return size == LayoutParams.MATCH_PARENT || size == LayoutParams.WRAP_CONTENT ? size : toReal(size);
	}
}
