package com.dratetia.dreamfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratetia.server.RequestServer;
import com.dratetia.tools.common.Utility;
import com.dratetia.tools.luck.LuckUser;
import com.dratetia.tools.luck.LuckUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/**
 * The rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void dateParamsMatchTheIntentsParams() {
		assertEquals("2026|12|16", PurchaseStatus.getDateParam(2026, 12, 16));
		assertEquals("2026|12", PurchaseStatus.getDateParam(2026, 12, -1));
		assertEquals("2026", PurchaseStatus.getDateParam(2026, -1, 16));
		assertEquals("", PurchaseStatus.getNullParam());
	}

	@Test
	public void purchaseLookups() {
		PurchaseStatus status = PurchaseStatus.getObject();
		status.purchases.clear();
		status.purchases.put(PurchaseStatus.getKey(LuckItem.LUCK_WEEK, "2026|12|16"), false);
		status.purchases.put(PurchaseStatus.getKey(LuckItem.LUCK_DAILY, "2026|12|16"), true);
		assertTrue(PurchaseStatus.isPurchasedContents(LuckItem.LUCK_WEEK, "2026|12|16"));
		assertFalse(status.isPremiumPurchase(LuckItem.LUCK_WEEK, "2026|12|16"));
		assertTrue(status.isPremiumPurchase(LuckItem.LUCK_DAILY, "2026|12|16"));
		assertFalse("another item, same param", status.isPurchaseContents(LuckItem.LUCK_MONTH, "2026|12|16"));
		assertFalse(status.isPurchaseContents(LuckItem.LUCK_WEEK, "2026|12"));
		LuckUser user = new LuckUser(1, "나", 1990, 5, 3);
		assertNull(PurchaseStatus.getPartnerParam(user, null));
		assertFalse(status.isPurchaseContents(LuckItem.HARMONY, null));
		assertEquals("1990|5|3/1991|7|9", PurchaseStatus.getPartnerParam(user, new LuckUser(2, "너", 1991, 7, 9)));
	}

	@Test
	public void afterBirthFromTheBirthDayOn() {
		LuckUser user = new LuckUser(1, "나", 1990, 5, 3);
		assertTrue(user.isAfterBirth(1990, 5, 3));
		assertFalse(user.isAfterBirth(1990, 5, 2));
		assertFalse(user.isAfterBirth(1989, 12, 31));
		assertTrue(user.isAfterBirth(1991, 1, 1));
	}

	@Test
	public void dateOffsetsFromToday() {
		LocalDate[] expected = { LocalDate.now().plusDays(7), LocalDate.now().plusMonths(1), LocalDate.now().plusYears(1) };
		int[][] dates = { LuckUtility.getDate(0, 0, 7), LuckUtility.getDate(0, 1, 0), LuckUtility.getDate(1, 0, 0) };
		for (int i = 0; i < dates.length; i++)
			assertEquals(expected[i], LocalDate.of(dates[i][0], dates[i][1], dates[i][2]));
	}

	@Test
	public void versionsCompareByNumberedParts() throws Exception {
		RequestServer server = new RequestServer("stubs/server.json");
		System.setProperty("dreamfree.server", server.getAddress());
		server.settings.put("minVersion", "1.10");
		try {
			String[] versions = { "1.9", "1.10", "1.10.1", "2.0", "1" };
			boolean[] below = { true, false, false, false, true };
			for (int i = 0; i < versions.length; i++)
				assertEquals(versions[i], below[i] ? RequestResult.CONNECT_RESULT.VERSION_FAIL
						: RequestResult.CONNECT_RESULT.SUCCESS,
						RequestClient.getPurchaseList(2, "device", "user", versions[i]).result);
		} finally {
			server.stop();
		}
	}

	@Test
	public void oneTimeAndRunTimeFlags() {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(Utility.isOneTime(context, "KEY"));
		assertFalse(Utility.isOneTime(context, "KEY"));
		assertTrue(Utility.isRunTime(context, "KEY"));
		assertTrue(Utility.isRunTime(context, "KEY"));
		Utility.isRunTimeComplete(context, "KEY");
		assertFalse(Utility.isRunTime(context, "KEY"));
	}
}
