package com.example.teacherapp.home;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.BackendServer;

import com.torritix.callteacherlib.base.UserManager;

/** What other people and devices do on the stub backend: calls its API as a second client would. */
final class StubApi {

	private StubApi() {
	}

	static JsonObject call(BackendServer server, String method, String uid, String sessionKey, String param) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + BackendServer.API_PATH).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "method=" + enc(method) + "&uid=" + enc(uid) + "&session_key=" + enc(sessionKey) + "&param="
					+ enc(param);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Registers a new account (an unverified coach) with password 123456 and returns the reply: session_key and
	 * user (uname is the phone, uid).
	 */
	static JsonObject register(BackendServer server) {
		String phone = String.format("17%09d", System.nanoTime() % 1_000_000_000L);
		call(server, "GameMember.getValid", "", "", "{\"uname\":\"" + phone + "\",\"type\":0}");
		JsonObject res = call(server, "GameMember.registerUser", "", "", "{\"uname\":\"" + phone
				+ "\",\"upwd\":\"123456\",\"verify\":\"" + server.lastSmsCode(phone) + "\"}");
		if (res.get("ret").getAsInt() != 0) {
			throw new AssertionError("register " + phone + ": " + res);
		}
		return res;
	}

	/** The same call made on the session of a reply of register. */
	static JsonObject call(BackendServer server, JsonObject session, String method, String param) {
		return call(server, method, session.getAsJsonObject("user").get("uid").getAsString(),
				session.get("session_key").getAsString(), param);
	}

	/** The same call made on the session of the user signed in to the app. */
	static JsonObject asApp(BackendServer server, String method, String param) {
		return call(server, method, UserManager.getIntance().getUserInfo().getUid() + "",
				UserManager.getIntance().getUserSessionKey(), param);
	}

	static String phone(JsonObject session) {
		return session.getAsJsonObject("user").get("uname").getAsString();
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}
}
