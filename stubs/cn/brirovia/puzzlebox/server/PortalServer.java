/*
 * Stand-in for the portal server (the hosts of ApiConstant, api.box-service.example and
 * sdk.box-service.example; a game's server, not rebuilt here). One small HTTP server on this
 * machine answers each path the SDK posts to with the JSON the SDK parses, computed from what it
 * has received and keeps in memory: guests, user shares by device key, game ids by package,
 * highest scores and the rankings made from them, awards, head images. The SDK reaches it when the
 * JVM's http.proxyHost/http.proxyPort point at it; it dispatches on the path alone.
 * Start: java -cp <classes>:<gson.jar> cn.brirovia.puzzlebox.server.PortalServer [port]
 */
package cn.brirovia.puzzlebox.server;

import cn.brirovia.puzzlebox.sdk.api.constant.ApiConstant;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalServer {

	private static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final Map<Integer, JsonObject> users = new HashMap<Integer, JsonObject>();
	private final Map<String, String> shares = new HashMap<String, String>();
	private final Map<String, Integer> games = new LinkedHashMap<String, Integer>();
	/** gameId -> userId -> highest score */
	private final Map<Integer, Map<Integer, Integer>> scores = new HashMap<Integer, Map<Integer, Integer>>();
	/** rows of gameId, userId, packageName, awardKey */
	private final List<JsonObject> awards = new ArrayList<JsonObject>();
	/** head image path -> image */
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();

	public PortalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		portal.start();
		System.out.println("Portal server stand-in on 127.0.0.1:" + portal.getPort()
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + portal.getPort());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (heads.containsKey(path)) {
			send(ex, "image/png", heads.get(path));
			return;
		}
		Map<String, String> params = query(ex.getRequestURI());
		JsonObject q = new JsonObject();
		if (body.length > 0 && !params.containsKey("userId")) {
			JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			q = parsed.isJsonObject() ? parsed.getAsJsonObject() : q;
		}
		JsonObject reply;
		switch (path) {
		case "/user/registGuest.do": reply = registGuest(); break;
		case "/box-api/userShare/getUserShare": reply = getUserShare(q); break;
		case "/box-api/userShare/putUserShare": reply = putUserShare(q); break;
		case "/box-api/user/getUserInfo": reply = getUserInfo(q); break;
		case "/box-api/user/updateHeadImage": reply = updateHeadImage(params, body, q); break;
		case "/box-api/game/getGameId": reply = getGameId(q); break;
		case "/box-api/score/saveScore": reply = saveScore(q); break;
		case "/box-api/award/saveAward":
		case "/box-api/award/saveAwardList": reply = saveAwards(q); break;
		case "/box-api/award/getAllAwardListByUserId": reply = getAwards(q); break;
		case "/box-api/score/getTopRanking": reply = getTopRanking(q); break;
		case "/box-api/score/getMyRankingList":
		case "/box-api/score/getMyRanking": reply = getMyRanking(q); break;
		default:
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject registGuest() {
		int id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
		JsonObject user = new JsonObject();
		user.addProperty("id", id);
		user.addProperty("nickName", "Guest" + id);
		user.addProperty("autoLoginKey", UUID.randomUUID().toString());
		user.addProperty("origin", "G");
		users.put(id, user);
		return result(1, "userInfo", user);
	}

	private JsonObject getUserShare(JsonObject q) {
		String value = shares.get(str(q, "userKey"));
		if (value == null) {
			return result(-1020, null, null);
		}
		JsonObject share = new JsonObject();
		share.addProperty("userKey", str(q, "userKey"));
		share.addProperty("userValue", value);
		return result(1, "userShare", share);
	}

	private JsonObject putUserShare(JsonObject q) {
		String key = str(q, "userKey");
		String value = str(q, "userValue");
		if (key == null || value == null) {
			return result(-1001, null, null);
		}
		shares.put(key, value);
		// a user logged in on the portal pages becomes known here
		if (!value.equals("")) {
			JsonObject user = JsonParser.parseString(value).getAsJsonObject();
			if (num(user, "id") > 0 && !users.containsKey(num(user, "id"))) {
				users.put(num(user, "id"), user);
			}
		}
		return result(1, null, null);
	}

	private JsonObject getUserInfo(JsonObject q) {
		JsonObject user = users.get(num(q, "userId"));
		if (user == null || !str(user, "autoLoginKey").equals(str(q, "autoLoginKey"))) {
			return result(-1015, null, null);
		}
		return result(1, "userInfo", user);
	}

	/** An image posted with userId in the URL, or a User JSON carrying a new logoUrl. */
	private JsonObject updateHeadImage(Map<String, String> params, byte[] body, JsonObject q) {
		int userId = params.containsKey("userId") ? Integer.parseInt(params.get("userId")) : num(q, "id");
		JsonObject user = users.get(userId);
		if (user == null) {
			return result(-2002, null, null);
		}
		String logoUrl = str(q, "logoUrl");
		if (params.containsKey("userId")) {
			if (body.length == 0) {
				return result(-1017, null, null);
			}
			logoUrl = ApiConstant.BOX_SERVER_DOMAIN + "user/head/" + userId + "_" + (heads.size() + 1) + ".png";
			heads.put(URI.create(logoUrl).getPath(), body);
		}
		user.addProperty("logoUrl", logoUrl);
		JsonObject reply = result(1, null, null);
		reply.addProperty("logoUrl", logoUrl);
		return reply;
	}

	private JsonObject getGameId(JsonObject q) {
		String packageName = str(q, "packageName");
		if (packageName == null) {
			return result(-1001, null, null);
		}
		JsonObject reply = result(1, null, null);
		reply.addProperty("gameId", gameId(packageName));
		return reply;
	}

	private JsonObject saveScore(JsonObject q) {
		int userId = num(q, "userId");
		int score = num(q, "highestScore");
		if (str(q, "packageName") == null || score <= 0) {
			return result(-1001, null, null);
		}
		if (!users.containsKey(userId)) {
			return result(-2002, null, null);
		}
		scores.computeIfAbsent(gameId(str(q, "packageName")), k -> new HashMap<Integer, Integer>())
				.merge(userId, score, Math::max);
		return result(1, null, null);
	}

	/** One awardKey, or the list awardKeys; an award already held is kept once. */
	private JsonObject saveAwards(JsonObject q) {
		int userId = num(q, "userId");
		JsonArray keys = q.has("awardKeys") ? q.getAsJsonArray("awardKeys") : new JsonArray();
		if (q.has("awardKey")) {
			keys.add(q.get("awardKey"));
		}
		if (str(q, "packageName") == null || keys.size() == 0) {
			return result(-1001, null, null);
		}
		if (!users.containsKey(userId)) {
			return result(-2002, null, null);
		}
		for (JsonElement key : keys) {
			JsonObject award = new JsonObject();
			award.addProperty("gameId", gameId(str(q, "packageName")));
			award.addProperty("userId", userId);
			award.addProperty("packageName", str(q, "packageName"));
			award.add("awardKey", key);
			if (!awards.contains(award)) {
				awards.add(award);
			}
		}
		return result(1, null, null);
	}

	/** The user's awards, in the given game when gameId is sent. */
	private JsonObject getAwards(JsonObject q) {
		JsonArray list = new JsonArray();
		for (JsonObject award : awards) {
			if (num(award, "userId") == num(q, "userId") && (!q.has("gameId") || num(award, "gameId") == num(q, "gameId"))) {
				list.add(award);
			}
		}
		return result(1, "awardList", list);
	}

	/** One page of the game's highest scores, best first; equal scores share a rank. */
	private JsonObject getTopRanking(JsonObject q) {
		int gameId = num(q, "gameId");
		List<Map.Entry<Integer, Integer>> rows = new ArrayList<Map.Entry<Integer, Integer>>(ranked(gameId).entrySet());
		rows.sort((a, b) -> b.getValue() - a.getValue());
		int page = Math.max(1, num(q, "requestPage"));
		JsonArray top = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", rows.get(i).getKey());
			JsonObject user = users.get(rows.get(i).getKey());
			row.addProperty("nickName", user == null ? null : str(user, "nickName"));
			row.addProperty("gameRank", rank(gameId, rows.get(i).getValue()));
			row.addProperty("highestScore", rows.get(i).getValue());
			top.add(row);
		}
		JsonObject reply = result(1, "topRankAll", top);
		reply.addProperty("gameId", gameId);
		reply.addProperty("currentPage", page);
		reply.addProperty("rowCount", rows.size());
		reply.addProperty("pageCount", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return reply;
	}

	private JsonObject getMyRanking(JsonObject q) {
		Integer score = ranked(num(q, "gameId")).get(num(q, "userId"));
		if (score == null) {
			return result(-1020, null, null);
		}
		JsonObject mine = new JsonObject();
		mine.addProperty("gameRank", rank(num(q, "gameId"), score));
		mine.addProperty("highestScore", score);
		return result(1, "myGameScoreRank", mine);
	}

	private int gameId(String packageName) {
		if (!games.containsKey(packageName)) {
			games.put(packageName, games.size() + 1);
		}
		return games.get(packageName);
	}

	private Map<Integer, Integer> ranked(int gameId) {
		Map<Integer, Integer> game = scores.get(gameId);
		return game == null ? new HashMap<Integer, Integer>() : game;
	}

	private int rank(int gameId, int score) {
		int higher = 0;
		for (int other : ranked(gameId).values()) {
			higher += other > score ? 1 : 0;
		}
		return higher + 1;
	}

	private static JsonObject result(int resultCode, String name, JsonElement value) {
		JsonObject reply = new JsonObject();
		reply.addProperty("resultCode", resultCode);
		if (name != null) {
			reply.add(name, value);
		}
		return reply;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static int num(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> params = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		ex.getResponseBody().write(data);
		ex.close();
	}
}
