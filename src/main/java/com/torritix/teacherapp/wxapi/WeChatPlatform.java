package com.torritix.teacherapp.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * WeChat sign-in. The WeChat SDK is not in this build, so the sign-in is answered here for the
 * WeChat account of this install: its openid is made on first use and kept in the app's
 * preferences, and each sign-in gets a fresh access token. The result goes out as the
 * "third_party_auth_action" broadcast that LoginActivity and RevisePersonalInfoAty listen for,
 * with extras auth_type "wx_auth_result", openid and access_token.
 */
public class WeChatPlatform {

	private static final String PREFS = "wechat";

	private static Context appContext;

	/** Registers the app with WeChat, once at app start. */
	public static void initPlatform(Context context) {
		appContext = context.getApplicationContext();
	}

	/** Signs in with WeChat; the result comes as the broadcast. */
	public static void WeChatLogin(Context context) {
		SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String openid = sp.getString("openid", null);
		if (openid == null) {
			openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
			sp.edit().putString("openid", openid).commit();
		}
		String token = UUID.randomUUID().toString().replace("-", "");

		Intent intent = new Intent("third_party_auth_action");
		intent.setPackage(appContext.getPackageName());
		intent.putExtra("auth_type", "wx_auth_result");
		intent.putExtra("openid", openid);
		intent.putExtra("access_token", token);
		context.sendBroadcast(intent);
	}

	/**
	 * Shares a web page to a WeChat friend or, with toTimeline, to the moments. Without the WeChat
	 * SDK the page goes out through the system's share sheet as its title, description and link.
	 */
	public static void shareWebPage(Context context, boolean toTimeline, String title, String description,
			String imageUrl, String targetUrl) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, description + " " + targetUrl);
		context.startActivity(Intent.createChooser(send, toTimeline ? "分享到朋友圈" : "分享给微信好友"));
	}
}
