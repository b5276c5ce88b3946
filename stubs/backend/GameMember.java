/* Part of the stand-in for the app's backend (see BackendServer): the GameMember methods (accounts, codes, profile, search, feedback). */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * GameMember.*: SMS codes, register, log in (name and password or a third-party openid), password and
 * phone changes, profile fields, user search, invitations by SMS and suggestions.
 */
final class GameMember {

	/** UserInfo fields supplementInfo may change. */
	private static final String[] PROFILE = { "uage", "usex", "uurl", "unickname", "hight", "wight", "cover",
			"Signature", "realname", "uemail", "udetailinfo", "uinterests", "gps_address", "longitude", "latitude" };
	private static final String[] INT_FIELDS = { "usex", "hight", "wight" };

	private final Store s;

	GameMember(Store s) {
		this.s = s;
	}

	JsonObject handle(String name, Req r) {
		switch (name) {
		case "getValid": return getValid(r);
		case "registerUser": return register(r);
		case "login": return login(r);
		case "otherLogin": return otherLogin(r);
		case "otherRegister": return otherRegister(r);
		case "modifyPwd": return modifyPwd(r);
		case "modifyUname": return modifyUname(r);
		case "supplementInfo": return supplementInfo(r);
		case "bindOther": return bindOther(r);
		case "searchUser": return searchUser(r);
		case "sendsms_to_noreguser": return inviteBySms(r);
		case "suggestion": return suggestion(r);
		default: return null;
		}
	}

	/** type 0 register / new phone, 1 forgotten password, 3 third-party register. */
	private JsonObject getValid(Req r) {
		String phone = r.ps("uname");
		if (!Store.isPhone(phone)) {
			return J.ret(100);
		}
		boolean known = s.userByName(phone) != null;
		if (r.pi("type", 0) == 1 ? !known : known) {
			return J.ret(r.pi("type", 0) == 1 ? 102 : 101);
		}
		s.issueCode(phone);
		return J.ret(0);
	}

	private JsonObject loggedIn(JsonObject u, Req r) {
		J.copy(r.p(), u, "deviceid", "gps_address");
		return J.o("ret", 0, "session_key", s.login(u), "user", u);
	}

	private JsonObject register(Req r) {
		String phone = r.ps("uname");
		if (!Store.isPhone(phone)) {
			return J.ret(100);
		}
		if (s.userByName(phone) != null) {
			return J.ret(101);
		}
		if (!s.codeOk(phone, r.ps("verify"))) {
			return J.ret(110);
		}
		JsonObject u = s.newAccount(phone, r.ps("upwd"), 0, "");
		int inviter = 0;
		String code = r.ps("uinvitecode");
		for (JsonObject o : s.t(Store.USER)) {
			if (!code.isEmpty() && code.equals(J.s(o, "uinvitecode")) && o != u) {
				inviter = J.i(o, "uid", 0);
				int points = J.i(s.seed, "invite_points", 20);
				u.addProperty("uscore", J.i(u, "uscore", 0) + points);
				o.addProperty("uscore", J.i(o, "uscore", 0) + points);
			}
		}
		JsonObject res = loggedIn(u, r);
		res.addProperty("invitecode", inviter);
		return res;
	}

	private JsonObject login(Req r) {
		JsonObject u = s.userByName(r.ps("uname"));
		if (u == null) {
			return J.ret(101);
		}
		String pwd = r.ps("upwd");
		if (pwd.isEmpty() || !Store.md5(pwd).equals(J.s(u, "upwd"))) {
			return J.ret(100);
		}
		return loggedIn(u, r);
	}

	/** 1 = WeChat, 4 = QQ: the UserInfo field holding that openid. */
	private static String openidField(int type) {
		return type == 1 ? "wxopenid" : type == 4 ? "qqopenid" : null;
	}

	private JsonObject byOpenid(String field, String openid) {
		for (JsonObject u : s.t(Store.USER)) {
			if (!openid.isEmpty() && openid.equals(J.s(u, field))) {
				return u;
			}
		}
		return null;
	}

	private JsonObject otherLogin(Req r) {
		String field = openidField(r.pi("ltype", 0));
		if (field == null || !r.has("openid")) {
			return J.ret(100);
		}
		JsonObject u = byOpenid(field, r.ps("openid"));
		return u == null ? J.ret(101) : loggedIn(u, r);
	}

