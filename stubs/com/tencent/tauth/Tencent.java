/*
 * Stand-in for com.tencent.tauth.Tencent of the Tencent QQ open SDK, which no registry here
 * serves. There is no QQ app to hand the sign-in to, so the QQ account of this install signs
 * in at once: its openid is made on first use and kept in the app's preferences, and each
 * sign-in gets a fresh access token. Answers come straight through the listener given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

	private static final String PREFS = "tencent_qq";
	/** Lifetime of an access token in seconds (90 days). */
	private static final long EXPIRES_IN = 7776000L;

	private final String appId;
	private final Context context;
	private String openId;
	private String accessToken;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Signs the QQ account in for this app and answers through the listener with
	 * {"ret":0, "openid", "access_token", "expires_in"}.
	 *
	 * @return 0, the sign-in has started
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		openId = installOpenId();
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return 0;
		}
		listener.onComplete(response);
		return 0;
	}

	/**
	 * Shares to a QQ friend. There is no QQ app to hand the share to: it is taken at once and the
	 * listener gets {"ret":0, "title", "targetUrl"} of what was shared.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	/** Shares to QQ Zone, answered as {@link #shareToQQ}. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("title", params.getString("title"));
			response.put("targetUrl", params.getString("targetUrl"));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		listener.onComplete(response);
	}

	/** Ends the QQ session of this app. */
	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	/**
	 * Hands a result that came back to an activity on to the listener. Sign-in and share
	 * answer their listeners directly here and start no activity, so no result of theirs
	 * comes back this way: nothing is handed on and false is returned.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		return false;
	}

	private String installOpenId() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("openid_" + appId, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
			sp.edit().putString("openid_" + appId, id).commit();
		}
		return id;
	}
}
