/*
 * Static setup for buttons and text views. Typefaces are shared static state: setTypeFace has to
 * run before initText, whose BOLD and NORMAL choices pick from them. initText and setLineSpacing
 * convert through VirtualLayoutParam, so its setRatio must run first or the units stay raw pixels.
 */
package com.dratetia.tools.view;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class ViewInitializer {
	public enum TYPE_FACE {
		NORMAL, BOLD
	}

	public enum GRAVITY {
		TOP_CENTER, CENTER
	}

	private static Typeface normal = Typeface.DEFAULT;
	private static Typeface bold = Typeface.DEFAULT_BOLD;

	public static void setTypeFace(Typeface normalTypeface, Typeface boldTypeface) {
		normal = normalTypeface;
		bold = boldTypeface;
	}

	public static void initButton(View view, int id, OnClickListener listener) {
		view.setId(id);
		view.setOnClickListener(listener);
	}

	/**
	 * Size and padding are in virtual units.
	 */
	public static void initText(TextView view, String text, int color, TYPE_FACE typeFace, GRAVITY gravity,
			int size, Rect padding) {
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(typeFace == TYPE_FACE.BOLD ? bold : normal);
		// Any value other than CENTER gives top plus horizontal centre.
		view.setGravity(gravity == GRAVITY.CENTER ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The pixel unit is used because the size is already converted: at ratio 2, size 15 gives
		// 30 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, VirtualLayoutParam.toReal(size));
		view.setPadding(VirtualLayoutParam.toReal(padding.left), VirtualLayoutParam.toReal(padding.top),
				VirtualLayoutParam.toReal(padding.right), VirtualLayoutParam.toReal(padding.bottom));
	}

	/**
	 * The line height, in virtual units.
	 */
	public static void setLineSpacing(TextView view, int lineHeight) {
		// The extra spacing is the line height less the current text size. At ratio 2, a line
		// height of 40 gives 80 px, and with 30 px text 50 px is added. Call this after the text
		// size is set, as initText does, or the wrong size is subtracted.
		view.setLineSpacing(VirtualLayoutParam.toReal(lineHeight) - view.getTextSize(), 1f);
	}
}
