/*
 * A scroll view that applies a pending scroll position after its next layout.
 */
package com.dratetia.tools.view;

import android.content.Context;
import android.widget.ScrollView;

public class ExtScrollView extends ScrollView {
	/**
	 * Only initY gets -1; a negative initY means no position is pending.
	 */
	private int initX, initY = -1;

	public ExtScrollView(Context context) {
		super(context);
	}

	/**
	 * Scrolls there once the view has been laid out.
	 */
	public void setInitPosition(int x, int y) {
		initX = x;
		initY = y;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (initY >= 0) {
			scrollTo(initX, initY);
			// Cleared after use, so later layouts keep the user's own scroll position.
			initY = -1;
		}
	}
}
