/*
 * Banners come in through addBanner, which also routes their taps to the single listener. Rotation
 * runs on the view's message queue only between attach and detach, so a detached banner never
 * advances.
 */
package com.dratetia.tools.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its banners one at a time, turning to the next every few seconds. A tap hands the shown
 * banner, with its id, to the click listener.
 */
public class Banner extends FrameLayout {
	private static final long ROTATE_DELAY = 3000;

	private OnClickListener listener = null;
	private int current = 0;

	private final Runnable rotate = new Runnable() {
		@Override
		public void run() {
			getChildAt(current).setVisibility(View.GONE);
			// Wraps with modulo: with three banners, current runs 0, 1, 2, 0.
			current = (current + 1) % getChildCount();
			getChildAt(current).setVisibility(View.VISIBLE);
			// Reposts itself, so the one post in onAttachedToWindow keeps the cycle going until
			// removeCallbacks runs in onDetachedFromWindow.
			postDelayed(this, ROTATE_DELAY);
		}
	};

	public Banner(Context context) {
		super(context);
	}

	public void addBanner(View banner) {
		// Only the first banner starts visible, which matches current starting at 0.
		banner.setVisibility(getChildCount() == 0 ? View.VISIBLE : View.GONE);
		banner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
			}
		});
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getBannerCount() {
		return getChildCount();
	}

	public void setLowerBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(rotate, ROTATE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(rotate);
		super.onDetachedFromWindow();
	}
}
