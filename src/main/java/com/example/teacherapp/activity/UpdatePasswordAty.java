/*
 * Lets the logged-in user set a new password after entering a verification code requested from the
 * server for the user's stored name. Typing in either field calls setAllBtnEnable, which enables
 * the two buttons based on input validity and two flags. Tapping the get-code button sends
 * GameMember.getValid and starts a 60-second Handler countdown. Tapping confirm sends
 * GameMember.modifyPwd; on ret 0 the new password is stored in UserManager and reviseType is
 * returned to the caller with RESULT_OK. The flags isCanGetVerificationCode and isCanConfirm are
 * shared by the click handler, the countdown handler and the network callbacks.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordAty extends BaseActivity {

	private final static String TAG = UpdatePasswordAty.class.getSimpleName();

	private EditText pwdET, verificationCodeET;
	private TextView getVerificationCodeBtn;
	private Button confirmBtn;

	/**
	 * Cleared when a code request starts and set back only when the countdown reaches zero; read
	 * by both setAllBtnEnable and onClick.
	 */
	private boolean isCanGetVerificationCode = true;// 是否可以获取验证码
	/**
	 * False while a modifyPwd request is in flight; both of that request's response callbacks set
	 * it back to true.
	 */
	private boolean isCanConfirm = true;// 是否可以点击确认按钮
	/**
	 * Taken from the launching Intent's extras and echoed back unchanged in the result Intent on
	 * success; stays null if there are no extras.
	 */
	private String reviseType = null;// 修改类型

	private ProgressDialogTool progressDialogTool;

	/**
	 * Seconds left in the resend countdown; set to 60 on a code request and decremented once per
	 * handler message.
	 */
	private int surplusTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before the layout is set, so reviseType is already known whenever the success path
		// builds the result Intent.
		initReviseData();
		setContentView(R.layout.activity_update_password);
		setIshasTitle(true);
		setMyTitleView(true, "设置密码", null);

		initView();
		initData();
		addListener();
	}

	/**
	 * @desc 初始化从上一个界面传过来的修改的类型
	 *
	 */
	private void initReviseData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			reviseType = bundle.getString("reviseType");
		}
	}

	@Override
	protected void initView() {
		super.initView();

		pwdET = (EditText) findViewById(R.id.activity_set_login_pwd_newPwd);
		verificationCodeET = (EditText) findViewById(R.id.activity_set_login_VerificationCode);
		getVerificationCodeBtn = (TextView) findViewById(R.id.activity_set_login_getVerificationCode);
		confirmBtn = (Button) findViewById(R.id.activity_set_login_pwd_comfirmBtn);
	}

	@Override
	protected void initData() {
		super.initData();

		progressDialogTool = new ProgressDialogTool(this, "正在设置...");

		// 初始化信息
		getVerificationCodeBtn.setEnabled(false);
		// Both buttons start disabled and become enabled only through setAllBtnEnable, once the
		// text watchers see valid input.
		confirmBtn.setEnabled(false);
	}

	@Override
	protected void addListener() {
		super.addListener();

		// 点击事件
		getVerificationCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// 输入框监听事件
		pwdET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Re-evaluates both buttons on every keystroke, so the get-code button follows
				// password validity and the confirm button follows code length.
				setAllBtnEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		verificationCodeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				setAllBtnEnable();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.activity_set_login_getVerificationCode:
				// The click repeats the enablement checks, so a request cannot start even if the
				// button state is out of date.
				if (checkPWD(pwdET.getText().toString())
						&& isCanGetVerificationCode) {
					// The flag is cleared before setAllBtnEnable runs, so the button disables at
					// once and a second request is blocked during the countdown.
					isCanGetVerificationCode = false;
					setAllBtnEnable();
					// 获取验证码
					getSecurityCode(UserManager.getIntance().getUserInfo()
							.getUname());
					// 开启定时器
					surplusTime = 60;
					// The label shows 60 immediately; the first handler tick one second later
					// shows 59, and so on, until the tick that brings the count to 0 restores the
					// label about 60 seconds after the tap.
					getVerificationCodeBtn.setText(surplusTime + "s后重新获取");
					// The countdown runs regardless of how the getValid request turns out; its
					// callbacks do not stop it.
					mHandler.sendEmptyMessageDelayed(1000, 1000);
				}
				break;
			case R.id.activity_set_login_pwd_comfirmBtn:
				if (checkPWD(pwdET.getText().toString())
						&& checkSecurityCode(verificationCodeET.getText()
						.toString()) && isCanConfirm) {
					// The dialog and the disabled confirm button stay in place until one of the
					// response callbacks runs.
					progressDialogTool.showLoginDialog();
					isCanConfirm = false;
					setAllBtnEnable();
					// 设置密码或修改密码
					reviseUserPwd();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 验证密码(格式为6-15)
	 */
	private boolean checkPWD(String password) {
		// Example: "abc123" (6 characters) passes, "abc12" fails, and a 16-character string fails;
		// whitespace counts toward the length and is not trimmed.
		boolean isRight = false;
		if (password != null && !TextUtils.isEmpty(password)) {
			if (password.length() >= 6 && password.length() <= 15) {
				isRight = true;
			}
		}
		return isRight;
	}

	/**
	 * @desc 设置所有按钮是否可以点击
	 *
	 */
	private void setAllBtnEnable() {
		// 设置获取验证码按钮
		if (checkPWD(pwdET.getText().toString()) && isCanGetVerificationCode) {
			getVerificationCodeBtn.setEnabled(true);
		} else {
			getVerificationCodeBtn.setEnabled(false);
		}
		// 设置确认按钮
		if (checkSecurityCode(verificationCodeET.getText().toString())
				&& isCanConfirm) {
			confirmBtn.setEnabled(true);
		} else {
			confirmBtn.setEnabled(false);
		}
	}

	/**
	 * 检查验证码是否符合
	 */
	private boolean checkSecurityCode(String securityCode) {
		// Only the length is checked, so six letters pass just as six digits do.
		boolean isRight = false;
		if (securityCode != null) {
			String sCode = securityCode.trim();
			// Passes only for a code of 6 characters after trimming; null or only whitespace
			// fails.
			if (!sCode.equals("") && sCode.length() == 6) {
				isRight = true;
			}
		}
		return isRight;
	}

	/******************************** 和接口交互 ************************************/
	/**
	 * @Description 获取验证码
	 */
	private void getSecurityCode(String phoneNum) {
		// Uid and session key are empty; the user is identified only by the uname parameter.
		RequestEntity entity = new RequestEntity();
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("GameMember.getValid");

		// 传递参数
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", phoneNum);
		// This request sends type 1, while the modifyPwd request below sends type 0.
		params.put("type", 1);
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A null or empty body is ignored with no message to the user.
				if (response == null || response.equals("")) {
					return;
				}

				JsonParser parser = new JsonParser();
				try {
					JsonObject responseObj = (JsonObject) parser.parse(response);
					// A missing "ret" field or a body that is not a JSON object throws inside the
					// try and is only logged.
					int resultCode = responseObj.get("ret").getAsInt();

					switch (resultCode) {
						case 0:
							// 验证码获取成功
							UtilTool.getInstance().showToast(
									UpdatePasswordAty.this, "验证码已发送");
							break;
						case 100:
							// 手机号码错误，请检查
							UtilTool.getInstance().showToast(
									UpdatePasswordAty.this, "手机号码错误，请检查");
							break;
						case 101:
							// 该手机号已被注册，请换个号码
							UtilTool.getInstance().showToast(
									UpdatePasswordAty.this, "该手机号已被注册，请换个号码");
							break;
						// Any other ret value produces no message to the user.
						default:
							break;
					}
				} catch (Exception e) {
					DebugLog.userLog(TAG, e.getMessage());
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog(TAG, error.getMessage());
				// Only connection and timeout errors produce a toast; any other VolleyError is
				// only logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"网络链接超时,请重试");
				}
			}
		});
	}

	/**
	 * @desc 设置密码
	 *
	 */
	private void reviseUserPwd() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameMember.modifyPwd");
		entity.setUid("");
		entity.setSession_key("");

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		params.put("uname", UserManager.getIntance().getUserInfo().getUname());
		// The password is sent as typed, untrimmed, which matches the length that checkPWD
		// measured.
		params.put("newpwd", pwdET.getText().toString());
		// The old-password field is sent empty, and the typed code goes in the verify field.
		params.put("old", "");
		params.put("verify", verificationCodeET.getText().toString());
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog and the confirm flag are restored before parsing, so the user can
				// retry whatever ret code comes back.
				progressDialogTool.dismissLoginDialog();
				isCanConfirm = true;
				setAllBtnEnable();
				parserRevisePwdResponse(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				isCanConfirm = true;
				setAllBtnEnable();
				DebugLog.userLog(TAG, error.getMessage());
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"网络链接超时,请重试");
				}
			}
		});
	}

	/**
	 * @desc 解析设置密码后的response
	 */
	private void parserRevisePwdResponse(String response) {
		if (response == null || response.equals("")) {
			return;
		}

		JsonParser parser = new JsonParser();
		try {
			// A body that is not a JSON object fails this cast, lands in the catch, and is only
			// logged.
			JsonObject responseObj = (JsonObject) parser.parse(response);
			int resultCode = responseObj.get("ret").getAsInt();
			switch (resultCode) {
				case 0:
					// 密码设置成功
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"密码设置成功");
					// 保存密码
					UserManager.getIntance().getUserInfo()
							.setUpwd(pwdET.getText().toString());
					// Both the cached user info and UserManager's stored login password are
					// updated, so both hold the new value.
					UserManager.getIntance().setUserLoginPwd(pwdET.getText().toString());
					// 返回修改类型至上一个界面
					Intent intent = new Intent();
					// reviseType is passed back unchanged so the caller can tell which change has
					// completed.
					intent.putExtra("reviseType", reviseType);
					setResult(RESULT_OK, intent);
					finish(false);
					break;
				case 100:
					// 验证码错误
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"验证码错误");
					break;
				case 101:
					// 当前账号的手机号错误
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"当前账号的手机号错误");
					break;
				case 103:
					// 密码不符合规则,请重新设置
					UtilTool.getInstance().showToast(UpdatePasswordAty.this,
							"密码不符合规则,请重新设置");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown message so the handler does not update views after the
		// activity is destroyed.
		mHandler.removeMessages(1000);
		super.onDestroy();
	}

	/**
	 * @desc 定时器程序，主要用于获取验证码后的倒计时显示
	 *
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message with what 1000 is one tick, and only a tick that leaves a positive
			// count schedules the next, so at most one tick is pending at a time.
			if (msg.what == 1000) {
				surplusTime--;
				if (surplusTime > 0) {
					isCanGetVerificationCode = false;
					getVerificationCodeBtn.setText(surplusTime + "s后重新获取");
					setAllBtnEnable();
					mHandler.sendEmptyMessageDelayed(1000, 1000);
				} else {
					// At zero the flag is restored, and setAllBtnEnable re-enables the button only
					// if the password is still valid.
					isCanGetVerificationCode = true;
					getVerificationCodeBtn.setText("获取验证码");
					setAllBtnEnable();
				}
			}
		}
	};
}
