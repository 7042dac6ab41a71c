/*
 * Date arithmetic relative to the device clock in the default time zone.
 */
package com.dratetia.tools.luck;

import java.util.Calendar;

public class LuckUtility {
	/**
	 * Today moved by the given years, months and days, as { year, month (1-12), day }.
	 */
	public static int[] getDate(int addYear, int addMonth, int addDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, addYear);
		calendar.add(Calendar.MONTH, addMonth);
		calendar.add(Calendar.DATE, addDay);
		// Calendar months count from zero, hence the +1; overflow rolls over, so adding one day to
		// 31 December gives 1 January of the next year.
		return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE) };
	}
}
