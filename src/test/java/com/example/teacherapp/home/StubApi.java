package com.example.teacherapp.home;

import com.google.gson.JsonObject;

import backend.BackendServer;

import com.example.teacherapp.AppDriver;
import com.torritix.callteacherlib.base.UserManager;

/** What other people and devices do on the stub backend: calls its API as a second client would. */
final class StubApi {

	private StubApi() {
	}

	static JsonObject call(BackendServer server, String method, String uid, String sessionKey, String param) {
		return AppDriver.backendCall(uid, sessionKey, method, param);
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
}
