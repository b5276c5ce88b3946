/* Part of the stand-in for the app's backend (see BackendServer): the GameActivity methods (daily sign-in and its streak). */
package backend;

import com.google.gson.JsonObject;

/**
 * GameActivity.*: the daily sign-in. One sign-in per calendar day; signing the day after the last one
 * extends the streak, a gap starts it again at 1, and so does the day after a full week (the app's
 * sign window has seven days). Each sign-in adds seed "sign_points" to uscore.
 */
final class GameActivity {

	private final Store s;

	GameActivity(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		switch (name) {
		case "getSign": return J.o("ret", 0, "sign", sign(r.uid));
		case "sign": return signIn(r);
		default: return null;
		}
	}

	/** times = the streak still alive today (0 once a day was missed or a week ended before today), stime = the last sign-in. */
	private JsonObject sign(int uid) {
		JsonObject p = s.priv(uid);
		long stime = J.l(p, "sign_stime", 0);
		long yesterday = Store.midnight(Store.now()) - 86400;
		int times = stime >= yesterday ? J.i(p, "sign_times", 0) : 0;
		if (times == 7 && stime < yesterday + 86400) {
			times = 0;
		}
		return J.o("times", times, "stime", stime);
	}

	private JsonObject signIn(Req r) {
		JsonObject p = s.priv(r.uid);
		JsonObject now = sign(r.uid);
		if (J.l(now, "stime", 0) >= Store.midnight(Store.now())) {
			return J.o("ret", 1, "msg", "already signed in today", "sign", now);
		}
		p.addProperty("sign_times", J.i(now, "times", 0) + 1);
		p.addProperty("sign_stime", Store.now());
		JsonObject u = s.user(r.uid);
		u.addProperty("uscore", J.i(u, "uscore", 0) + J.i(s.seed, "sign_points", 5));
		return J.o("ret", 0, "sign", sign(r.uid), "account", u);
	}
}
