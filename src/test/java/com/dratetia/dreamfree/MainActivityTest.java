/*
 * Robolectric tests that start MainActivity the way a new process would, against a RequestServer
 * built from a JSON settings file, and check what the intro, alerts and main screen show. setUp
 * starts the server, publishes its address through a system property, adds one account and resets
 * Env flags. tearDown ends every controller, stops the server and clears static singletons so the
 * next test builds them anew. launch resets the statics that a new process would have fresh, then
 * settle polls until view 11, an alert or a started activity appears.
 */
package com.dratetia.dreamfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.server.RequestServer;
import com.dratetia.tools.common.NewReferrerReceiver;
import com.dratetia.tools.common.Utility;
import com.dratetia.tools.luck.LuckUtility;
import com.dratetia.tools.view.ExtActivity;
import com.dratetia.tools.view.ExtScrollView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs, each through MainActivity as the app starts it, against the request-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String USER = "tester@gmail.com";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every launch adds its controller here, so tearDown can end all of them, including earlier
	 * launches in the same test.
	 */
	private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();
	private RequestServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new RequestServer("stubs/server.json");
		// The retry test sets this property again after it starts a new server.
		System.setProperty("dreamfree.server", server.getAddress());
		// The account manager gets exactly one account, which the first launch test expects as the
		// user key.
		shadowOf(AccountManager.get(app)).addAccount(new Account(USER, "com.google"));
		// The Env statics are reset so that values set by one test cannot carry into the next.
		Env.BITHUMB_EVENT_ACTIVATE = false;
		Env.REVIEW_REWARD_POINT = 0;
		Env.MAIN_APP_SETTING = null;
	}

	@After
	public void tearDown() {
		// Each controller is paused, stopped and destroyed in lifecycle order before the server
		// goes away.
		for (ActivityController<MainActivity> controller : controllers)
			controller.pause().stop().destroy();
		server.stop();
		// The singletons belong to this test's application.
		ReflectionHelpers.setStaticField(NewReferrerReceiver.class, "object", null);
		// Each database handle is read by reflection and closed before its singleton is cleared,
		// so no open database carries into the next test.
		for (Class<?> manager : new Class<?>[] { StaticDBManager.class, DynamicDBManager.class }) {
			((SQLiteDatabase) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(manager, "object"), "db")).close();
			ReflectionHelpers.setStaticField(manager, "object", null);
		}
	}

	/** A fresh process's start of MainActivity, idled until it shows something. */
	private MainActivity launch(Intent intent) throws Exception {
		// Clearing these flags makes each launch take the startup path instead of the path for an
		// app that is already alive.
		ReflectionHelpers.setStaticField(ExtActivity.class, "isAppAlive", false);
		ReflectionHelpers.setStaticField(MainActivity.class, "isRestoreCompleted", false);
		// setup drives the activity through create, start, resume and visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		controllers.add(controller);
		activity = controller.get();
		settle();
		return activity;
	}

	private MainActivity launch() throws Exception {
		return launch(new Intent(app, MainActivity.class));
	}

	/** Idles until the main screen, an alert or a started screen shows (at most 10 s). */
	private void settle() throws Exception {
		// Each round advances looper time and also sleeps in real time, so work on other threads
		// can progress between the checks.
		for (int i = 0; i < 200 && activity.findViewById(11) == null && alert() == null
				&& shadowOf(activity).peekNextStartedActivity() == null; i++) {
			idle();
			Thread.sleep(50);
		}
	}

	private void idle() {
		// Runs the main-looper tasks due within the next 50 ms of simulated time, delayed posts
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private AlertDialog alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog counts only while it is showing, so a dismissed one reads as none.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	private void clickAlert(int which) {
		alert().getButton(which).performClick();
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(View view) {
		// Concatenates text depth-first over the view tree, so a container's label is the text of
		// all its TextViews in child order; views without text add nothing.
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}

	private String label(int id) {
		return text(activity.findViewById(id));
	}

	private Intent started() {
		// getNextStartedActivity consumes the entry, so each call returns the next started intent,
		// and null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private String today() {
		int[] date = LuckUtility.getDate(0, 0, 0);
		// Today's date in the form that the callback's contents parameter is checked against.
		return PurchaseStatus.getDateParam(date[0], date[1], date[2]);
	}

	@Test
	public void launchShowsMainScreenAfterServerAnswer() throws Exception {
		long start = System.currentTimeMillis();
		launch();
		assertNotNull("main screen", activity.findViewById(11));
		// The intro must last at least 500 ms even when the server answers sooner.
		assertTrue("intro at least 500 ms", System.currentTimeMillis() - start >= 500);
		assertEquals(USER, Env.getUserKey(activity));
		assertEquals(app.getFilesDir() + "/DREAM_DYNAMIC_DB", Env.DYNAMIC_DB_NAME);
		assertEquals(300, LuckItem.getPrice(1));
		// The system destroys the screen and builds it again while the app lives on.
		controllers.remove(0).pause().stop().destroy();
		// Built without resetting the statics, so isAppAlive stays set and the recreated screen is
		// expected to skip the intro.
		controllers.add(Robolectric.buildActivity(MainActivity.class).setup());
		assertNotNull("recreated screen leaves the intro", controllers.get(0).get().findViewById(11));
	}

	@Test
	public void noNetworkStaysOnIntroAndExits() throws Exception {
		// A null active network makes isNetworkEnabled return false.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		launch();
		assertTrue(alertMessage().contains("네트워크"));
		// Waits past the intro time, so a late switch to the main screen would still be caught.
		Thread.sleep(700);
		idle();
		assertNull(activity.findViewById(11));
		clickAlert(Dialog.BUTTON_POSITIVE);
		// ShadowProcess records killProcess instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void versionFailButtonsRunServerCodes() throws Exception {
		// With minVersion 1.1 the version check fails, and the button codes in the settings decide
		// what each alert button does.
		server.settings.put("minVersion", "1.1").put("leftButton", 1).put("rightButton", 2);
		launch();
		assertEquals(server.settings.getString("versionMessage"), alertMessage());
		AlertDialog dialog = alert();
		// Code 2 on the right ends the process; the same alert object is then clicked on the left,
		// code 1, which enters the main screen.
		clickAlert(Dialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull("code 1 enters", activity.findViewById(11));

		// With codes 3 and 4, each button opens a store page and neither enters the main screen.
		server.settings.put("leftButton", 3).put("rightButton", 4);
		launch();
		dialog = alert();
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dratetia.dreamfree", started().getDataString());
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("market://details?id=com.dratetia.orientfree", started().getDataString());
		assertNull(activity.findViewById(11));
	}

	@Test
	public void unreachableServerRetriesOrExits() throws Exception {
		server.stop();
		launch();
		assertTrue(alertMessage().startsWith("서버에 접속할 수 없습니다."));
		AlertDialog dialog = alert();
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// A new server and address are in place before the retry button is pressed, so the retry
		// reaches it.
		server = new RequestServer("stubs/server.json");
		System.setProperty("dreamfree.server", server.getAddress());
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNotNull("retry reached the server", activity.findViewById(11));
	}

	@Test
	public void fullPermissionRegistersDream() throws Exception {
		// commit writes synchronously, so the preference is in place before launch reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("DRATETIA_FULL_PERMISSION", true).commit();
		launch();
		assertEquals("구매완료", label(1090));
		assertEquals("구매완료", label(1092));
		// The second launch sees the purchase that the first launch registered on the server.
		launch();
		assertEquals("bought on the server", "구매완료", label(1091));
	}

	@Test
	public void mainScreenLabelsTojungAndNoticesFollowServer() throws Exception {
		server.addPurchase(USER, LuckItem.LUCK_DAILY, today(), true);
		server.addPurchase(USER, LuckItem.LUCK_WEEK, today(), false);
		server.addPurchase(USER, LuckItem.TOJUNG, "2030", false);
		server.settings.put("notices", new JSONArray().put("첫 공지").put("둘째 공지"));
		// With start year 2035 in the settings, the test expects Env.TOJUNG_START_YEAR to be 2029
		// and the 2030 purchase to show as bought on label 1170.
		server.settings.getJSONObject("settings").put("tojungStartYear", 2035);
		launch();
		assertEquals("프리미엄", label(1010));
		assertEquals("구매완료", label(1020));
		assertEquals("500P", label(1021));
		assertEquals(2029, Env.TOJUNG_START_YEAR);
		assertEquals("next year's tojung", "구매완료", label(1170));
		assertEquals("1000P", label(1040));
		// In the shown-dialog list the second notice sits at index 0 and the first notice at index
		// 1.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		assertEquals("둘째 공지", text(dialogs.get(0).getWindow().getDecorView()));
		assertEquals("첫 공지", text(dialogs.get(1).getWindow().getDecorView()));
		assertNotNull("first-run guide", activity.findViewById(14));
	}

	@Test
	public void adultItemHarmonyAndBannersFollowSettings() throws Exception {
		launch();
		// With the default settings, item 1003 and banner 3001 are absent while banner 3003 shows.
		assertNull(activity.findViewById(1003));
		assertNull("bithumb banner without event", activity.findViewById(3001));
		assertNotNull(activity.findViewById(3003));
		int user = DynamicDBManager.getObject(app).addUser("나", 1990, 5, 3);
		int partner = DynamicDBManager.getObject(app).addUser("너", 1991, 7, 9);
		Env.setCurrentUser(user, app);
		Env.setCurrentPartner(partner, app);
		// The harmony purchase parameter joins both birth dates as y|m|d, user first, separated by
		// a slash.
		server.addPurchase(USER, LuckItem.HARMONY, "1990|5|3/1991|7|9", false);
		server.settings.getJSONObject("settings").put("dailySex", 1).put("bithumbEventStatus", 0);
		launch();
		assertEquals("200P", label(1003));
		assertNotNull(activity.findViewById(3001));
		assertEquals("구매완료", label(1080));
		assertEquals("너", Env.getCurrentPartner(app).name);
		// An empty banner list removes banner 3003; a new partner without a purchase shows the
		// price, and the next launch clears the partner.
		server.settings.put("banners", new JSONArray());
		Env.setCurrentPartner(DynamicDBManager.getObject(app).addUser("남", 1985, 1, 1), app);
		launch();
		assertEquals("1500P", label(1080));
		assertNull("partner reset", Env.getCurrentPartner(app));
		assertNull(activity.findViewById(3003));
	}

	@Test
	public void subscribeCallbackRoutesByCurrentUser() throws Exception {
		Intent callback = new Intent(app, MainActivity.class).putExtra("PARAM_NAME_SUBSCRIBE_CALLBACK", 1);
		// The same callback extras are used for all three launches, each time as a fresh copy.
		launch(new Intent(callback));
		Intent intent = started();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LuckItem.LUCK_DAILY, intent.getIntExtra("PARAM_NAME_CONTENTS_TYPE", -1));
		assertEquals(today(), intent.getStringExtra("PARAM_NAME_CONTENTS_PARAM"));
		assertTrue(intent.getBooleanExtra("PARAM_NAME_IS_CALLBACK", false));

		int[] tomorrow = LuckUtility.getDate(0, 0, 1);
		// A user born tomorrow makes the callback show a toast and stay on the main screen.
		Env.setCurrentUser(DynamicDBManager.getObject(app).addUser("미래", tomorrow[0], tomorrow[1], tomorrow[2]), app);
		launch(new Intent(callback));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("현재 사용자의 생년월일이 오늘 이후"));
		assertNotNull(activity.findViewById(11));

		// With a past birth date the callback starts ContentsViewActivity directly instead of the
		// preview.
		Env.setCurrentUser(DynamicDBManager.getObject(app).addUser("과거", 1980, 1, 1), app);
		launch(new Intent(callback));
		assertEquals(ContentsViewActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void contentButtonsOpenTheirScreens() throws Exception {
		launch();
		int[] tomorrow = LuckUtility.getDate(0, 0, 1);
		// Button 1011 previews tomorrow's daily item at 300 points with the date fixed.
		click(1011);
		Intent intent = started();
		assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(tomorrow[0] + "|" + tomorrow[1] + "|" + tomorrow[2], intent.getStringExtra("PARAM_NAME_CONTENTS_PARAM"));
		assertEquals(300, intent.getIntExtra("PARAM_NAME_CONTENTS_POINT", -1));
		assertFalse(intent.getBooleanExtra("PARAM_NAME_DATE_SELECTABLE", true));
		// The preview is built from the captured intent so that its title can be checked.
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		assertEquals(LuckItem.getTitle(LuckItem.LUCK_DAILY, tomorrow[0], tomorrow[1], tomorrow[2]),
				text(preview.getWindow().getDecorView()));
		click(1180);
		intent = started();
		assertEquals(LuckItem.TOJUNG, intent.getIntExtra("PARAM_NAME_CONTENTS_TYPE", -1));
		assertEquals("2027", intent.getStringExtra("PARAM_NAME_CONTENTS_PARAM"));
		assertTrue(intent.getBooleanExtra("PARAM_NAME_DATE_SELECTABLE", false));
		click(1190);
		assertEquals("오늘의 타로", started().getStringExtra("PARAM_NAME_TITLE_TEXT"));
		// Each pair is a button id and the screen it must start; started() consumes each intent,
		// so every click checks its own.
		Object[][] screens = { { 1200, LoveTarotIntroActivity.class }, { 1091, DreamMainActivity.class },
				{ 1100, FreeLuckPickActivity.class }, { 13, StoreActivity.class } };
		for (Object[] screen : screens) {
			click((Integer) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void bannersOpenTheirScreens() throws Exception {
		server.settings.put("banners", new JSONArray("[0, 1, 2, 3, 4, 5]"));
		server.settings.getJSONObject("settings").put("bithumbEventStatus", 0);
		launch();
		// Each row holds a banner id, its screen and the expected PARAM_NAME_PAGE_TAB, where -1 is
		// also getIntExtra's default when the extra is absent.
		Object[][] banners = { { 3001, EventBithumbActivity.class, -1 }, { 3003, DreamMainActivity.class, 1 },
				{ 3004, LoveTarotIntroActivity.class, -1 }, { 3005, StoreActivity.class, 2 },
				{ 3006, RecommendStatusActivity.class, 0 } };
		for (Object[] banner : banners) {
			click((Integer) banner[0]);
			Intent intent = started();
			assertEquals(((Class<?>) banner[1]).getName(), intent.getComponent().getClassName());
			assertEquals(banner[2], intent.getIntExtra("PARAM_NAME_PAGE_TAB", -1));
		}
		// Banner 3002 starts no screen.
		click(3002);
		assertNull("review banner does nothing", started());
	}

	@Test
	public void menuAndUserLayerToggle() throws Exception {
		launch();
		// userLayer, isLeftLayerVisible and centerLayerDisabler are fields read by name, so
		// renaming them breaks this test.
		UserLayer userLayer = ReflectionHelpers.getField(activity, "userLayer");
		click(11);
		assertTrue(userLayer.getVisible());
		click(10);
		assertTrue((Boolean) ReflectionHelpers.getField(activity, "isLeftLayerVisible"));
		// Opening the menu with 10 hides the user layer that 11 opened.
		assertFalse("menu hides the user layer", userLayer.getVisible());
		click(12);
		assertEquals(0, started().getIntExtra("PARAM_NAME_PAGE_TAB", -1));
		View pageCover = ReflectionHelpers.getField(activity, "centerLayerDisabler");
		// Tapping the cover over the page closes the menu again.
		pageCover.performClick();
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "isLeftLayerVisible"));
	}

	@Test
	public void backClosesGuideMenuUserLayerThenExits() throws Exception {
		launch();
		// The first back press dismisses the first-run guide and marks its run-time key as done.
		activity.onBackPressed();
		assertFalse(Utility.isRunTime(app, "PARAM_NAME_GUIDE_VIEW"));
		click(10);
		activity.onBackPressed();
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "isLeftLayerVisible"));
		click(11);
		activity.onBackPressed();
		assertFalse(((UserLayer) ReflectionHelpers.getField(activity, "userLayer")).getVisible());
		assertFalse(activity.isFinishing());
		// Back finishes the screen and ends the process only once the guide, the menu and the user
		// layer are all closed.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void resumeShowsOnePopupAndKeepsScroll() throws Exception {
		server.setReviewReward(USER, 100);
		server.settings.getJSONObject("settings").put("bithumbEventActivate", true);
		launch();
		ActivityController<MainActivity> controller = controllers.get(0);
		ExtScrollView scrollView = ReflectionHelpers.getField(activity, "scrollView");
		// A scroll position set before the pause must survive the resume.
		scrollView.scrollTo(0, 400);
		// Each pause and resume brings at most one popup: the reward first, then the event, then
		// the survey.
		controller.pause().resume();
		assertTrue(alertMessage().contains("100 포인트"));
		idle();
		assertEquals(400, ((ExtScrollView) ReflectionHelpers.getField(activity, "scrollView")).getScrollY());
		clickAlert(Dialog.BUTTON_POSITIVE);
		controller.pause().resume();
		assertTrue(alertMessage().contains("빗썸"));
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertEquals(EventBithumbActivity.class.getName(), started().getComponent().getClassName());
		// The survey appears on return from the started screen; its positive answer leads to a
		// second alert whose positive button opens the store page.
		controller.pause().resume();
		assertTrue("survey on return from the screen", alertMessage().contains("마음에 드시나요"));
		clickAlert(Dialog.BUTTON_POSITIVE);
		clickAlert(Dialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dratetia.dreamfree", started().getDataString());
	}

	@Test
	public void installReferrerReachesServer() throws Exception {
		launch();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		// The referrer reaches the server asynchronously, so the test polls for up to 100 rounds.
		for (int i = 0; i < 100 && server.referrers.isEmpty(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals("utm_source=test", server.referrers.get(0));
	}

	@Test
	public void licenceResultGoesToRewardService() throws Exception {
		launch();
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.trustmea.cashrun.MessageReceiveService", intent.getComponent().getClassName());
		String message = new String(Base64.decode(intent.getStringExtra("YAN_INSTALL_MESSAGE"), Base64.DEFAULT));
		// The decoded message must start with the app's package and end with a false check result.
		assertTrue(message, message.startsWith("com.dratetia.dreamfree|") && message.endsWith("|false"));
	}

	@Test
	public void userLayerRegistersCurrentUser() throws Exception {
		launch();
		click(11);
		UserLayer userLayer = ReflectionHelpers.getField(activity, "userLayer");
		List<View> views = new ArrayList<>();
		for (int i = 0; i < userLayer.getChildCount(); i++)
			views.add(userLayer.getChildAt(i));
		// Three attempts, each checked by its toast: an empty name, 30 February, then a valid
		// entry.
		String[][] inputs = { { "", "1990", "5", "3" }, { "홍길동", "1990", "2", "30" }, { "홍길동", "1990", "5", "3" } };
		String[] toasts = { "이름을 입력해 주세요.", "생년월일이 올바르지 않습니다.", "홍길동님이 현재 사용자로 등록되었습니다." };
		for (int i = 0; i < inputs.length; i++) {
			// Children 1 to 4 are the name, year, month and day fields, child 5 is the register
			// button and child 0 is the current-user label.
			for (int j = 0; j < 4; j++)
				((EditText) views.get(j + 1)).setText(inputs[i][j]);
			views.get(5).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1990, Env.getCurrentUser(app).year);
		assertEquals("현재 사용자: 홍길동 (1990년 5월 3일생)", text(views.get(0)));
	}
}
