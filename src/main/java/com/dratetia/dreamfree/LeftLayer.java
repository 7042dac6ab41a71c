/*
 * Builds the slide-aside menu with a store button and a review button. The review button's text
 * follows Env.IS_REVIEW_USER only when resetButtonLabel runs. It runs at the end of construction
 * and must be called again after that flag changes. processReview is static, so
 * Env.showSurveyDialog can raise the same store prompt.
 */
package com.dratetia.dreamfree;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratetia.tools.common.Utility;
import com.dratetia.tools.view.ScaleButton;
import com.dratetia.tools.view.ViewInitializer;
import com.dratetia.tools.view.ViewInitializer.GRAVITY;
import com.dratetia.tools.view.ViewInitializer.TYPE_FACE;
import com.dratetia.tools.view.VirtualLayout;
import com.dratetia.tools.view.VirtualLayoutParam;

/**
 * The menu under the main page, shown when the page slides aside.
 */
public class LeftLayer extends VirtualLayout {
	private final ScaleButton reviewButton;

	public LeftLayer(final MainActivity activity) {
		super(activity);
		setBackgroundColor(0xFF2B1B2E);

		ScaleButton storeButton = new ScaleButton(activity);
		ViewInitializer.initText(storeButton, "스토어", Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 32, new Rect());
		// The store click is wired through ViewInitializer.initButton with
		// MainActivity.ID_BUTTON_STORE and the activity, not through a listener set here.
		ViewInitializer.initButton(storeButton, MainActivity.ID_BUTTON_STORE, activity);
		storeButton.setBackgroundColor(0xFF6A1B9A);
		addView(storeButton, VirtualLayoutParam.newInstance(40, 200, 500, 100));

		reviewButton = new ScaleButton(activity);
		// Starts with empty text; resetButtonLabel below fills it once the button exists.
		ViewInitializer.initText(reviewButton, "", Color.WHITE, TYPE_FACE.BOLD, GRAVITY.CENTER, 32, new Rect());
		reviewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				processReview(activity);
			}
		});
		reviewButton.setBackgroundColor(0xFF00695C);
		addView(reviewButton, VirtualLayoutParam.newInstance(40, 330, 500, 100));
		resetButtonLabel();
	}

	public void resetButtonLabel() {
		reviewButton.setText(Env.IS_REVIEW_USER ? "리뷰 작성 완료" : "리뷰 쓰기");
	}

	public static void processReview(final MainActivity activity) {
		Utility.showAlert(activity, "안  내", "앱이 마음에 드셨다면 리뷰를 남겨 주세요.", "리뷰 쓰기", "다음에", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == Dialog.BUTTON_POSITIVE) {
					// The store page comes from VersionControl.SERVICE, so the prompt always
					// points at this app's own entry.
					Intent intent = VersionControl.SERVICE.getStoreIntent(activity);
					if (intent != null)
						activity.forwardStartActivity(intent);
				}
			}
		});
	}
}
