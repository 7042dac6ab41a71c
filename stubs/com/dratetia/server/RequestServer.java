package com.dratetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * STAND-IN for the request server, which can't be had here: it serves RequestClient's three calls on a
 * free loopback port. Its settings (min version with message and button codes, prices, banners, notices
 * and the app settings) come from a JSON file (stubs/server.json); purchases are kept per user in
 * memory. As a billing stand-in it starts unpaid: a purchase exists only after a purchase call, and a
 * premium purchase, a period pass or a review reward only through the caller's own Java call here.
 */
public class RequestServer {
	public final JSONObject settings;
	public final List<String> referrers = new ArrayList<String>();
	private final Map<String, JSONArray> purchases = new HashMap<String, JSONArray>();
	private final Map<String, Boolean> periodPasses = new HashMap<String, Boolean>();
	private final Map<String, Integer> reviewRewards = new HashMap<String, Integer>();
	private final HttpServer server;

	public RequestServer(String settingsFile) throws Exception {
		settings = new JSONObject(new String(Files.readAllBytes(Paths.get(settingsFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer;
				try {
					answer = answer(exchange.getRequestURI().getPath().substring(1),
							parse(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A")))
							.toString().getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(200, answer.length);
				} catch (Exception e) {
					answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
					exchange.sendResponseHeaders(400, answer.length);
				}
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
		});
		server.start();
	}

	/**
	 * The address to set as the app's "dreamfree.server".
	 */
	public String getAddress() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addPurchase(String user, int item, String param, boolean premium) throws Exception {
		getPurchases(user).put(new JSONObject().put("item", item).put("param", param).put("premium", premium));
	}

	public synchronized void setPeriodPass(String user, boolean active) {
		periodPasses.put(user, active);
	}

	/**
	 * Reported once, in the user's next purchase list.
	 */
	public synchronized void setReviewReward(String user, int points) {
		reviewRewards.put(user, points);
	}

	private JSONArray getPurchases(String user) {
		if (!purchases.containsKey(user))
			purchases.put(user, new JSONArray());
		return purchases.get(user);
	}

	private static Map<String, String> parse(Scanner body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2)
				fields.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
		}
		return fields;
	}

	/**
	 * Whether the dotted version is below the minimum, part by part as numbers.
	 */
	static boolean isBelow(String version, String min) {
		String[] v = version.split("\\."), m = min.split("\\.");
		for (int i = 0; i < Math.max(v.length, m.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i]) : 0, b = i < m.length ? Integer.parseInt(m[i]) : 0;
			if (a != b)
				return a < b;
		}
		return false;
	}

	private synchronized JSONObject answer(String action, Map<String, String> fields) throws Exception {
		String user = fields.get("userKey").isEmpty() ? fields.get("deviceID") : fields.get("userKey");
		JSONObject answer = new JSONObject().put("result", "SUCCESS");
		if (action.equals("purchaseList")) {
			if (isBelow(fields.get("version"), settings.getString("minVersion")))
				return answer.put("result", "VERSION_FAIL").put("message", settings.getString("versionMessage"))
						.put("leftButton", settings.getInt("leftButton")).put("rightButton", settings.getInt("rightButton"));
			Integer reward = reviewRewards.remove(user);
			return answer.put("purchases", getPurchases(user)).put("period", Boolean.TRUE.equals(periodPasses.get(user)))
					.put("prices", settings.get("prices")).put("banners", settings.get("banners"))
					.put("notices", settings.get("notices")).put("settings", settings.get("settings"))
					.put("reviewReward", reward == null ? 0 : reward);
		} else if (action.equals("purchase")) {
			addPurchase(user, Integer.parseInt(fields.get("item")), fields.get("param"), false);
			return answer;
		} else if (action.equals("referrer")) {
			referrers.add(fields.get("referrer"));
			return answer;
		}
		throw new IllegalArgumentException("unknown call " + action);
	}
}
