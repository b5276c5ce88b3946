/* Part of the stand-in for the app's backend (see BackendServer): one call's fields and its param. */
package backend;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One flashapi.php call: the merged request fields, the decoded {@code param} and, once the session
 * key has been checked, the caller's uid.
 */
final class Req {

	final String method;
	final String sessionKey;
	final String uidText;
	/** JSON object, list, number, string or JsonNull ("no param"). */
	final JsonElement param;
	final Map<String, String> fields;
	/** "http://host:port" as the client reached us, for URLs in answers. */
	final String base;
	/** The logged-in caller, 0 on calls that need no session. */
	int uid;

	Req(Map<String, String> fields, String base) {
		this.fields = fields;
		this.base = base;
		method = fields.getOrDefault("method", "").trim();
		sessionKey = fields.getOrDefault("session_key", "").trim();
		uidText = fields.getOrDefault("uid", "").trim();
		param = decode(fields.get("param"));
	}

	/** json_decode, else the raw text; missing, "", "null" = no param. */
	static JsonElement decode(String raw) {
		if (raw == null || raw.isEmpty() || raw.equals("null")) {
			return JsonNull.INSTANCE;
		}
		try {
			return JsonParser.parseString(raw);
		} catch (RuntimeException e) {
			return new com.google.gson.JsonPrimitive(raw);
		}
	}

	/** The param object, or an empty one when param is not an object. */
	JsonObject p() {
		return param.isJsonObject() ? param.getAsJsonObject() : new JsonObject();
	}

	String ps(String k) {
		return J.s(p(), k).trim();
	}

	int pi(String k, int def) {
		return J.i(p(), k, def);
	}

	long pl(String k, long def) {
		return J.l(p(), k, def);
	}

	double pd(String k, double def) {
		return J.d(p(), k, def);
	}

	boolean has(String k) {
		return J.has(p(), k);
	}

	/** An expand field (act, scid, competition_id, ...), taken from the param object when absent at the top. */
	String ext(String k) {
		String v = fields.get(k);
		if (v == null) {
			v = J.s(p(), k);
		}
		return v.trim();
	}

	String act() {
		return ext("act");
	}

	int extInt(String k) {
		try {
			return (int) Double.parseDouble(ext(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** param sent as a bare value (a uid, a page number, search text). */
	String raw() {
		if (param.isJsonNull()) {
			return "";
		}
		return param.isJsonPrimitive() ? param.getAsString().trim() : param.toString();
	}

	int rawInt(int def) {
		try {
			return (int) Double.parseDouble(raw());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	JsonArray list() {
		return param.isJsonArray() ? param.getAsJsonArray() : new JsonArray();
	}

	/** pageno from the param object, or param itself when the app sends the page as a bare number. */
	int pageno() {
		return param.isJsonObject() ? pi("pageno", 0) : rawInt(0);
	}

	/** The page size the app asks for (count or pagesize in param), 10 when it does not say. */
	int pagesize() {
		return pi("pagesize", pi("count", 10));
	}
}
