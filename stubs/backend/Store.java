/* Part of the stand-in for the app's backend (see BackendServer): the state kept in memory while it runs, loaded from the seed file. */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stub backend's whole state, in memory: tables of JSON rows (users, classes and lesson cards,
 * enrolments, card purchases, lessons, venues, bank cards, withdrawals, follows, messages, scores,
 * matches, sign-ups, photos, orders, reviews, roll calls), sessions, the last SMS code per phone and
 * the stored files. Also the operations that both the handlers and the seed loader use.
 * Callers hold the Store's lock (BackendServer synchronizes every API call on it).
 */
final class Store {

	static final String USER = "user", SCHOOL = "school", ENROL = "enrol", PURCHASE = "purchase",
			LESSON = "lesson", ADDRESS = "address", BANKCARD = "bankcard", CASH = "cash", LIKE = "like",
			MSG = "msg", SUGGESTION = "suggestion", SCORE = "score", MATCH = "match", SIGNUP = "signup",
			PHOTO = "photo", ORDER = "order", REVIEW = "review", ROLL = "roll", ORGCOACH = "orgcoach";

	static final ZoneId ZONE = ZoneId.systemDefault();
	private static final SecureRandom RANDOM = new SecureRandom();

	final JsonObject seed;
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Map<String, String> fileTypes = new ConcurrentHashMap<>();
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<Integer, JsonObject> priv = new HashMap<>();
	private final Set<String> read = new HashSet<>();
	private boolean seeding;

	Store(JsonObject seed) {
		this.seed = seed;
		ids.put(USER, 10000);
		seeding = true;
		List<JsonObject> entries = new ArrayList<>();
		for (JsonElement e : seedArray("users")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject u = newUser(J.s(b, "uname"), J.s(b, "upwd"), J.i(b, "utype", 0), J.s(b, "unickname"));
			for (Map.Entry<String, JsonElement> f : b.entrySet()) {
				if (f.getValue().isJsonPrimitive() && !Set.of("uid", "upwd", "balance").contains(f.getKey())) {
					u.add(f.getKey(), f.getValue());
				}
			}
			entries.add(b);
		}
		for (JsonObject b : entries) {
			applyBlock(userByName(J.s(b, "uname")), b);
		}
		for (JsonElement e : seedArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			message(0, J.s(m, "title"), J.s(m, "content"), daysAgo(m));
		}
		seeding = false;
		JsonObject v = seedObject("version");
		if (J.has(v, "coacher_android_versionName")) {
			// The package saved under the version's download path is a 64 KiB buffer holding only
			// the text "stub apk" and the version name, followed by zero bytes, so it is not an
			// installable Android package as a real release file would be.
			byte[] apk = new byte[64 * 1024];
			byte[] head = ("stub apk " + J.s(v, "coacher_android_versionName")).getBytes(StandardCharsets.UTF_8);
			System.arraycopy(head, 0, apk, 0, head.length);
			files.put(apkPath(), apk);
			fileTypes.put(apkPath(), "application/vnd.android.package-archive");
		}
	}

	String apkPath() {
		return "/coacher/data/upload/app/coacher_" + J.s(seedObject("version"), "coacher_android_versionName") + ".apk";
	}

	// ---------------------------------------------------------------- seed access

