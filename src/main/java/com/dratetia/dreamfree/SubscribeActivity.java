/*
 * A TitleActivity whose static resetSubscribe deletes the stored subscription key, so later reads
 * of that preference find it absent.
 */
package com.dratetia.dreamfree;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The subscription screen; the subscription state it keeps is in the preferences.
 */
public class SubscribeActivity extends TitleActivity {
	public static void resetSubscribe(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove("PARAM_NAME_SUBSCRIBE").apply();
	}
}
