/*
 * Keeps registered users in an SQLite table that is opened once and shared. Env.DYNAMIC_DB_NAME
 * must be set before the first getObject call, because the path is read only when the single
 * instance is made. addUser and getUser then both go through that one handle.
 */
package com.dratetia.dreamfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratetia.tools.luck.LuckUser;

/**
 * The person's own data, opened (created if missing) at Env.DYNAMIC_DB_NAME: the users.
 */
public class DynamicDBManager {
	private static DynamicDBManager object = null;
	private final SQLiteDatabase db;

	private DynamicDBManager() {
		db = SQLiteDatabase.openOrCreateDatabase(Env.DYNAMIC_DB_NAME, null);
		// Runs on every open; IF NOT EXISTS makes it a no-op once the table exists.
		db.execSQL("CREATE TABLE IF NOT EXISTS USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, "
				+ "YEAR INTEGER, MONTH INTEGER, DAY INTEGER)");
	}

	public static DynamicDBManager getObject(Context context) {
		if (object == null)
			object = new DynamicDBManager();
		return object;
	}

	/**
	 * Returns the new user's id.
	 */
	public int addUser(String name, int year, int month, int day) {
		ContentValues values = new ContentValues();
		values.put("NAME", name);
		values.put("YEAR", year);
		values.put("MONTH", month);
		values.put("DAY", day);
		// insert gives the new row id, or -1 when the insert fails; Env treats a stored -1 as no
		// user.
		return (int) db.insert("USER", null, values);
	}

	public LuckUser getUser(int id) {
		try (Cursor cursor = db.rawQuery("SELECT NAME, YEAR, MONTH, DAY FROM USER WHERE ID = ?",
				new String[] { String.valueOf(id) })) {
			// An id with no row gives null; try-with-resources closes the cursor either way.
			return cursor.moveToFirst()
					? new LuckUser(id, cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3))
					: null;
		}
	}
}
