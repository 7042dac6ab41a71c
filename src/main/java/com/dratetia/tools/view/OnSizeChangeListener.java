/*
 * A callback that receives a view with its new width and height in pixels.
 */
package com.dratetia.tools.view;

import android.view.View;

public interface OnSizeChangeListener {
	void onSizeChanged(View target, int w, int h);
}
