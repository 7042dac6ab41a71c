/*
 * The scale follows setPressed, so any change of press state, whether by touch or by key, resizes
 * the button around its pivot.
 */
package com.dratetia.tools.view;

import android.content.Context;
import android.widget.Button;

/**
 * A button that shrinks a little while it is pressed.
 */
public class ScaleButton extends Button {
	public ScaleButton(Context context) {
		super(context);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		setScaleX(pressed ? 0.95f : 1f);
		setScaleY(pressed ? 0.95f : 1f);
	}
}
