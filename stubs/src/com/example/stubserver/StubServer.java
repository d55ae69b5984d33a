/*
 * Stands in for the app's server, which can't be had. A small HTTP server (JDK com.sun.net.httpserver + Gson)
 * over the data file stubs/data/server-data.json: one handler per interface the app calls at "/NAME" (see
 * Handlers), each doing the work on the loaded data. Requests are form-encoded; replies are the JSON of the
 * app's JsonResultModel {success, message, data}, in which server paths ("/files/…", "/store/…", "/product/…")
 * become full links on the address that the app called. GET /files/NAME serves the file stubs/data/NAME as it
 * is (pictures under images/, the update package vxt.apk); GET /store/NAME and /product/ID are plain pages of a
 * merchant's store and of a product. The session is the JSESSIONID cookie set by USER_LOGIN.
 *
 * Run on its own (from the project root):  java -cp <classes>:<gson>:<zxing core> com.example.stubserver.StubServer [port]
 * In a test:  StubServer server = StubServer.start(18080); ... server.data() ...; server.stop();
 */
package com.example.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	public static final int DEFAULT_PORT = 18080;
	static final int PAGE_SIZE = 5;
	static final String COOKIE = "JSESSIONID";

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final File dataDir;
	final File tempDir;
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	/** pid → {code, uid} of the ids made by CREATE_PRODUCTID and not used yet. */
	final Map<String, String[]> created = new ConcurrentHashMap<>();
	final SecureRandom random = new SecureRandom();
	private final JsonObject data;
	private final Map<String, Route> routes = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final HttpServer http;

	/** Starts a server on the port (0 = any free port) over a fresh copy of the data file. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Stub server ready on http://localhost:" + server.port() + "/ (Ctrl+C stops it)");
	}

	private StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		File file = new File(System.getProperty("stubserver.data", "stubs/data/server-data.json")).getAbsoluteFile();
		try (Reader in = new InputStreamReader(new FileInputStream(file), UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		dataDir = file.getParentFile();
		tempDir = Files.createTempDirectory("stubserver").toFile();
		Handlers handlers = new Handlers(this);
		handlers.preparePictures();
		handlers.register();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::dispatch);
		http.setExecutor(pool);
		http.start();
		log("listening on http://localhost:" + port() + "/, data " + file + ", uploads in " + tempDir);
	}

	/** The live data: tests may read and change it (e.g. data().addProperty("versionsNum", 9.0)). */
	public JsonObject data() {
		return data;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last SMS code "sent" to the phone (also printed in the log), or null. */
	public String smsCode(String phone) {
		synchronized (data) {
			return str(data.getAsJsonObject("smsCodes"), phone);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try (Stream<Path> files = Files.walk(tempDir.toPath())) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException ignored) {
			// only temp files are left behind
		}
		log("stopped (port " + port() + ")");
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	// ---- routing -------------------------------------------------------------------------------------

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private static final class Route {
		final boolean needsLogin;
		final Handler handler;

		Route(boolean needsLogin, Handler handler) {
			this.needsLogin = needsLogin;
			this.handler = handler;
		}
	}

	void route(String name, boolean needsLogin, Handler handler) {
		routes.put(name, new Route(needsLogin, handler));
	}

	/** "/NAME" goes to the route NAME, "/NAME/REST" to the route "NAME/" (see Req.rest()). */
	private void dispatch(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.startsWith("/") ? path.substring(1) : path;
		Req r = null;
		Object reply;
		try {
			r = new Req(this, ex, ex.getRequestBody().readAllBytes());
			Route route = routes.get(name.contains("/") ? name.substring(0, name.indexOf('/') + 1) : name);
			if (route == null) {
				reply = new Raw(404, "text/plain; charset=UTF-8", ("no such interface: " + path).getBytes(UTF_8));
			} else {
				synchronized (data) {
					reply = route.needsLogin && r.user == null ? Result.fail("请先登录") : route.handler.handle(r);
				}
			}
		} catch (Fail f) {
			reply = Result.fail(f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Raw(500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(UTF_8));
		}
		if (!(reply instanceof Raw)) {
			Result result = reply instanceof Result ? (Result) reply : Result.ok(reply, "");
			reply = new Result(result.success, result.message, linked(gson.toJsonTree(result.data), r));
		}
		Raw raw = reply instanceof Raw ? (Raw) reply : ((Result) reply).toRaw(gson);
		String who = r == null || r.user == null ? "-" : str(r.user, "userName");
		String outcome = reply instanceof Result ? ((Result) reply).success + " " + ((Result) reply).message
				: raw.type + " " + raw.bytes.length + " bytes";
		log(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + (r == null ? "" : r.p) + " [" + who + "] -> "
				+ raw.status + " " + outcome);
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(raw.bytes);
		}
	}

	/** The reply's server paths as full links on the address that the request came to. */
	private static JsonElement linked(JsonElement e, Req r) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(entry -> o.add(entry.getKey(), linked(entry.getValue(), r)));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(item -> a.add(linked(item, r)));
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.startsWith("/files/") || s.startsWith("/store/") || s.startsWith("/product/")) {
				return new JsonPrimitive(r.link(s));
			}
		}
		return e;
	}

	// ---- request and reply ---------------------------------------------------------------------------

	static final class Session {
		final String uid;

		Session(String uid) {
			this.uid = uid;
		}
	}

	/** One request: its parameters (query and form body), raw body, session and session user. */
	static final class Req {
		final HttpExchange ex;
		final byte[] body;
		final Map<String, String> p = new LinkedHashMap<>();
		final Session session;
		final JsonObject user;

		Req(StubServer server, HttpExchange ex, byte[] body) {
			this.ex = ex;
			this.body = body;
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, UTF_8), p);
			}
			String sid = sessionId(ex.getRequestHeaders());
			session = sid == null ? null : server.sessions.get(sid);
			user = session == null ? null : find(server.data.getAsJsonArray("users"), "id", session.uid);
		}

		String get(String name) {
			String v = p.get(name);
			return v == null || v.equals("null") ? null : v;
		}

		String need(String name) {
			String v = get(name);
			if (v == null || v.isEmpty()) {
				throw new Fail("缺少参数 " + name);
			}
			return v;
		}

		int pageIndex() {
			try {
				return Math.max(0, Integer.parseInt(get("pageIndex")));
			} catch (RuntimeException e) {
				return 0;
			}
		}

		String uid() {
			return str(user, "id");
		}

		/** The full link of a server path on the address that the request came to. */
		String link(String path) {
			String host = ex.getRequestHeaders().getFirst("Host");
			return "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort()) + path;
		}

		/** The path after its first part: "merchant1" of "/store/merchant1". */
		String rest() {
			String path = ex.getRequestURI().getPath();
			return path.substring(path.indexOf('/', 1) + 1);
		}

		private static void parseForm(String text, Map<String, String> into) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				if (!key.isEmpty()) {
					into.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
				}
			}
		}

		/** JSESSIONID from "Cookie: JSESSIONID=x" or HttpCookie.toString() forms like JSESSIONID="x";$Path="/". */
		private static String sessionId(Headers headers) {
			List<String> values = headers.get("Cookie");
			if (values != null) {
				for (String value : values) {
					for (String part : value.split("[;,]")) {
						part = part.trim();
						if (part.startsWith(COOKIE + "=")) {
							return part.substring(COOKIE.length() + 1).replace("\"", "");
						}
					}
				}
			}
			return null;
		}
	}

	/** A refusal: becomes {success:false, message}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	/** The JsonResultModel reply. */
	static final class Result {
		final boolean success;
		final String message;
		final Object data;

		Result(boolean success, String message, Object data) {
			this.success = success;
			this.message = message;
			this.data = data;
		}

		static Result ok(Object data, String message) {
			return new Result(true, message, data);
		}

		static Result fail(String message) {
			return new Result(false, message, null);
		}

		Raw toRaw(Gson gson) {
			JsonObject o = new JsonObject();
			o.addProperty("success", success);
			o.addProperty("message", message);
			o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
			return new Raw(200, "application/json; charset=UTF-8", gson.toJson(o).getBytes(UTF_8));
		}
	}

	/** A reply that is not JSON (pictures, QR codes, files, pages, 404). */
	static final class Raw {
		final int status;
		final String type;
		final byte[] bytes;

		Raw(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}
	}

	// ---- JSON helpers ---------------------------------------------------------------------------------

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long num(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static boolean flag(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** The array under key, created when absent. */
	static JsonArray array(JsonObject o, String key) {
		if (!(o.get(key) instanceof JsonArray)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	/** The object under key, created when absent. */
	static JsonObject object(JsonObject o, String key) {
		if (!(o.get(key) instanceof JsonObject)) {
			o.add(key, new JsonObject());
		}
		return o.getAsJsonObject(key);
	}

	static Stream<JsonObject> objects(JsonArray a) {
		List<JsonObject> list = new ArrayList<>();
		if (a != null) {
			a.forEach(e -> list.add(e.getAsJsonObject()));
		}
		return list.stream();
	}

	static JsonObject find(JsonArray a, String key, String value) {
		return value == null ? null : objects(a).filter(o -> value.equals(str(o, key))).findFirst().orElse(null);
	}

	static boolean contains(JsonArray a, String value) {
		return a != null && strings(a).contains(value);
	}

	static List<String> strings(JsonArray a) {
		List<String> list = new ArrayList<>();
		if (a != null) {
			a.forEach(e -> list.add(e.getAsString()));
		}
		return list;
	}

	static <T> List<T> page(Stream<T> items, int pageIndex) {
		return items.skip((long) pageIndex * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
	}
}
