/*
 * Keeps app-wide state in static fields shared by all subclass screens and per-screen state in
 * instance fields. onPause stamps the shared time that getPauseTime measures from.
 * forwardStartActivity sets a flag that the next onResume turns into isBackwardResume and then
 * clears, so that value is true only for the first resume after returning. dispatchTouchEvent
 * swallows every touch while touch is off.
 */
package com.dratetia.tools.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.dratetia.tools.common.Utility;

/**
 * The base of every screen: a process-wide alive flag and pause time, forward and backward
 * resumes, and touch that can be turned off for a while.
 */
public class ExtActivity extends Activity {
	private static boolean isAppAlive = false;
	private static long pausedAt = -1;

	private boolean isForward = false;
	private boolean isBackwardResume = false;
	private boolean isTouchEnable = true;

	public static boolean isAppAlive() {
		return isAppAlive;
	}

	public static void setAppAlive() {
		isAppAlive = true;
	}

	/**
	 * Milliseconds since the app was last paused, or -1 if it never was.
	 */
	public long getPauseTime() {
		return pausedAt < 0 ? -1 : System.currentTimeMillis() - pausedAt;
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausedAt = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A resume that was not preceded by forwardStartActivity, such as a return from the home
		// screen, reads as not backward.
		isBackwardResume = isForward;
		isForward = false;
	}

	/**
	 * Starts the screen; the resume that follows its return is a backward one.
	 */
	public void forwardStartActivity(android.content.Intent intent) {
		isForward = true;
		startActivity(intent);
	}

	public boolean isBackwardResume() {
		return isBackwardResume;
	}

	public void setTouchEnable(boolean enable) {
		isTouchEnable = enable;
	}

	public void setTouchEnable(final boolean enable, long delay) {
		// Posted to the main looper, so the flag changes on the UI thread after the delay; earlier
		// posts are not cancelled, so overlapping calls each apply in turn.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				isTouchEnable = enable;
			}
		}, delay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true while touch is disabled marks the event handled, so no view sees it.
		return !isTouchEnable || super.dispatchTouchEvent(event);
	}

	public void processMainBackPressed() {
		// The screen is finished and then the process is ended.
		finish();
		Utility.exit();
	}
}
