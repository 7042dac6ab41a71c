/*
 * Numbers every content and gives its price and display title. TITLES is read by content number
 * and PRICES by price index. RequestClient.getPurchaseList fills PRICES from the server; until
 * then it is empty and every price is 0.
 */
package com.dratetia.dreamfree;

/**
 * The contents and their numbers, as the server knows them too.
 */
public class LuckItem {
	public static final int DREAM = 0, LUCK_DAILY = 1, LUCK_WEEK = 2, LUCK_MONTH = 3, LUCK_DAILY_LOVE = 4,
			LUCK_DAILY_MONEY = 5, LUCK_DAILY_HEALTH = 6, LUCK_DAILY_SEX = 7, LUCK_DAILY_ZODIACAL = 8,
			LUCK_MONTYLY_CONSTELLATION = 9, FACE = 10, HAND = 11, HARMONY_CONSTELLATION = 12, HARMONY_ZODIACAL = 13,
			HARMONY_BLOOD = 14, LOVE_PSYCHOTEST = 15, FUN_PSYCHOTEST = 16, TOJUNG = 17, TOJUNG_TOTAL = 18,
			TOJUNG_TOTAL2 = 19, TOJUNG_LOVE = 20, TOJUNG_MONEY = 21, TOJUNG_HEALTH = 22, TOJUNG_JOB = 23,
			TOJUNG_MONTH = 24, SAJU = 25, SAJU_TOTAL = 26, SAJU_EARLY = 27, SAJU_MIDDLE = 28, SAJU_LATER = 29,
			SAJU_LIFE = 30, SAJU_HAPPY = 31, SAJU_JOB = 32, SAJU_HARMONY = 33, SAJU_CHILDREN = 34,
			SAJU_CHARACTER = 35, SAJU_BODY = 36, HARMONY = 37, HARMONY_TOTAL = 38, HARMONY_SEX = 39,
			HARMONY_GUIDE = 40, HARMONY_MARRY_AFTER = 41, HARMONY_MARRY_GUIDE = 42, HARMONY_ANALYZE = 43,
			SINSAL = 44, SAMJAE = 45, DAILY_TAROT = 46;

	/**
	 * Entry i is the title of content i, so the 47 entries must keep the order of the constants 0
	 * to 46.
	 */
	private static final String[] TITLES = { "꿈해몽", "일일운세", "주간운세", "월간운세", "애정운", "금전운", "건강운",
			"19금 운세", "띠별운세", "별자리운세", "관상", "손금", "별자리궁합", "띠궁합", "혈액형궁합", "연애 심리테스트",
			"재미 심리테스트", "토정비결", "토정비결 총운", "토정비결 상세총운", "토정비결 애정운", "토정비결 재물운", "토정비결 건강운",
			"토정비결 직업운", "토정비결 월별운세", "정통사주", "사주 총평", "초년운", "중년운", "말년운", "평생운", "복록운", "직업운",
			"배우자운", "자녀운", "성격", "건강", "궁합", "궁합 총평", "속궁합", "궁합 조언", "결혼 후 생활", "결혼 조언", "궁합 분석",
			"살풀이", "삼재", "오늘의 타로" };

	/**
	 * The prices the server lists, by price index.
	 */
	static int[] PRICES = new int[0];

	public static int getPrice(int index) {
		// An index past the end gives 0, which ContentsButton shows as free; a negative index
		// throws.
		return index < PRICES.length ? PRICES[index] : 0;
	}

	/**
	 * The item's title after the date parts that are not -1.
	 */
	public static String getTitle(int item, int year, int month, int day) {
		// Each present part ends with a space before the title; for example LUCK_MONTH with -1, 7,
		// -1 gives "7월 월간운세".
		return (year != -1 ? year + "년 " : "") + (month != -1 ? month + "월 " : "") + (day != -1 ? day + "일 " : "")
				+ TITLES[item];
	}
}
