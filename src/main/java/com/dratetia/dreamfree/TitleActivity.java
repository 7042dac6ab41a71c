/*
 * Gives each screen a single centered title view, built in onCreate from two intent extras. They
 * are a content number and a "|"-separated date param in the form getDateParam makes.
 */
package com.dratetia.dreamfree;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import com.dratetia.tools.view.ExtActivity;
import com.dratetia.tools.view.ViewInitializer;
import com.dratetia.tools.view.ViewInitializer.GRAVITY;
import com.dratetia.tools.view.ViewInitializer.TYPE_FACE;

/**
 * What the screens MainActivity opens share: each shows its title, the content's title with its
 * date where the intent names them, else the screen's name.
 */
public class TitleActivity extends ExtActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra("PARAM_NAME_CONTENTS_TYPE", -1);
		String param = getIntent().getStringExtra("PARAM_NAME_CONTENTS_PARAM");
		int[] date = { -1, -1, -1 };
		// Each part fills date in order; more than three parts, or a part that is not a number,
		// throws. Example: "2000|3" gives 2000, 3, -1.
		String[] parts = param == null ? new String[0] : param.split("\\|");
		for (int i = 0; i < parts.length; i++)
			date[i] = Integer.parseInt(parts[i]);

		TextView title = new TextView(this);
		// Without a content number, the activity's own label is shown.
		ViewInitializer.initText(title, type == -1 ? getTitle().toString()
				: LuckItem.getTitle(type, date[0], date[1], date[2]), Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 40,
				new Rect());
		setContentView(title);
	}
}
