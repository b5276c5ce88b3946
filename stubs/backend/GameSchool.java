/* Part of the stand-in for the app's backend (see BackendServer): the methods of classes, lesson cards, students, timetable, roll call, SMS and scores. */
package backend;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GameCoacher.* about teaching: training classes and lesson cards, their students (enrolments and card
 * purchases), private lessons booked on a card or entered by hand, the timetable, roll calls, SMS to
 * students and grades.
 */
final class GameSchool {

	private static final String[] STATUS = { "", "出勤", "迟到", "早退", "缺勤", "事假", "病假", "其他(出勤)", "其他(缺勤)" };

	private final Store s;

	GameSchool(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		switch (name) {
		case "coacher_insertSchool": return insert(r);
		case "coacher_manageSchool": return manage(r);
		case "coacher_getClassList": return classes(r, c -> teaches(c, r.uid), r.pi("pageno", 0));
		case "getMyJoinSchools": return classes(r, c -> !s.where(Store.ENROL, e -> J.i(e, "scid", 0) == J.i(c, "scid", 0)
				&& J.i(e, "uid", 0) == r.uid).isEmpty(), r.rawInt(0));
		case "coacher_getStudentList": return students(r);
		case "coacher_takestudent": return takeStudent(r);
		case "coacher_callTheRoll": return rollCall(r);
		case "coacher_SendSms": return sendSms(r);
		case "coacher_manageTimetable": return timetable(r);
		case "class_card": return classCard(r);
		case "user_score": return scores(r);
		default: return null;
		}
	}

	private boolean teaches(JsonObject c, int uid) {
		return !Store.isCard(c) && (J.i(c, "uid", 0) == uid || J.i(c, "teacher", 0) == uid);
	}

	private JsonObject mySchool(int scid, int uid) {
		JsonObject c = s.find(Store.SCHOOL, "scid", scid);
		return c != null && (J.i(c, "uid", 0) == uid || J.i(c, "teacher", 0) == uid) ? c : null;
	}

	// ---------------------------------------------------------------- classes and cards

	/** school_type 2/3 = lesson card, otherwise a training class. school_id is always in the answer. */
	private JsonObject insert(Req r) {
		if (!r.has("title")) {
			return J.o("ret", 1, "school_id", 0, "msg", "标题不能为空");
		}
		JsonObject c = s.createSchool(r.uid, r.p());
		return J.o("ret", 0, "school_id", J.i(c, "scid", 0));
	}

