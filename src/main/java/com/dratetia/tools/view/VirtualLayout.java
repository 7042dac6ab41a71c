/*
 * An absolute layout whose background comes from resources and whose size changes go to one
 * listener. Children take their positions from VirtualLayoutParam, which converts virtual units to
 * pixels. Through onSizeChanged a caller learns the real size, which it can pass to
 * VirtualLayoutParam.resetHeight.
 */
package com.dratetia.tools.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsoluteLayout;

/**
 * Places its children at absolute positions, given in virtual units through VirtualLayoutParam.
 */
@SuppressWarnings("deprecation")
public class VirtualLayout extends AbsoluteLayout {
	private OnSizeChangeListener listener = null;

	public VirtualLayout(Context context) {
		super(context);
	}

	public void setFixedBackgroundResource(int res) {
		setBackgroundResource(res);
	}

	/**
	 * Repeats the image, scaled to the given real tile height, over the whole layout.
	 */
	public void setTileBackgroundResource(int res, int tileHeight) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
		// The width keeps the image's aspect: a 200 x 100 image with tile height 50 gives width
		// 100; Math.max keeps a very narrow image at least one pixel wide.
		int tileWidth = Math.max(1, bitmap.getWidth() * tileHeight / bitmap.getHeight());
		BitmapDrawable drawable = new BitmapDrawable(getResources(),
				Bitmap.createScaledBitmap(bitmap, tileWidth, tileHeight, true));
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		setBackground(drawable);
	}

	public void setOnSizeChangeListener(OnSizeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called after super, so the listener sees the size already applied.
		if (listener != null)
			listener.onSizeChanged(this, w, h);
	}
}
