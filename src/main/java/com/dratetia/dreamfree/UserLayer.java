/*
 * Shows the current user and a name-and-birth-date form over the main page. save validates the
 * fields, stores a new user through DynamicDBManager, makes it current through Env and redraws the
 * label with showUser, which reads Env each time. add puts the layer in hidden, and setVisible
 * shows or hides it, sliding it in from above when animated.
 */
package com.dratetia.dreamfree;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.tools.common.AnimateTool;
import com.dratetia.tools.common.Utility;
import com.dratetia.tools.luck.LuckUser;
import com.dratetia.tools.view.ScaleButton;
import com.dratetia.tools.view.ViewInitializer;
import com.dratetia.tools.view.ViewInitializer.GRAVITY;
import com.dratetia.tools.view.ViewInitializer.TYPE_FACE;
import com.dratetia.tools.view.VirtualLayout;
import com.dratetia.tools.view.VirtualLayoutParam;

import java.util.Calendar;

/**
 * The layer under the title that shows the current user, with a form that registers a new one.
 */
public class UserLayer extends VirtualLayout {
	private static final int HEIGHT = 400;

	private final MainActivity activity;
	private final TextView userLabel;
	private final EditText[] fields = new EditText[4];

	public UserLayer(MainActivity activity) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(0xF0201020);
		// Clickable, so touches on the layer are consumed rather than reaching the views
		// underneath.
		setClickable(true);

		userLabel = new TextView(activity);
		addView(userLabel, VirtualLayoutParam.newInstance(20, 20, 680, 100));

		String[] hints = { "이름", "출생년도", "월", "일" };
		// Field 0 is the name on its own row; fields 1 to 3 are year, month and day on the row
		// below, and take numbers only.
		int[] x = { 20, 20, 260, 420 };
		int[] width = { 680, 220, 140, 140 };
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(activity);
			fields[i].setHint(hints[i]);
			fields[i].setTextColor(Color.BLACK);
			if (i > 0)
				fields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			addView(fields[i], VirtualLayoutParam.newInstance(x[i], i == 0 ? 140 : 260, width[i], 100));
		}

		ScaleButton saveButton = new ScaleButton(activity);
		ViewInitializer.initText(saveButton, "저장", Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 30, new Rect());
		saveButton.setBackgroundColor(0xFF6A1B9A);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		addView(saveButton, VirtualLayoutParam.newInstance(580, 270, 120, 80));
		showUser();
	}

	private void showUser() {
		LuckUser user = Env.getCurrentUser(activity);
		ViewInitializer.initText(userLabel, user == null ? "등록된 사용자가 없습니다." :
				"현재 사용자: " + user.name + " (" + user.year + "년 " + user.month + "월 " + user.day + "일생)",
				Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 30, new Rect());
	}

	/**
	 * An empty name or a date that does not exist is refused; otherwise the user is stored and made
	 * current.
	 */
	private void save() {
		String name = fields[0].getText().toString().trim();
		if (name.isEmpty()) {
			Utility.toast("이름을 입력해 주세요.", activity);
			return;
		}
		int[] date = new int[3];
		Calendar calendar = Calendar.getInstance();
		// Non-lenient, so an impossible date throws instead of rolling over into the next month.
		calendar.setLenient(false);
		try {
			for (int i = 0; i < 3; i++)
				date[i] = Integer.parseInt(fields[i + 1].getText().toString().trim());
			// Calendar months count from 0, hence the minus one.
			calendar.set(date[0], date[1] - 1, date[2]);
			// getTime forces the check; for example month 2, day 30 throws here. Empty or
			// non-numeric text throws earlier, in parseInt. Both are RuntimeExceptions, so one
			// catch covers them.
			calendar.getTime();
		} catch (RuntimeException e) {
			Utility.toast("생년월일이 올바르지 않습니다.", activity);
			return;
		}
		// A failed insert returns -1, which would be stored as the current id and which Env reads
		// as no user.
		Env.setCurrentUser(DynamicDBManager.getObject(activity).addUser(name, date[0], date[1], date[2]), activity);
		// Clearing happens only after a successful save, so a refused entry keeps what was typed.
		for (EditText field : fields)
			field.setText("");
		showUser();
		Utility.toast(name + "님이 현재 사용자로 등록되었습니다.", activity);
	}

	/**
	 * Added hidden, below the title at y (virtual).
	 */
	public void add(ViewGroup parent, int y) {
		// Hidden first, so it takes no space until setVisible shows it.
		setVisibility(View.GONE);
		parent.addView(this, VirtualLayoutParam.newInstance(0, y, 720, HEIGHT));
	}

	public boolean getVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible, boolean animate) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible && animate)
			AnimateTool.translateAnimate(0, 0, -VirtualLayoutParam.toReal(HEIGHT), 0, 300, false, this, null);
	}
}
