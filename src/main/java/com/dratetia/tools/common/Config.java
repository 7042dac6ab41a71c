/*
 * Reads a boolean from the default shared preferences, giving def when the key is absent.
 */
package com.dratetia.tools.common;

import android.content.Context;
import android.preference.PreferenceManager;

public class Config {
	public static boolean getBooleanValue(Context context, String key, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
	}
}
