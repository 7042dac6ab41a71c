/*
 * Answers purchase questions from one shared map keyed "item/param", whose value says whether the
 * purchase was premium. RequestClient replaces the map and the period flag from each successful
 * purchase-list answer. It also adds to the map after each successful purchase, so the answers
 * here are only as fresh as the last call. The param builders make the strings the map is keyed
 * by.
 */
package com.dratetia.dreamfree;

import com.dratetia.tools.luck.LuckUser;

import java.util.HashMap;
import java.util.Map;

/**
 * What this user has bought, as the server last told it: each item and param, and whether it came
 * through the premium period pass.
 */
public class PurchaseStatus {
	private static final PurchaseStatus object = new PurchaseStatus();

	final Map<String, Boolean> purchases = new HashMap<String, Boolean>();
	boolean isPeriodPurchase = false;

	public static PurchaseStatus getObject() {
		return object;
	}

	static String getKey(int item, String param) {
		return item + "/" + param;
	}

	public boolean isPurchaseContents(int item, String param) {
		return param != null && purchases.containsKey(getKey(item, param));
	}

	public boolean isPremiumPurchase(int item, String param) {
		// A missing key and a key stored as false both give false.
		return Boolean.TRUE.equals(purchases.get(getKey(item, param)));
	}

	public boolean isPeriodPurchase() {
		return isPeriodPurchase;
	}

	public static boolean isPurchasedContents(int item, String param) {
		return object.isPurchaseContents(item, param);
	}

	public static String getNullParam() {
		return "";
	}

	/**
	 * "year|month|day"; a part of -1 is left off together with the parts after it.
	 */
	public static String getDateParam(int year, int month, int day) {
		// Example: year 2000, month 3, day -1 gives "2000|3"; a -1 year gives the empty string
		// whatever follows it.
		return year == -1 ? "" : month == -1 ? String.valueOf(year)
				: day == -1 ? year + "|" + month : year + "|" + month + "|" + day;
	}

	/**
	 * The pair's key from both birth dates, or null when either is missing.
	 */
	public static String getPartnerParam(LuckUser user, LuckUser partner) {
		if (user == null || partner == null)
			return null;
		return getDateParam(user.year, user.month, user.day) + "/" + getDateParam(partner.year, partner.month, partner.day);
	}
}