	JsonArray seedArray(String k) {
		JsonElement e = seed.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	JsonObject seedObject(String k) {
		JsonElement e = seed.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray arrayOf(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	// ---------------------------------------------------------------- tables

	List<JsonObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JsonObject add(String table, String idKey, JsonObject row) {
		int id = ids.merge(table, 1, Integer::sum);
		row.addProperty(idKey, id);
		t(table).add(row);
		return row;
	}

	JsonObject find(String table, String key, int id) {
		for (JsonObject o : t(table)) {
			if (J.i(o, key, Integer.MIN_VALUE) == id) {
				return o;
			}
		}
		return null;
	}

	List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : t(table)) {
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	/** Newest first by a time field. */
	static List<JsonObject> newest(List<JsonObject> rows, String timeKey) {
		rows.sort(Comparator.comparingLong((JsonObject o) -> J.l(o, timeKey, 0)).reversed());
		return rows;
	}

	// ---------------------------------------------------------------- time

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static long midnight(long secs) {
		return Instant.ofEpochSecond(secs).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
	}

	static long midnight(LocalDate d) {
		return d.atStartOfDay(ZONE).toEpochSecond();
	}

	static String format(long secs, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(secs).atZone(ZONE));
	}

	private static long daysAgo(JsonObject o) {
		return now() - (long) (J.d(o, "days_ago", 0) * 86400);
	}

	/** A seed time given as days from today ("begin_in_days": -3) turned into epoch seconds at midnight. */
	private static void dayField(JsonObject o, String from, String to) {
		if (o.has(from)) {
			o.addProperty(to, midnight(LocalDate.now(ZONE).plusDays(J.i(o, from, 0))));
			o.remove(from);
		}
	}

	// ---------------------------------------------------------------- users, sessions, SMS

	JsonObject user(int uid) {
		return find(USER, "uid", uid);
	}

	JsonObject userByName(String uname) {
		for (JsonObject u : t(USER)) {
			if (J.s(u, "uname").equals(uname)) {
				return u;
			}
		}
		return null;
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	JsonObject newUser(String uname, String pwd, int utype, String nick) {
		if (nick == null || nick.isEmpty()) {
			nick = "用户" + uname.substring(Math.max(0, uname.length() - 4));
		}
		JsonObject u = J.o("uname", uname, "uphone", uname, "unickname", nick, "upwd", pwd.isEmpty() ? "" : md5(pwd),
				"utype", utype, "applyto", 0, "applyto_info", "", "uurl", "", "cover", "", "uage", 0, "usex", 1,
				"hight", 0, "wight", 0, "uscore", 0, "ulevel", "0", "uvip", 0, "ulove", 0, "uincome", "0",
				"sms_num", J.i(seedObject("new_account"), "sms_num", 50), "send_sms_setting", "", "realname", "",
				"Signature", "", "udetailinfo", "", "gps_address", "", "uemail", "", "idcard", "", "idcardimages", "",
				"wxopenid", "", "qqopenid", "", "isphonechecked", 1, "longitude", "0", "latitude", "0");
		add(USER, "uid", u);
		u.addProperty("uinvitecode", String.valueOf(J.i(u, "uid", 0)));
		return u;
	}

	/** A coach's account opened while running (registration, an organisation's new coach): gets the seed's "new_account" block. */
	JsonObject newAccount(String uname, String pwd, int utype, String nick) {
		JsonObject u = newUser(uname, pwd, utype, nick);
		applyBlock(u, seedObject("new_account"));
		return u;
	}

	/** uid, unickname, uurl, uname, utype: the short form of a user in follow and friend lists. */
	static JsonObject brief(JsonObject u) {
		JsonObject o = new JsonObject();
		J.copy(u, o, "uid", "unickname", "uurl", "uname", "utype");
		return o;
	}

	/** A user as shown to others: UserInfo without the password hash. */
	static JsonObject publicUser(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("upwd");
		return o;
	}

	String login(JsonObject u) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, J.i(u, "uid", 0));
		return key;
	}

	void sms(String phone, String text) {
		// The text, including any verification code from issueCode, is only printed to standard
		// output with the phone number. Nothing is delivered to the phone, unlike a real SMS
		// service.
		System.out.println("[backend SMS] to " + phone + ": " + text);
	}

	void issueCode(String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone, code);
		sms(phone, "验证码 " + code + "，请勿告诉他人。");
	}

	boolean codeOk(String phone, String code) {
		return code != null && !code.isEmpty() && code.equals(codes.get(phone));
	}

