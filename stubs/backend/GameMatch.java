/* Part of the stand-in for the app's backend (see BackendServer): the match methods (GameCoacher.coacher_manageCompetition and its acts). */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * GameCoacher.coacher_manageCompetition: the coach's matches (not started, running, over), their
 * details, stages, rewards and results (kept as the JSON texts MatchInfo holds), photo rows (one per
 * stage) and the students who signed up.
 */
final class GameMatch {

	private final Store s;

	GameMatch(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		return name.equals("coacher_manageCompetition") ? competition(r) : null;
	}

	private JsonObject myMatch(int id, int uid) {
		JsonObject m = s.find(Store.MATCH, "sys_id", id);
		return m != null && J.i(m, "owner", 0) == uid ? m : null;
	}

	private JsonObject competition(Req r) {
		long now = Store.now();
		switch (r.act()) {
		case "list_nostart":
			return list(r, m -> J.l(m, "s_time", 0) > now);
		case "list_starting":
			return list(r, m -> J.l(m, "s_time", 0) <= now && J.l(m, "e_time", 0) >= now);
		case "list_over":
			return list(r, m -> J.l(m, "e_time", 0) < now);
		case "add": {
			if (!r.has("title_name")) {
				return J.o("ret", 1, "msg", "赛事名称不能为空");
			}
			JsonObject m = s.createMatch(r.uid, r.p());
			return J.o("ret", 0, "id", J.i(m, "sys_id", 0));
		}
		case "edit":
			return edit(r);
		case "del": {
			JsonObject m = myMatch(r.extInt("competition_id"), r.uid);
			if (m == null) {
				return J.ret(1);
			}
			int id = J.i(m, "sys_id", 0);
			s.t(Store.MATCH).remove(m);
			s.t(Store.SIGNUP).removeAll(s.signups(id));
			s.t(Store.PHOTO).removeIf(p -> J.i(p, "competition_id", 0) == id);
			return J.ret(0);
		}
		case "managephoto_list": {
			JsonObject m = myMatch(r.extInt("competition_id"), r.uid);
			return m == null ? J.o("ret", 1, "data", new ArrayList<>()) : J.o("ret", 0, "data", photoRows(m));
		}
		case "managephoto_edit": {
			JsonObject p = s.find(Store.PHOTO, "sys_id", r.pi("photo_id", 0));
			if (p == null || myMatch(J.i(p, "competition_id", 0), r.uid) == null) {
				return J.ret(1);
			}
			p.addProperty("photo", String.join(",", J.GSON.fromJson(J.split(r.ps("photo"), ","), String[].class)));
			p.addProperty("otime", String.valueOf(Store.now()));
			return J.ret(0);
		}
		case "get_participant": {
			JsonObject m = myMatch(r.extInt("competition_id"), r.uid);
			List<JsonObject> rows = m == null ? new ArrayList<>() : s.signups(J.i(m, "sys_id", 0));
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject row : J.page(rows, r.pageno(), r.pagesize())) {
				// signup_photo is kept as "path|path": answered as the URLs the app loads
				JsonObject o = row.deepCopy();
				o.addProperty("signup_photo", J.s(row, "signup_photo").isEmpty() ? ""
						: r.base + J.s(row, "signup_photo").replace("|", "|" + r.base));
				out.add(o);
			}
			return J.o("ret", m == null ? 1 : 0, "pagesize", r.pagesize(), "count", rows.size(), "data", out);
		}
		default:
			return J.o("ret", 1, "msg", "unknown act");
		}
	}

	private JsonObject list(Req r, java.util.function.Predicate<JsonObject> when) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : Store.newest(s.where(Store.MATCH, m -> J.i(m, "owner", 0) == r.uid && when.test(m)), "s_time")) {
			out.add(s.matchOut(m));
		}
		return J.o("ret", out.isEmpty() ? 1 : 0, "data", out);
	}

	/** With game_over: the results of the match in competition_id. Without: its details. */
	private JsonObject edit(Req r) {
		JsonObject m = myMatch(r.extInt("competition_id"), r.uid);
		if (m == null || r.p().size() == 0) {
			return J.o("ret", 1, "msg", "赛事不存在");
		}
		Store.setMatchFields(m, r.p());
		JsonObject res = J.ret(0);
		if (r.p().has("game_over")) {
			res.add("data", J.o("game_over", J.s(m, "game_over")));
		}
		return res;
	}

	/** One photo row per stage (arrange.jname), or one named after the match when it has no stages. */
	private List<JsonObject> photoRows(JsonObject m) {
		int id = J.i(m, "sys_id", 0);
		List<String> stages = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(J.s(m, "arrange")).getAsJsonObject().getAsJsonArray("jname")) {
				stages.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			// no stages
		}
		if (stages.isEmpty()) {
			stages.add(J.s(m, "title_name"));
		}
		List<JsonObject> rows = new ArrayList<>();
		for (String stage : stages) {
			List<JsonObject> have = s.where(Store.PHOTO, p -> J.i(p, "competition_id", 0) == id
					&& J.s(p, "photo_type").equals(stage));
			rows.add(have.isEmpty() ? s.add(Store.PHOTO, "sys_id", J.o("competition_id", id, "photo_type", stage,
					"photo", "", "otime", String.valueOf(Store.now()))) : have.get(0));
		}
		return rows;
	}
}
