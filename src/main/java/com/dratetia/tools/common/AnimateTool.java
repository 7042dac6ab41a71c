/*
 * Starts view animations through one shared start method, which sets the duration in milliseconds
 * and fill-after. It applies the interpolator only when one is given.
 */
package com.dratetia.tools.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

public class AnimateTool {
	public static void alphaAnimate(float from, float to, int duration, boolean fillAfter, View view,
			Interpolator interpolator) {
		start(new AlphaAnimation(from, to), duration, fillAfter, view, interpolator);
	}

	public static void translateAnimate(float fromX, float toX, float fromY, float toY, int duration,
			boolean fillAfter, View view, Interpolator interpolator) {
		// The deltas are in pixels, relative to the view's own position.
		start(new TranslateAnimation(fromX, toX, fromY, toY), duration, fillAfter, view, interpolator);
	}

	private static void start(Animation animation, int duration, boolean fillAfter, View view,
			Interpolator interpolator) {
		animation.setDuration(duration);
		// With fillAfter false, the view returns to its laid-out state when the animation ends.
		animation.setFillAfter(fillAfter);
		if (interpolator != null)
			animation.setInterpolator(interpolator);
		view.startAnimation(animation);
	}
}
