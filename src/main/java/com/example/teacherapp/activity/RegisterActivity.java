/*
 * Registers a new account by phone number in two stages: request an SMS verification code, then
 * enter passwords and an optional invite code and submit. Both server calls POST a RequestEntity
 * through BaseStringRequest. Their JSON replies, and the local checks in register(), become
 * numbered messages posted to the single handler, which updates the tip text, error icon, buttons
 * and toasts. The handler also runs the resend countdown by re-posting message 256 once a second
 * through countDownTime(). On success the session key and returned user fields are copied into the
 * shared UserManager user, a chat login is tried, the login screen is closed and the personal-info
 * screen opens.
 */
package com.example.teacherapp.activity;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.AppManager;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.chat.HXChatManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in addListener goes through the one
 * onClick switch keyed by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	protected static final String LOGINACCOUNT = "loginAccount";
	protected static final String LOGINPASSWORD = "loginpassword";
	private EditText ed_userPhoneNum;
	private EditText ed_identifyingCode;
	private Button btn_sendCode, btn_register;
	private ImageView iv_err;
	private TextView tv_pwTip, tv_termsOfService, tv_termsOfPrivate;
	private EditText edt_setPassWord1, edt_setPassWord2, edt_friendInvite_code;
	private Context context;
	private LinearLayout editext_hide, linearLayout;
	private ScrollView mScrollView;
	private ScreenInfo screenInfo;
	private RelativeLayout rl_headContent;
	private Animation operatingAnim;
	/**
	 * Set only when a code is requested; commitUserRegistInfo sends this stored value as uname,
	 * not the phone field's text at submit time.
	 */
	private String phoneNum;
	private int type = 0;
	/**
	 * Countdown length in seconds. time equals this value exactly when no countdown is running,
	 * and the phone-field watcher relies on that.
	 */
	private static final int RETRY_INTERVAL = 60;
	/**
	 * Seconds left in the resend countdown; each countDownTime call subtracts one, and it returns
	 * to RETRY_INTERVAL on reaching zero.
	 */
	private int time = RETRY_INTERVAL;
	private static final String TAG = RegisterActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// initView must run first because initData and addListener use the view fields it fills;
		// reversing the order would dereference null fields.
		initView();
		initData();
		addListener();
		// Keeps the password and invite section hidden until a code has been sent successfully;
		// requestSendCode reveals it with the slide-in animation.
		linearLayout.setVisibility(View.GONE);
	}

	@Override
	protected void useImmerseStatusBar(boolean isUsed, int color) {
		// Ignores both arguments and always turns the immersive status bar on with the
		// R.color.black_alph0_5 color.
		super.useImmerseStatusBar(true, R.color.black_alph0_5);
	}

	@Override
	protected void initData() {
		super.initData();
		// Both buttons start disabled; the text watchers in addListener enable them once the
		// required fields have text.
		btn_register.setEnabled(false);
		btn_sendCode.setEnabled(false);
		tv_pwTip.setVisibility(View.INVISIBLE);
		iv_err.setVisibility(View.INVISIBLE);
		operatingAnim = AnimationUtils.loadAnimation(this,R.anim.register_anim_enter_bottom);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// fillAfter keeps the revealed section at the animation's end state instead of snapping
		// back when the animation finishes.
		operatingAnim.setFillAfter(true);
		
	}

	@Override
	protected void addListener() {
		super.addListener();
		findViewById(R.id.rl_cancle_back).setOnClickListener(this);
		btn_register.setOnClickListener(this);
		editext_hide.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		tv_termsOfPrivate.setOnClickListener(this);
		tv_termsOfService.setOnClickListener(this);
		ed_userPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Send-code is enabled only if the field has text and no countdown is running. For
				// example, at time 45, typing leaves it disabled until the countdown resets time
				// to 60.
				if (s.length() > 0 && time == RETRY_INTERVAL) {
					btn_sendCode.setEnabled(true);
				} else {
					btn_sendCode.setEnabled(false);
				}
				// Register needs a non-empty phone field and a non-empty trimmed first password;
				// the code and second password are checked only on submit.
				if (s.length() > 0 && edt_setPassWord1.getText().toString().trim().length()>0) {
					btn_register.setEnabled(true);
				} else {
					btn_register.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_setPassWord1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the phone watcher so the register button reacts correctly whichever
				// field is filled last.
				if (s.length() > 0 && ed_userPhoneNum.getText().toString().trim().length()>0) {
					btn_register.setEnabled(true);
				} else {
					btn_register.setEnabled(false);
				}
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
		switch (v.getId()) {
		case R.id.openEditview:
			// A tap on the openEditview container hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_sendCode:
			// 点击获取注册验证码
			UmengEventManager.getIntance();
			UmengEventManager
					.setAllEventHapped(
							context,
							UmenEvents.UmenEvnet_RegisterGetCheckCode_Click_Coacher);

			requestSendCode();

			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.tv_terms_ofservice:
			// 点击用户注册协议
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(context,
					UmenEvents.UmenEvnet_TermsOfService_Click_Coacher);

			Intent termsOfServiceIntent = new Intent(context,
					TermsOfServiceActi.class);
			startActivity(termsOfServiceIntent);
			break;
		case R.id.tv_terms_ofprivate:
			// 点击用户隐私政策
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(context,
					UmenEvents.UmenEvnet_TermsOfPrivate_Click_Coacher);

			Intent termsOfPrivateIntent = new Intent(context,
					TermsOfPrivateActi.class);
			startActivity(termsOfPrivateIntent);
			break;
		case R.id.rl_cancle_back:
			// The back area returns RESULT_OK with an empty intent to the caller and closes the
			// screen.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	private void requestSendCode() {
		// Disabled before validation so repeated taps cannot send duplicate code requests. It is
		// enabled again for an invalid number, on ret 101 (message 17) or any other non-zero ret,
		// after a network error, or when the countdown ends.
		btn_sendCode.setEnabled(false);
		// 获取验证码的手机号码
			phoneNum = ed_userPhoneNum.getText().toString().trim();
			// An invalid number shows the tip and error icon and sends no request.
			if (!CheckUtil.isMobile(phoneNum)) {
				tv_pwTip.setText("您输入的手机号码有误");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				btn_sendCode.setEnabled(true);
			} else {
				tv_pwTip.setVisibility(View.INVISIBLE);
				iv_err.setVisibility(View.INVISIBLE);
				// 手机格式正确
				RequestEntity obj = new RequestEntity();
				// The user is not logged in yet, so the session key and uid are empty strings.
				obj.setMethod("GameMember.getValid");
				obj.setSession_key("");
				obj.setUid("");
				HashMap<String, Object> data = new HashMap<>();
				data.put("uname", phoneNum);
				data.put("type", 0);
				obj.setParam(data);
				
				BaseStringRequest<RequestEntity> forCodeRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
				// Caching is off so each request reaches the server instead of reusing a cached
				// reply.
				forCodeRequest.setShouldCache(false);
				forCodeRequest.sendRequest(TAG, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing or non-numeric ret throws JSONException, which is only
							// printed.
							int retcode = jsonObject.getInt("ret");
							switch (retcode) {
							case 0:
								// 计时刷新
								countDownTime();
								KeyBoardUtils.hideSoftKeyboard(RegisterActivity.this);
								// The section is revealed only once, so a later resend does not
								// replay the animation.
								if(linearLayout.getVisibility()!=View.VISIBLE){
									linearLayout.setVisibility(View.VISIBLE);
									linearLayout.startAnimation(operatingAnim);
								}
								// Message 9 shows the "code sent" toast.
								handler.sendEmptyMessage(9);
								break;
							case 101:
								handler.sendEmptyMessage(17);// 手机号已注册
								break;
							default:
								btn_sendCode.setEnabled(true);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						btn_sendCode.setEnabled(true);
					}
				});
			}
	}

	// 验证码重发倒计时
	private void countDownTime() {
		// Trace: the successful send makes the first call (60 to 59). Each 256 message a second
		// later makes another, so after 59 ticks time hits 0. The label and code field are then
		// reset and time goes back to 60.
		--time;
		if (time == 0) {
			// Drops any pending tick so the countdown cannot continue after it has reset.
			handler.removeMessages(256);
			time = RETRY_INTERVAL;
			btn_sendCode.setText("获取验证码");
			ed_identifyingCode.setText("");
			btn_sendCode.setEnabled(true);
		} else {
			btn_sendCode.setText(time + "s后重发");
			handler.sendEmptyMessageDelayed(256, 1000);
		}
	}

	private void register() {
		// Clears the tip from earlier attempts before validating again.
		tv_pwTip.setVisibility(View.INVISIBLE);
		iv_err.setVisibility(View.INVISIBLE);
		// The first failing check posts its message and stops: empty code 8, an empty password 19,
		// length out of range 16, pattern failure 21, mismatch 20. For example, pw1 "abc12" stops
		// at 16.
		new Thread() {
			@Override
			public void run() {
				String identifyingCode = ed_identifyingCode.getText().toString()
						.trim();
				if (TextUtils.isEmpty(identifyingCode)) {
					handler.sendEmptyMessage(8);
				} else {
					// 验证码不为空
					String pw1 = edt_setPassWord1.getText().toString().trim();
					String pw2 = edt_setPassWord2.getText().toString().trim();
					if (TextUtils.isEmpty(pw2) || TextUtils.isEmpty(pw1)) {
						handler.sendEmptyMessage(19);
					} else {
						// Bounds are inclusive: passwords of 6 or 15 characters pass, while 5 or
						// 16 fail.
						if (pw1.length() < 6 || pw1.length() > 15
								|| pw2.length() < 6 || pw2.length() > 15) {
							handler.sendEmptyMessage(16);
						} else {
							// Only pw1 gets the pattern check; pw2 must then equal it, so the
							// equality test covers it.
							boolean isMatch = CheckUtil.verifyPassWord(pw1);
							if (!isMatch) {
								handler.sendEmptyMessage(21);
							} else if (!pw2.equals(pw1)) {
								handler.sendEmptyMessage(20);
							} else {
								// 调用注册接口
								String invite_code = edt_friendInvite_code
										.getText().toString().trim();
								// Uses the number stored when the code was requested, together
								// with the validated password and the trimmed invite code, which
								// may be empty.
								commitUserRegistInfo(phoneNum, pw1,
										identifyingCode, invite_code);
							}
						}
					}
				}
			}

		}.start();

	}

	/**
	 * @param phoneNum
	 *            手机号或者用户名
	 * @param password
	 * @param identifyingCode
	 * @param invitecode
	 */
	private void commitUserRegistInfo(String phoneNum, String password,
			String identifyingCode, String invitecode) {
		// Builds the registration request; like the code request it carries an empty session key
		// and uid.
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.registerUser");
		obj.setSession_key("");
		obj.setUid("");
		HashMap<String, Object> data = new HashMap<>();
		data.put("uname", phoneNum);
		data.put("upwd", password);
		data.put("verify", identifyingCode);
		data.put("uinvitecode", invitecode);
		// deviceid is added only when the push SDK is initialized; otherwise the key is left out
		// of the request.
		if (AlibabaSDK.isInitSucceed()) {
			data.put("deviceid", AlibabaSDK.getService(CloudPushService.class)
					.getDeviceId());
		}
		data.put("devicetype", "2");
		data.put("app_type", 2);
		// gps_address is read from the MapLocationManager singleton at the moment of sending.
		data.put("gps_address", MapLocationManager.getIntance().gps_address);
		obj.setParam(data);
		BaseStringRequest<RequestEntity> registerRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
		registerRequest.setShouldCache(false);
		registerRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// A null or empty reply shows a toast and posts no handler message.
				if (response != null && !response.equals("")) {
					try {
						JsonParser parser = new JsonParser();
						JsonObject element = (JsonObject) parser.parse(response);
						int retcode = element.get("ret").getAsInt();
						switch (retcode) {
						case 0:
							
							 // The session key and password are saved before the user object is
							 // parsed, so they are stored even when "user" yields null.
							 String session_key=element.get("session_key").getAsString();
				                UserManager.getIntance().saveUserSessionKey(session_key);	
				                UserManager.getIntance().setUserLoginPwd(password);
								
							// 取出用户资料
							JsonObject userInfo = element.getAsJsonObject("user");
							Type userType = new TypeToken<UserInfo>() {
							}.getType();
							// The parsed user is copied field by field into the UserInfo object
							// UserManager already holds, and updateUser is then called, so holders
							// of that object see the new values.
							UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, userType);
							Message message = new Message();
							if (user != null) {
								UserInfo user2=UserManager.getIntance().getUserInfo();
								user2.setUname(user.getUname());
								user2.setUnickname(user.getUnickname());
								user2.setUid(user.getUid());
								user2.setUpwd(user.getUpwd());
								user2.setUinvitecode(user.getUinvitecode());
								user2.setUscore(user.getUscore());
								user2.setUlevel(user.getUlevel());
								user2.setUincome(user.getUincome());
								user2.setUvip(user.getUvip());
								user2.setUlove(user.getUlove());
								user2.setApplyto(user.getApplyto());
								user2.setSignature(user.getSignature());
								user2.setSms_num(user.getSms_num());
								user2.setRealname(user.getRealname());
								user2.setSend_sms_setting(user.getSend_sms_setting());
								user2.setSignature(user.getSignature());
								user2.setCover(user.getCover());
								user2.setGps_address(user.getGps_address());
								user2.setApplyto_info(user.getApplyto_info());
								UserManager.getIntance().updateUser();
								// arg2 carries the score shown in the success toast; it is 0 when
								// no user was parsed.
								message.arg2 = user.getUscore();
							}else{
								message.arg2 = 0;
							}
							// arg1 carries the reply's invitecode, and the handler reads any
							// non-zero value as an accepted invite. If the field is missing, an
							// exception goes to the catch below and no message is sent.
							message.arg1 = element.get("invitecode").getAsInt();
							message.what = 18;
							handler.sendMessage(message);
							break;
						// ret 110 maps to message 7 (wrong code), 101 to message 22 (user already
						// exists), and any other non-zero ret to the generic failure message 23.
						case 110: 
							handler.sendEmptyMessage(7);
							break;
						case 101:
							handler.sendEmptyMessage(22);
							break;
						default:
							handler.sendEmptyMessage(23);
							break;
						}
					} catch (Exception e) {
						DebugLog.userLog(TAG, e.getMessage());
						e.printStackTrace();
					}
				} else {
					UtilTool.getInstance().showToast(RegisterActivity.this,
							"用户信息异常");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if(error!=null){
					DebugLog.userLog(TAG, error.getMessage());
				}
				// User-facing handling of network failures is delegated to NetWorkErrorHelper.
				NetWorkErrorHelper.matchNetworkError(error,context,TAG);
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		// context is set first because click handling, the handler and the request callbacks use
		// it.
		context = this;
		tv_pwTip = (TextView) findViewById(R.id.tv_pwTip);
		iv_err = (ImageView) findViewById(R.id.iv_err);
		ed_userPhoneNum = (EditText) findViewById(R.id.ed_userPhoneNum);
		ed_identifyingCode = (EditText) findViewById(R.id.ed_identifyingCode);
		edt_setPassWord1 = (EditText) findViewById(R.id.edt_setPassWord1);
		edt_setPassWord2 = (EditText) findViewById(R.id.edt_setPassWord2);
		edt_friendInvite_code = (EditText) findViewById(R.id.edt_friendInvite_code);
		editext_hide = (LinearLayout) findViewById(R.id.openEditview);
		btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
		btn_register = (Button) findViewById(R.id.btn_register);
		linearLayout = (LinearLayout) findViewById(R.id.ll_forSetUserInfo);
		tv_termsOfService = (TextView) findViewById(R.id.tv_terms_ofservice);
		tv_termsOfPrivate = (TextView) findViewById(R.id.tv_terms_ofprivate);
		mScrollView = (ScrollView) findViewById(R.id.scrollview_register);
		rl_headContent = (RelativeLayout) findViewById(R.id.rl_cancle_back);
		screenInfo = new ScreenInfo(this);
		
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper; messages
	 * from the validation thread and network callbacks update views there. Codes 7 to 23 show tips
	 * or toasts, and 256 ticks the countdown.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 7:
				tv_pwTip.setText("验证码错误");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;

			case 8:
				tv_pwTip.setText("验证码不能为空");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;

			case 9:
				UtilTool.getInstance().showToast(context, "验证码已发送");
				break;
			case 16:
				tv_pwTip.setText("请输入6位~15位密码");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 17:
				tv_pwTip.setText("该手机号已注册");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				// The number is already registered, so the button is enabled again to allow
				// entering another number.
				btn_sendCode.setEnabled(true);
				break;
			case 18:
				// Chat login is tried only with a network connection, when the user counts as
				// logged in but the chat session is not. It uses the uid as a string and the
				// stored password.
				if (NetworkUtil.isNetworkConnected()) {
					if (UserManager.getIntance().checkIsLogin()
							&& !HXChatManager.getInstance(getApplicationContext()).isLogined()) {
						UserInfo info = UserManager.getIntance().getUserInfo();
						HXChatManager.getInstance(getApplicationContext()).login(info.getUid() + "", info.getUpwd());
					}
				}
				// With an accepted invite and arg2 of 50, the toast reads "注册成功，获得50积分"; otherwise
				// it reports the invite code as invalid.
				if (msg.arg1 != 0) {
					int uscore = msg.arg2;
					UtilTool.getInstance().showToast(RegisterActivity.this,
							"注册成功，获得" + uscore + "积分");
				} else {
					UtilTool.getInstance().showToast(RegisterActivity.this,
							"注册成功，邀请码无效");

				}
				UserManager.getIntance().updateUser();
				// 销毁登录界面
				AppManager.getInstance().killActivity(LoginActivity.class);
				startActivity(new Intent(RegisterActivity.this,
						SupplementPersonalInfoActivity.class));
				finish(true);
				break;
			case 19:
				tv_pwTip.setText("密码不能为空，请设置密码");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;

			case 20:
				tv_pwTip.setText("两次密码输入不一致");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 21:
				tv_pwTip.setText("密码以字母开头，只包含字符、数字和下划线");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;

			case 256:
				// Each tick calls countDownTime, which re-posts 256 until time reaches zero.
				countDownTime();
				break;
			case 22:
				tv_pwTip.setText("注册失败,该手机号用户已存在");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				UtilTool.getInstance().showToast(RegisterActivity.this, "注册失败");
				break;
			case 23:
				tv_pwTip.setText("注册失败");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				UtilTool.getInstance().showToast(RegisterActivity.this, "注册失败");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing every pending message stops countdown ticks and late results from touching
		// views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
