/*
 * Edits one field of the signed-in user's profile: the nickname, the phone number, or the
 * "hight"/"wight" values, chosen by the "reviseType" intent extra. initData sets up the input box
 * for that type. For the phone type it also shows a code-entry row and builds a Handler that runs
 * a 60-second resend countdown. Every keystroke, countdown tick and failed request goes through
 * setAllBtnEnable, which enables the buttons from the current input plus the isCanGetCode and
 * isCanConfirm flags. Confirm sends either a phone-change POST or a supplementInfo POST. After a
 * response the shared UserManager user may be overwritten from the reply, and the activity
 * finishes with RESULT_OK and the reviseType.
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改用户信息（手机号,昵称，身高，体重）
 */
public class SetUserInfoAty extends BaseActivity {
	/**
	 * Used both as the logging tag and as the request tag passed to sendRequest.
	 */
	private static final String TAG = SetUserInfoAty.class.getSimpleName();
	
	private LinearLayout verificationLayer; // 输入验证码的布局
	
	private ImageView backImg; // 返回图标
	private TextView title; // 标题
	private EditText userInfoET; // 信息输入框
	private EditText verificationCode; // 验证码
	private TextView getCodeBtn; // 获取验证码
	private Button confirmBtn; // 确认
	
	/**
	 * setAllBtnEnable and the confirm branch of onClick call equals on this directly, so they
	 * expect the intent to have supplied a non-null value.
	 */
	private String reviseType = null; // 修改的类型
	/**
	 * Cleared when a code is requested and set back to true by the Handler once the countdown
	 * reaches zero.
	 */
	private boolean isCanGetCode = true; // 是否可以获取验证码
	/**
	 * Cleared when a save request starts, so repeated taps cannot send a second request; error
	 * callbacks and the rejected branch of reviseUserInfo restore it so the user can retry.
	 */
	private boolean isCanConfirm = true; // 是否可以修改信息
	
	private ProgressDialogTool progressDialogTool = null; // 正在加载进度条
	
	/**
	 * Created only for the phone type, so it stays null for every other type; onDestroy checks for
	 * that.
	 */
	private Handler mHandler = null; // 倒计时
	/**
	 * Set to 60 on each code request and decreased by one on each message 1000.
	 */
	private int surplusTime = 0; // 倒计剩余时间
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// Must run before initData, which branches on reviseType.
		initReviseData(); // 初始化数据
		setContentView(R.layout.activity_set_userinfo);
		
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {// 退出
		super.backBtnOnClick(v);
		finish();
	}
	
	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so that no message reaches the Handler after the screen
		// is destroyed.
		if(mHandler != null){
			mHandler.removeMessages(1000);
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		super.initView();
		verificationLayer = (LinearLayout) findViewById(R.id.activity_set_userinfo_VerificationLayer);
		backImg = (ImageView) findViewById(R.id.back_and_title_header_backImg);
		title = (TextView) findViewById(R.id.back_and_title_header_titleText);
		userInfoET = (EditText) findViewById(R.id.activity_set_userinfo_userinfo);
		verificationCode = (EditText) findViewById(R.id.activity_set_userinfo_VerificationCode);
		getCodeBtn = (TextView) findViewById(R.id.activity_set_userinfo_getVerificationCode);
		confirmBtn = (Button) findViewById(R.id.activity_set_userinfo_comfirmBtn);
	}

	@Override
	protected void initData() {
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, "正在修改...");
		userInfoET.setSingleLine(true);
		verificationCode.setSingleLine(true);
		verificationCode.setHint("验证码");
		// With both flags false, DigitsKeyListener accepts plain digits only, with no sign and no
		// decimal point.
		verificationCode.setKeyListener(new DigitsKeyListener(false, false));
		
		// Starts disabled; from the first text change on, setAllBtnEnable decides.
		confirmBtn.setEnabled(false);
		
