/*
 * Builds a content tile from two text views: the image as a background, optionally titled, and a
 * small colored label pinned to its bottom-right corner. The label's text and color depend only on
 * labelType and price.
 */
package com.dratetia.dreamfree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import com.dratetia.tools.view.ViewInitializer;
import com.dratetia.tools.view.ViewInitializer.GRAVITY;
import com.dratetia.tools.view.ViewInitializer.TYPE_FACE;
import com.dratetia.tools.view.VirtualLayout;
import com.dratetia.tools.view.VirtualLayoutParam;

/**
 * A content's image, with a small label in its corner: premium, purchased, or the price in points.
 */
public class ContentsButton extends VirtualLayout {
	public static final int LABEL_TYPE_PURCHSED = 0;
	public static final int LABEL_TYPE_NOT_PURCHSED = 1;
	public static final int LABEL_TYPE_PREMIUM = 2;

	/**
	 * Width and height are the image's, in virtual units.
	 */
	public ContentsButton(Context context, int imageRes, String title, int price, int labelType, int width,
			int height) {
		super(context);

		TextView image = new TextView(context);
		image.setBackgroundResource(imageRes);
		// A null title leaves the image bare.
		if (title != null)
			ViewInitializer.initText(image, title, Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 30, new Rect());
		addView(image, VirtualLayoutParam.newInstance(0, 0, width, height));

		TextView label = new TextView(context);
		// Premium wins, then purchased; any other labelType shows the price, and a price of 0
		// shows the free text rather than "0P".
		String text = labelType == LABEL_TYPE_PREMIUM ? "프리미엄"
				: labelType == LABEL_TYPE_PURCHSED ? "구매완료" : price == 0 ? "무료" : price + "P";
		ViewInitializer.initText(label, text, Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 20, new Rect());
		label.setBackgroundColor(labelType == LABEL_TYPE_PREMIUM ? 0xFF7B1FA2
				: labelType == LABEL_TYPE_PURCHSED ? 0xFF2E7D32 : 0xFFC62828);
		// The 100 by 34 label starts 95 left of the right edge and 30 above the bottom, so it
		// overhangs the image by 5 on the right and 4 at the bottom.
		addView(label, VirtualLayoutParam.newInstance(width - 95, height - 30, 100, 34));
	}
}