	private JsonObject otherRegister(Req r) {
		String field = openidField(r.pi("rtype", 0));
		String phone = r.ps("uname");
		if (field == null || !r.has("openid") || !Store.isPhone(phone)) {
			return J.ret(100);
		}
		if (!s.codeOk(phone, r.ps("verify"))) {
			return J.ret(110);
		}
		if (byOpenid(field, r.ps("openid")) != null) {
			return J.ret(102);
		}
		JsonObject u = s.userByName(phone);
		if (u == null) {
			// the app sends no password here: the new account's password (its chat password) is made from its openid
			u = s.newAccount(phone, r.ps("upwd").isEmpty() ? field + r.ps("openid") : r.ps("upwd"), 0, "");
		}
		u.addProperty(field, r.ps("openid"));
		return loggedIn(u, r);
	}

	private JsonObject modifyPwd(Req r) {
		JsonObject u = s.userByName(r.ps("uname"));
		if (u == null) {
			return J.ret(101);
		}
		if (!s.codeOk(r.ps("uname"), r.ps("verify"))) {
			return J.ret(100);
		}
		String pwd = r.ps("newpwd");
		if (pwd.length() < 6 || pwd.length() > 16) {
			return J.ret(103);
		}
		u.addProperty("upwd", Store.md5(pwd));
		return J.ret(0);
	}

	private JsonObject modifyUname(Req r) {
		String phone = r.ps("uname");
		if (!Store.isPhone(phone)) {
			return J.ret(100);
		}
		if (s.userByName(phone) != null) {
			return J.ret(101);
		}
		if (!s.codeOk(phone, r.ps("verify"))) {
			return J.ret(110);
		}
		JsonObject u = s.user(r.uid);
		u.addProperty("uname", phone);
		u.addProperty("uphone", phone);
		return J.o("ret", 0, "user", u);
	}

	private JsonObject supplementInfo(Req r) {
		JsonObject u = s.user(r.uid);
		JsonObject p = r.p();
		for (String k : PROFILE) {
			if (!p.has(k) || p.get(k).isJsonNull()) {
				continue;
			}
			if (k.equals("uage") || List.of(INT_FIELDS).contains(k)) {
				if (Double.isNaN(J.d(p, k, Double.NaN))) {
					return J.o("ret", 1, "msg", k + " must be a number");
				}
				u.addProperty(k, J.l(p, k, 0));
			} else {
				u.addProperty(k, J.s(p, k));
			}
		}
		return J.o("ret", 0, "user", u);
	}

	private JsonObject bindOther(Req r) {
		String field = openidField(r.pi("btype", 0));
		if (field == null || !r.has("openid")) {
			return J.ret(1);
		}
		JsonObject other = byOpenid(field, r.ps("openid"));
		if (other != null && J.i(other, "uid", 0) != r.uid) {
			return J.ret(102);
		}
		JsonObject u = s.user(r.uid);
		u.addProperty(field, r.ps("openid"));
		return J.o("ret", 0, "user", u);
	}

	/** param is the typed text: a phone number (exact) or part of a nickname. */
	private JsonObject searchUser(Req r) {
		String q = r.raw();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject u : s.t(Store.USER)) {
			if (!q.isEmpty() && (q.equals(J.s(u, "uname")) || J.s(u, "unickname").contains(q))) {
				found.add(Store.publicUser(u));
			}
		}
		return J.o("ret", found.isEmpty() ? 1 : 0, "users", found);
	}

	private JsonObject inviteBySms(Req r) {
		String phone = r.ps("phone");
		if (!Store.isPhone(phone)) {
			return J.ret(100);
		}
		s.sms(phone, J.s(s.user(r.uid), "unickname") + " 邀请你加入，下载应用后用本手机号注册即可。");
		return J.ret(0);
	}

	private JsonObject suggestion(Req r) {
		if (!r.has("context") && !r.has("images")) {
			return J.ret(1);
		}
		s.add(Store.SUGGESTION, "sys_id", J.o("uid", r.uid, "context", r.ps("context"), "images", r.ps("images"),
				"otime", Store.now()));
		return J.ret(0);
	}
}
