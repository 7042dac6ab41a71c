package com.dratetia.dreamfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.server.RequestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test: MainActivity under Robolectric, with the request-server
 * stand-in on a free loopback port. It prints the main screen and saves target/start-0.png, then
 * taps the view ids of -Dtaps (comma-separated; -1 and -2 are a dialog's left and right buttons)
 * in order ("back" presses back), printing what each leads to and saving target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		RequestServer server = new RequestServer("stubs/server.json");
		// A server given with -Ddreamfree.server stays (an address where none answers shows the reconnect dialog).
		if (System.getProperty("dreamfree.server") == null)
			System.setProperty("dreamfree.server", server.getAddress());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (int i = 0; i < 100 && activity.findViewById(11) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		show(activity, 0);
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; i < taps.length; i++) {
			if (taps[i].trim().isEmpty())
				continue;
			if (taps[i].trim().equals("back")) {
				System.out.println("\n== back");
				activity.onBackPressed();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				show(activity, i + 1);
				continue;
			}
			int id = Integer.parseInt(taps[i].trim());
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean isDialog = dialog != null && dialog.isShowing();
			View target = isDialog && dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(id)
					: find(isDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), id);
			System.out.println("\n== tap " + id + (target == null ? ": no such view" : ""));
			if (target == null)
				continue;
			target.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			show(activity, i + 1);
		}
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Prints the screen or service started since the last step, the showing dialog or else the screen,
	 * and saves it as target/start-N.png.
	 */
	private static void show(MainActivity activity, int step) throws Exception {
		Intent[] started = { shadowOf(activity).getNextStartedActivity(),
				shadowOf(activity.getApplication()).getNextStartedService() };
		for (Intent intent : started) {
			if (intent == null)
				continue;
			System.out.println((intent == started[0] ? "started " : "service ") + (intent.getComponent() != null
					? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData()));
			for (String key : intent.getExtras() == null ? new String[0] : intent.getExtras().keySet().toArray(new String[0]))
				System.out.println("  " + key + " = " + intent.getExtras().get(key));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean isDialog = dialog != null && dialog.isShowing();
		View root = isDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		System.out.println(isDialog ? "-- dialog:" : activity.isFinishing()
				|| ShadowProcess.wasKilled(android.os.Process.myPid()) ? "-- screen (the app exited):" : "-- screen:");
		print(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// The first draw starts the views' animations (the intro's fade), the second shows them done;
		// each at the clock's time, which only a real frame would set.
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			root.draw(new Canvas(bitmap));
		}
		try (FileOutputStream out = new FileOutputStream("target/start-" + step + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Each shown text, and each clickable view as [id] with the texts inside it.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.isClickable() && (view.getId() != View.NO_ID || !(view instanceof ViewGroup)))
			System.out.println("[" + (view.getId() == android.R.id.button1 ? -1
					: view.getId() == android.R.id.button2 ? -2 : view.getId()) + "] " + texts(view).trim());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
	}

	private static View find(View view, int id) {
		if (view.getVisibility() == View.VISIBLE && view.isClickable() && view.getId() == id)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String texts(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += texts(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
