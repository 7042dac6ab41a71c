/*
 * Runs the app's main menu screen: it shows an intro image, does the app-wide start-up work, asks
 * the server for the purchase list, and then builds a scrollable grid of content buttons whose
 * badges reflect what has been bought. onCreate and onNewIntent both go through startApp. When a
 * full start-up is needed, startApp leads to restorePurchase, which does the network request on a
 * timer thread and on success calls enterService on the UI thread. enterService then calls init,
 * and onResume calls init again on every resume. The static flags isCallback and
 * isRestoreCompleted decide whether init shows the intro or builds the menu. onClick turns each
 * button id into an Intent for a preview, store or content activity.
 */
package com.dratetia.dreamfree;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.service.AppSetting;
import com.dratetia.tools.common.AnimateTool;
import com.dratetia.tools.common.Config;
import com.dratetia.tools.common.NewReferrerReceiver;
import com.dratetia.tools.common.ReferrerListener;
import com.dratetia.tools.common.Sleeper;
import com.dratetia.tools.common.Utility;
import com.dratetia.tools.common.Utility.SHADOW_DIRECTION;
import com.dratetia.tools.license.LicenseChecker;
import com.dratetia.tools.license.LicenseListener;
import com.dratetia.tools.luck.Jeolgi;
import com.dratetia.tools.luck.LuckUser;
import com.dratetia.tools.luck.LuckUtility;
import com.dratetia.tools.view.Banner;
import com.dratetia.tools.view.ExtActivity;
import com.dratetia.tools.view.ExtDialog;
import com.dratetia.tools.view.ExtScrollView;
import com.dratetia.tools.view.OnSizeChangeListener;
import com.dratetia.tools.view.ScaleButton;
import com.dratetia.tools.view.ViewInitializer;
import com.dratetia.tools.view.ViewInitializer.GRAVITY;
import com.dratetia.tools.view.ViewInitializer.TYPE_FACE;
import com.dratetia.tools.view.VirtualLayout;
import com.dratetia.tools.view.VirtualLayoutParam;

import java.util.TimerTask;

/**
 * One activity instance is the click listener for every button it builds, and the listener for
 * install-referrer and license-check results. Because of this, onClick, referrer and the
 * licenseCheck methods all run against the same fields.
 */
public class MainActivity extends ExtActivity implements OnClickListener, ReferrerListener, LicenseListener {

	/**
	 * Button ids are set through ViewInitializer.initButton and matched in onClick. Each id must
	 * be unique on this screen and must stay outside the banner range 3001..3100, or onClick would
	 * route the tap to the wrong branch.
	 */
	private static final int ID_BUTTON_CONTENTS_TODAY = 1010;
	private static final int ID_BUTTON_CONTENTS_NEXTDAY = 1011;
	private static final int ID_BUTTON_CONTENTS_CHOICEDAY = 1012;
	private static final int ID_BUTTON_CONTENTS_TOWEEK = 1020;
	private static final int ID_BUTTON_CONTENTS_NEXTWEEK = 1021;
	private static final int ID_BUTTON_CONTENTS_CHOICEWEEK = 1022;
	private static final int ID_BUTTON_CONTENTS_DAY_LOVE = 1000;
	private static final int ID_BUTTON_CONTENTS_DAY_MONEY = 1001;
	private static final int ID_BUTTON_CONTENTS_DAY_HEALTH = 1002;
	private static final int ID_BUTTON_CONTENTS_DAY_SEX = 1003;

	/**
	 * Unlike the other ids this one is package-private, so other classes in this package can build
	 * a button that onClick treats as the store entry with tab 0.
	 */
	static final int ID_BUTTON_STORE = 12;
	private static final int ID_BUTTON_STORE_PREMIUM = 13;
	private static final int ID_BUTTON_GUIDE_VIEW = 14;
	private static final int ID_BUTTON_LEFT_LAYER = 10;
	private static final int ID_BUTTON_USER = 11;

	private static final int ID_BUTTON_CONTENTS_SINSAL = 1060;
	private static final int ID_BUTTON_CONTENTS_SAMJAE = 1070;
	private static final int ID_BUTTON_CONTENTS_HARMONY = 1080;
	private static final int ID_BUTTON_CONTENTS_DREAM_SEARCH = 1090;
	private static final int ID_BUTTON_CONTENTS_DREAM_DICTIONARY = 1091;
	private static final int ID_BUTTON_CONTENTS_DREAM_ANALYZED = 1092;

	private static final int ID_BUTTON_CONTENTS_MONTYLY_CONSTELLATION = 1111;
	private static final int ID_BUTTON_CONTENTS_DAILY_ZODIACAL = 1110;
	private static final int ID_BUTTON_CONTENTS_FACE = 1100;
	private static final int ID_BUTTON_CONTENTS_HAND = 1101;
	private static final int ID_BUTTON_CONTENTS_HARMONY_CONSTELLATION = 1120;
	private static final int ID_BUTTON_CONTENTS_HARMONY_ZODIACAL = 1121;
	private static final int ID_BUTTON_CONTENTS_HARMONY_BLOOD = 1122;
	private static final int ID_BUTTON_CONTENTS_LOVE_PSYCHOTEST = 1130;
	private static final int ID_BUTTON_CONTENTS_FUN_PSYCHOTEST = 1131;

	private static final int ID_BUTTON_CONTENTS_TOMONTH = 1030;
	private static final int ID_BUTTON_CONTENTS_NEXTMONTH = 1031;
	private static final int ID_BUTTON_CONTENTS_CHOICEMONTH = 1032;

	private static final int ID_BUTTON_CONTENTS_TOJUNG = 1040;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_LOVE = 1042;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_MONEY = 1043;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_HEALTH = 1044;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_JOB = 1045;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_MONTH = 1046;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_TOTAL2 = 1047;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG = 1170;
	private static final int ID_BUTTON_CONTENTS_TOJUNG_TOTAL = 1041;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL = 1171;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL2 = 1177;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_LOVE = 1172;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_MONEY = 1173;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_HEALTH = 1174;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_JOB = 1175;
	private static final int ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH = 1176;
	private static final int ID_BUTTON_CONTENTS_CHOICETOJUNG = 1180;

	/**
	 * A banner view's id is its BannerItem constant plus 3001, and onClick subtracts 3001 to get
	 * the constant back. For example, constant 2 gives id 3003, and 3003 - 3001 = 2. Banner
	 * constants therefore have to stay within 0..99 to land inside this range.
	 */
	private static final int ID_BUTTON_BANNER_START = 3001;
	private static final int ID_BUTTON_BANNER_END = 3100;

	private static final int ID_BUTTON_CONTENTS_SAJU = 1050;
	private static final int ID_BUTTON_CONTENTS_SAJU_TOTAL = 1140;
	private static final int ID_BUTTON_CONTENTS_SAJU_EARLY = 1141;
	private static final int ID_BUTTON_CONTENTS_SAJU_MIDDLE = 1142;
	private static final int ID_BUTTON_CONTENTS_SAJU_LATER = 1143;
	private static final int ID_BUTTON_CONTENTS_SAJU_LIFE = 1144;
	private static final int ID_BUTTON_CONTENTS_SAJU_HAPPY = 1145;
	private static final int ID_BUTTON_CONTENTS_SAJU_JOB = 1146;
	private static final int ID_BUTTON_CONTENTS_SAJU_HARMONY = 1147;
	private static final int ID_BUTTON_CONTENTS_SAJU_CHILDREN = 1148;
	private static final int ID_BUTTON_CONTENTS_SAJU_CHARACTER = 1149;
	private static final int ID_BUTTON_CONTENTS_SAJU_BODY = 1150;
	
	private static final int ID_BUTTON_CONTENTS_HARMONY_TOTAL = 1160;
	private static final int ID_BUTTON_CONTENTS_HARMONY_SEX = 1161;
	private static final int ID_BUTTON_CONTENTS_HARMONY_GUIDE = 1162;
	private static final int ID_BUTTON_CONTENTS_HARMONY_MARRY_AFTER = 1163;
	private static final int ID_BUTTON_CONTENTS_HARMONY_MARRY_GUIDE = 1164;
	private static final int ID_BUTTON_CONTENTS_HARMONY_ANALYZE = 1165;
	
	private static final int ID_BUTTON_CONTENTS_DAILY_TAROT = 1190;
	
	private static final int ID_BUTTON_CONTENTS_LOVE_TAROT = 1200;

	/**
	 * Duration in milliseconds handed to the Sleeper below. Its start is marked in showIntro, and
	 * its sleep() runs on the purchase-list thread before the UI is switched over.
	 */
	private static final long MIN_INTRO_DURATION = 500;
	
	/**
	 * Section label backgrounds. getLabelID cycles through these five in order.
	 */
	public static int[] LABEL_BACKGROUND = { R.drawable.main_contents_label_background_00,
			R.drawable.main_contents_label_background_01, R.drawable.main_contents_label_background_02,
			R.drawable.main_contents_label_background_03, R.drawable.main_contents_label_background_04 };

	/**
	 * Set when the launching Intent carries the subscribe-callback extra. It forces a full
	 * start-up in startApp and makes enterService jump straight to today's daily content.
	 * enterService clears it after one use.
	 */
	private static boolean isCallback = false;
	
	/**
	 * Panel holding the shadow strip and the main menu. setLeftLayerVisible moves it 600 virtual
	 * units to the right to uncover the left menu underneath.
	 */
	private VirtualLayout centerLayout = null;
	private ExtScrollView scrollView;
	private UserLayer userLayer = null;
	private LeftLayer leftLayer = null;
	/**
	 * Transparent overlay on top of the main menu. It is clickable only while the left menu is
	 * open, so a tap anywhere on the visible menu closes the left menu.
	 */
	private ImageView centerLayerDisabler;
	/**
	 * Non-null only while the first-run guide overlay is on screen. hideGuideView sets it back to
	 * null.
	 */
	private VirtualLayout guideLayout;
	/**
	 * Shared by showIntro, which marks the start, and the restorePurchase thread, which sleeps on
	 * it. Keeping one instance ties the two calls together.
	 */
	private Sleeper sleeper = new Sleeper(MIN_INTRO_DURATION);
	
	/**
	 * Static like isCallback, so a screen the system builds again while the app lives on shows
	 * the state already loaded instead of the intro.
	 */
	private static boolean isRestoreCompleted = false;
	/**
	 * Set by showIntro only when the launch is not a callback. The next successful init consumes
	 * it to fade the intro image out over the freshly built menu.
	 */
	private boolean isShowIntro = false;
	/**
	 * Tracks whether the center panel is slid right. onClick and onBackPressed read it to toggle
	 * or close the left menu.
	 */
	private boolean isLeftLayerVisible = false;
	/**
	 * Tension 1.0 overshoot, used by both slide animations in setLeftLayerVisible.
	 */
	private OvershootInterpolator interpolator = new OvershootInterpolator(1.0f);
	/**
	 * Reset to 0 at the start of each init, so a rebuilt screen gives its sections the same label
	 * backgrounds in the same order.
	 */
	public static int LABEL_INDEX = 0;
	
