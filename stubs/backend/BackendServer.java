package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the coach app's backend, which cannot be reached here: the JSON API
 * {@code /coacher/api/flashapi.php} (the GameMember, GameFriends, GameActivity and GameCoacher methods
 * of shared/api.md), the multipart image upload {@code /coacher/api/upload.php} and the files it stores,
 * served back under {@code /coacher/data/upload/} (also the APK that the version check offers).
 * <p>
 * State is kept in memory while it runs (Store); what other people do in the real system (students,
 * orders, fans, messages, sign-ups, bank names) comes from the seed file stubs/backend/seed.json, or the
 * path in the system property {@code backend.seed}. SMS are not sent: they are printed with the prefix
 * "[backend SMS]" and the last code per phone is kept ({@link #lastSmsCode}).
 * <p>
 * In-process: {@code BackendServer.start(0)} on a free loopback port, then {@link #baseUrl()}; alone:
 * {@code java -cp <classes>:<gson> backend.BackendServer [port]} (default 8080).
 */
public class BackendServer {

	public static final String API_PATH = "/coacher/api/flashapi.php";
	public static final String UPLOAD_PATH = "/coacher/api/upload.php";

	/** Methods the app calls without a session (uid and session_key are ""). */
	private static final Set<String> PUBLIC = Set.of("GameMember.login", "GameMember.otherLogin",
			"GameMember.otherRegister", "GameMember.registerUser", "GameMember.getValid", "GameMember.modifyPwd",
			"GameMember.searchUser", "GameCoacher.get_version", "GameCoacher.fuzzyQueryCoachers",
			"GameCoacher.fuzzyQueryTutors", "GameCoacher.fuzzyQuerySchools");

	/** Keys the app reads whatever the outcome (shared/api.md appendix B): added when an answer lacks them. */
	private static final Map<String, JsonObject> ALWAYS = Map.of(
			"GameCoacher.coacher_getOrganizationCoacherAndAddress", J.o("teachers", List.of(), "address", List.of()),
			"GameCoacher.coacher_insertSchool", J.o("school_id", 0),
			"GameCoacher.coacher_manageTimetable", J.o("insertID", 0),
			"GameCoacher.Coacher_OrganizationCoacher", J.o("user_id", 0),
			"GameMember.registerUser", J.o("invitecode", 0),
			"GameMember.searchUser", J.o("users", List.of()),
			"GameCoacher.notification", J.o("no_read", 0),
			"GameFriends.getLikes", J.o("data", List.of()));

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final GameMember member;
	private final GameFriends friends;
	private final GameActivity activity;
	private final GameCoacher coacher;
	private final GameSchool school;
	private final GameMatch match;

	private BackendServer(int port) throws IOException {
		store = new Store(loadSeed());
		member = new GameMember(store);
		friends = new GameFriends(store);
		activity = new GameActivity(store);
		coacher = new GameCoacher(store);
		school = new GameSchool(store);
		match = new GameMatch(store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verification code sent to a phone, or null. */
	public String lastSmsCode(String phone) {
		return store.lastSmsCode(phone);
	}

	public static void main(String[] args) {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend API:    " + b.baseUrl() + API_PATH + "?");
		System.out.println("backend upload: " + b.baseUrl() + UPLOAD_PATH);
	}

	private static JsonObject loadSeed() throws IOException {
		Path p = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
		if (!Files.exists(p)) {
			System.out.println("[backend] no seed file at " + p.toAbsolutePath() + ", starting empty");
			return new JsonObject();
		}
		return JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(API_PATH)) {
				api(ex);
			} else if (path.equals(UPLOAD_PATH)) {
				upload(ex);
			} else if (store.files.containsKey(path)) {
				send(ex, 200, store.fileTypes.getOrDefault(path, "application/octet-stream"), store.files.get(path));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** "http://host:port" as the client addressed us. */
	private String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), fields);
		byte[] body = ex.getRequestBody().readAllBytes();
		String rawType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String type = rawType.toLowerCase();
		if (type.startsWith("application/json")) {
			JsonObject o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				JsonElement v = e.getValue();
				fields.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else if (type.startsWith("multipart/form-data")) {
			Multipart.parse(body, rawType, fields, new HashMap<>());
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		}
		Req r = new Req(fields, base(ex));
		JsonObject res = call(r);
		ALWAYS.getOrDefault(r.method, new JsonObject()).entrySet().forEach(e -> {
			if (!res.has(e.getKey())) {
				res.add(e.getKey(), e.getValue().deepCopy());
			}
		});
		send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject call(Req r) {
		synchronized (store) {
			if (!PUBLIC.contains(r.method)) {
				Integer uid = store.sessions.get(r.sessionKey);
				if (uid == null || !String.valueOf(uid).equals(r.uidText)) {
					return J.o("ret", 99, "msg", "session_key invalid, please log in again");
				}
				r.uid = uid;
			}
			int dot = r.method.indexOf('.');
			String ns = dot < 0 ? "" : r.method.substring(0, dot), name = r.method.substring(dot + 1);
			JsonObject res = null;
			switch (ns) {
			case "GameMember": res = member.handle(name, r); break;
			case "GameFriends": res = friends.handle(name, r); break;
			case "GameActivity": res = activity.handle(name, r); break;
			case "GameCoacher":
				res = coacher.handle(name, r);
				res = res != null ? res : school.handle(name, r);
				res = res != null ? res : match.handle(name, r);
				break;
			default:
			}
			return res != null ? res : J.o("ret", 1, "msg", "unknown method " + r.method);
		}
	}

	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	/** Stores the first file part (preferably "file"), or a raw body, and answers its URL as plain text. */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String rawType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String type = rawType.toLowerCase();
		Map<String, byte[]> parts = new LinkedHashMap<>();
		if (type.startsWith("multipart/form-data")) {
			Multipart.parse(body, rawType, new HashMap<>(), parts);
		} else if (body.length > 0 && !type.startsWith("application/x-www-form-urlencoded")) {
			parts.put("file", body);
		}
		byte[] data = parts.containsKey("file") ? parts.get("file") : parts.values().stream().findFirst().orElse(null);
		if (data == null || data.length == 0) {
			send(ex, 400, "text/plain; charset=utf-8", "false".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String[] kind = imageKind(data);
		String path = store.saveFile(Store.format(Store.now(), "yyyyMM"), kind[0], data, kind[1]);
		send(ex, 200, "text/plain; charset=utf-8", (base(ex) + path).getBytes(StandardCharsets.UTF_8));
	}

	/** Extension and content type from the bytes (the app names PNGs ".jpeg"). */
	private static String[] imageKind(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
			return new String[] { "png", "image/png" };
		}
		if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
			return new String[] { "jpg", "image/jpeg" };
		}
		if (d.length > 2 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
			return new String[] { "gif", "image/gif" };
		}
		return new String[] { "bin", "application/octet-stream" };
	}
}
