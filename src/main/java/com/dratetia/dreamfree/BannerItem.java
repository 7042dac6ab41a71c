/*
 * Maps each banner number to its drawable and tells whether the server enabled it.
 * RequestClient.getPurchaseList clears and refills SHOWN on each successful answer, so until then
 * isShow is false for every banner.
 */
package com.dratetia.dreamfree;

import java.util.HashSet;
import java.util.Set;

public class BannerItem {
	public static final int BANNER_EVENT_BITHUMB = 0;
	public static final int BANNER_REVIEW = 1;
	public static final int BANNER_DREAM_FREE = 2;
	public static final int BANNER_LOVE_TAROT = 3;
	public static final int BANNER_FREE_CHARGE = 4;
	public static final int BANNER_RECOMMEND = 5;

	/**
	 * Indexed by the banner constants, so its order must follow them; getBannerImage throws for a
	 * number outside 0 to 5.
	 */
	private static final int[] IMAGES = { R.drawable.banner_bithumb, R.drawable.banner_review,
			R.drawable.banner_dream_free, R.drawable.banner_love_tarot, R.drawable.banner_free_charge,
			R.drawable.banner_recommend };

	/**
	 * The banners the server enables.
	 */
	static Set<Integer> SHOWN = new HashSet<Integer>();

	public static boolean isShow(int banner) {
		return SHOWN.contains(banner);
	}

	public static int getBannerImage(int banner) {
		return IMAGES[banner];
	}
}
