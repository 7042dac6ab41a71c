/*
 * Registers one receiver for install-referrer broadcasts on the application context, so it stays
 * registered beyond any single activity. Later getObject calls only swap the listener. onReceive
 * forwards a referrer to whichever listener was set last.
 */
package com.dratetia.tools.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Takes the store's install referrer broadcast and hands its referrer on to the latest listener.
 * It is registered once, on the application context.
 */
public class NewReferrerReceiver extends BroadcastReceiver {
	private static NewReferrerReceiver object = null;
	private ReferrerListener listener;

	public static NewReferrerReceiver getObject(Context context, ReferrerListener listener) {
		if (object == null) {
			object = new NewReferrerReceiver();
			IntentFilter filter = new IntentFilter("com.android.vending.INSTALL_REFERRER");
			// The flagged form exists from API level 26 on; the manifest reaches down to 16.
			if (Utility.getApiLevel() >= 26)
				context.getApplicationContext().registerReceiver(object, filter, Context.RECEIVER_EXPORTED);
			else
				context.getApplicationContext().registerReceiver(object, filter);
		}
		object.listener = listener;
		return object;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// A broadcast without the extra is ignored.
		if (referrer != null)
			listener.referrer(referrer);
	}
}