		// A missing or unrecognised type leaves the layout's default title, hint and code row.
		if(reviseType != null && !reviseType.equals("")){
			if(reviseType.equals("revise_user_nickname")){ // 修改用户昵称
				title.setText("用户昵称");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入用户昵称");
				userInfoET.setInputType(InputType.TYPE_CLASS_TEXT);
				
			}else if(reviseType.equals("revise_user_phone")){ // 用户手机号
				title.setText("手机号");
				// Stays disabled until setAllBtnEnable sees a number that passes checkPhoneNum.
				getCodeBtn.setEnabled(false);
				
				verificationLayer.setVisibility(View.VISIBLE);
				userInfoET.setHint("请输入手机号码");
				// Caps input at 11 characters, the exact length checkPhoneNum requires.
				userInfoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
				userInfoET.setKeyListener(new DigitsKeyListener(false, false));
				
				// Built in onCreate, so it runs on the main thread and may touch views. Each tick
				// decreases surplusTime and posts the next tick one second later. Starting from 60
				// the label reads 59s, 58s and so on. The 60th tick, about a minute in, brings
				// surplusTime to 0, resets the label and restores isCanGetCode.
				mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1000){
							--surplusTime;
							if(surplusTime > 0){
								isCanGetCode = false;
								getCodeBtn.setText(surplusTime + "s后重新获取");
								
								setAllBtnEnable();
								mHandler.sendEmptyMessageDelayed(1000, 1000);
							}else{
								isCanGetCode = true;
								getCodeBtn.setText("获取验证码");
								
								setAllBtnEnable();
							}
						}
					}
				};
			}else if(reviseType.equals("revise_user_hight")){ // 用户身高
				title.setText("用户身高");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入身高");
				// The second flag allows one decimal point; a sign is still rejected.
				userInfoET.setKeyListener(new DigitsKeyListener(false, true));
				
			}else if(reviseType.equals("revise_user_wight")){ // 用户体重
				title.setText("用户体重");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入体重");
				userInfoET.setKeyListener(new DigitsKeyListener(false, true));
			}
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// Both watchers recompute button state on every edit; only onTextChanged does any work.
		userInfoET.addTextChangedListener(new TextWatcher() {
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
		
		verificationCode.addTextChangedListener(new TextWatcher() {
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
	
	private void initReviseData(){
		// Without extras, reviseType stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			reviseType = bundle.getString("reviseType"); 
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_set_userinfo_getVerificationCode: // 获取验证码
			// The isCanGetCode check blocks a second request while the countdown runs, even if a
			// click gets through before the button is disabled.
			if(checkPhoneNum(userInfoET.getText().toString()) && isCanGetCode){
				// Clearing the flag before setAllBtnEnable disables the button before the network
				// call starts.
				isCanGetCode = false;
				setAllBtnEnable();
				
				getSecurityCode(userInfoET.getText().toString());
				
				surplusTime = 60;
				// Set at once because the first tick only arrives a second later.
				getCodeBtn.setText(surplusTime + "s后重新获取");
				mHandler.sendEmptyMessageDelayed(1000, 1000);
			}
			break;
			
		case R.id.activity_set_userinfo_comfirmBtn: // 确认
			if(reviseType.equals("revise_user_phone")){ // 修改手机号码
				// The code is checked here only for being 6 characters long; it goes to the server
				// as "verify".
				if(checkPhoneNum(userInfoET.getText().toString()) && checkSecurityCode(verificationCode.getText().toString()) && isCanConfirm){
					isCanConfirm = false;
					// The dialog is dismissed by the request's response or error callback.
					progressDialogTool.showLoginDialog();
					setAllBtnEnable();
					
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("uname", userInfoET.getText().toString()); // String 新用户名
					params.put("verify", verificationCode.getText().toString()); // String 短信验证码
					
					reviseUserPhone(params);
				}
			}else{ // 修改用户信息
				if(isCanConfirm){
					isCanConfirm = false;
					progressDialogTool.showLoginDialog();
					setAllBtnEnable();
					
					// The key names the server field to change; each of the three non-phone types
					// maps to its own key.
					String key = null;
					String value = userInfoET.getText().toString();
					
					if(reviseType.equals("revise_user_nickname")){ // 昵称
						key = "unickname";
					}
					
					if(reviseType.equals("revise_user_hight")){ // 身高
						key = "hight";
					}
					
					if(reviseType.equals("revise_user_wight")){ // 体重
						key = "wight";
					}
					
					reviseUserInfo(key, value);
				}
			}
			break;
		}
	}
	
	/**
	 *  校验手机号码
	 * */
	private boolean checkPhoneNum(String phoneNum){
		// Null, blank or wrongly sized input returns false before CheckUtil.isMobileNO runs; the
		// length test applies after trim.
		boolean isRight = false;
		if(phoneNum != null){
			String pNum = phoneNum.trim().toString();
			if(!pNum.equals("") && pNum.length() == 11){
				if(CheckUtil.isMobileNO(pNum)){ // 电话号码合法
					isRight = true;
				}
			}
		}
		return isRight;
	}
	
	/**
	 * 设置所有按钮的有效性
	 * */
	private void setAllBtnEnable(){
		// For the phone type the two buttons are independent. Confirm depends only on a
		// 6-character code and isCanConfirm, and onClick re-checks the phone number before
		// sending.
		if(reviseType.equals("revise_user_phone")){ // 修改手机号
			if(checkPhoneNum(userInfoET.getText().toString()) && isCanGetCode){
				getCodeBtn.setEnabled(true);
			}else{
				getCodeBtn.setEnabled(false);
			}
			
			if(checkSecurityCode(verificationCode.getText().toString()) && isCanConfirm){
				confirmBtn.setEnabled(true);
			}else{
				confirmBtn.setEnabled(false);
			}
		}else{ // 修改用户信息
			// For other types any non-empty text enables confirm; text made only of spaces counts
			// as non-empty because it is not trimmed here.
			if(!userInfoET.getText().toString().equals("") && isCanConfirm){
				confirmBtn.setEnabled(true);
			}else{
				confirmBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * 验证验证码
	 * */
	private boolean checkSecurityCode(String securityCode){
		// Only the length is tested: exactly 6 characters after trim. The field's key listener is
		// what limits the code to digits.
		boolean isRight = false;
		if(securityCode != null){
			String sCode = securityCode.trim();
			if(!sCode.equals("") && sCode.length() == 6){
				isRight = true;
			}
		}
		return isRight;
	}
	
	/**
	 * 修改用户信息(昵称，身高，体重)
	 * */
	private void reviseUserInfo(String key, String value){
		RequestEntity entity = new RequestEntity();
		// Relies on UserManager holding a signed-in user; the numeric uid is turned into a string
		// by concatenation.
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameMember.supplementInfo");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		// Turns off Volley's response cache so every save goes to the server.
		request.setShouldCache(false);
		
		Response.Listener<String> listner = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				// A non-zero ret keeps the screen open for a retry; otherwise RESULT_OK is returned,
				// and only the local user update depends on ret being 0.
				if(isRejected(response)){
					isCanConfirm = true;
					setAllBtnEnable();
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "修改失败，请重试");
					return;
				}
				// Runs only when isRejected returned false, so ret is 0 here or could not be read.
				parserReviseResponse(response);
				
				Intent intent = new Intent();
				intent.putExtra("reviseType", reviseType);
				SetUserInfoAty.this.setResult(Activity.RESULT_OK, intent);
				SetUserInfoAty.this.finish(false);
			}
		};
		
		Response.ErrorListener listener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isCanConfirm = true;
				setAllBtnEnable();
				progressDialogTool.dismissLoginDialog();
				
				// Errors other than no-connection and timeout are only logged, with no toast.
				DebugLog.userLog(TAG, error.getMessage());
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "当前网络链接异常");
				}
				
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "网络链接超时，请重试");
				}
			}
		};
		
		request.sendRequest(TAG, listner, listener);
	}
	
	/**
	 * 解析修改信息的响应，用返回的用户信息更新当前用户
	 * */
	private void parserReviseResponse(String response){
		// Any parsing failure is logged and swallowed. The local user then stays unchanged, but
		// the callers still finish with RESULT_OK.
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					// The "user" object is mapped to UserInfo through JsonUtil; a null result
					// skips the update.
					JsonObject userinfObject = element.getAsJsonObject("user");
					Type userType = new TypeToken<UserInfo>(){}.getType();
					UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userinfObject, userType); // 个人信息
					if(user != null){
						setUserInfo(user);
						UserManager.getIntance().updateUser(); // 修改本地用户存储
					}
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}
	
	/** 服务器返回的ret是否为非0 */
	private boolean isRejected(String response){
		// An empty response, unparseable JSON or a missing "ret" all count as not rejected. For
		// example, {"ret":3} returns true, while "" returns false and so proceeds to finish the
		// screen.
		if (response != null && !response.equals("")) {
			try {
				JsonObject element = (JsonObject) new JsonParser().parse(response);
				return element.get("ret").getAsInt() != 0;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/** 根据返回JSON数据，设置当前用户的个人信息 */
	private void setUserInfo(UserInfo userInfo){
		// Copies the reply field by field into the existing shared instance instead of replacing
		// it, so anything holding that reference sees the new values. The uid and session key are
		// not among the copied fields.
		UserInfo user = UserManager.getIntance().getUserInfo();
		
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUpwd(userInfo.getUpwd());
		user.setUinterests(userInfo.getUinterests());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUotherimg(userInfo.getUotherimg());
		user.setIdcard(userInfo.getIdcard());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
	}
	
	/**
	 * 获取验证码
	 * */
	private void getSecurityCode(String phoneNum){
		RequestEntity entity = new RequestEntity();
		// The code request carries no uid or session; only uname and type go with it.
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("GameMember.getValid");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", phoneNum); // String 手机号
		params.put("type", 0); // int 验证码类型
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		request.setShouldCache(false);
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null && !response.equals("")) {
					JsonParser parser = new JsonParser();
					try {
						JsonObject element = (JsonObject) parser.parse(response);
						int resultCode = element.get("ret").getAsInt();
						// Other ret values show nothing. This listener never touches surplusTime
						// or isCanGetCode, so the countdown runs on whatever the outcome.
						switch (resultCode) {
						case 0: // 验证码发送成功
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "验证码已发送");
							break;
							
						case 100: // 手机号码错误，请检查
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "手机号码错误，请检查");
							break;
							
						case 101: // 该手机号已被注册，请换个号码
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "该手机号已被注册，请换个号码");
							break;

						default:
							break;
						}
					} catch (Exception e) {
						DebugLog.userLog(TAG, e.getMessage());
					}
				}
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures also leave the countdown running, so the user must wait for it
				// to end before asking again.
				DebugLog.userLog(TAG, error.getMessage());
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "当前网络链接异常");
				}
				
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "网络链接超时,请重试");
				}
			}
		};
		
		request.sendRequest(TAG, listener, errorListener);
	}
	
	/**
	 * 修改手机号码
	 * */
	private void reviseUserPhone(Map<String, Object> params){
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameMember.modifyUname");
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		request.setShouldCache(false);
		
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				// This listener does not call isRejected, so any response finishes the screen with
				// RESULT_OK; the local user changes only when parserReviseResponse finds ret equal
				// to 0.
				parserReviseResponse(response);
				
				Intent intent = new Intent();
				intent.putExtra("reviseType", reviseType);
				SetUserInfoAty.this.setResult(Activity.RESULT_OK, intent);
				SetUserInfoAty.this.finish(false);
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Restores the confirm flag and recomputes the buttons so the user can retry after
				// a network failure.
				isCanConfirm = true;
				setAllBtnEnable();
				progressDialogTool.dismissLoginDialog();
				
				DebugLog.userLog(TAG, error.getMessage());
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "当前网络链接异常");
				}
				
				if(error instanceof TimeoutError){
					UtilTool.getInstance().showToast(SetUserInfoAty.this, "网络链接超时,请重试");
				}
			}
		};
		
		request.sendRequest(TAG, listener, errorListener);
	}
}
