/*
 * Static helpers shared by the screens: network and account lookups, process exit, alerts and
 * frameless dialogs, drawables built in code, preference-backed once-only flags, and a license
 * message sent to another package's service through an explicit intent. Each method stands alone.
 * The only shared state is the default SharedPreferences, where isRunTime and isRunTimeComplete
 * share one key prefix and isOneTime uses another. createDialog and showDialog go in that order:
 * the first fixes whether the dialog can be cancelled, and the second sets the content and shows
 * it.
 */
package com.dratetia.tools.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Toast;

import com.dratetia.tools.view.ExtDialog;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

public class Utility {

	public enum SHADOW_DIRECTION {
		LEFT
	}

	public static boolean isNetworkEnabled(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network, as when nothing is connected, reads as disabled rather than
		// failing.
		return info != null && info.isConnected();
	}

	public static String getGoogleAccount(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		// With several Google accounts the first one the manager returns wins; with none the
		// result is null, which callers must handle.
		return accounts.length > 0 ? accounts[0].name : null;
	}

	public static void timerTask(TimerTask task, long delay) {
		// The timer thread is a daemon, so a pending task never keeps the JVM alive; the task runs
		// on that thread, not the main thread, so it must not touch views directly.
		new Timer(true).schedule(task, delay);
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	public static void exit() {
		// Ends the own process at once; no further lifecycle callbacks run, so anything that must
		// persist has to be written before this call.
		Process.killProcess(Process.myPid());
	}

	/**
	 * The listener gets a view whose id is Dialog.BUTTON_POSITIVE for the left button and
	 * Dialog.BUTTON_NEGATIVE for the right one. A null right label leaves the right button out.
	 */
	public static void showAlert(final Activity activity, String title, String message, String left, String right,
			final OnClickListener listener) {
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// The DialogInterface button constant becomes the id of a throwaway view, so
					// one OnClickListener can serve both buttons by switching on getId.
					View view = new View(activity);
					view.setId(which);
					listener.onClick(view);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(left, buttonListener);
		if (right != null)
			builder.setNegativeButton(right, buttonListener);
		builder.show();
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static void restart(Activity activity, Class<?> cls) {
		// The old screen is finished first and the new one is started from the same activity
		// context.
		activity.finish();
		activity.startActivity(new Intent(activity, cls));
	}

	public static String getStringRes(Context context, int id) {
		return context.getString(id);
	}

	public static String getAppForder(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	public static void toast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A gradient from clear to the color, toward the page on the given side.
	 */
	public static Drawable getShadowImage(Context context, int width, int height, SHADOW_DIRECTION direction,
			int color) {
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { Color.TRANSPARENT, color });
		// setSize gives the intrinsic size that wrap-content views measure.
		drawable.setSize(width, height);
		return drawable;
	}

	/**
	 * The radii are top-left, top-right, bottom-right and bottom-left.
	 */
	public static Drawable getRoundRectDrawable(int color, int[] radii) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		float[] corners = new float[8];
		// Each corner takes two floats, x and y radius, so i / 2 maps 0 and 1 to radii[0], 2 and 3
		// to radii[1], and so on; radii needs at least four entries.
		for (int i = 0; i < 8; i++)
			corners[i] = radii[i / 2];
		drawable.setCornerRadii(corners);
		return drawable;
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * True until isRunTimeComplete is called for the key.
	 */
	public static boolean isRunTime(Context context, String key) {
		// A missing key reads false, so on a fresh install this returns true.
		return !getPreferences(context).getBoolean("RUN_TIME_" + key, false);
	}

	public static void isRunTimeComplete(Context context, String key) {
		// apply writes to disk in the background, but the in-memory value changes at once, so a
		// following isRunTime already returns false.
		getPreferences(context).edit().putBoolean("RUN_TIME_" + key, true).apply();
	}

	/**
	 * True only the first time it is asked for the key.
	 */
	public static boolean isOneTime(Context context, String key) {
		SharedPreferences preferences = getPreferences(context);
		// The key is marked in the same call, so the second call and every later one return false,
		// across launches too.
		if (preferences.getBoolean("ONE_TIME_" + key, false))
			return false;
		preferences.edit().putBoolean("ONE_TIME_" + key, true).apply();
		return true;
	}

	public static ExtDialog createDialog(Activity activity, boolean cancelable) {
		ExtDialog dialog = new ExtDialog(activity);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static void showDialog(ExtDialog dialog, View view) {
		// Any layout params on the view are replaced with wrap-content on both axes, so the dialog
		// sizes itself to the content.
		dialog.setContentView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	/**
	 * The package name, device id and check result, Base64 encoded, as the reward app reads them.
	 */
	public static String getEncodedLicenseMessage(Context context, boolean isSuccess) {
		// Example: package p, device id d and a failed check give "p|d|false" before encoding;
		// NO_WRAP keeps the Base64 text on one line.
		String message = context.getPackageName() + "|" + getDeviceID(context) + "|" + isSuccess;
		return Base64.encodeToString(message.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static void messageToService(String packageName, String className, String key, String value,
			Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, className));
		intent.putExtra(key, value);
		// The component is named explicitly, so only that package's service can receive the extra;
		// whether the target exists is not checked here.
		context.startService(intent);
	}
}