	String lastSmsCode(String phone) {
		return codes.get(phone);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Per-account data the app never sees as UserInfo: balance, sign-in, teaching info, organisation info. */
	JsonObject priv(int uid) {
		return priv.computeIfAbsent(uid, k -> J.o("balance", 0.0, "sign_times", 0, "sign_stime", 0,
				"teach", new JsonObject(), "org", new JsonObject()));
	}

	double balance(int uid) {
		return J.d(priv(uid), "balance", 0);
	}

	void credit(int uid, double amount) {
		priv(uid).addProperty("balance", Math.round((balance(uid) + amount) * 100) / 100.0);
	}

	// ---------------------------------------------------------------- what other people do (seed)

	/** Applies a seed block (one seeded account's data, or "new_account" for accounts made while running). */
	private void applyBlock(JsonObject u, JsonObject b) {
		int uid = J.i(u, "uid", 0);
		if (b.has("balance")) {
			credit(uid, J.d(b, "balance", 0));
		}
		if (b.has("sign")) {
			priv(uid).addProperty("sign_times", J.i(b.getAsJsonObject("sign"), "times", 0));
			priv(uid).addProperty("sign_stime", daysAgo(b.getAsJsonObject("sign")));
		}
		for (JsonElement e : arrayOf(b, "fans")) {
			JsonObject fan = userByName(e.getAsString());
			if (fan != null) {
				like(J.i(fan, "uid", 0), uid);
			}
		}
		for (JsonElement e : arrayOf(b, "follows")) {
			JsonObject other = userByName(e.getAsString());
			if (other != null) {
				like(uid, J.i(other, "uid", 0));
			}
		}
		for (JsonElement e : arrayOf(b, "addresses")) {
			JsonObject a = e.getAsJsonObject();
			addAddress(uid, J.s(a, "address"), J.d(a, "x", 0), J.d(a, "y", 0), "1".equals(J.s(a, "setdefault")));
		}
		for (JsonElement e : arrayOf(b, "coaches")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject coach = userByName(J.s(c, "uname"));
			if (coach != null) {
				add(ORGCOACH, "sys_id", J.o("org", uid, "uid", J.i(coach, "uid", 0), "sporttype", J.s(c, "sporttype")));
			}
		}
		for (JsonElement e : arrayOf(b, "classes")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			for (String[] f : new String[][] { { "begin_in_days", "begintime" }, { "end_in_days", "endtime" },
					{ "enrollbegin_in_days", "enrollbegin" }, { "enrollend_in_days", "enrollend" } }) {
				dayField(c, f[0], f[1]);
			}
			JsonArray students = arrayOf(c, "students");
			c.remove("students");
			JsonObject school = createSchool(uid, c);
			for (JsonElement s : students) {
				JsonObject st = userByName(s.getAsString());
				if (st != null) {
					enrol(school, J.i(st, "uid", 0), true);
				}
			}
		}
		for (JsonElement e : arrayOf(b, "cards")) {
			JsonObject c = e.getAsJsonObject().deepCopy();
			JsonArray buyers = arrayOf(c, "buyers");
			c.remove("buyers");
			JsonObject card = createSchool(uid, c);
			buyAll(card, buyers);
		}
		for (JsonElement e : arrayOf(b, "matches")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			JsonArray signups = arrayOf(m, "signups");
			m.remove("signups");
			m.addProperty("s_time", now() + (long) (J.d(m, "start_in_days", 1) * 86400));
			m.addProperty("e_time", now() + (long) (J.d(m, "end_in_days", 2) * 86400));
			m.remove("start_in_days");
			m.remove("end_in_days");
			JsonObject match = createMatch(uid, m);
			signAll(match, signups);
		}
		for (JsonElement e : arrayOf(b, "orders")) {
			JsonObject o = e.getAsJsonObject();
			JsonObject st = userByName(J.s(o, "student"));
			if (st != null) {
				addOrder(uid, J.i(st, "uid", 0), J.s(o, "course"), J.s(o, "amount"), J.i(o, "status", 1), daysAgo(o),
						J.s(o, "address"), J.s(o, "sporttype"));
			}
		}
		for (JsonElement e : arrayOf(b, "reviews")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject st = userByName(J.s(r, "student"));
			if (st != null) {
				JsonObject row = J.o("coach", uid, "student", J.i(st, "uid", 0), "ptime", daysAgo(r));
				J.copy(r, row, "context", "site_level", "service_level", "level");
				add(REVIEW, "sys_id", row);
			}
		}
		for (JsonElement e : arrayOf(b, "messages")) {
			JsonObject m = e.getAsJsonObject();
			message(uid, J.s(m, "title"), J.s(m, "content"), daysAgo(m));
		}
	}

	private void buyAll(JsonObject card, JsonArray buyers) {
		for (JsonElement e : buyers) {
			JsonObject b = e.getAsJsonObject();
			JsonObject st = userByName(J.s(b, "uname"));
			if (st != null) {
				buyCard(card, J.i(st, "uid", 0), J.d(b, "hours", J.d(card, "classnumber", 1)));
			}
		}
	}

	/** unames: phones, or {"uname", "photos": n} for a leader who sent n photos of the team's signup sheet. */
	private void signAll(JsonObject match, JsonArray unames) {
		int i = 0;
		for (JsonElement e : unames) {
			JsonObject st = userByName(e.isJsonObject() ? J.s(e.getAsJsonObject(), "uname") : e.getAsString());
			if (st != null) {
				JsonObject row = signup(match, J.i(st, "uid", 0), i++);
				List<String> photos = new ArrayList<>();
				for (int n = e.isJsonObject() ? J.i(e.getAsJsonObject(), "photos", 0) : 0; n > 0; n--) {
					photos.add(saveFile("signup", "png", Base64.getDecoder().decode(SHEET_PNG), "image/png"));
				}
				row.addProperty("signup_photo", String.join("|", photos));
			}
		}
	}

	/** A small picture standing for a photographed signup sheet. */
	private static final String SHEET_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAGCAIAAABxZ0isAAAAEUlEQVR4nGMwTjuDFTEMpAQAgVNC8W5T+J4AAAAASUVORK5CYII=";

	/** What students do with a class or lesson card a coach has just created ("reactions" in the seed). */
	private void react(JsonObject school) {
		JsonObject r = seedObject("reactions");
		if (isCard(school)) {
			buyAll(school, arrayOf(r, "buy_new_card"));
			return;
		}
		for (JsonElement e : arrayOf(r, "enrol_new_class")) {
			JsonObject st = userByName(e.getAsString());
			if (st != null) {
				enrol(school, J.i(st, "uid", 0), true);
			}
		}
	}

	// ---------------------------------------------------------------- classes, lesson cards, orders

	static boolean isCard(JsonObject school) {
		int t = J.i(school, "school_type", 1);
		return t == 2 || t == 3;
	}

	/** A training class (school_type 1) or a lesson card (2 one-to-one, 3 group) from the app's form. */
	JsonObject createSchool(int owner, JsonObject p) {
		JsonObject u = user(owner);
		JsonObject c = p.deepCopy();
		c.remove("scid");
		c.addProperty("uid", owner);
		c.addProperty("school_type", J.i(p, "school_type", 1));
		c.addProperty("status", 1);
		c.addProperty("otime", now());
		textCoordinates(c);
		if (!isCard(c)) {
			if (!J.has(c, "teacher")) {
				c.addProperty("teacher", String.valueOf(owner));
			}
			teacherNames(c, u);
		}
		add(SCHOOL, "scid", c);
		if (!isCard(c)) {
			c.addProperty("groupid", "group" + J.i(c, "scid", 0));
		}
		if (!seeding) {
			react(c);
		}
		return c;
	}

	/** TrainClass.uname, unickname and phone are its teacher's (an organisation's class names one of its coaches). */
	void teacherNames(JsonObject c, JsonObject owner) {
		JsonObject t = user(J.i(c, "teacher", 0));
		t = t == null ? owner : t;
		c.addProperty("uname", J.s(t, "uname"));
		c.addProperty("unickname", J.s(t, "unickname"));
		c.addProperty("phone", J.s(t, "uname"));
	}

	/** TrainClass.longitude and latitude are strings. */
	static void textCoordinates(JsonObject c) {
		for (String k : new String[] { "longitude", "latitude" }) {
			if (c.has(k) && !c.get(k).isJsonNull()) {
				c.addProperty(k, J.s(c, k));
			}
		}
	}

	List<JsonObject> students(int scid) {
		return where(ENROL, e -> J.i(e, "scid", 0) == scid);
	}

	List<JsonObject> purchases(int scid) {
		return where(PURCHASE, e -> J.i(e, "scid", 0) == scid);
	}

	/** The class or card as the app reads it, with its live counters. */
	JsonObject schoolOut(JsonObject sc) {
		JsonObject o = sc.deepCopy();
		int scid = J.i(sc, "scid", 0);
		if (isCard(sc)) {
			o.addProperty("buy_num", purchases(scid).size());
			return J.blanks(o, "cover", "title", "price", "oprice", "distinctive", "classnumber", "addtitional", "validity");
		}
		int n = students(scid).size();
		o.addProperty("existing", n);
		o.addProperty("students_num", String.valueOf(n));
		JsonArray users = new JsonArray();
		JsonObject teacher = user(J.i(sc, "teacher", 0));
		if (teacher != null) {
			users.add(publicUser(teacher));
		}
		o.add("users", users);
		o.addProperty("new_arrange", J.s(sc, "arrange"));
		return J.blanks(o, "sporttype", "areaid", "title", "position", "price", "oprice", "cover", "arrange",
				"imagesurl", "distinctive", "needequipment", "needknow", "addtitional", "teacher");
	}

	void enrol(JsonObject school, int uid, boolean paid) {
		add(ENROL, "sys_id", J.o("scid", J.i(school, "scid", 0), "uid", uid, "otime", now()));
		if (paid) {
			addOrder(J.i(school, "uid", 0), uid, J.s(school, "title"), J.s(school, "price"), 1, now(),
					J.s(school, "position"), J.s(school, "sporttype"));
		}
	}

	JsonObject buyCard(JsonObject card, int uid, double hours) {
		JsonObject p = add(PURCHASE, "class_card_id", J.o("scid", J.i(card, "scid", 0), "uid", uid, "otime", now(),
				"isOnline", 1, "buy_class_num", J.num(hours), "residue", J.num(hours)));
		addOrder(J.i(card, "uid", 0), uid, J.s(card, "title"), J.s(card, "price"), 1, now(), "", "");
		return p;
	}

	/** An order a student placed with a coach; paid ones (status 1, 2, 7) go to the coach's balance. */
	JsonObject addOrder(int coach, int student, String course, String amount, int status, long otime, String address,
			String sporttype) {
		JsonObject o = add(ORDER, "sys_id", J.o("coach", coach, "student", student, "Course_name", course,
				"amount", amount.isEmpty() ? "0" : amount, "status", status, "otime", otime, "otype", 3,
				"sportspace", address, "school_address", address, "sporttype", sporttype));
		o.addProperty("order_num", format(otime, "yyyyMMdd") + String.format("%06d", J.i(o, "sys_id", 0)));
		if (status == 1 || status == 2 || status == 7) {
			credit(coach, J.d(o, "amount", 0));
		}
		return o;
	}

	// ---------------------------------------------------------------- venues, follows, messages

	JsonObject addAddress(int owner, String address, double x, double y, boolean asDefault) {
		List<JsonObject> mine = where(ADDRESS, a -> J.i(a, "owner", 0) == owner);
		if (mine.stream().noneMatch(a -> "1".equals(J.s(a, "setdefault")))) {
			asDefault = true;
		}
		if (asDefault) {
			mine.forEach(a -> a.addProperty("setdefault", ""));
		}
		return add(ADDRESS, "sys_id", J.o("owner", owner, "address", address, "x", x, "y", y,
				"setdefault", asDefault ? "1" : ""));
	}

	static JsonObject addressOut(JsonObject a) {
		JsonObject o = new JsonObject();
		J.copy(a, o, "sys_id", "address", "x", "y", "setdefault");
		return o;
	}

	JsonObject likeRow(int from, int to) {
		for (JsonObject l : t(LIKE)) {
			if (J.i(l, "from", 0) == from && J.i(l, "to", 0) == to) {
				return l;
			}
		}
		return null;
	}

	void like(int from, int to) {
		JsonObject l = likeRow(from, to);
		if (l == null) {
			add(LIKE, "sys_id", J.o("from", from, "to", to, "refused", false, "otime", now()));
		}
	}

	void message(int to, String title, String content, long otime) {
		add(MSG, "nid", J.o("to", to, "title", title, "content", content, "otime", otime));
	}

	boolean isRead(int uid, int nid) {
		return read.contains(uid + ":" + nid);
	}

	void markRead(int uid, int nid) {
		read.add(uid + ":" + nid);
	}

	// ---------------------------------------------------------------- matches

	/** A match from BuildGameActivity's form; game_name "A|B", arrange and rewards become the JSON texts MatchInfo holds. */
	JsonObject createMatch(int owner, JsonObject p) {
		JsonObject m = J.o("owner", owner, "title_name", "", "game_name", "{\"name\":[]}", "arrange", "", "rewards", "",
				"s_time", 0, "e_time", 0, "address", "", "introduce", "", "cover", "", "password", "", "game_type", 2,
				"game_over", "", "otime", now());
		setMatchFields(m, p);
		add(MATCH, "sys_id", m);
		// A password match (game_type 1) gets no signups until its password is shared.
		if (!seeding && J.i(m, "game_type", 2) != 1) {
			signAll(m, arrayOf(seedObject("reactions"), "signup_new_match"));
		}
		return m;
	}

	static void setMatchFields(JsonObject m, JsonObject p) {
		J.copy(p, m, "title_name", "s_time", "e_time", "address", "introduce", "cover", "password", "game_type", "x",
				"y", "rules");
		if (p.has("game_name")) {
			String g = J.s(p, "game_name");
			m.addProperty("game_name", g.startsWith("{") ? g : J.o("name", J.split(g, "\\|")).toString());
		}
		for (String k : new String[] { "arrange", "rewards", "game_over" }) {
			if (p.has(k)) {
				m.addProperty(k, J.s(p, k));
			}
		}
	}

	List<JsonObject> signups(int matchId) {
		return where(SIGNUP, s -> J.i(s, "competition_id", 0) == matchId);
	}

	JsonObject matchOut(JsonObject m) {
		JsonObject o = m.deepCopy();
		o.remove("owner");
		o.addProperty("bmrs", signups(J.i(m, "sys_id", 0)).size());
		return o;
	}

	/** Project names of a match ({"name":[...]}). */
	static List<String> projects(JsonObject m) {
		List<String> out = new ArrayList<>();
		try {
			for (JsonElement e : com.google.gson.JsonParser.parseString(J.s(m, "game_name")).getAsJsonObject()
					.getAsJsonArray("name")) {
				out.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			// not a names object: no projects
		}
		return out;
	}

	JsonObject signup(JsonObject match, int uid, int index) {
		JsonObject u = user(uid);
		List<String> names = projects(match);
		int id = J.i(match, "sys_id", 0);
		String project = names.isEmpty() ? J.s(match, "title_name") : names.get(index % names.size());
		return add(SIGNUP, "sys_id", J.o("uid", uid, "competition_sys_id", id, "competition_id", id,
				"oname", project,
				"signup_photo", "", "otime", String.valueOf(now()),
				"username", J.has(u, "realname") ? J.s(u, "realname") : J.s(u, "unickname"),
				"unickname", J.s(u, "unickname"), "uname", J.s(u, "uname"), "uurl", J.s(u, "uurl"),
				"gametype", project, "other_pic_1", "", "other_pic_2", "", "other_pic_3", ""));
	}

	// ---------------------------------------------------------------- files

	String saveFile(String dir, String ext, byte[] data, String type) {
		String path = "/coacher/data/upload/" + dir + "/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
		files.put(path, data);
		fileTypes.put(path, type);
		return path;
	}
}
