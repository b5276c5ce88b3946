/* Part of the stand-in for the app's backend (see BackendServer): small JSON helpers. */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * JSON helpers shared by the stub backend: building answers and reading loosely typed fields
 * (the app sends numbers as strings and strings as numbers, so every reader accepts both).
 */
final class J {

	static final Gson GSON = new Gson();

	private J() {
	}

	/** An object from key/value pairs: o("ret", 0, "data", list). */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], tree(kv[i + 1]));
		}
		return o;
	}

	/** {"ret": code} */
	static JsonObject ret(int code) {
		return o("ret", code);
	}

	static JsonElement tree(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(tree(x));
			}
			return a;
		}
		return GSON.toJsonTree(v);
	}

	static JsonArray arr(Collection<? extends JsonElement> rows) {
		JsonArray a = new JsonArray();
		for (JsonElement e : rows) {
			a.add(e);
		}
		return a;
	}

	/** The field as text: "" when missing or null, the JSON text when it is an object or list. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean has(JsonObject o, String k) {
		return !s(o, k).trim().isEmpty();
	}

	static double d(JsonObject o, String k, double def) {
		try {
			String v = s(o, k).trim();
			return v.isEmpty() ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static int i(JsonObject o, String k, int def) {
		return (int) l(o, k, def);
	}

	static long l(JsonObject o, String k, long def) {
		double v = d(o, k, Double.NaN);
		return Double.isNaN(v) ? def : (long) v;
	}

	/** A number as the app shows it: 10.0 becomes "10", 1.5 stays "1.5". */
	static String num(double v) {
		return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
	}

	/** Copies the listed keys of src into dst when src has them (null stays out). */
	static void copy(JsonObject src, JsonObject dst, String... keys) {
		for (String k : keys) {
			JsonElement e = src.get(k);
			if (e != null && !e.isJsonNull()) {
				dst.add(k, e.deepCopy());
			}
		}
	}

	/** Puts "" under every listed key that is missing or null, so the app never reads a null string. */
	static JsonObject blanks(JsonObject o, String... keys) {
		for (String k : keys) {
			if (!o.has(k) || o.get(k).isJsonNull()) {
				o.addProperty(k, "");
			}
		}
		return o;
	}

	/** The rows of one page: pageno 0-based, -1 (or any negative) = all. */
	static <T> List<T> page(List<T> rows, int pageno, int size) {
		if (pageno < 0 || size <= 0) {
			return rows;
		}
		int from = Math.min(rows.size(), pageno * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** A JSON list of texts, from "a|b" style input. */
	static JsonArray split(String joined, String regex) {
		JsonArray a = new JsonArray();
		for (String p : joined.split(regex)) {
			if (!p.trim().isEmpty()) {
				a.add(p.trim());
			}
		}
		return a;
	}

	static JsonObject obj(Map<String, String> m) {
		JsonObject o = new JsonObject();
		m.forEach(o::addProperty);
		return o;
	}
}