	// 콜백 및 재접속 처리
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both entry points funnel into startApp. This way a callback Intent delivered to an
		// already running instance gets the same handling as a cold start.
		startApp(getIntent());
	}
	
	// 콜백처리시 실행
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startApp(intent);
	}
	
	/**
	 * Decides whether a full start-up is needed and, if so, prepares shared state and starts the
	 * purchase restore. When no full start-up runs, nothing happens here, and onResume's init
	 * rebuilds the screen from the state already loaded.
	 */
	public void startApp(Intent intent) {
		
		if (intent.getIntExtra("PARAM_NAME_SUBSCRIBE_CALLBACK", -1) == 1) {
			// The extra is removed after it is read, so the same Intent object handed in again
			// does not set isCallback a second time.
			intent.removeExtra("PARAM_NAME_SUBSCRIBE_CALLBACK");
			
			isCallback = true;
		}
		// A full start-up runs when the app is not marked alive, a callback is pending, the pause
		// time is negative, or the app was paused for 600000 ms (ten minutes) or more. For
		// example, a return after five minutes gives 300000, which is below 600000, so none of
		// this runs.
		if (!isAppAlive() || isCallback || getPauseTime() < 0 || getPauseTime() >= 600000L) {
			setAppAlive();
			
			// Must come before any init call that builds the menu, because it sets
			// Env.FULL_HEIGHT, the database names and the fonts that the layout code uses.
			MainActivity.initApp(this);

			// Each getObject call is made for its side effect; the returned objects are not kept
			// here. The referrer receiver gets this activity as its listener, so results arrive in
			// referrer().
			NewReferrerReceiver.getObject(this, this);
			StaticDBManager.getObject(this);
			DynamicDBManager.getObject(this);
			SubscribeActivity.resetSubscribe(this);
			// Without a network the error is shown and restorePurchase is never started. While
			// isRestoreCompleted is still false, onResume's init keeps showing only the intro.
			if (!Utility.isNetworkEnabled(this))
				Env.showNetworkError(this);
			else {
				// The user key is filled from the device account only when none is stored, so an
				// existing key is never replaced here.
				if( Env.getUserKey(this) == null )
					Env.setUserKey(this, Utility.getGoogleAccount(this) );
				
				// The license check runs only for vendor code 0. Its outcome arrives
				// asynchronously through licenseCheckSuccess, licenseCheckFail or
				// licenseCheckError.
				if (VersionControl.SERVICE.getVendor() == 0) {
					LicenseChecker.checkLicense(VersionControl.SERVICE, this, this, false, false);
				}
				
				restorePurchase();
			}
		}
	}

	/**
	 * Clears isRestoreCompleted first, so any init that runs meanwhile, such as from onResume,
	 * shows the intro instead of a stale menu. The blocking request runs 100 ms later on a timer
	 * thread, and only the result handling is posted back to the UI thread. It can be called again
	 * from the retry button of the connection-error dialog.
	 */
	public void restorePurchase() {

		isRestoreCompleted = false;
		Utility.timerTask(new TimerTask() {
			@Override
			public void run() {
				// Blocking network call, which is why this runs inside the TimerTask and not on
				// the UI thread.
				final RequestResult requestResult = RequestClient.getPurchaseList(VersionControl.SERVICE.getServiceID(),
						Utility.getDeviceID(MainActivity.this), Env.getUserKey(MainActivity.this),
						Utility.getVersionName(MainActivity.this));
				// When this stored flag is set and the DREAM item is not yet recorded as
				// purchased, a purchase for it is recorded on the server with a price of 0. The
				// check is skipped when the item is already there, so repeated start-ups do not
				// send it again.
				if (Config.getBooleanValue(MainActivity.this, "DRATETIA_FULL_PERMISSION", false)) {
					// FULL 버전 획득
					if (!PurchaseStatus.getObject().isPurchaseContents(LuckItem.DREAM,
							PurchaseStatus.getNullParam()))
						RequestClient.purchaseContents(VersionControl.SERVICE.getServiceID(),
								Utility.getDeviceID(MainActivity.this), Env.getUserKey(MainActivity.this),
								LuckItem.DREAM, PurchaseStatus.getNullParam(), 0);
				}
				// Runs after the network work, so the time spent on the request counts toward the
				// intro duration before the UI changes.
				sleeper.sleep();

				// Nothing is posted when the activity is already finishing, which keeps dialogs
				// and layout changes off a closing screen.
				if (!isFinishing())
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only a SUCCESS result leads to enterService, and only enterService
							// sets isRestoreCompleted, so the menu is built only after a
							// successful restore or a dialog action that calls enterService.
							if (requestResult.result == RequestResult.CONNECT_RESULT.SUCCESS)
								enterService();
							// 버전정보가 맞지 않으면 처리
							else if (requestResult.result == RequestResult.CONNECT_RESULT.VERSION_FAIL) {
								// Version mismatch: the left button is always shown, while the
								// right one appears only when the server sent a non-zero
								// rightButton action. The dialog title and both labels are fixed
								// strings, and the message text comes from the server.
								String left = "확인";
								String right = requestResult.rightButton != 0 ? "취소" : null;

								OnClickListener listener = new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only the positive button maps to leftButton; any other
										// view id counts as the right button. The chosen code then
										// selects the action: 1 enters the service, 2 exits, 3
										// opens this service's store page, 4 opens the store page
										// of the main app setting. Any other code does nothing.
										// For example, leftButton = 3 with a positive tap calls
										// SERVICE.getStoreIntent.
										int result = v.getId() == Dialog.BUTTON_POSITIVE ? requestResult.leftButton
												: requestResult.rightButton;
										if (result == 1)
											enterService();
										else if (result == 2)
											Utility.exit();
										else if (result == 3) {
											Intent intent = VersionControl.SERVICE.getStoreIntent(MainActivity.this);
											if (intent != null)
												forwardStartActivity(intent);
										} else if (result == 4) {
											// When no main app setting has been loaded,
											// ORIENT_FREE is used as the fallback. A null store
											// Intent is skipped, so the dialog closes with no
											// navigation.
											AppSetting setting = Env.MAIN_APP_SETTING != null ? Env.MAIN_APP_SETTING
													: AppSetting.ORIENT_FREE;
											Intent intent = setting.getStoreIntent(MainActivity.this);
											if (intent != null)
												forwardStartActivity(intent);
										}
									}
								};
								Utility.showAlert(MainActivity.this, "안  내",
										requestResult.message, left, right, listener);
							}
							// 접속오류를 알리고 재접속여부를 묻는다.
							else {
								// Any other result is treated as a connection failure, and the
								// user is offered a retry or exit.
								final OnClickListener listener = new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Retry re-runs restorePurchase in place on API level 16
										// and above; on older levels the whole activity is
										// restarted through Utility.restart. The negative button
										// exits the app.
										if (v.getId() == Dialog.BUTTON_POSITIVE) {
											// 재접속
											if (Utility.getApiLevel() >= 16)
												restorePurchase();
											else
												Utility.restart(MainActivity.this, MainActivity.class);
										} else
											Utility.exit();
									}
								};
								// 재접속 / 종료
								Utility.showAlert(MainActivity.this, "안  내",
										"서버에 접속할 수 없습니다.\n데이터 통신이 지연되고 있거나,\n서버 점검중일 수 있습니다.\n\n다시 접속을 시도하시겠습니까?",
										"재접속", "종료", listener);
							}
						}
					});
			}
		}, 100);
	}

	/**
	 * Marks the restore as done before anything else, so the init calls below and in later
	 * onResume calls build the real menu instead of the intro.
	 */
	public void enterService() {
		
		isRestoreCompleted = true;

		// Applied before any content is computed, so every fortune calculation in this run uses
		// the configured solar-term mode.
		Jeolgi.setUseNewJeolgi(Env.SET_IS_NEW_JEOLGI);

		// Callback launch: the flag is cleared first so it fires only once. With no current user,
		// a preview for today's daily content at price index 0 opens. A user whose birth date is
		// after today gets a toast and the normal menu. Any other user goes straight to the
		// content view. In the two jump cases init is not called here, so the menu is built when
		// onResume runs on return.
		if (isCallback) {
			isCallback = false;
			LuckUser user = Env.getCurrentUser(this);
			if (user == null) {
				int[] date = LuckUtility.getDate(0, 0, 0);

				Intent intent = new Intent(this, PreviewActivity.class);
				intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_DAILY);
				// The daily content parameter is "year|month|day", which is the same format
				// onClick uses for the daily buttons.
				intent.putExtra("PARAM_NAME_CONTENTS_PARAM", date[0] + "|" + date[1] + "|" + date[2]);
				intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(0));
				
				intent.putExtra("PARAM_NAME_IS_CALLBACK", true);
				
				startActivity(intent);
			} else {
				int[] date = LuckUtility.getDate(0, 0, 0);
				if (!user.isAfterBirth(date[0], date[1], date[2])) {
					Utility.toast("현재 사용자의 생년월일이 오늘 이후이므로 오늘운세 화면으로 이동하지 않습니다.", this);
					init(-1);
				} else {
					Intent intent = new Intent(this, ContentsViewActivity.class);
					intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_DAILY);
					intent.putExtra("PARAM_NAME_CONTENTS_PARAM", date[0] + "|" + date[1] + "|" + date[2]);
					
					intent.putExtra("PARAM_NAME_IS_CALLBACK", true);
					
					startActivity(intent);
				}
			}
		} else
			init(-1);
	}

	/**
	 * Static so other activities can call it with themselves. It fixes the 720-unit virtual width
	 * that every VirtualLayoutParam coordinate in this file uses; toReal converts those units to
	 * pixels. It also derives Env.FULL_HEIGHT from that width, places both database files in the
	 * app folder and loads the fonts.
	 */
	public static void initApp(ExtActivity activity) {
		VirtualLayoutParam.setRatio(720, activity);
		Env.FULL_HEIGHT = VirtualLayoutParam.getVirtualHeight();
		Env.APP_NAME = Utility.getStringRes(activity, R.string.app_name);
		Env.STATIC_DB_NAME = Utility.getAppForder(activity) + "orient.db";
		Env.DYNAMIC_DB_NAME = Utility.getAppForder(activity) + "DREAM_DYNAMIC_DB";
		
		Env.FONT_YETCHE = Typeface.createFromAsset(activity.getAssets(), "fonts/HMFMOLD.TTF");
		
		SNSShareData.setAppName(Utility.getStringRes(activity, R.string.app_name));
		
		// If the button font cannot be loaded, the exception is swallowed and ViewInitializer
		// keeps whatever typeface it already had.
		try {
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NanumGothicBold.otf");
			ViewInitializer.setTypeFace(typeface, typeface);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// The scroll offset is saved before init throws the old view tree away. -1 means there was
		// no scroll view yet, and in that case init leaves the new one at the top.
		int position = -1;
		if( scrollView != null )
			position = scrollView.getScrollY();
		
		// The whole screen is rebuilt on every resume, so purchase badges and banners reflect
		// changes made in other activities.
		init(position);

		// Each check runs only when all earlier ones returned false, so at most one of these
		// popups opens per resume, and showReviewPopup runs only when none did. The survey is
		// considered only for timing settings 0 or 1, and only on a backward resume.
		if (Env.processReviewRewardForOther(this)) {
		} else if (Env.processReviewRewardForGoogle(this)) {
		} else if (Env.processBithumbEventPopup(this)) {
		} else if ((Env.SET_RATING_POPUP_TIMING == 0 || Env.SET_RATING_POPUP_TIMING == 1) && isBackwardResume()
				&& Env.showSurveyDialog(this)) {
		} else
			showReviewPopup();
	}
	
	/**
	 * Replaces the whole content view with the intro image. The size listener writes the measured
	 * height back into Env.FULL_HEIGHT, so a later init lays out against the real screen height.
	 */
	public void showIntro() {

		VirtualLayout layout = new VirtualLayout(this);
		layout.setFixedBackgroundResource(R.drawable.intro);
		layout.setOnSizeChangeListener(new OnSizeChangeListener() {
			@Override
			public void onSizeChanged(View target, int w, int h) {
				Env.FULL_HEIGHT = VirtualLayoutParam.resetHeight(h);
			}
		});
		setContentView(layout);

		// A callback launch does not set this flag, so the menu built after it appears without the
		// intro fade.
		if( !isCallback )
			isShowIntro = true;
		// Marks the start time that the restorePurchase thread later waits against.
		sleeper.setStart();
	}

	/**
	 * Adds one banner page for each banner that BannerItem allows and whose extra condition holds.
	 * Each page's id encodes its banner constant for onClick. Returns true only when at least one
	 * page was added, and init uses that result to decide whether to add spacing after it.
	 */
	public boolean addBanner(LinearLayout linearLayout) {
		Banner banner = new Banner(this);
		banner.setLowerBackgroundColor(Color.TRANSPARENT);

		// The banner is 680 by 150 virtual units, which fits the 680-unit content width left by
		// the 20-unit side padding in init.
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(VirtualLayoutParam.toReal(680),
				VirtualLayoutParam.toReal(150));
		llParam.gravity = Gravity.CENTER_HORIZONTAL;

		// The event banner is shown when the event is active or its status is anything other than
		// -1.
		if (BannerItem.isShow(BannerItem.BANNER_EVENT_BITHUMB) && (Env.BITHUMB_EVENT_ACTIVATE || Env.BITHUMB_EVENT_STATUS != -1 )) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_EVENT_BITHUMB));
			label.setId(BannerItem.BANNER_EVENT_BITHUMB + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}
		// The review banner is hidden for users already marked as reviewers.
		if (BannerItem.isShow(BannerItem.BANNER_REVIEW) && !Env.IS_REVIEW_USER) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_REVIEW));
			label.setId(BannerItem.BANNER_REVIEW + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}
		if (BannerItem.isShow(BannerItem.BANNER_DREAM_FREE)) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_DREAM_FREE));
			label.setId(BannerItem.BANNER_DREAM_FREE + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}
		if (BannerItem.isShow(BannerItem.BANNER_LOVE_TAROT)) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_LOVE_TAROT));
			label.setId(BannerItem.BANNER_LOVE_TAROT + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}
		if (BannerItem.isShow(BannerItem.BANNER_FREE_CHARGE)) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_FREE_CHARGE));
			label.setId(BannerItem.BANNER_FREE_CHARGE + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}
		if (BannerItem.isShow(BannerItem.BANNER_RECOMMEND)) {
			TextView label = new TextView(this);
			label.setBackgroundResource(BannerItem.getBannerImage(BannerItem.BANNER_RECOMMEND));
			label.setId(BannerItem.BANNER_RECOMMEND + ID_BUTTON_BANNER_START);

			banner.addBanner(label);
		}

		// With no pages, the empty banner is never attached, and no click listener is set.
		if (banner.getBannerCount() > 0) {
			linearLayout.addView(banner, llParam);
			banner.setOnClickListener(this);
			return true;
		} else
			return false;
	}

	/**
	 * Adds an empty full-width view whose height is offset virtual units. For example,
	 * addSpace(80, ...) leaves 80 units of vertical gap.
	 */
	public void addSpace(int offset, LinearLayout linearLayout) {
		TextView spaceLabel = new TextView(this);

		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				VirtualLayoutParam.toReal(offset));
		linearLayout.addView(spaceLabel, llParam);
	}

	/**
	 * Returns the next background and advances the shared index, wrapping with modulo 5. For
	 * example, LABEL_INDEX 7 returns entry 2 and leaves the index at 8.
	 */
	public static int getLabelID() {
		return LABEL_BACKGROUND[LABEL_INDEX++ % LABEL_BACKGROUND.length];
	}

	/**
	 * Section header: 660 by 70 virtual units, centered, text size 30 with 20 units of top
	 * padding, on the next cycled background.
	 */
	public void addLabel(String str, LinearLayout linearLayout) {
		TextView sectionLabel = new TextView(this);
		ViewInitializer.initText(sectionLabel, str, Color.WHITE, TYPE_FACE.NORMAL, GRAVITY.TOP_CENTER, 30, new Rect(0,
				20, 0, 0));
		sectionLabel.setBackgroundResource(getLabelID());
		sectionLabel.setTypeface(Env.FONT_YETCHE);
		sectionLabel.setTextScaleX(0.95f);

		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(VirtualLayoutParam.toReal(660),
				VirtualLayoutParam.toReal(70));
		llParam.gravity = Gravity.CENTER_HORIZONTAL;

		linearLayout.addView(sectionLabel, llParam);
	}

	/**
	 * Full-width caption under a section header. It wraps its content height, so longer text
	 * pushes the following section down.
	 */
	public void addExplain(String str, LinearLayout linearLayout) {
		TextView txtExplain = new TextView(this);
		ViewInitializer.initText(txtExplain, str, Color.WHITE, TYPE_FACE.NORMAL, GRAVITY.TOP_CENTER, 24, new Rect(0,
				20, 0, 0));

		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		linearLayout.addView(txtExplain, llParam);
	}

	/**
	 * Default variant with 80 virtual units of space below the section.
	 */
	public VirtualLayout getContentsLayout(LinearLayout linearLayout) {
		return getContentsLayout(linearLayout, 80);
	}

	/**
	 * Appends an empty section container to the vertical list and returns it. Callers then place
	 * buttons in it at absolute virtual coordinates. The top padding is 12 and the bottom padding
	 * is picOffset, which sets the gap before the next section's label.
	 */
	public VirtualLayout getContentsLayout(LinearLayout linearLayout, int picOffset) {
		VirtualLayout layout = new VirtualLayout(this);

		layout.setPadding(
				VirtualLayoutParam.toReal(0),//left
				VirtualLayoutParam.toReal(12), //top
				VirtualLayoutParam.toReal(0), //right
				VirtualLayoutParam.toReal(picOffset)); // bottom

		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		linearLayout.addView(layout, llParam);

		return layout;
	}

	/**
	 * Builds the whole menu view tree from scratch and installs it as the content view at the end.
	 * Until a purchase restore has finished, it only shows the intro. position is the scroll
	 * offset to restore, or -1 for the top. Every call creates new left, center, user and guide
	 * layers and replaces the fields that point to them.
	 */
	private void init(int position) {

		if( !isRestoreCompleted ) {
			showIntro();
			return;
		}
		
		VirtualLayout baseLayout = new VirtualLayout(this);

		// LEFTMENU
		leftLayer = new LeftLayer(this);
		// The left menu is added first, so the center panel added next is drawn on top of it and
		// hides it until slid away.
		baseLayout.addView(leftLayer, VirtualLayoutParam.newInstance(0, 0, 720,
				Env.FULL_HEIGHT));
		// The new screen always starts with the left menu closed, matching the center panel's
		// starting position below.
		isLeftLayerVisible = false;

		// CENTER_BACKGROUND
		centerLayout = new VirtualLayout(this);
		// The panel starts at x -20 and is 740 wide. Its first 20 units hold the shadow strip
		// off-screen, and the 720-wide main layout at x 20 lands exactly on the visible area.
		baseLayout.addView(centerLayout, VirtualLayoutParam.newInstance(-20, 0, 740, Env.FULL_HEIGHT));

		// 왼쪽 그늘 그리기
		TextView leftShadow = new TextView(this);
		leftShadow.setBackgroundDrawable(Utility.getShadowImage(this, VirtualLayoutParam.toReal(20),
				VirtualLayoutParam.toReal(Env.FULL_HEIGHT), SHADOW_DIRECTION.LEFT, Color.argb(192, 0, 0, 0)));
		centerLayout.addView(leftShadow, VirtualLayoutParam.newInstance(0, 0, 20, Env.FULL_HEIGHT));

		// CENTER_MAIN
		VirtualLayout mainLayout = new VirtualLayout(this);
		// Clickable, so touches on the menu are consumed here and do not fall through to the left
		// layer underneath.
		mainLayout.setClickable(true);
		mainLayout.setTileBackgroundResource(R.drawable.main_background, VirtualLayoutParam.toReal(135));
		centerLayout.addView(mainLayout, VirtualLayoutParam.newInstance(20, 0, 720,
				Env.FULL_HEIGHT));

		// CENTER_TITLE
		TextView titleLabel = new TextView(this);
		titleLabel.setBackgroundResource(R.drawable.main_title_background);

		// The title bar takes the top 150 units. The scroll view below starts at y 150 and is
		// FULL_HEIGHT - 150 tall, so the two never overlap.
		mainLayout.addView(titleLabel, VirtualLayoutParam.newInstance(0, 0, 720, 150));

		// MAIN_MENU
		ScaleButton mainMenuButton = new ScaleButton(this);
		ViewInitializer.initButton(mainMenuButton, ID_BUTTON_LEFT_LAYER, this);

		mainMenuButton.setBackgroundResource(R.drawable.common_title_button_menu);
		mainLayout.addView(mainMenuButton, VirtualLayoutParam.newInstance(5, 45, 100, 100));

		// USER
		ScaleButton userButton = new ScaleButton(this);
		ViewInitializer.initButton(userButton, ID_BUTTON_USER, this);

		userButton.setBackgroundResource(R.drawable.common_title_button_user);
		mainLayout.addView(userButton, VirtualLayoutParam.newInstance(615, 45, 100, 100));

		scrollView = new ExtScrollView(this);
		scrollView.setVerticalFadingEdgeEnabled(true); 
		scrollView.setFadingEdgeLength(VirtualLayoutParam.toReal(5)); 
		mainLayout.addView(scrollView, VirtualLayoutParam.newInstance(0, 150, 720,
				Env.FULL_HEIGHT - 150));

		LinearLayout contentsLayout = new LinearLayout(this);
		contentsLayout.setOrientation(LinearLayout.VERTICAL);
		// 20 units of padding on each side leave 680 units for content, which is the width used by
		// the banner and the dream header.
		contentsLayout.setPadding(VirtualLayoutParam.toReal(20), VirtualLayoutParam.toReal(0),
				VirtualLayoutParam.toReal(20), VirtualLayoutParam.toReal(0));

		scrollView.addView(contentsLayout);

		// Button slot sizes in virtual units, where each slot is an image width plus a margin. The
		// values are IMAGE_WIDTH_2 = 145, IMAGE_WIDTH_3 = 465, IMAGE_WIDTH_4 = 305,
		// IMAGE_WIDTH_333 = 198 and IMAGE_HEIGHT_2 = 150. Rows step by 160 (150 plus a gap of 10).
		final int IMAGE_WIDTH = 130;
		final int IMAGE_WIDTH_OFFSET = 15;
		final int IMAGE_WIDTH_2 = IMAGE_WIDTH + IMAGE_WIDTH_OFFSET;
		final int IMAGE_WIDTH_3 = 435 + IMAGE_WIDTH_OFFSET * 2;
		final int IMAGE_WIDTH_4 = 290 + IMAGE_WIDTH_OFFSET;
		final int IMAGE_WIDTH_333 = 183 + IMAGE_WIDTH_OFFSET;
		final int IMAGE_HEIGHT = 140;
		final int IMAGE_HEIGHT_OFFSET = 10;
		final int IMAGE_HEIGHT_2 = IMAGE_HEIGHT + IMAGE_HEIGHT_OFFSET;

		// 토정비결 버튼의 가로 위치
		int[] GAP = { 0, 320, 480 };

		// Reset here so the label backgrounds restart from the first entry on every rebuild;
		// addLabel advances it.
		LABEL_INDEX = 0;
		addSpace(20, contentsLayout);

		// The gap after the banner is added only when the banner was actually attached.
		if(addBanner(contentsLayout))
			addSpace(20, contentsLayout);

		TextView dreamLabel = new TextView(this);
		ViewInitializer.initText(dreamLabel, "정통꿈해몽", Color.WHITE, TYPE_FACE.NORMAL, GRAVITY.TOP_CENTER, 40, new Rect(0,
				30, 0, 0));
		dreamLabel.setBackgroundResource(R.drawable.main_saju_label);
		dreamLabel.setTypeface(Env.FONT_YETCHE);
		dreamLabel.setTextScaleX(0.95f);

		// The dream header is as wide as the 680-unit content area, and taller (100) than the
		// normal 70-unit section labels.
		LinearLayout.LayoutParams myllParam = new LinearLayout.LayoutParams(VirtualLayoutParam.toReal(680),
				VirtualLayoutParam.toReal(100));
		myllParam.gravity = Gravity.CENTER_HORIZONTAL;

		contentsLayout.addView(dreamLabel, myllParam);

		VirtualLayout dreamSubLayout = new VirtualLayout(this);
		dreamSubLayout.setPadding(VirtualLayoutParam.toReal(20), VirtualLayoutParam.toReal(0),
				VirtualLayoutParam.toReal(20), VirtualLayoutParam.toReal(20));
		dreamSubLayout.setBackgroundDrawable(Utility.getRoundRectDrawable(Color.argb(77, 73, 8, 19),
				new int[] { 0, 0, VirtualLayoutParam.toReal(25), VirtualLayoutParam.toReal(25) }));

		// A fixed 240-unit panel holding one row of three dream buttons at y 30.
		contentsLayout.addView(dreamSubLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				VirtualLayoutParam.toReal(240)));

		TextView dreamSubBackground = new TextView(this);
		dreamSubBackground.setBackgroundDrawable(Utility.getRoundRectDrawable(Color.argb(77, 242, 232, 218),
				new int[] { 0, 0, VirtualLayoutParam.toReal(25), VirtualLayoutParam.toReal(25) }));

		dreamSubLayout.addView(dreamSubBackground, VirtualLayoutParam.newInstance(0, 0, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		final int[] BUTTON_ID_ARRAY = { ID_BUTTON_CONTENTS_DREAM_SEARCH, ID_BUTTON_CONTENTS_DREAM_DICTIONARY, ID_BUTTON_CONTENTS_DREAM_ANALYZED };
		final int[] BUTTON_IMAGE_ARRAY = { R.drawable.main_contents_dream_search,
				R.drawable.main_contents_dream_dictionary,
				R.drawable.main_contents_dream_analyzed };
		// Computed once because all three dream buttons share the same item and the same empty
		// parameter.
		final int purchaseState = PurchaseStatus.getObject().isPurchaseContents(LuckItem.DREAM,
				PurchaseStatus.getNullParam()) ? ContentsButton.LABEL_TYPE_PURCHSED : ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		
		for (int i = 0; i < BUTTON_ID_ARRAY.length; i++) {
			ContentsButton dreamButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY[i], null,
					LuckItem.getPrice(15),
					purchaseState, 183, IMAGE_HEIGHT);
			ViewInitializer.initButton(dreamButton, BUTTON_ID_ARRAY[i], this);

			// Three slots 213 units apart starting at 15, at x 15, 228 and 441, each 198 wide.
			dreamSubLayout.addView(dreamButton, VirtualLayoutParam.newInstance(i * 213 + 15,
					30, IMAGE_WIDTH_333, IMAGE_HEIGHT_2));
		}
		
		addSpace(80, contentsLayout);
		addLabel("무료운세", contentsLayout);
		addExplain("가벼운 마음으로 즐길 수 있는 인기만점 무료운세", contentsLayout);
		
		VirtualLayout sectionLayout = getContentsLayout(contentsLayout);
		
		final int[] BUTTON_ID_ARRAY12 = { ID_BUTTON_CONTENTS_DAILY_ZODIACAL, ID_BUTTON_CONTENTS_MONTYLY_CONSTELLATION,
				ID_BUTTON_CONTENTS_FACE, ID_BUTTON_CONTENTS_HAND, ID_BUTTON_CONTENTS_LOVE_PSYCHOTEST,
				ID_BUTTON_CONTENTS_FUN_PSYCHOTEST, ID_BUTTON_CONTENTS_HARMONY_CONSTELLATION,
				ID_BUTTON_CONTENTS_HARMONY_ZODIACAL, ID_BUTTON_CONTENTS_HARMONY_BLOOD };
		final int[] BUTTON_IMAGE_ARRAY12 = { R.drawable.main_contents_free_daily_zodiacal,
				R.drawable.main_contents_free_monthly_constellation, R.drawable.main_contents_free_face,
				R.drawable.main_contents_free_hand, R.drawable.main_contents_free_love_psychotest,
				R.drawable.main_contents_free_fun_psychotest, R.drawable.main_contents_free_harmony_constellation,
				R.drawable.main_contents_free_harmony_zodiacal, R.drawable.main_contents_free_harmony_blood };
		// The first six free items go into two columns at x 35 and 355, in rows at y 0, 160 and
		// 320 (i / 2 * 160). The three matched by id go into a fourth row at y 480, with x = (i -
		// 6) * 213 + 35, which gives 35, 248 and 461. That x formula assumes those three sit at
		// indices 6 to 8 of the array.
		for (int i = 0; i < BUTTON_ID_ARRAY12.length; i++) {
			// 궁합 3종은 마지막 줄에 작은 버튼으로 배치
			if (BUTTON_ID_ARRAY12[i] == ID_BUTTON_CONTENTS_HARMONY_CONSTELLATION
					|| BUTTON_ID_ARRAY12[i] == ID_BUTTON_CONTENTS_HARMONY_ZODIACAL
					|| BUTTON_ID_ARRAY12[i] == ID_BUTTON_CONTENTS_HARMONY_BLOOD) {
				ContentsButton freeButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY12[i], null,
						LuckItem.getPrice(0),
						ContentsButton.LABEL_TYPE_NOT_PURCHSED, 183, IMAGE_HEIGHT);
				ViewInitializer.initButton(freeButton, BUTTON_ID_ARRAY12[i], this);

				sectionLayout.addView(freeButton, VirtualLayoutParam.newInstance(
						(i - 6) * 213 + 35,
						480,
						IMAGE_WIDTH_333, IMAGE_HEIGHT_2));
			} else {
				ContentsButton freeButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY12[i], null,
						LuckItem.getPrice(0),
						ContentsButton.LABEL_TYPE_NOT_PURCHSED, 290, IMAGE_HEIGHT);
				ViewInitializer.initButton(freeButton, BUTTON_ID_ARRAY12[i], this);

				sectionLayout.addView(freeButton, VirtualLayoutParam.newInstance(
						i % 2 * 320 + 35,
						i / 2 * 160, IMAGE_WIDTH_4, IMAGE_HEIGHT_2));
			}
		}
		
		addLabel("매일정통운세", contentsLayout);
		addExplain("매일매일 확인하는 고품격 프리미엄 정통운세", contentsLayout);
		
		// CONTENTS LAYOUT
		sectionLayout = getContentsLayout(contentsLayout);
		
		// Dates for today, the next day, seven days on and next month, each matching the button it
		// feeds. The same offsets are used in onClick for the next-day, next-week and next-month
		// buttons.
		int[] ymd = LuckUtility.getDate(0, 0, 0);
		int[] ymd1 = LuckUtility.getDate(0, 0, 1);
		int[] ymd2 = LuckUtility.getDate(0, 0, 7);
		int[] ymd3 = LuckUtility.getDate(0, 1, 0);

		String purchaseParam = PurchaseStatus.getDateParam(ymd[0], ymd[1], ymd[2]);
		// Three-way badge: a premium purchase wins over an ordinary purchase, and anything else is
		// shown as not purchased. The week and month states below follow the same order.
		int purchaseState_day = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_DAILY, purchaseParam) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_DAILY, purchaseParam) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		String dailyParam2 = PurchaseStatus.getDateParam(ymd1[0], ymd1[1], ymd1[2]);
		int purchaseState_nextday = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_DAILY, dailyParam2) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_DAILY, dailyParam2) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		
		// The current week is keyed by today's date, the same parameter used for the daily state.
		String weekParam = PurchaseStatus.getDateParam(ymd[0], ymd[1], ymd[2]);
		int purchaseState_week = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_WEEK, weekParam) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_WEEK, weekParam) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		String weekParam2 = PurchaseStatus.getDateParam(ymd2[0], ymd2[1], ymd2[2]);
		int purchaseState_nextweek = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_WEEK, weekParam2) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_WEEK, weekParam2) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		
		// Month purchases are keyed by year and month only; the day is passed as -1.
		String monthParam = PurchaseStatus.getDateParam(ymd[0], ymd[1], -1);
		int purchaseState_month = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_MONTH, monthParam) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_MONTH, monthParam) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		String monthParam2 = PurchaseStatus.getDateParam(ymd3[0], ymd3[1], -1);
		int purchaseState_nextmonth = PurchaseStatus.getObject().isPremiumPurchase(LuckItem.LUCK_MONTH, monthParam2) ? ContentsButton.LABEL_TYPE_PREMIUM
				: PurchaseStatus.getObject().isPurchaseContents(LuckItem.LUCK_MONTH, monthParam2) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;

		TextView linkImg1 = new TextView(this);
		linkImg1.setBackgroundResource(R.drawable.main_contents_link);
		// Connector image at x 416, between the wide today button and the small next-day button.
		// The same image is repeated at y 170 and 330 for the week and month rows.
		sectionLayout.addView(linkImg1, VirtualLayoutParam.newInstance(416, IMAGE_HEIGHT_OFFSET,
				IMAGE_WIDTH, IMAGE_HEIGHT));
		
		// 오늘의 운세
		ContentsButton imgTodayButton = new ContentsButton(this, R.drawable.main_contents_primium_today, null, 0, purchaseState_day,
				450, IMAGE_HEIGHT);
		// The today button has price 0 and is 450 wide inside a 465-unit slot starting at x 35.
		ViewInitializer.initButton(imgTodayButton, ID_BUTTON_CONTENTS_TODAY, this);
		sectionLayout.addView(imgTodayButton, VirtualLayoutParam.newInstance(35, 0, IMAGE_WIDTH_3,
				IMAGE_HEIGHT_2));

		// 내일의 운세
		ContentsButton imgNextDayButton = new ContentsButton(this, R.drawable.main_contents_primium_nextday, null,
				LuckItem.getPrice(1), purchaseState_nextday, IMAGE_WIDTH, IMAGE_HEIGHT);
		ViewInitializer.initButton(imgNextDayButton, ID_BUTTON_CONTENTS_NEXTDAY, this);

		sectionLayout.addView(imgNextDayButton, VirtualLayoutParam.newInstance(515, 0, IMAGE_WIDTH_2,
				IMAGE_HEIGHT_2));

		// y of the second row: 10 + 150 = 160. It later becomes 320 for the month row.
		int offsetAll = IMAGE_HEIGHT_OFFSET + IMAGE_HEIGHT_2; 
		
		// 프리미엄 스토어
		ScaleButton imgStoreButton = new ScaleButton(this);
		ViewInitializer.initButton(imgStoreButton, ID_BUTTON_STORE_PREMIUM, this);
		
		// The store button's image changes when a period purchase is active. At 130 by 300 from y
		// 172, it spans the height of both the week and month rows at the left edge.
		imgStoreButton.setBackgroundResource(PurchaseStatus.getObject().isPeriodPurchase() ? 
				R.drawable.main_contents_primium_store_purchased : R.drawable.main_contents_primium_store_normal);

		sectionLayout.addView(imgStoreButton, VirtualLayoutParam.newInstance(35, 172,
				IMAGE_WIDTH, 300));
		
		TextView linkImg2 = new TextView(this);
		linkImg2.setBackgroundResource(R.drawable.main_contents_link);
		sectionLayout.addView(linkImg2, VirtualLayoutParam.newInstance(416, 170, IMAGE_WIDTH, IMAGE_HEIGHT));

		// 주간 운세
		ContentsButton imgToweekButton = new ContentsButton(this, R.drawable.main_contents_primium_toweek, null,
				LuckItem.getPrice(3), purchaseState_week, IMAGE_WIDTH_4 - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
		ViewInitializer.initButton(imgToweekButton, ID_BUTTON_CONTENTS_TOWEEK, this);

		sectionLayout.addView(imgToweekButton, VirtualLayoutParam.newInstance(195, offsetAll,
				IMAGE_WIDTH_4, IMAGE_HEIGHT_2));

		ContentsButton imgNextWeekButton = new ContentsButton(this, R.drawable.main_contents_primium_nextweek, null,
				LuckItem.getPrice(3), purchaseState_nextweek, IMAGE_WIDTH, IMAGE_HEIGHT);
		ViewInitializer.initButton(imgNextWeekButton, ID_BUTTON_CONTENTS_NEXTWEEK, this);

		sectionLayout.addView(imgNextWeekButton, VirtualLayoutParam.newInstance(515, offsetAll,
				IMAGE_WIDTH_2, IMAGE_HEIGHT_2));

		// Advances to the third row, y 320.
		offsetAll += 160;
		TextView linkImg3 = new TextView(this);
		linkImg3.setBackgroundResource(R.drawable.main_contents_link);
		sectionLayout.addView(linkImg3, VirtualLayoutParam.newInstance(416, 330, IMAGE_WIDTH, IMAGE_HEIGHT));
		
		// 월간 운세
		ContentsButton imgTomonthButton = new ContentsButton(this, R.drawable.main_contents_primium_tomonth, null,
				LuckItem.getPrice(4), purchaseState_month, IMAGE_WIDTH_4 - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
		ViewInitializer.initButton(imgTomonthButton, ID_BUTTON_CONTENTS_TOMONTH, this);

		sectionLayout.addView(imgTomonthButton, VirtualLayoutParam.newInstance(195, offsetAll,
				IMAGE_WIDTH_4, IMAGE_HEIGHT_2));

		ContentsButton imgNextMonthButton = new ContentsButton(this, R.drawable.main_contents_primium_nextmonth, null,
				LuckItem.getPrice(4), purchaseState_nextmonth, IMAGE_WIDTH, IMAGE_HEIGHT);
		ViewInitializer.initButton(imgNextMonthButton, ID_BUTTON_CONTENTS_NEXTMONTH, this);

		sectionLayout.addView(imgNextMonthButton, VirtualLayoutParam.newInstance(515, offsetAll,
				IMAGE_WIDTH_2, IMAGE_HEIGHT_2));
		
		// 테마 운세 
		addLabel("미니운세", contentsLayout);
		addExplain("복잡한 운세는 어려워, 원하는 내용만 쏙쏙 뽑아보는 미니운세", contentsLayout);
		
		sectionLayout = getContentsLayout(contentsLayout);
		
		// Used only when adult content is off. There are three images, one each for the first
		// three ids. The adult-only item must stay last in the four-entry arrays, because this
		// three-entry array is indexed by the same i.
		final int[] BUTTON_IMAGE_ARRAY11_NOT_AUDULT = { R.drawable.main_contents_mini_love2,
		R.drawable.main_contents_mini_money2,
		R.drawable.main_contents_mini_health2};
		
		final int[] BUTTON_ID_ARRAY11 = { ID_BUTTON_CONTENTS_DAY_LOVE, ID_BUTTON_CONTENTS_DAY_MONEY,
				ID_BUTTON_CONTENTS_DAY_HEALTH, ID_BUTTON_CONTENTS_DAY_SEX };
		final int[] BUTTON_IMAGE_ARRAY11 = { R.drawable.main_contents_mini_love,
				R.drawable.main_contents_mini_money,
				R.drawable.main_contents_mini_health, R.drawable.main_contents_mini_sex };
		
		ymd = LuckUtility.getDate(0, 0, 0);
		String dailyParam = PurchaseStatus.getDateParam(ymd[0], ymd[1], ymd[2]);
		int[] PIDS = {LuckItem.LUCK_DAILY_LOVE, LuckItem.LUCK_DAILY_MONEY, LuckItem.LUCK_DAILY_HEALTH, LuckItem.LUCK_DAILY_SEX };

		for (int i = 0; i < BUTTON_ID_ARRAY11.length; i++) {
			// The badge is computed per item, because each mini fortune has its own item id even
			// though all four share today's date parameter.
			int purchaseState_mini = PurchaseStatus.getObject().isPremiumPurchase(PIDS[i], dailyParam) ? ContentsButton.LABEL_TYPE_PREMIUM :
						PurchaseStatus.getObject().isPurchaseContents(PIDS[i], dailyParam) ? ContentsButton.LABEL_TYPE_PURCHSED :
									ContentsButton.LABEL_TYPE_NOT_PURCHSED;
			// 성인 서비스에서만 19금 운세를 노출
			if (VersionControl.SERVICE.isOnlyAdult(Env.SET_DAILY_SEX)) {
				// With adult content on, all four buttons are 130 wide at x 35, 195, 355 and 515.
				// With it off, three wider buttons sit at x 35, 248 and 461, and the adult item is
				// skipped.
				ContentsButton imgButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY11[i], null,
						LuckItem.getPrice(2),
						purchaseState_mini, IMAGE_WIDTH, IMAGE_HEIGHT);
				ViewInitializer.initButton(imgButton, BUTTON_ID_ARRAY11[i], this);

				sectionLayout.addView(imgButton, VirtualLayoutParam.newInstance(
						i * 160 + 35,
						0,
						IMAGE_WIDTH_2, IMAGE_HEIGHT_2));
			} else {
				if (PIDS[i] != LuckItem.LUCK_DAILY_SEX) {
					ContentsButton imgButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY11_NOT_AUDULT[i], null,
							LuckItem.getPrice(2),
							purchaseState_mini, 183, IMAGE_HEIGHT);
					ViewInitializer.initButton(imgButton, BUTTON_ID_ARRAY11[i], this);

					sectionLayout.addView(imgButton, VirtualLayoutParam.newInstance(
							i * 213 + 35,
							0,
							IMAGE_WIDTH_333, IMAGE_HEIGHT_2));
				}
			}
		}
		
		// 쪽집게운세
		addLabel("쪽집게운세", contentsLayout);
		addExplain("면접? 이사? 그날이 궁금할땐 콕 찝어보는 지정일운세", contentsLayout);
		
		sectionLayout = getContentsLayout(contentsLayout);
		
		final int[] BUTTON_ID_ARRAY_COMP = { ID_BUTTON_CONTENTS_CHOICEDAY, ID_BUTTON_CONTENTS_CHOICEWEEK, ID_BUTTON_CONTENTS_CHOICEMONTH };
		final int[] BUTTON_IMAGE_ARRAY_COMP = { R.drawable.main_contents_choice_oneday,
				R.drawable.main_contents_choice_oneweek, R.drawable.main_contents_choice_onemonth, };
		// Price indices 1, 3 and 4 match the ones onClick charges for the choose-day, choose-week
		// and choose-month buttons.
		final int[] BUTTON_POINT_ARRAY_COMP = { LuckItem.getPrice(1),
				LuckItem.getPrice(3),
				LuckItem.getPrice(4) };
		for (int i = 0; i < BUTTON_ID_ARRAY_COMP.length; i++) {
			// These buttons always show the not-purchased badge, because the date is chosen later.
			ContentsButton imgChoiceButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY_COMP[i], null,
					BUTTON_POINT_ARRAY_COMP[i],
					ContentsButton.LABEL_TYPE_NOT_PURCHSED, 183, IMAGE_HEIGHT);
			ViewInitializer.initButton(imgChoiceButton, BUTTON_ID_ARRAY_COMP[i], this);

			sectionLayout.addView(imgChoiceButton, VirtualLayoutParam.newInstance(
					i * 213 + 35, 0, IMAGE_WIDTH_333,
					IMAGE_HEIGHT_2));
		}
		
		addLabel("토정비결", contentsLayout);
		addExplain("올 한해의 길흉화복 예측과, 월별로 알아보는 상세운세", contentsLayout);

		// CONTENTS LAYOUT
		sectionLayout = getContentsLayout(contentsLayout);

		final int[] BUTTON_ID_ARRAY1 = { ID_BUTTON_CONTENTS_TOJUNG, ID_BUTTON_CONTENTS_NEXTTOJUNG,
		ID_BUTTON_CONTENTS_CHOICETOJUNG };

		// One row of images per year starting at 2014, with one column per button: this year, next
		// year, and choose-a-year.
		final int[][] BUTTON_IMAGE_ARRAY1 = { { R.drawable.main_contents_tojung_2014_toyear,
			R.drawable.main_contents_tojung_2014_nextyear, R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2015_toyear, R.drawable.main_contents_tojung_2015_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2016_toyear, R.drawable.main_contents_tojung_2016_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2017_toyear, R.drawable.main_contents_tojung_2017_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2018_toyear, R.drawable.main_contents_tojung_2018_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2019_toyear, R.drawable.main_contents_tojung_2019_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2020_toyear, R.drawable.main_contents_tojung_2020_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2021_toyear, R.drawable.main_contents_tojung_2021_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2022_toyear, R.drawable.main_contents_tojung_2022_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2023_toyear, R.drawable.main_contents_tojung_2023_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2024_toyear, R.drawable.main_contents_tojung_2024_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2025_toyear, R.drawable.main_contents_tojung_2025_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2026_toyear, R.drawable.main_contents_tojung_2026_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2027_toyear, R.drawable.main_contents_tojung_2027_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2028_toyear, R.drawable.main_contents_tojung_2028_nextyear,
			R.drawable.main_contents_tojung_oneyear },
		{ R.drawable.main_contents_tojung_2029_toyear, R.drawable.main_contents_tojung_2029_nextyear,
			R.drawable.main_contents_tojung_oneyear }, };
		
		// 이미지가 있는 마지막 연도까지로 제한
		if (Env.TOJUNG_START_YEAR > BUTTON_IMAGE_ARRAY1.length + 2014 - 1)
			Env.TOJUNG_START_YEAR = BUTTON_IMAGE_ARRAY1.length + 2014 - 1;
		// The start year was first capped at 2014 + 16 - 1 = 2029, the last year with images; for
		// example, 2031 becomes 2029, giving index 15. The cap writes back into
		// Env.TOJUNG_START_YEAR, which onClick uses for the year parameter. There is no lower
		// bound, so the start year must be at least 2014 for the index to be valid.
		int index = Env.TOJUNG_START_YEAR - 2014;
		
		int[] tojungLabelTypes = new int[BUTTON_ID_ARRAY1.length];
		// Badges for this year and next year come from TOJUNG purchases keyed by year only. The
		// choose-a-year button is always shown as not purchased.
		int purchaseState_year = PurchaseStatus.getObject().isPurchaseContents(LuckItem.TOJUNG,
				PurchaseStatus.getDateParam(Env.TOJUNG_START_YEAR, -1, -1)) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		tojungLabelTypes[0] = purchaseState_year;

		purchaseState_year = PurchaseStatus.getObject().isPurchaseContents(LuckItem.TOJUNG,
				PurchaseStatus.getDateParam(Env.TOJUNG_START_YEAR + 1, -1, -1)) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		tojungLabelTypes[1] = purchaseState_year;

		tojungLabelTypes[2] = ContentsButton.LABEL_TYPE_NOT_PURCHSED;

		// Slot widths of 305, 145 and 145 at x 35, 355 and 515 from GAP. Each image is drawn 15
		// narrower than its slot.
		int[] BUTTON_WIDTH = { IMAGE_WIDTH_4, IMAGE_WIDTH_2, IMAGE_WIDTH_2 };
		for (int i = 0; i < BUTTON_ID_ARRAY1.length; i++) {

			ContentsButton imgTojungButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY1[index][i], null,
					LuckItem.getPrice(5), tojungLabelTypes[i],
					BUTTON_WIDTH[i] - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
			ViewInitializer.initButton(imgTojungButton, BUTTON_ID_ARRAY1[i], this);

			sectionLayout.addView(imgTojungButton, VirtualLayoutParam.newInstance(GAP[i] + 35, 0, BUTTON_WIDTH[i],
					IMAGE_HEIGHT_2));
		}

		// SAJU
		addLabel("사주 / 궁합", contentsLayout);
		addExplain("지피지기면 백전백승, 나를알고 인생을 설계하자", contentsLayout);

		// CONTENTS LAYOUT
		sectionLayout = getContentsLayout(contentsLayout);
		
		final int[] BUTTON_ID_ARRAY6 = {ID_BUTTON_CONTENTS_SAJU, ID_BUTTON_CONTENTS_HARMONY};
		final int[] BUTTON_IMAGE_ARRAY6 = { R.drawable.main_contents_saju, R.drawable.main_contents_harmony };
		
		int[] sajuLabelTypes = new int[BUTTON_ID_ARRAY6.length];
		int purchaseState_saju = PurchaseStatus.getObject().isPurchaseContents(LuckItem.SAJU,
				PurchaseStatus.getNullParam()) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		sajuLabelTypes[0] = purchaseState_saju;
		// Harmony purchases are keyed by the current user and partner pair. When that pair has not
		// been bought, the stored current partner is reset to -1.
		int purchaseState_harmony = PurchaseStatus.isPurchasedContents(LuckItem.HARMONY, 
		PurchaseStatus.getPartnerParam(Env.getCurrentUser(this), Env.getCurrentPartner(this))) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED;
		sajuLabelTypes[1] = purchaseState_harmony;
	
		if( purchaseState_harmony == ContentsButton.LABEL_TYPE_NOT_PURCHSED )
			Env.setCurrentPartner(-1, this);
		
		for (int i = 0; i < BUTTON_ID_ARRAY6.length; i++) {
			// Saju uses price index 6 and harmony uses 7, matching onClick. The buttons sit at x
			// 35 and 355.
			ContentsButton imgButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY6[i], null, i == 0 ? LuckItem.getPrice(6) : LuckItem.getPrice(7),
			sajuLabelTypes[i], IMAGE_WIDTH_4 - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
			ViewInitializer.initButton(imgButton, BUTTON_ID_ARRAY6[i], this);

			sectionLayout.addView(imgButton, VirtualLayoutParam.newInstance(i * 320 + 35, 0, IMAGE_WIDTH_4,
					IMAGE_HEIGHT_2));
		}
		
		addLabel("살풀이 / 삼재", contentsLayout);
		addExplain("사주에 끼어있는 살들과, 삼재에 대처하는 효과적인방법", contentsLayout);
		
		sectionLayout = getContentsLayout(contentsLayout);
		
		final int[] BUTTON_ID_ARRAY7 = {ID_BUTTON_CONTENTS_SINSAL, ID_BUTTON_CONTENTS_SAMJAE};
		final int[] BUTTON_IMAGE_ARRAY7 = { R.drawable.main_contents_sinsal, R.drawable.main_contents_samjae };
		final int[] BUTTON_POINT_ARRAY7 = { LuckItem.getPrice(8), LuckItem.getPrice(9) };
		// Each badge depends only on whether the item was bought; no date or partner parameter is
		// involved.
		int[] sinsalLabelTypes = new int[] {PurchaseStatus.getObject().isPurchaseContents(LuckItem.SINSAL,
				PurchaseStatus.getNullParam()) ? ContentsButton.LABEL_TYPE_PURCHSED
				: ContentsButton.LABEL_TYPE_NOT_PURCHSED, PurchaseStatus.getObject().isPurchaseContents(LuckItem.SAMJAE,
						PurchaseStatus.getNullParam()) ? ContentsButton.LABEL_TYPE_PURCHSED
						: ContentsButton.LABEL_TYPE_NOT_PURCHSED};
		for (int i = 0; i < BUTTON_ID_ARRAY7.length; i++) {
			ContentsButton imgButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY7[i], null, BUTTON_POINT_ARRAY7[i],
					sinsalLabelTypes[i], IMAGE_WIDTH_4 - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
			ViewInitializer.initButton(imgButton, BUTTON_ID_ARRAY7[i], this);

			sectionLayout.addView(imgButton, VirtualLayoutParam.newInstance(i * 320 + 35, 0, IMAGE_WIDTH_4,
					IMAGE_HEIGHT_2));
		}
		
		addLabel("타로운세", contentsLayout);
		addExplain("고대 서양철학과 심리학의 결정체 신비한 타로", contentsLayout);
		
		// CONTENTS LAYOUT
		sectionLayout = getContentsLayout(contentsLayout);
		
		final int[] BUTTON_IMAGE_ARRAY9 = { 
				R.drawable.main_contents_tarot_daily,
				R.drawable.main_contents_tarot_love
				};
		
		final int[] BUTTON_ID_ARRAY9 = { ID_BUTTON_CONTENTS_DAILY_TAROT, ID_BUTTON_CONTENTS_LOVE_TAROT
				};
		
		// Price indices 19 and 20. onClick charges 19 for the daily tarot, while the love tarot
		// goes to an intro screen without a price extra.
		final int[] BUTTON_POINT_ARRAY9 = { LuckItem.getPrice(19), LuckItem.getPrice(20) };
		
		for (int i = 0; i < BUTTON_ID_ARRAY9.length; i++) {
			ContentsButton tarotButton = new ContentsButton(this, BUTTON_IMAGE_ARRAY9[i], null,
					BUTTON_POINT_ARRAY9[i],
					ContentsButton.LABEL_TYPE_NOT_PURCHSED, IMAGE_WIDTH_4 - IMAGE_WIDTH_OFFSET, IMAGE_HEIGHT);
			ViewInitializer.initButton(tarotButton, BUTTON_ID_ARRAY9[i], this);

			sectionLayout.addView(tarotButton, VirtualLayoutParam.newInstance(i * 320 + 35,
					0, IMAGE_WIDTH_4, IMAGE_HEIGHT_2));
		}

		// 화면이동을 위한 이벤트 처리
		centerLayerDisabler = new ImageView(this);
		// It shares the menu button's id, so a tap on the overlay goes through the same onClick
		// branch and toggles the left menu closed. It is added last, so it sits above every other
		// child of the main layout.
		ViewInitializer.initButton(centerLayerDisabler, ID_BUTTON_LEFT_LAYER, this);
		centerLayerDisabler.setBackgroundColor(Color.TRANSPARENT);
		centerLayerDisabler.setClickable(false);
		mainLayout.addView(centerLayerDisabler,
				VirtualLayoutParam.newInstance(0, 0, 720, Env.FULL_HEIGHT));
		
		userLayer = new UserLayer(this);
		// The user layer attaches itself to the base layout, above the layers added so far.
		userLayer.add(baseLayout, 150);

		// Restores the scroll offset that onResume captured from the previous view tree.
		if (position != -1)
			scrollView.setInitPosition(0, position);
		
		// The guide overlay is built only while the run-time flag for its key is still pending.
		// Tapping it or pressing back hides it and marks the flag complete.
		if (Utility.isRunTime(this, "PARAM_NAME_GUIDE_VIEW")) {
			guideLayout = new VirtualLayout(this);
			// 0xC0 alpha is 192 of 255, about 75% opaque black.
			guideLayout.setBackgroundColor(0xC0000000);
			ViewInitializer.initButton(guideLayout, ID_BUTTON_GUIDE_VIEW, this);
			baseLayout.addView(guideLayout, VirtualLayoutParam.newInstance(0, 0, 720, Env.FULL_HEIGHT));
			
			TextView guideViewHeader = new TextView(this);
			guideViewHeader.setBackgroundResource(R.drawable.main_guide_upper);
			guideLayout.addView(guideViewHeader, VirtualLayoutParam.newInstance(0, 0, 720, 280));
			
			TextView guideViewCenter = new TextView(this);
			guideViewCenter.setBackgroundResource(R.drawable.main_guide_center);
			// The centered 440-square image is shifted down by 60. For example, with FULL_HEIGHT
			// 1280, (1280 - 440 + 120) / 2 = 480.
			guideLayout.addView(guideViewCenter, VirtualLayoutParam.newInstance(140, (Env.FULL_HEIGHT - 440 + 120) / 2, 440, 440));
		}

		// Notices are removed from the end of the shared list as they are shown. The list is empty
		// afterwards, so a later init does not show them again. Each notice gets its own dialog,
		// closed by its own listener.
		while (!Env.NOTICE.isEmpty()) {
			String notice = Env.NOTICE.remove(Env.NOTICE.size() - 1);

			final ExtDialog dialog = Utility.createDialog(MainActivity.this, true);
			final OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};

			final VirtualLayout noticeLayout = new VirtualLayout(this);

			TextView noticeBackground = new TextView(this);
			noticeBackground.setBackgroundResource(R.drawable.main_notice_background);
			noticeLayout.addView(noticeBackground,
					VirtualLayoutParam.newInstance(0, 0, 600, 480));

			TextView noticeLabel = new TextView(this);
			ViewInitializer.initText(noticeLabel, notice, Color.rgb(0xB7, 0x85, 0x2C), TYPE_FACE.NORMAL,
					GRAVITY.CENTER, 30, new Rect(0, 0, 0, 0));
			ViewInitializer.setLineSpacing(noticeLabel, 45);			
			noticeLayout.addView(noticeLabel, VirtualLayoutParam.newInstance(20, 40, 560, 290));

			TextView okButton = new TextView(this);
			// A transparent tap area over the bottom 100 units of the 480-unit notice background
			// acts as the OK button and dismisses only this notice's dialog.
			ViewInitializer.initButton(okButton, Dialog.BUTTON_POSITIVE, listener);
			okButton.setBackgroundColor(Color.TRANSPARENT);

			noticeLayout.addView(okButton, VirtualLayoutParam.newInstance(0, 380, 600, 100));

			Utility.showDialog(dialog, noticeLayout);
		}
		
		// After an intro, an intro-image overlay is added on top and faded from 1 to 0 over 500
		// ms, so the switch to the menu is not abrupt. Touch is turned off and re-enabled after
		// the same 500 ms, so taps cannot reach the menu while it fades.
		if( isShowIntro ) {
			isShowIntro = false;
			
			VirtualLayout introLayout = new VirtualLayout(this);
			introLayout.setFixedBackgroundResource(R.drawable.intro);
			baseLayout.addView(introLayout, VirtualLayoutParam.newInstance(0, 0, 720, Env.FULL_HEIGHT));
			introLayout.setVisibility(View.INVISIBLE);
			AnimateTool.alphaAnimate(1.0f, 0.0f, 500, true, introLayout, null);
			setTouchEnable(false);
			setTouchEnable(true, 500);
		}
		
		// Installed last, after every child is in place, replacing the intro or the previous menu
		// tree.
		setContentView(baseLayout);
	}

	/**
	 * Runs only for users not yet marked as reviewers, and only when the vendor code is not 0. On
	 * a forward resume it just calls isReviewDialog in check-only mode. On a backward resume it
	 * opens the left layer's review flow 500 ms later on the UI thread, unless the first-time
	 * check below returns early.
	 */
	public void showReviewPopup() {
		boolean isCheckOnly = true;
		if (!Env.IS_REVIEW_USER && VersionControl.SERVICE.getVendor() != 0) {
			if(!isBackwardResume())
				Env.isReviewDialog(this, true);
			else {
				// Until the one-time key is used, a pending good-luck flag makes the call
				// non-check-only, and the flag is cleared either way. If isReviewDialog returns
				// false, no delayed review flow is scheduled.
				if (!Utility.isOneTime(this, "PARAM_NAME_REVIEW_POPUP")) {
					if (Env.IS_GOOD_LUCK)
						isCheckOnly = false;
					Env.IS_GOOD_LUCK = false;
					if (!Env.isReviewDialog(this, isCheckOnly))
						return;
				}
				Utility.timerTask(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LeftLayer.processReview(MainActivity.this);
							}
						});
					}
				}, 500);
			}
		} 
	}

	/**
	 * Does nothing when the state is unchanged, so repeated calls do not replay the slide.
	 */
	public void setLeftLayerVisible(boolean visible) {
		if( isLeftLayerVisible != visible ) {
			isLeftLayerVisible = visible;
			
			// Button labels are refreshed only on opening, so the menu shows current state when it
			// appears.
			if( isLeftLayerVisible && leftLayer != null )
				leftLayer.resetButtonLabel();
			
			// Touch is disabled for the 300 ms slide and re-enabled when the animation ends.
			setTouchEnable(false);
			centerLayerDisabler.setClickable(visible);
			if( isLeftLayerVisible ) {
				// Opening the left menu always hides the user layer, so the two are never open
				// together.
				userLayer.setVisible(false, false);
				// The panel is moved to its final x first (-20 + 600 = 580), then animated from
				// 600 units to the left back to 0. On screen it slides right from where it was.
				// Closing does the reverse, from 580 back to -20.
				centerLayout.setLayoutParams(VirtualLayoutParam.newInstance(580, 0, 740, Env.FULL_HEIGHT));
				AnimateTool.translateAnimate(-VirtualLayoutParam.toReal(600), 0, 0, 0, 300, true, centerLayout,
						interpolator);
			} else {
				centerLayout.setLayoutParams(VirtualLayoutParam.newInstance(-20, 0, 740, Env.FULL_HEIGHT));
				AnimateTool.translateAnimate(VirtualLayoutParam.toReal(600), 0, 0, 0, 300, true, centerLayout,
						interpolator);
			}
			setTouchEnable(true, 300);
		}
	}
	
	/**
	 * Returns true only when the guide was showing, which lets callers mark the guide as seen. The
	 * field is cleared before the fade, so a second call returns false, and the overlay stops
	 * taking taps during its 200 ms fade.
	 */
	public boolean hideGuideView() {
		
		if( guideLayout == null )
			return false;
		else {
			VirtualLayout layout = guideLayout;
			guideLayout = null;
			layout.setClickable(false);
			
			AnimateTool.alphaAnimate(1.0f, 0.0f, 200, true, layout, null);
			return true;
		}
	}

	/**
	 * Dispatches by view id. Content buttons build an Intent with the item type, its parameter and
	 * its price; toggle buttons change layer state. Ids with no matching branch do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if( id == ID_BUTTON_LEFT_LAYER ) {
			// Shared by the menu button and the center-panel overlay, so both toggle the same
			// state.
			setLeftLayerVisible(isLeftLayerVisible ? false : true);
		} else if (id == ID_BUTTON_USER) {
			userLayer.setVisible(userLayer.getVisible() ? false : true, true);
		} else if( id == ID_BUTTON_GUIDE_VIEW ) {
			if (hideGuideView())
				Utility.isRunTimeComplete(this, "PARAM_NAME_GUIDE_VIEW");
		} else if (id == ID_BUTTON_STORE || id == ID_BUTTON_STORE_PREMIUM) {
			Intent intent = new Intent(this, StoreActivity.class);
			// Tab 0 for the general store id, and tab 1 for the premium store button on the menu.
			intent.putExtra("PARAM_NAME_PAGE_TAB", id == ID_BUTTON_STORE ? 0 : 1);
			forwardStartActivity(intent);
		}
		// 배너 처리
		else if (id >= ID_BUTTON_BANNER_START && id <= ID_BUTTON_BANNER_END) {
			// Recovers the BannerItem constant encoded in addBanner. The review banner matches a
			// branch with no action, so tapping it does nothing here.
			int sub = id - ID_BUTTON_BANNER_START;
			if (sub == BannerItem.BANNER_EVENT_BITHUMB) {
				Intent intent = new Intent(this, EventBithumbActivity.class);
				forwardStartActivity(intent);
			} else if (sub == BannerItem.BANNER_LOVE_TAROT) {
				Intent intent = new Intent(this, LoveTarotIntroActivity.class);
				forwardStartActivity(intent);
			} else if (sub == BannerItem.BANNER_FREE_CHARGE) {
				Intent intent = new Intent(this, StoreActivity.class);
				intent.putExtra("PARAM_NAME_PAGE_TAB", 2);
				forwardStartActivity(intent);
			} else if (sub == BannerItem.BANNER_RECOMMEND) {
				Intent intent = new Intent(this, RecommendStatusActivity.class);
				intent.putExtra("PARAM_NAME_PAGE_TAB", 0);
				forwardStartActivity(intent);
			} else if (sub == BannerItem.BANNER_REVIEW) {
			} else if (sub == BannerItem.BANNER_DREAM_FREE) {
				Intent intent = new Intent(this, DreamMainActivity.class);
				intent.putExtra("PARAM_NAME_PAGE_TAB", 1);
				forwardStartActivity(intent);
			}
		} else if (id == ID_BUTTON_CONTENTS_TODAY || id == ID_BUTTON_CONTENTS_NEXTDAY || id == ID_BUTTON_CONTENTS_CHOICEDAY
				|| id == ID_BUTTON_CONTENTS_DAY_LOVE || id == ID_BUTTON_CONTENTS_DAY_MONEY
				|| id == ID_BUTTON_CONTENTS_DAY_HEALTH || id == ID_BUTTON_CONTENTS_DAY_SEX) {
			// Picks the content type by id; today, next-day and choose-day all use the plain daily
			// type. The price is index 0 for today, index 1 for choose-day and next-day, and index
			// 2 for the four mini items. For example, the money mini button gives
			// LUCK_DAILY_MONEY, index 2 and today's date.
			int luck = id == ID_BUTTON_CONTENTS_DAY_LOVE ? LuckItem.LUCK_DAILY_LOVE
					: id == ID_BUTTON_CONTENTS_DAY_MONEY ? LuckItem.LUCK_DAILY_MONEY
							: id == ID_BUTTON_CONTENTS_DAY_HEALTH ? LuckItem.LUCK_DAILY_HEALTH
									: id == ID_BUTTON_CONTENTS_DAY_SEX ? LuckItem.LUCK_DAILY_SEX : LuckItem.LUCK_DAILY;
			int price = id == ID_BUTTON_CONTENTS_TODAY ? LuckItem.getPrice(0)
					: id == ID_BUTTON_CONTENTS_CHOICEDAY || id == ID_BUTTON_CONTENTS_NEXTDAY ? LuckItem.getPrice(1)
							: LuckItem.getPrice(2);
			// Only the next-day button shifts the date by one day. The choose-day button starts
			// from today and sets the date-selectable extra.
			int date[] = id == ID_BUTTON_CONTENTS_NEXTDAY ? LuckUtility.getDate(0, 0, 1) : LuckUtility
					.getDate(0, 0, 0);
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", luck);
			intent.putExtra("PARAM_NAME_CONTENTS_PARAM", date[0] + "|" + date[1] + "|" + date[2]);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", price);
			intent.putExtra("PARAM_NAME_DATE_SELECTABLE", id == ID_BUTTON_CONTENTS_CHOICEDAY);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_TOWEEK || id == ID_BUTTON_CONTENTS_NEXTWEEK
				|| id == ID_BUTTON_CONTENTS_CHOICEWEEK) {
			// The next-week button starts seven days on, and the other two start from today. All
			// three use price index 3.
			int date[] = id == ID_BUTTON_CONTENTS_NEXTWEEK ? LuckUtility.getDate(0, 0, 7) : LuckUtility.getDate(0, 0, 0);
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_WEEK);
			intent.putExtra("PARAM_NAME_CONTENTS_PARAM", date[0] + "|" + date[1] + "|" + date[2]);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(3));
			intent.putExtra("PARAM_NAME_DATE_SELECTABLE", id == ID_BUTTON_CONTENTS_CHOICEWEEK);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_TOMONTH || id == ID_BUTTON_CONTENTS_NEXTMONTH
				|| id == ID_BUTTON_CONTENTS_CHOICEMONTH) {
			int date[] = id == ID_BUTTON_CONTENTS_NEXTMONTH ? LuckUtility.getDate(0, 1, 0): LuckUtility.getDate(0, 0, 0);
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_MONTH);
			// The month parameter is "year|month" only, unlike the three-part daily and weekly
			// parameters.
			intent.putExtra("PARAM_NAME_CONTENTS_PARAM", date[0] + "|" + date[1]);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(4));
			intent.putExtra("PARAM_NAME_DATE_SELECTABLE", id == ID_BUTTON_CONTENTS_CHOICEMONTH);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_TOJUNG || id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL
				|| id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL2
				|| id == ID_BUTTON_CONTENTS_TOJUNG_LOVE || id == ID_BUTTON_CONTENTS_TOJUNG_MONEY
				|| id == ID_BUTTON_CONTENTS_TOJUNG_HEALTH || id == ID_BUTTON_CONTENTS_TOJUNG_JOB
				|| id == ID_BUTTON_CONTENTS_TOJUNG_MONTH || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL 
				|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG || id == ID_BUTTON_CONTENTS_CHOICETOJUNG
				|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL2 || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_LOVE
				|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONEY
				|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_HEALTH || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_JOB
				|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH
				) {
			// Maps each this-year or next-year pair of ids to one content type. Any other id in
			// this group, including the choose-year button, falls through to plain TOJUNG.
			int contents = (id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL) ? LuckItem.TOJUNG_TOTAL
					: (id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL2 || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL2) ? LuckItem.TOJUNG_TOTAL2
							: (id == ID_BUTTON_CONTENTS_TOJUNG_LOVE || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_LOVE) ? LuckItem.TOJUNG_LOVE
									: (id == ID_BUTTON_CONTENTS_TOJUNG_MONEY || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONEY) ? LuckItem.TOJUNG_MONEY
											: (id == ID_BUTTON_CONTENTS_TOJUNG_HEALTH || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_HEALTH) ? LuckItem.TOJUNG_HEALTH
													: (id == ID_BUTTON_CONTENTS_TOJUNG_JOB || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_JOB) ? LuckItem.TOJUNG_JOB
															: (id == ID_BUTTON_CONTENTS_TOJUNG_MONTH || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH) ? LuckItem.TOJUNG_MONTH
																	: LuckItem.TOJUNG;
			// The NEXTTOJUNG ids use the year after the capped start year that init wrote into
			// Env.TOJUNG_START_YEAR; all other ids use the start year itself.
			int year = id == ID_BUTTON_CONTENTS_NEXTTOJUNG 
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL 
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL2
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_LOVE
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONEY
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_HEALTH
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_JOB
					|| id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH
					? Env.TOJUNG_START_YEAR + 1 : Env.TOJUNG_START_YEAR;
			// Price index 5 for the main tojung buttons, 16 for total, 22 for total2, 18 for the
			// monthly items and 17 for the rest. For example, ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH
			// gives TOJUNG_MONTH, start year + 1 and index 18.
			int price = id == ID_BUTTON_CONTENTS_TOJUNG || id == ID_BUTTON_CONTENTS_NEXTTOJUNG || id == ID_BUTTON_CONTENTS_CHOICETOJUNG ? LuckItem
					.getPrice(5)
					: id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL
					? LuckItem.getPrice(16) : 
						(id == ID_BUTTON_CONTENTS_TOJUNG_TOTAL2 || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_TOTAL2) ?
								LuckItem.getPrice(22) : 
								id == ID_BUTTON_CONTENTS_TOJUNG_MONTH || id == ID_BUTTON_CONTENTS_NEXTTOJUNG_MONTH ?
								LuckItem.getPrice(18) : 
							LuckItem.getPrice(17);

			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", contents);
			// The parameter is just the year as a string; date-selectable is true only for the
			// choose-year button.
			intent.putExtra("PARAM_NAME_CONTENTS_PARAM", String.valueOf(year));
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", price);
			intent.putExtra("PARAM_NAME_DATE_SELECTABLE", id == ID_BUTTON_CONTENTS_CHOICETOJUNG);
			forwardStartActivity(intent);
		} 
		else if (id == ID_BUTTON_CONTENTS_SAJU) {
			// The main saju entry sends no parameter extra, only the type and price index 6.
			int contents = LuckItem.SAJU;
			int price = LuckItem.getPrice(6);
			
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", contents);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", price);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_SAJU_TOTAL || id == ID_BUTTON_CONTENTS_SAJU_EARLY
				|| id == ID_BUTTON_CONTENTS_SAJU_MIDDLE || id == ID_BUTTON_CONTENTS_SAJU_LATER
				|| id == ID_BUTTON_CONTENTS_SAJU_LIFE || id == ID_BUTTON_CONTENTS_SAJU_HAPPY
				|| id == ID_BUTTON_CONTENTS_SAJU_JOB || id == ID_BUTTON_CONTENTS_SAJU_HARMONY
				|| id == ID_BUTTON_CONTENTS_SAJU_CHILDREN || id == ID_BUTTON_CONTENTS_SAJU_CHARACTER
				|| id == ID_BUTTON_CONTENTS_SAJU_BODY) {
			// Sub-item ids map one-to-one to saju types, and the chain ends at SAJU. The total
			// item uses price index 21, and every other sub-item uses 11.
			int contents = id == ID_BUTTON_CONTENTS_SAJU_TOTAL ? LuckItem.SAJU_TOTAL
					: id == ID_BUTTON_CONTENTS_SAJU_EARLY ? LuckItem.SAJU_EARLY
							: id == ID_BUTTON_CONTENTS_SAJU_MIDDLE ? LuckItem.SAJU_MIDDLE
									: id == ID_BUTTON_CONTENTS_SAJU_LATER ? LuckItem.SAJU_LATER
											: id == ID_BUTTON_CONTENTS_SAJU_LIFE ? LuckItem.SAJU_LIFE
													: id == ID_BUTTON_CONTENTS_SAJU_HAPPY ? LuckItem.SAJU_HAPPY
															: id == ID_BUTTON_CONTENTS_SAJU_JOB ? LuckItem.SAJU_JOB
																	: id == ID_BUTTON_CONTENTS_SAJU_HARMONY ? LuckItem.SAJU_HARMONY
																			: id == ID_BUTTON_CONTENTS_SAJU_CHILDREN ? LuckItem.SAJU_CHILDREN
																					: id == ID_BUTTON_CONTENTS_SAJU_CHARACTER ? LuckItem.SAJU_CHARACTER
																							: id == ID_BUTTON_CONTENTS_SAJU_BODY ? LuckItem.SAJU_BODY
																									: LuckItem.SAJU;
			int price = id == ID_BUTTON_CONTENTS_SAJU_TOTAL ? LuckItem.getPrice(21)
					: LuckItem.getPrice(11);

			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", contents);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", price);

			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_SINSAL) {
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.SINSAL);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(8));

			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_SAMJAE) {			
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.SAMJAE);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(9));

			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_HARMONY || id == ID_BUTTON_CONTENTS_HARMONY_TOTAL
				|| id == ID_BUTTON_CONTENTS_HARMONY_SEX || id == ID_BUTTON_CONTENTS_HARMONY_GUIDE
				|| id == ID_BUTTON_CONTENTS_HARMONY_MARRY_AFTER || id == ID_BUTTON_CONTENTS_HARMONY_MARRY_GUIDE
				|| id == ID_BUTTON_CONTENTS_HARMONY_ANALYZE ) {
			// Harmony prices are index 7 for the main entry, 12 for total, 14 for analyze and 13
			// for the remaining sub-items. No partner parameter is passed.
			int contents = id == ID_BUTTON_CONTENTS_HARMONY_TOTAL ? LuckItem.HARMONY_TOTAL
					: id == ID_BUTTON_CONTENTS_HARMONY_SEX ? LuckItem.HARMONY_SEX
							: id == ID_BUTTON_CONTENTS_HARMONY_GUIDE ? LuckItem.HARMONY_GUIDE
									: id == ID_BUTTON_CONTENTS_HARMONY_MARRY_AFTER ? LuckItem.HARMONY_MARRY_AFTER
											: id == ID_BUTTON_CONTENTS_HARMONY_MARRY_GUIDE ? LuckItem.HARMONY_MARRY_GUIDE
													: id == ID_BUTTON_CONTENTS_HARMONY_ANALYZE ? LuckItem.HARMONY_ANALYZE : LuckItem.HARMONY;
			int price = id == ID_BUTTON_CONTENTS_HARMONY ? LuckItem.getPrice(7)
					: id == ID_BUTTON_CONTENTS_HARMONY_TOTAL ? LuckItem.getPrice(12):
						id == ID_BUTTON_CONTENTS_HARMONY_ANALYZE ?
								LuckItem.getPrice(14) : LuckItem.getPrice(13);

			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", contents);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", price);

			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_DAILY_TAROT) {
			Intent intent = new Intent(this, TarotChoiceActivity.class);
			// The title is passed in with -1 for all three date fields, so no date is part of it.
			intent.putExtra("PARAM_NAME_TITLE_TEXT", LuckItem.getTitle(LuckItem.DAILY_TAROT, -1, -1, -1));
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.DAILY_TAROT);
			intent.putExtra("PARAM_NAME_CONTENTS_POINT", LuckItem.getPrice(19));
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_LOVE_TAROT) {
			Intent intent = new Intent(this, LoveTarotIntroActivity.class);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_DREAM_SEARCH) {
			// The dream buttons open the same activity on tabs 1, 2 and 3. The dream-free banner
			// also opens tab 1.
			Intent intent = new Intent(this, DreamMainActivity.class);
			intent.putExtra("PARAM_NAME_PAGE_TAB", 1);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_DREAM_DICTIONARY) {
			Intent intent = new Intent(this, DreamMainActivity.class);
			intent.putExtra("PARAM_NAME_PAGE_TAB", 2);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_DREAM_ANALYZED) {
			Intent intent = new Intent(this, DreamMainActivity.class);
			intent.putExtra("PARAM_NAME_PAGE_TAB", 3);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_FACE) {
			// Free items open the pick screen with the content type only; no price or parameter
			// extras are sent.
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.FACE);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_HAND) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.HAND);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_DAILY_ZODIACAL) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_DAILY_ZODIACAL);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_MONTYLY_CONSTELLATION) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LUCK_MONTYLY_CONSTELLATION);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_HARMONY_CONSTELLATION) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.HARMONY_CONSTELLATION);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_HARMONY_ZODIACAL) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.HARMONY_ZODIACAL);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_HARMONY_BLOOD) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.HARMONY_BLOOD);
			forwardStartActivity(intent);
		} else if (id == ID_BUTTON_CONTENTS_LOVE_PSYCHOTEST) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.LOVE_PSYCHOTEST);
			forwardStartActivity(intent);	
		} else if (id == ID_BUTTON_CONTENTS_FUN_PSYCHOTEST) {
			Intent intent = new Intent(this, FreeLuckPickActivity.class);
			intent.putExtra("PARAM_NAME_CONTENTS_TYPE", LuckItem.FUN_PSYCHOTEST);
			forwardStartActivity(intent);
		}
	}

	@Override
	public void referrer(String referrer) {
		// Called through the listener that startApp registered with the referrer receiver. The
		// referrer string is sent to the server along with the service, device and user
		// identifiers.
		RequestClient.sendReferrer(VersionControl.SERVICE.getServiceID(),
				Utility.getDeviceID(this), Env.getUserKey(this), referrer);
	}

	@Override
	public void licenseCheckSuccess() {
		// An encoded license message is built with true for success and sent to a service in
		// another package, named by package, class and action. licenseCheckFail sends the same
		// message with false.
		String str = Utility.getEncodedLicenseMessage(MainActivity.this, true);
		Utility.messageToService("com.trustmea.cashrun", "com.trustmea.cashrun.MessageReceiveService", "YAN_INSTALL_MESSAGE",
				str, this);
	}

	@Override
	public void licenseCheckFail() {
		String str = Utility.getEncodedLicenseMessage(MainActivity.this, false);
		Utility.messageToService("com.trustmea.cashrun", "com.trustmea.cashrun.MessageReceiveService", "YAN_INSTALL_MESSAGE",
				str, this);
	}

	@Override
	public void licenseCheckError() {
		// An error during the check is reported exactly like a failed check.
		licenseCheckFail();
	}
	
	@Override
	public void onBackPressed() {

		// Back closes one thing at a time, in this order: the guide overlay (marking it seen), the
		// left menu, then the user layer. Only when none of them is open does the default main
		// back handling run.
		if (hideGuideView())
			Utility.isRunTimeComplete(this, "PARAM_NAME_GUIDE_VIEW");
		else if (isLeftLayerVisible)
			setLeftLayerVisible(false);
		else if (userLayer != null && userLayer.getVisible())
			userLayer.setVisible(false, true);
		else
			processMainBackPressed();
	}
}
