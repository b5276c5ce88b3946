/* Part of the stand-in for the app's backend (see BackendServer): the GameCoacher methods of the account, venues, organisation coaches, wallet, orders, messages and version. */
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * GameCoacher.* about the coach's own account: version check, certification steps, teaching settings
 * and keywords, photo album, venues, an organisation's coaches, wallet and bank cards, orders, reviews,
 * counts, system messages, videos and the public searches. Classes, cards, timetable and scores are in
 * GameSchool, matches in GameMatch.
 */
final class GameCoacher {

	/** KeyWordsInfo and CoachTeachSetting text fields (both read the same teaching-info row). */
	private static final String[] TEACH_TEXT = { "distinctive", "utitle", "dtd_service", "detailinfo", "jobtitle",
			"singleprice", "doubleprice", "spaceprice", "videourl", "imageurls", "sporttype", "areaid", "banner",
			"equipment", "sportspace", "x", "y" };

	private final Store s;

	GameCoacher(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		switch (name) {
		case "get_version": return version(r);
		case "Video": return videos(r);
		case "coacher_applyToOrg": return applyToOrg(r);
		case "coacher_manageMyInfo": return myInfo(r);
		case "coacher_history": return history(r);
		case "coacher_manageMyIdentity": return identity(r);
		case "coacher_manageMyTeachingInfo": return teachingInfo(r);
		case "coacher_manageImgs": return album(r);
		case "coacher_coacherAddress": return addresses(r);
		case "Coacher_OrganizationCoacher": return orgCoach(r);
		case "coacher_getOrganizationCoacherAndAddress": return orgCoachesAndAddresses(r);
		case "coacher_getMoney": return money(r);
		case "coacher_manageBankCard": return bankCards(r);
		case "coacher_getBankName": return bankName(r);
		case "coacher_getMoreInfo": return moreInfo(r);
		case "get_count": return counts(r);
		case "coacher_getOrderList": return orders(r);
		case "coacher_evaluate": return reviews(r);
		case "notification": return notifications(r);
		case "fuzzyQueryCoachers": return searchUsers(r, 1);
		case "fuzzyQueryTutors": return searchUsers(r, 2);
		case "fuzzyQuerySchools": return searchSchools(r);
		default: return null;
		}
	}

	private JsonObject version(Req r) {
		JsonObject v = s.seedObject("version");
		JsonElement url = s.files.containsKey(s.apkPath()) ? J.tree(r.base + s.apkPath()) : JsonNull.INSTANCE;
		return J.o("ret", 0, "coacher_android_version", J.s(v, "coacher_android_version"),
				"coacher_android_versionName", J.s(v, "coacher_android_versionName"), "coacher_android_app_url", url,
				"android_version", J.s(v, "android_version"), "android_versionName", J.s(v, "android_versionName"),
				"android_app_url", JsonNull.INSTANCE);
	}

