package com.example.teacherapp.QQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;

import org.json.JSONObject;

/**
 * Signs in with QQ and hands the result to the screen that opened it (LoginActivity or
 * RevisePersonalInfoAty) as the "third_party_auth_action" broadcast, with extras auth_type
 * "qq_auth_result", openid and access_token; then closes.
 */
public class QQLoginforbackActivity extends Activity {

	private final IUiListener loginListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			JSONObject json = (JSONObject) response;
			String openid = json.optString("openid");
			String token = json.optString("access_token");
			if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(token)) {
				UtilTool.getInstance().showToast(QQLoginforbackActivity.this, "QQ登录失败");
			} else {
				Intent intent = new Intent("third_party_auth_action");
				intent.setPackage(getPackageName());
				intent.putExtra("auth_type", "qq_auth_result");
				intent.putExtra("openid", openid);
				intent.putExtra("access_token", token);
				sendBroadcast(intent);
			}
			finish();
		}

		@Override
		public void onError(UiError error) {
			UtilTool.getInstance().showToast(QQLoginforbackActivity.this,
					"QQ登录失败：" + error.errorMessage);
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_qq_login);
		QQPlatform.initQQ(getApplicationContext());
		QQPlatform.getM_tencent().login(this, "all", loginListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ's sign-in page answers here when it was shown.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}
}
