/*
 * The title feature must be requested before any content is set, which is why this happens in the
 * constructor. The transparent window background removes the default frame.
 */
package com.dratetia.tools.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A dialog without title or frame: only its content shows.
 */
public class ExtDialog extends Dialog {
	public ExtDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
