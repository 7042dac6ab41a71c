/*
 * Opens the contents database once and shares it. Env.STATIC_DB_NAME must be set before the first
 * getObject call, because later changes to it are not seen.
 */
package com.dratetia.dreamfree;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The contents database, opened (created if missing) at Env.STATIC_DB_NAME.
 */
public class StaticDBManager {
	private static StaticDBManager object = null;
	private final SQLiteDatabase db;

	private StaticDBManager() {
		db = SQLiteDatabase.openOrCreateDatabase(Env.STATIC_DB_NAME, null);
	}

	public static StaticDBManager getObject(Context context) {
		if (object == null)
			object = new StaticDBManager();
		return object;
	}
}