	private JsonObject videos(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.seedArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			if (!r.has("v_type") || r.pi("v_type", 0) == J.i(v, "v_type", 0)) {
				out.add(v);
			}
		}
		return J.o("ret", 0, "data", out);
	}

	// ---------------------------------------------------------------- certification and profile

	/** Organisation certification step 1: name, address, sports, description, logo and cover. */
	private JsonObject applyToOrg(Req r) {
		JsonObject org = s.priv(r.uid).getAsJsonObject("org");
		if (r.act().equals("list")) {
			return J.o("ret", 0, "data", org);
		}
		if (r.p().size() == 0) {
			return J.o("ret", 1, "msg", "没有要保存的内容");
		}
		J.copy(r.p(), org, "uurl", "title", "sportspace", "sporttypes", "remark", "o_img");
		JsonObject u = s.user(r.uid);
		J.copy(r.p(), u, "uurl");
		if (r.has("title")) {
			u.addProperty("realname", r.ps("title"));
		}
		if (r.has("remark")) {
			u.addProperty("udetailinfo", r.ps("remark"));
		}
		return J.ret(0);
	}

	/** Coach certification step 1: avatar, real name, sex, birthday, height, weight, signature. */
	private JsonObject myInfo(Req r) {
		JsonObject u = s.user(r.uid);
		if (r.act().equals("list")) {
			return J.o("ret", 0, "data", u);
		}
		J.copy(r.p(), u, "uurl", "realname", "usex", "uage", "hight", "wight", "Signature");
		return J.ret(0);
	}

	/** Coach certification step 2: sport, teaching since (career), specialities, description. */
	private JsonObject history(Req r) {
		JsonObject t = s.priv(r.uid).getAsJsonObject("teach");
		if (r.act().equals("list")) {
			return J.o("ret", 0, "data", teachOut(r.uid));
		}
		if (!r.has("sporttype")) {
			return J.ret(1);
		}
		J.copy(r.p(), t, "sporttype", "career", "detailinfo");
		if (r.p().has("distinctive")) {
			t.addProperty("distinctive", r.ps("distinctive").replace('|', ','));
		}
		return J.ret(0);
	}

	/** Certification step 3: ID card (applyto 1, coach) or business licence (applyto 2, organisation). */
	private JsonObject identity(Req r) {
		JsonObject u = s.user(r.uid);
		if (r.act().equals("list")) {
			JsonObject d = new JsonObject();
			J.copy(u, d, "idcard", "idcardimages", "applyto");
			return J.o("ret", 0, "data", d);
		}
		int applyto = r.pi("applyto", 0);
		if (!r.has("idcard") || (applyto != 1 && applyto != 2)) {
			return J.ret(1);
		}
		u.addProperty("idcard", r.ps("idcard"));
		u.addProperty("idcardimages", r.ps("idcardimages"));
		u.addProperty("applyto", applyto);
		u.addProperty("applyto_info", "");
		if (J.s(s.seed, "auto_certify").equals("true")) {
			u.addProperty("utype", applyto == 1 ? 1 : 3);
		}
		return J.ret(0);
	}

	private JsonObject teachOut(int uid) {
		JsonObject o = s.priv(uid).getAsJsonObject("teach").deepCopy();
		o.addProperty("uid", uid);
		o.addProperty("utype", J.i(s.user(uid), "utype", 0));
		o.addProperty("worktime", J.i(o, "worktime", 0));
		o.addProperty("career", J.i(o, "career", 0));
		if (!J.has(o, "dtd_service")) {
			o.addProperty("dtd_service", "2");
		}
		return J.blanks(o, TEACH_TEXT);
	}

	/** Keywords (KeyWordsActivity) and prices, home visits, equipment, venues (TeachSetting): one row. */
	private JsonObject teachingInfo(Req r) {
		if (r.act().equals("list")) {
			return J.o("ret", 0, "data", teachOut(r.uid));
		}
		JsonObject t = s.priv(r.uid).getAsJsonObject("teach");
		for (String k : TEACH_TEXT) {
			if (r.p().has(k) && !r.p().get(k).isJsonNull()) {
				t.addProperty(k, r.ps(k));
			}
		}
		return J.ret(0);
	}

	/** The photo album: at most 9 photos, "url|url". */
	private JsonObject album(Req r) {
		JsonObject t = s.priv(r.uid).getAsJsonObject("teach");
		if (r.act().equals("list")) {
			return J.o("ret", 0, "data", J.o("imageurls", J.s(t, "imageurls")));
		}
		String imgs = r.ps("imgs");
		if (J.split(imgs, "\\|").size() > 9) {
			return J.o("ret", 1, "msg", "最多9张照片");
		}
		t.addProperty("imageurls", String.join("|", J.GSON.fromJson(J.split(imgs, "\\|"), String[].class)));
		return J.ret(0);
	}

	// ---------------------------------------------------------------- venues, organisation coaches

	private JsonObject myAddress(Req r) {
		JsonObject a = s.find(Store.ADDRESS, "sys_id", r.pi("sys_id", 0));
		return a != null && J.i(a, "owner", 0) == r.uid ? a : null;
	}

	private List<JsonObject> addressList(int uid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : s.where(Store.ADDRESS, a -> J.i(a, "owner", 0) == uid)) {
			out.add(Store.addressOut(a));
		}
		return out;
	}

	private JsonObject addresses(Req r) {
		switch (r.act()) {
		case "list":
			return J.o("ret", 0, "data", addressList(r.uid));
		case "add": {
			if (!r.has("address")) {
				return J.ret(1);
			}
			JsonObject a = s.addAddress(r.uid, r.ps("address"), r.pd("x", 0), r.pd("y", 0),
					"1".equals(r.ps("setdefault")));
			return J.o("ret", 0, "id", J.i(a, "sys_id", 0));
		}
		case "modify": {
			JsonObject a = myAddress(r);
			if (a == null) {
				return J.ret(1);
			}
			if ("1".equals(r.ps("setdefault"))) {
				s.where(Store.ADDRESS, o -> J.i(o, "owner", 0) == r.uid).forEach(o -> o.addProperty("setdefault", ""));
				a.addProperty("setdefault", "1");
			}
			if (r.has("address")) {
				a.addProperty("address", r.ps("address"));
			}
			if (r.has("x") && r.has("y")) {
				a.addProperty("x", r.pd("x", 0));
				a.addProperty("y", r.pd("y", 0));
			}
			return J.ret(0);
		}
		case "del": {
			JsonObject a = myAddress(r);
			if (a == null) {
				return J.ret(1);
			}
			s.t(Store.ADDRESS).remove(a);
			List<JsonObject> rest = s.where(Store.ADDRESS, o -> J.i(o, "owner", 0) == r.uid);
			if ("1".equals(J.s(a, "setdefault")) && !rest.isEmpty()) {
				rest.get(0).addProperty("setdefault", "1");
			}
			return J.ret(0);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	private JsonObject orgLink(int org, int coach) {
		for (JsonObject l : s.t(Store.ORGCOACH)) {
			if (J.i(l, "org", 0) == org && J.i(l, "uid", 0) == coach) {
				return l;
			}
		}
		return null;
	}

	/** An organisation adds (an account is opened for a new phone and the login is sent by SMS), edits or removes a coach. */
	private JsonObject orgCoach(Req r) {
		String phone = r.ps("uname");
		if (r.act().equals("add")) {
			if (!Store.isPhone(phone)) {
				return J.o("ret", 1, "user_id", 0, "msg", "手机号不正确");
			}
			JsonObject c = s.userByName(phone);
			if (c != null && orgLink(r.uid, J.i(c, "uid", 0)) != null) {
				return J.o("ret", 1, "user_id", J.i(c, "uid", 0), "msg", "该教练已添加");
			}
			if (c == null) {
				String pwd = r.has("upwd") ? r.ps("upwd") : "123456";
				c = s.newAccount(phone, pwd, 1, r.ps("unickname"));
				s.sms(phone, J.s(s.user(r.uid), "unickname") + " 已为你开通教练账号，账号 " + phone + " 密码 " + pwd);
			}
			int cid = J.i(c, "uid", 0);
			s.add(Store.ORGCOACH, "sys_id", J.o("org", r.uid, "uid", cid, "sporttype", r.ps("sporttype")));
			return J.o("ret", 0, "user_id", cid);
		}
		int cid = r.pi("cid", 0);
		JsonObject link = orgLink(r.uid, cid);
		if (link == null) {
			return J.o("ret", 1, "user_id", 0);
		}
		if (r.act().equals("del")) {
			s.t(Store.ORGCOACH).remove(link);
			return J.o("ret", 0, "user_id", cid);
		}
		if (!r.act().equals("edit")) {
			return J.o("ret", 1, "user_id", cid, "msg", "unknown act");
		}
		JsonObject c = s.user(cid);
		if (Store.isPhone(phone) && !phone.equals(J.s(c, "uname"))) {
			if (s.userByName(phone) != null) {
				return J.o("ret", 1, "user_id", cid, "msg", "手机号已注册");
			}
			c.addProperty("uname", phone);
			c.addProperty("uphone", phone);
		}
		if (r.has("unickname")) {
			c.addProperty("unickname", r.ps("unickname"));
		}
		if (r.has("sporttype")) {
			link.addProperty("sporttype", r.ps("sporttype"));
		}
		return J.o("ret", 0, "user_id", cid);
	}

	private JsonObject orgCoachesAndAddresses(Req r) {
		List<JsonObject> teachers = new ArrayList<>();
		for (JsonObject l : s.where(Store.ORGCOACH, l -> J.i(l, "org", 0) == r.uid)) {
			JsonObject c = s.user(J.i(l, "uid", 0));
			teachers.add(J.o("uid", J.s(c, "uid"), "coachername", J.s(c, "unickname"), "sporttype",
					J.s(l, "sporttype"), "uurl", J.s(c, "uurl"), "mobilephone", J.s(c, "uname")));
		}
		return J.o("ret", 0, "teachers", teachers, "address", addressList(r.uid));
	}

	// ---------------------------------------------------------------- wallet

	private JsonObject money(Req r) {
		switch (r.act()) {
		case "balance":
			return J.o("ret", 0, "balance", s.balance(r.uid));
		case "add": {
			double money = r.pd("money", 0);
			String card = r.ps("card_num");
			if (!(money > 0)) {
				return J.o("ret", 1, "msg", "金额不正确");
			}
			if (s.where(Store.BANKCARD, c -> J.i(c, "owner", 0) == r.uid && J.s(c, "card_num").equals(card)).isEmpty()) {
				return J.o("ret", 1, "msg", "银行卡不存在");
			}
			if (money > s.balance(r.uid)) {
				return J.o("ret", 2, "msg", "余额不足", "balance", s.balance(r.uid));
			}
			s.credit(r.uid, -money);
			s.add(Store.CASH, "sys_id", J.o("uid", r.uid, "type", 1, "flag", 0, "card_num", card,
					"money", String.format("%.2f", money), "otime", Store.format(Store.now(), "yyyy-MM-dd HH:mm")));
			return J.o("ret", 0, "balance", s.balance(r.uid));
		}
		case "list": {
			List<JsonObject> rows = Store.newest(s.where(Store.CASH, c -> J.i(c, "uid", 0) == r.uid), "sys_id");
			return J.o("ret", rows.isEmpty() ? 1 : 0, "data", rows);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	private JsonObject myCard(Req r) {
		JsonObject c = s.find(Store.BANKCARD, "sys_id", r.pi("sys_id", 0));
		return c != null && J.i(c, "owner", 0) == r.uid ? c : null;
	}

	private JsonObject bankCards(Req r) {
		String num = r.ps("card_num");
		switch (r.act()) {
		case "list": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : s.where(Store.BANKCARD, c -> J.i(c, "owner", 0) == r.uid)) {
				JsonObject o = new JsonObject();
				J.copy(c, o, "sys_id", "bank_name", "card_num", "card_type");
				out.add(o);
			}
			return J.o("ret", out.isEmpty() ? 1 : 0, "data", out);
		}
		case "add":
			if (!num.matches("\\d{12,19}") || !r.has("bank_name")) {
				return J.ret(1);
			}
			if (!s.where(Store.BANKCARD, c -> J.i(c, "owner", 0) == r.uid && J.s(c, "card_num").equals(num)).isEmpty()) {
				return J.ret(2);
			}
			s.add(Store.BANKCARD, "sys_id", J.o("owner", r.uid, "bank_name", r.ps("bank_name"), "card_num", num,
					"card_type", r.ps("card_type").isEmpty() ? byPrefix("card_types", num) : r.ps("card_type")));
			return J.ret(0);
		case "edit": {
			JsonObject c = myCard(r);
			if (c == null || !num.matches("\\d{12,19}")) {
				return J.ret(1);
			}
			J.copy(r.p(), c, "bank_name", "card_num", "card_type");
			if (r.ps("card_type").isEmpty()) {
				c.addProperty("card_type", byPrefix("card_types", num));
			}
			return J.ret(0);
		}
		case "del": {
			JsonObject c = myCard(r);
			return c != null && s.t(Store.BANKCARD).remove(c) ? J.ret(0) : J.ret(1);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	/** The bank of a card number, by the longest matching prefix in the seed's "banks". */
	private JsonObject bankName(Req r) {
		String name = byPrefix("banks", r.ext("cardnum"));
		return name.isEmpty() ? J.ret(1) : J.o("ret", 0, "name", name);
	}

	/** The entry of a seed table ("banks", "card_types") under the longest prefix of a card number, or "". */
	private String byPrefix(String table, String num) {
		String best = null;
		if (num.matches("\\d{12,19}")) {
			for (String prefix : s.seedObject(table).keySet()) {
				if (num.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
		}
		return best == null ? "" : J.s(s.seedObject(table), best);
	}

	// ---------------------------------------------------------------- orders, reviews, counts, messages

	private List<JsonObject> myOrders(int uid) {
		return Store.newest(s.where(Store.ORDER, o -> J.i(o, "coach", 0) == uid), "otime");
	}

	/** Income from paid orders, hours of private lessons arranged, number of reviews. */
	private JsonObject moreInfo(Req r) {
		double money = 0;
		for (JsonObject o : myOrders(r.uid)) {
			int st = J.i(o, "status", 0);
			money += st == 1 || st == 2 || st == 7 ? J.d(o, "amount", 0) : 0;
		}
		double hours = 0;
		for (JsonObject l : s.where(Store.LESSON, l -> J.i(l, "coach", 0) == r.uid)) {
			hours += J.d(l, "class_num", 0);
		}
		int reviews = s.where(Store.REVIEW, v -> J.i(v, "coach", 0) == r.uid).size();
		return J.o("ret", 0, "data", J.o("totalMoney", Math.round(money * 100) / 100.0, "totalTime", (int) hours,
				"totalEvaluate", reviews));
	}

	/** Orders in total, this month and this week (from Monday). */
	private JsonObject counts(Req r) {
		LocalDate today = LocalDate.now(Store.ZONE);
		long month = Store.midnight(today.withDayOfMonth(1));
		long week = Store.midnight(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
		List<JsonObject> all = myOrders(r.uid);
		return J.o("ret", 0, "total", all.size(),
				"month", all.stream().filter(o -> J.l(o, "otime", 0) >= month).count(),
				"week", all.stream().filter(o -> J.l(o, "otime", 0) >= week).count());
	}

	/** type 0 all, 1 awaiting payment (status 0), 2 awaiting class (status 1); two index-aligned lists. */
	private JsonObject orders(Req r) {
		int type = r.pi("type", 0);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : myOrders(r.uid)) {
			int st = J.i(o, "status", 0);
			if (type == 0 || (type == 1 && st == 0) || (type == 2 && st == 1)) {
				rows.add(o);
			}
		}
		List<JsonObject> orders = new ArrayList<>(), people = new ArrayList<>();
		for (JsonObject o : J.page(rows, r.pageno(), r.pagesize())) {
			JsonObject ord = new JsonObject();
			J.copy(o, ord, "status", "otime", "otype", "sportspace", "amount");
			orders.add(ord);
			JsonObject st = s.user(J.i(o, "student", 0));
			JsonObject who = J.o("career", "", "uid", J.i(st, "uid", 0), "utype", J.i(st, "utype", 0),
					"uage", J.l(st, "uage", 0));
			J.copy(o, who, "order_num", "Course_name", "school_address", "sporttype");
			J.copy(st, who, "unickname", "uname", "uurl");
			people.add(who);
		}
		return J.o("ret", 0, "count", rows.size(), "pagesize", r.pagesize(), "orderlist", orders,
				"coacherinfo", people);
	}

	private JsonObject reviews(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : Store.newest(s.where(Store.REVIEW, v -> J.i(v, "coach", 0) == r.uid), "ptime")) {
			JsonObject st = s.user(J.i(v, "student", 0));
			JsonObject o = J.o("unickname", J.s(st, "unickname"), "uurl", J.s(st, "uurl"));
			J.copy(v, o, "context", "site_level", "service_level", "level", "ptime");
			out.add(o);
		}
		return J.o("ret", 0, "data", out);
	}

	/** System messages (to everyone or to me; their text in title, which the app shows), newest first; no_read counts the unread ones, which the listing marks read. */
	private JsonObject notifications(Req r) {
		List<JsonObject> out = new ArrayList<>();
		int unread = 0;
		for (JsonObject m : Store.newest(s.where(Store.MSG, m -> J.i(m, "to", 0) == 0 || J.i(m, "to", 0) == r.uid),
				"otime")) {
			int nid = J.i(m, "nid", 0);
			boolean read = s.isRead(r.uid, nid);
			unread += read ? 0 : 1;
			out.add(J.o("nid", nid, "title", J.s(m, "content"), "content", J.s(m, "content"), "otime",
					J.l(m, "otime", 0), "isread", read ? 1 : 0));
			s.markRead(r.uid, nid);
		}
		return J.o("ret", 0, "data", out, "no_read", unread);
	}

	// ---------------------------------------------------------------- public searches

	private JsonObject searchUsers(Req r, int utype) {
		String q = r.ps("str");
		List<JsonObject> rows = s.where(Store.USER, u -> J.i(u, "utype", 0) == utype
				&& (J.s(u, "unickname").contains(q) || J.s(u, "realname").contains(q)));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : J.page(rows, r.pi("page", 0), 10)) {
			out.add(Store.publicUser(u));
		}
		return J.o("ret", 0, "count", rows.size(), "data", out);
	}

	private JsonObject searchSchools(Req r) {
		String q = r.ps("str"), area = r.ps("areaid");
		List<JsonObject> rows = s.where(Store.SCHOOL, c -> !Store.isCard(c) && J.s(c, "title").contains(q)
				&& (area.isEmpty() || area.equals(J.s(c, "areaid"))));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : J.page(rows, r.pi("page", 0), 10)) {
			out.add(s.schoolOut(c));
		}
		return J.o("ret", 0, "count", rows.size(), "data", out);
	}
}
