/*
 * An immutable record of a stored person with a birth date.
 */
package com.dratetia.tools.luck;

public class LuckUser {
	public final int id;
	public final String name;
	public final int year, month, day;

	public LuckUser(int id, String name, int year, int month, int day) {
		this.id = id;
		this.name = name;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Whether the given date is on or after the birth date.
	 */
	public boolean isAfterBirth(int y, int m, int d) {
		// Packs each date as yyyymmdd, so 1990-05-03 becomes 19900503 and a plain integer
		// comparison orders dates while month and day stay in range.
		return y * 10000 + m * 100 + d >= year * 10000 + month * 100 + day;
	}
}
