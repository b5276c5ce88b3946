/* Part of the stand-in for the app's backend (see BackendServer): the GameFriends methods (follows, fans, friends). */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * GameFriends.*: follows. A follow is a row from→to; my fans are the users who follow me and whom I
 * neither follow back nor refused; friends follow each other.
 */
final class GameFriends {

	private final Store s;

	GameFriends(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		switch (name) {
		case "getLikes": return list(r, s.where(Store.LIKE, l -> J.i(l, "from", 0) == r.uid), "to");
		case "getFans": return list(r, s.where(Store.LIKE, l -> J.i(l, "to", 0) == r.uid
				&& !l.get("refused").getAsBoolean() && s.likeRow(r.uid, J.i(l, "from", 0)) == null), "from");
		case "getFriends": return list(r, s.where(Store.LIKE, l -> J.i(l, "from", 0) == r.uid
				&& s.likeRow(J.i(l, "to", 0), r.uid) != null), "to");
		case "userLike": return userLike(r);
		case "unLike": return remove(r, s.likeRow(r.uid, r.rawInt(0)));
		case "refuseLike": return refuse(r);
		default: return null;
		}
	}

	private JsonObject list(Req r, List<JsonObject> likes, String side) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject l : Store.newest(likes, "otime")) {
			JsonObject u = s.user(J.i(l, side, 0));
			if (u != null) {
				out.add(Store.brief(u));
			}
		}
		return J.o("ret", 0, "data", out);
	}

	private JsonObject userLike(Req r) {
		int target = r.rawInt(0);
		if (target == r.uid || s.user(target) == null) {
			return J.ret(1);
		}
		s.like(r.uid, target);
		return J.ret(0);
	}

	private JsonObject remove(Req r, JsonObject like) {
		if (like == null) {
			return J.ret(1);
		}
		s.t(Store.LIKE).remove(like);
		return J.ret(0);
	}

	private JsonObject refuse(Req r) {
		JsonObject like = s.likeRow(r.rawInt(0), r.uid);
		if (like == null) {
			return J.ret(1);
		}
		like.addProperty("refused", true);
		return J.ret(0);
	}
}