	private JsonObject manage(Req r) {
		switch (r.act()) {
		case "list":
			if (r.param.isJsonObject()) {
				String types = "," + r.ps("list_type") + ",";
				List<JsonObject> cards = s.where(Store.SCHOOL, c -> J.i(c, "uid", 0) == r.uid && Store.isCard(c)
						&& (types.equals(",,") || types.contains("," + J.i(c, "school_type", 0) + ",")));
				return paged(r, Store.newest(cards, "scid"), r.pageno());
			}
			return classes(r, c -> teaches(c, r.uid), r.rawInt(0));
		case "edit": {
			JsonObject c = mySchool(r.extInt("scid"), r.uid);
			if (c == null) {
				return J.o("ret", 1, "msg", "课程不存在");
			}
			for (Map.Entry<String, JsonElement> e : r.p().entrySet()) {
				if (!e.getKey().equals("scid") && !e.getKey().equals("uid") && !e.getValue().isJsonNull()) {
					c.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			Store.textCoordinates(c);
			if (!Store.isCard(c)) {
				s.teacherNames(c, s.user(J.i(c, "uid", 0)));
			}
			return J.o("ret", 0, "data", s.schoolOut(c));
		}
		case "del": {
			JsonObject c = mySchool(r.extInt("scid"), r.uid);
			if (c == null || J.i(c, "uid", 0) != r.uid) {
				return J.ret(1);
			}
			s.t(Store.SCHOOL).remove(c);
			s.t(Store.ENROL).removeAll(s.students(J.i(c, "scid", 0)));
			return J.ret(0);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	private JsonObject paged(Req r, List<JsonObject> rows, int pageno) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : J.page(rows, pageno, r.pagesize())) {
			out.add(s.schoolOut(c));
		}
		return J.o("ret", 0, "count", rows.size(), "pagesize", r.pagesize(), "data", out);
	}

	private JsonObject classes(Req r, java.util.function.Predicate<JsonObject> which, int pageno) {
		return paged(r, Store.newest(s.where(Store.SCHOOL, c -> !Store.isCard(c) && which.test(c)), "scid"), pageno);
	}

	/** The latest grade of a student, as "score unit" ("" when none): StudentListInfo.good. */
	private String latestScore(int uid) {
		List<JsonObject> rows = Store.newest(s.where(Store.SCORE, x -> J.i(x, "uid", 0) == uid), "user_score_id");
		if (rows.isEmpty()) {
			return "";
		}
		JsonObject item = sportItem(rows.get(0));
		return (J.s(rows.get(0), "score") + " " + J.s(item, "unit")).trim();
	}

	/** Students of a class (or buyers of a lesson card), paged; pageno -1 = all. */
	private JsonObject students(Req r) {
		int scid = r.pi("scid", 0);
		JsonObject c = s.find(Store.SCHOOL, "scid", scid);
		List<JsonObject> rows = c == null ? new ArrayList<>() : Store.isCard(c) ? s.purchases(scid) : s.students(scid);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject e : J.page(rows, r.pageno(), r.pagesize())) {
			JsonObject u = s.user(J.i(e, "uid", 0));
			JsonObject o = J.o("good", latestScore(J.i(u, "uid", 0)));
			J.copy(u, o, "uid", "uname", "unickname", "uurl");
			out.add(o);
		}
		return J.o("ret", c == null ? 1 : 0, "count", rows.size(), "pagesize", r.pagesize(), "data", out);
	}

	/** The coach adds a student by phone; an account is opened for an unknown phone. 3 = already in the class. */
	private JsonObject takeStudent(Req r) {
		JsonObject c = mySchool(r.extInt("scid"), r.uid);
		String phone = r.ps("uname");
		if (c == null || Store.isCard(c) || !Store.isPhone(phone)) {
			return J.ret(1);
		}
		JsonObject u = s.userByName(phone);
		if (u == null) {
			u = s.newUser(phone, "", 0, r.ps("unickname"));
		}
		int uid = J.i(u, "uid", 0);
		if (!s.where(Store.ENROL, e -> J.i(e, "scid", 0) == J.i(c, "scid", 0) && J.i(e, "uid", 0) == uid).isEmpty()) {
			return J.ret(3);
		}
		int overall = J.i(c, "overall", 0);
		if (overall > 0 && s.students(J.i(c, "scid", 0)).size() >= overall) {
			return J.o("ret", 1, "msg", "班级已满");
		}
		s.enrol(c, uid, false);
		s.sms(phone, J.s(s.user(r.uid), "unickname") + " 已将你加入班级「" + J.s(c, "title") + "」。");
		return J.ret(0);
	}

	/** One status per student; students whose status is in sendtype get an SMS. */
	private JsonObject rollCall(Req r) {
		JsonObject c = mySchool(r.extInt("school_id"), r.uid);
		JsonArray list = r.list();
		if (c == null || list.size() == 0) {
			return J.o("ret", 3, "msg", "没有学员");
		}
		String sendtype = "," + r.ext("sendtype") + ",";
		if (!r.ext("sendtype").isEmpty()) {
			s.user(r.uid).addProperty("send_sms_setting", r.ext("sendtype"));
		}
		String day = Store.format(Store.now(), "yyyy-MM-dd");
		List<String[]> notices = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			int type = J.i(o, "type", 4);
			String phone = J.s(o, "phone");
			if (sendtype.contains("," + type + ",") && Store.isPhone(phone)) {
				JsonObject st = s.user(J.i(o, "uid", 0));
				notices.add(new String[] { phone, "【点名通知】" + (st == null ? phone : J.s(st, "unickname")) + " " + day
						+ " 「" + J.s(c, "title") + "」：" + (type > 0 && type < STATUS.length ? STATUS[type] : "" + type) });
			}
		}
		s.add(Store.ROLL, "sys_id", J.o("scid", J.i(c, "scid", 0), "coach", r.uid, "otime", Store.now(), "list", list));
		// The notices are paid from the coach's SMS quota: 1 = none left, 2 = not enough (the roll call is kept).
		int quota = J.i(s.user(r.uid), "sms_num", 0);
		if (!notices.isEmpty() && quota <= 0) {
			return J.ret(1);
		}
		if (notices.size() > quota) {
			return J.ret(2);
		}
		for (String[] n : notices) {
			s.sms(n[0], n[1]);
		}
		s.user(r.uid).addProperty("sms_num", quota - notices.size());
		return J.ret(0);
	}

	/** A group SMS to students, paid from the coach's sms_num quota. */
	private JsonObject sendSms(Req r) {
		JsonArray phones = J.split(r.ps("phone"), ",");
		JsonObject u = s.user(r.uid);
		int quota = J.i(u, "sms_num", 0);
		if (phones.size() == 0) {
			return J.ret(3);
		}
		if (quota <= 0) {
			return J.ret(1);
		}
		if (phones.size() > quota) {
			return J.ret(2);
		}
		for (JsonElement p : phones) {
			s.sms(p.getAsString(), r.ps("msg"));
		}
		u.addProperty("sms_num", quota - phones.size());
		return J.o("ret", 0, "surplus", String.valueOf(quota - phones.size()));
	}

	// ---------------------------------------------------------------- private lessons and timetable

	private JsonObject lessonOut(JsonObject l) {
		JsonObject o = l.deepCopy();
		o.remove("coach");
		o.addProperty("isok", J.l(l, "e_time", 0) <= Store.now() ? 3 : 1);
		return o;
	}

	private JsonObject purchaseOf(int classCardId, int coach) {
		JsonObject p = s.find(Store.PURCHASE, "class_card_id", classCardId);
		JsonObject card = p == null ? null : s.find(Store.SCHOOL, "scid", J.i(p, "scid", 0));
		return card != null && J.i(card, "uid", 0) == coach ? p : null;
	}

	private JsonObject classCard(Req r) {
		switch (r.act()) {
		case "coacher_get_my_cardlist": {
			List<JsonObject> cards = Store.newest(
					s.where(Store.SCHOOL, c -> J.i(c, "uid", 0) == r.uid && Store.isCard(c)), "scid");
			return paged(r, cards, r.pageno());
		}
		case "coacher_get_my_cardlist_student": {
			List<JsonObject> out = new ArrayList<>();
			JsonObject card = mySchool(r.pi("scid", 0), r.uid);
			for (JsonObject p : card == null ? new ArrayList<JsonObject>() : s.purchases(r.pi("scid", 0))) {
				JsonObject o = p.deepCopy();
				o.add("user", Store.publicUser(s.user(J.i(p, "uid", 0))));
				out.add(o);
			}
			return J.o("ret", 0, "data", out);
		}
		case "coacher_add_classcard_student": {
			JsonObject p = purchaseOf(r.pi("class_card_id", 0), r.uid);
			double hours = r.pd("class_num", 0);
			long st = r.pl("s_time", 0), et = r.pl("e_time", 0);
			if (p == null) {
				return J.ret(1);
			}
			if (!(hours > 0) || st <= 0 || et <= st) {
				return J.ret(3);
			}
			if (J.d(p, "residue", 0) < hours) {
				return J.ret(2);
			}
			p.addProperty("residue", J.num(J.d(p, "residue", 0) - hours));
			JsonObject u = s.user(J.i(p, "uid", 0));
			s.add(Store.LESSON, "sys_id", J.o("coach", r.uid, "type", 2, "scid", J.i(p, "scid", 0),
					"uid", J.i(p, "uid", 0), "class_card_id", J.i(p, "class_card_id", 0), "class_num", J.num(hours),
					"uname", J.s(u, "unickname"), "uphone", J.s(u, "uname"), "uaddress_id", r.ps("address"),
					"otime", Store.now(), "s_time", st, "e_time", et));
			return J.ret(0);
		}
		case "get_classcard_details": {
			int id = r.pi("class_card_id", 0);
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject l : s.where(Store.LESSON, l -> J.i(l, "class_card_id", 0) == id && J.i(l, "coach", 0) == r.uid)) {
				out.add(lessonOut(l));
			}
			return J.o("ret", out.isEmpty() ? 1 : 0, "data", out);
		}
		case "coacher_get_classcard_arrange": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject l : s.where(Store.LESSON, l -> J.i(l, "coach", 0) == r.uid)) {
				out.add(lessonOut(l));
			}
			out.sort((a, b) -> Long.compare(J.l(a, "s_time", 0), J.l(b, "s_time", 0)));
			return J.o("ret", 0, "data", out);
		}
		case "coacher_del_classcard_arrange": {
			JsonObject l = s.find(Store.LESSON, "sys_id", r.pi("timetable_sysid", 0));
			if (l == null || J.i(l, "coach", 0) != r.uid) {
				return J.ret(1);
			}
			s.t(Store.LESSON).remove(l);
			JsonObject p = s.find(Store.PURCHASE, "class_card_id", J.i(l, "class_card_id", 0));
			if (p != null) {
				p.addProperty("residue", J.num(J.d(p, "residue", 0) + J.d(l, "class_num", 0)));
			}
			return J.ret(0);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	/** act "" = the week's timetable (classes by their weekly arrange, private lessons); act add = a hand-entered lesson. */
	private JsonObject timetable(Req r) {
		if (r.act().equals("add")) {
			long st = r.pl("s_time", 0), et = r.pl("e_time", 0);
			if (!r.has("uname") || st <= 0 || et <= st) {
				return J.o("ret", 1, "insertID", 0);
			}
			JsonObject l = s.add(Store.LESSON, "sys_id", J.o("coach", r.uid, "type", r.pi("type", 3),
					"scid", r.pi("scid", 0), "uid", 0, "class_card_id", 0, "class_num", J.num(r.pd("class_num", 0)),
					"uname", r.ps("uname"), "uphone", r.ps("uphone"), "uaddress_id", r.ps("uaddress_id"),
					"otime", Store.now(), "s_time", st, "e_time", et));
			return J.o("ret", 0, "insertID", J.i(l, "sys_id", 0));
		}
		long from = r.pl("s_time", 0), to = r.pl("e_time", 0);
		List<JsonObject> school = new ArrayList<>();
		for (JsonObject c : s.where(Store.SCHOOL, c -> teaches(c, r.uid))) {
			JsonArray dates = classDates(c, from, to);
			if (dates.size() > 0) {
				school.add(J.o("title", J.s(c, "title"), "position", J.s(c, "position"), "school_id",
						J.i(c, "scid", 0), "date", dates));
			}
		}
		List<JsonObject> sj = new ArrayList<>();
		for (JsonObject l : s.where(Store.LESSON, l -> J.i(l, "coach", 0) == r.uid
				&& J.l(l, "s_time", 0) >= from && J.l(l, "s_time", 0) <= to)) {
			long st = J.l(l, "s_time", 0);
			sj.add(J.o("scid", J.i(l, "scid", 0), "uname", J.s(l, "uname"), "uphone", J.s(l, "uphone"),
					"uaddress_id", J.s(l, "uaddress_id"), "datevar", Store.midnight(st) + "|"
							+ Store.format(st, "HH:mm") + "|" + Store.format(J.l(l, "e_time", 0), "HH:mm")));
		}
		return J.o("ret", school.isEmpty() && sj.isEmpty() ? 1 : 0, "school", school, "sj", sj);
	}

	/** "midnight|HH:mm|HH:mm" for each day in [from, to] (and within the class's dates) whose weekday is in arrange. */
	private JsonArray classDates(JsonObject c, long from, long to) {
		JsonArray out = new JsonArray();
		long begin = J.l(c, "begintime", 0), end = J.l(c, "endtime", 0);
		LocalDate day = Instant.ofEpochSecond(Math.max(from, begin)).atZone(Store.ZONE).toLocalDate();
		LocalDate last = Instant.ofEpochSecond(end > 0 ? Math.min(to, end) : to).atZone(Store.ZONE).toLocalDate();
		for (int n = 0; !day.isAfter(last) && n < 400; day = day.plusDays(1), n++) {
			for (String slot : J.s(c, "arrange").split(",")) {
				String[] f = slot.trim().split("\\|");
				if (f.length == 3 && f[0].equals(String.valueOf(day.getDayOfWeek().getValue()))) {
					out.add(Store.midnight(day) + "|" + f[1] + "|" + f[2]);
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- grades

	/** The seed's sport tree entry a grade row refers to (the sub-item when it has one). */
	private JsonObject sportItem(JsonObject score) {
		JsonObject item = sport(J.i(score, "sport_item_id", 0), s.seedArray("sport_types"));
		int sub = J.i(score, "sport_subitem_id", 0);
		return sub == 0 || item == null ? item : sport(sub, item.getAsJsonArray("sub_item"));
	}

	private static JsonObject sport(int id, JsonArray list) {
		for (JsonElement e : list == null ? new JsonArray() : list) {
			if (J.i(e.getAsJsonObject(), "sport_type_id", 0) == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject scores(Req r) {
		switch (r.act()) {
		case "get_sport_type": {
			JsonArray tree = s.seedArray("sport_types");
			return J.o("ret", tree.size() == 0 ? 1 : 0, "data", tree);
		}
		case "type_in_user_score": {
			JsonObject row = J.o("coach", r.uid, "uid", r.pi("user_id", 0), "sport_item_id", r.pi("sport_item_id", 0),
					"sport_subitem_id", r.pi("sport_subitem_id", 0), "score", J.num(r.pd("score", Double.NaN)),
					"otime", Store.now());
			JsonObject item = sportItem(row);
			if (s.user(r.pi("user_id", 0)) == null || item == null || Double.isNaN(r.pd("score", Double.NaN))
					|| (J.i(row, "sport_subitem_id", 0) == 0 && item.has("sub_item")
							&& item.getAsJsonArray("sub_item").size() > 0)) {
				return J.o("ret", 1, "msg", "成绩数据不正确");
			}
			s.add(Store.SCORE, "user_score_id", row);
			return J.ret(0);
		}
		case "get_my_score_type":
			return scoreTypes(r.pi("user_id", 0));
		case "get_my_score":
			return scoreHistory(r);
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	/** The student's graded items (tabs), each with the sub-items that have grades. */
	private JsonObject scoreTypes(int uid) {
		Map<Integer, JsonObject> items = new LinkedHashMap<>();
		for (JsonObject x : s.where(Store.SCORE, x -> J.i(x, "uid", 0) == uid)) {
			int id = J.i(x, "sport_item_id", 0);
			JsonObject item = sport(id, s.seedArray("sport_types"));
			JsonObject tab = items.computeIfAbsent(id, k -> J.o("uid", uid, "sport_item_id", id, "sport_subitem_id", 0,
					"sport_item_name", J.s(item, "sport_name"), "unit", J.s(item, "unit"), "subitem", new JsonArray()));
			int sub = J.i(x, "sport_subitem_id", 0);
			JsonArray subs = tab.getAsJsonArray("subitem");
			if (sub != 0 && subs.asList().stream().noneMatch(e -> J.i(e.getAsJsonObject(), "sport_subitem_id", 0) == sub)) {
				JsonObject si = sportItem(x);
				subs.add(J.o("sport_subitem_id", sub, "sport_subitem_name", J.s(si, "sport_name"), "unit", J.s(si, "unit")));
			}
		}
		return J.o("ret", items.isEmpty() ? 1 : 0, "data", new ArrayList<>(items.values()));
	}

	/** Grades of one item or sub-item, newest first; other.good/worst by the item's computing method (1 = time, lower is better). */
	private JsonObject scoreHistory(Req r) {
		int uid = r.pi("user_id", 0), sub = r.pi("sport_subitem_id", 0), item = r.pi("sport_item_id", 0);
		List<JsonObject> out = new ArrayList<>();
		String good = "0", worst = "0";
		double best = 0, bad = 0;
		for (JsonObject x : Store.newest(s.where(Store.SCORE, x -> J.i(x, "uid", 0) == uid
				&& (sub > 0 ? J.i(x, "sport_subitem_id", 0) == sub
						: J.i(x, "sport_item_id", 0) == item && J.i(x, "sport_subitem_id", 0) == 0)), "otime")) {
			JsonObject si = sportItem(x);
			JsonObject o = x.deepCopy();
			o.remove("coach");
			o.addProperty("sport_item_name", J.s(si, "sport_name"));
			o.addProperty("unit", J.s(si, "unit"));
			out.add(o);
			boolean lowerBetter = J.i(si, "sport_computing_method", 2) == 1;
			double v = J.d(x, "score", 0);
			if (out.size() == 1 || (lowerBetter ? v < best : v > best)) {
				best = v;
				good = J.s(x, "score");
			}
			if (out.size() == 1 || (lowerBetter ? v > bad : v < bad)) {
				bad = v;
				worst = J.s(x, "score");
			}
		}
		return J.o("ret", 0, "data", out, "other", J.o("good", good, "worst", worst));
	}
}
