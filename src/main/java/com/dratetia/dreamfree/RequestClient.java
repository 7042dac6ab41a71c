/*
 * Posts form-encoded fields to the request server and turns the JSON answer into a RequestResult.
 * The rest of a successful purchase-list answer is copied into PurchaseStatus, LuckItem,
 * BannerItem and Env. Every public call catches all exceptions and returns a fresh RequestResult,
 * whose default is CONNECT_FAIL, so network errors, bad answers and missing keys all look alike to
 * the caller.
 */
package com.dratetia.dreamfree;

import com.dratetia.service.AppSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The calls to the request server: form fields posted, JSON answered. The server's address is the
 * setting "dreamfree.server" (a system property), this machine's port 8080 unless it is set.
 */
public class RequestClient {

	/**
	 * fields alternate name and value, so the count must be even; an odd count throws when it
	 * reads past the last name. Only values are URL-encoded, and a null value is sent as empty.
	 */
	private static JSONObject post(String action, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				System.getProperty("dreamfree.server", "http://localhost:8080") + "/" + action).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// An error status makes getInputStream throw, and the callers turn that into CONNECT_FAIL.
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter makes next() return the whole body as one token.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static RequestResult toResult(JSONObject json) throws Exception {
		RequestResult result = new RequestResult();
		// A result name outside the enum throws IllegalArgumentException, which ends in
		// CONNECT_FAIL; missing button codes become 0.
		result.result = RequestResult.CONNECT_RESULT.valueOf(json.getString("result"));
		result.message = json.optString("message");
		result.leftButton = json.optInt("leftButton");
		result.rightButton = json.optInt("rightButton");
		return result;
	}

	/**
	 * On success, the purchases, prices, banners, settings and notices of the answer are taken in.
	 */
	public static RequestResult getPurchaseList(int serviceID, String deviceID, String userKey, String versionName) {
		try {
			JSONObject json = post("purchaseList", "serviceID", String.valueOf(serviceID), "deviceID", deviceID,
					"userKey", userKey, "version", versionName);
			RequestResult result = toResult(json);
			if (result.result == RequestResult.CONNECT_RESULT.SUCCESS) {
				PurchaseStatus status = PurchaseStatus.getObject();
				// Cleared first, so purchases missing from this answer no longer count.
				status.purchases.clear();
				JSONArray purchases = json.getJSONArray("purchases");
				for (int i = 0; i < purchases.length(); i++) {
					JSONObject purchase = purchases.getJSONObject(i);
					status.purchases.put(PurchaseStatus.getKey(purchase.getInt("item"), purchase.getString("param")),
							purchase.getBoolean("premium"));
				}
				// The sections below replace state in order. A missing key throws after the
				// earlier sections are already replaced, and the caller still gets a fresh
				// CONNECT_FAIL result.
				status.isPeriodPurchase = json.getBoolean("period");

				JSONArray prices = json.getJSONArray("prices");
				// A new array replaces the old one, so its length is exactly that of the server's
				// list.
				LuckItem.PRICES = new int[prices.length()];
				for (int i = 0; i < prices.length(); i++)
					LuckItem.PRICES[i] = prices.getInt(i);

				JSONArray banners = json.getJSONArray("banners");
				BannerItem.SHOWN.clear();
				for (int i = 0; i < banners.length(); i++)
					BannerItem.SHOWN.add(banners.getInt(i));

				JSONObject settings = json.getJSONObject("settings");
				Env.SET_IS_NEW_JEOLGI = settings.getBoolean("newJeolgi");
				Env.SET_RATING_POPUP_TIMING = settings.getInt("ratingPopupTiming");
				Env.SET_DAILY_SEX = settings.getInt("dailySex");
				Env.BITHUMB_EVENT_ACTIVATE = settings.getBoolean("bithumbEventActivate");
				Env.BITHUMB_EVENT_STATUS = settings.getInt("bithumbEventStatus");
				Env.IS_REVIEW_USER = settings.getBoolean("reviewUser");
				// Optional: a missing key keeps the current value, which starts as the current
				// year.
				Env.TOJUNG_START_YEAR = settings.optInt("tojungStartYear", Env.TOJUNG_START_YEAR);
				// A missing key sets it to null; an unknown name throws.
				Env.MAIN_APP_SETTING = settings.has("mainApp") ? AppSetting.valueOf(settings.getString("mainApp")) : null;
				Env.REVIEW_REWARD_POINT = json.getInt("reviewReward");

				JSONArray notices = json.getJSONArray("notices");
				Env.NOTICE.clear();
				for (int i = 0; i < notices.length(); i++)
					Env.NOTICE.add(notices.getString(i));
			}
			return result;
		} catch (Exception e) {
			return new RequestResult();
		}
	}

	/**
	 * On success, the purchase is added to PurchaseStatus too.
	 */
	public static RequestResult purchaseContents(int serviceID, String deviceID, String userKey, int item,
			String param, int price) {
		try {
			RequestResult result = toResult(post("purchase", "serviceID", String.valueOf(serviceID), "deviceID",
					deviceID, "userKey", userKey, "item", String.valueOf(item), "param", param, "price",
					String.valueOf(price)));
			if (result.result == RequestResult.CONNECT_RESULT.SUCCESS)
				PurchaseStatus.getObject().purchases.put(PurchaseStatus.getKey(item, param), false);
			return result;
		} catch (Exception e) {
			return new RequestResult();
		}
	}

	/**
	 * Sent off the calling thread; a failure is dropped, as nothing waits for it.
	 */
	public static void sendReferrer(final int serviceID, final String deviceID, final String userKey,
			final String referrer) {
		// A new thread per call; the caller returns at once, and the outcome, including any
		// exception, is never reported.
		new Thread() {
			@Override
			public void run() {
				try {
					post("referrer", "serviceID", String.valueOf(serviceID), "deviceID", deviceID, "userKey", userKey,
							"referrer", referrer);
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
