/*
 * Holds app-wide static state: the names and font set at startup, the server-decided flags that
 * RequestClient.getPurchaseList overwrites, and the current user and partner ids. Those ids are
 * kept in the default shared preferences and resolved through DynamicDBManager. The popup helpers
 * return true only when they showed their dialog. They read the flags at call time, so their
 * answers follow the server only after its answer has been taken in.
 */
package com.dratetia.dreamfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.dratetia.service.AppSetting;
import com.dratetia.tools.common.Utility;
import com.dratetia.tools.luck.LuckUser;
import com.dratetia.tools.view.ExtActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's shared state. The SET_ settings and the rest the server decides are set by
 * RequestClient from the purchase-list answer.
 */
public class Env {
	public static int FULL_HEIGHT;
	public static String APP_NAME;
	public static String STATIC_DB_NAME;
	public static String DYNAMIC_DB_NAME;
	public static Typeface FONT_YETCHE;

	public static AppSetting MAIN_APP_SETTING = null;
	public static boolean SET_IS_NEW_JEOLGI = false;
	public static int SET_RATING_POPUP_TIMING = -1;
	public static int SET_DAILY_SEX = 0;
	public static boolean BITHUMB_EVENT_ACTIVATE = false;
	public static int BITHUMB_EVENT_STATUS = -1;
	public static boolean IS_REVIEW_USER = false;
	/**
	 * Set by a content screen that showed good luck; showReviewPopup consumes it.
	 */
	public static boolean IS_GOOD_LUCK = false;
	/**
	 * Review-reward points the server reported and that have not been shown yet.
	 */
	public static int REVIEW_REWARD_POINT = 0;
	/**
	 * Starts at the current year when the class loads; RequestClient may replace it, and keeps it
	 * when the server omits the key.
	 */
	public static int TOJUNG_START_YEAR = Calendar.getInstance().get(Calendar.YEAR);
	public static List<String> NOTICE = new ArrayList<String>();

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getUserKey(Context context) {
		return getPreferences(context).getString("PARAM_NAME_USER_KEY", null);
	}

	public static void setUserKey(Context context, String userKey) {
		getPreferences(context).edit().putString("PARAM_NAME_USER_KEY", userKey).apply();
	}

	private static LuckUser getUser(Context context, String key) {
		// -1 is both the missing-key default and the no-partner id, so either way the result is
		// null without a database lookup.
		int id = getPreferences(context).getInt(key, -1);
		return id == -1 ? null : DynamicDBManager.getObject(context).getUser(id);
	}

	public static LuckUser getCurrentUser(Context context) {
		return getUser(context, "PARAM_NAME_CURRENT_USER");
	}

	public static LuckUser getCurrentPartner(Context context) {
		return getUser(context, "PARAM_NAME_CURRENT_PARTNER");
	}

	public static void setCurrentUser(int id, Context context) {
		getPreferences(context).edit().putInt("PARAM_NAME_CURRENT_USER", id).apply();
	}

	/**
	 * An id of -1 means no partner.
	 */
	public static void setCurrentPartner(int id, Context context) {
		getPreferences(context).edit().putInt("PARAM_NAME_CURRENT_PARTNER", id).apply();
	}

	public static void showNetworkError(Activity activity) {
		// The alert has one button, and its listener calls Utility.exit.
		Utility.showAlert(activity, "안  내", "네트워크에 연결되어 있지 않습니다.\n네트워크 상태를 확인한 뒤 다시 실행해 주세요.", "종료",
				null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utility.exit();
					}
				});
	}

	private static boolean processReviewReward(Activity activity, boolean isVendor) {
		// The reward is shown once: the points are zeroed after the alert, so a second call
		// returns false until the server reports more. Example: with 100 pending on a vendor-0
		// app, the Google variant shows the alert and returns true, and the other variant returns
		// false.
		if (!isVendor || REVIEW_REWARD_POINT <= 0)
			return false;
		Utility.showAlert(activity, "안  내", "리뷰를 남겨주셔서 감사합니다.\n" + REVIEW_REWARD_POINT + " 포인트가 지급되었습니다.",
				"확인", null, null);
		REVIEW_REWARD_POINT = 0;
		return true;
	}

	public static boolean processReviewRewardForGoogle(Activity activity) {
		// For any one app only one of the two variants can pass isVendor, since vendor 0 and
		// non-zero split them.
		return processReviewReward(activity, VersionControl.SERVICE.getVendor() == 0);
	}

	public static boolean processReviewRewardForOther(Activity activity) {
		return processReviewReward(activity, VersionControl.SERVICE.getVendor() != 0);
	}

	public static boolean processBithumbEventPopup(final ExtActivity activity) {
		// Both the server flag and Utility.isOneTime with this key must pass before the alert is
		// shown.
		if (!BITHUMB_EVENT_ACTIVATE || !Utility.isOneTime(activity, "PARAM_NAME_BITHUMB_EVENT_POPUP"))
			return false;
		Utility.showAlert(activity, "이벤트", "빗썸 이벤트가 진행 중입니다.\n지금 확인하시겠습니까?", "확인", "닫기",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the positive button opens EventBithumbActivity; any other id does
						// nothing here.
						if (v.getId() == Dialog.BUTTON_POSITIVE)
							activity.forwardStartActivity(new Intent(activity, EventBithumbActivity.class));
					}
				});
		return true;
	}

	public static boolean showSurveyDialog(final MainActivity activity) {
		if (!Utility.isOneTime(activity, "PARAM_NAME_SURVEY"))
			return false;
		Utility.showAlert(activity, "설  문", APP_NAME + " 앱이 마음에 드시나요?", "좋아요", "아니요", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A positive answer leads into LeftLayer.processReview, so a user who likes the
				// app gets the review prompt as a second dialog.
				if (v.getId() == Dialog.BUTTON_POSITIVE)
					LeftLayer.processReview(activity);
			}
		});
		return true;
	}

	/**
	 * Whether the review request may go ahead: never for a review user or in check-only mode.
	 */
	public static boolean isReviewDialog(Activity activity, boolean isCheckOnly) {
		return !IS_REVIEW_USER && !isCheckOnly;
	}
}
