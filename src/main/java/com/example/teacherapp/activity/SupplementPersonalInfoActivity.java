/*
 * Lets a newly registered user add optional profile fields, then moves on to HomeActivity.
 * onCreate runs initView, initData and addListener in that order: views are found first, then the
 * date picker is built, and clicks are wired last, so onClick can rely on both. A picked birth
 * date is held in uage as epoch seconds and shown as an age. commitPersonalInfo gathers only the
 * non-empty fields into one GameMember.supplementInfo POST, and parserResponse copies the saved
 * fields into UserManager's user before leaving. An empty form skips the request.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.TimeTools;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.JsonUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 注册成功后完善个人资料（昵称、性别、年龄、身高、体重），然后进入首页
 */
public class SupplementPersonalInfoActivity extends BaseActivity {
	/**
	 * Used both as the log tag and as the request tag passed to sendRequest and
	 * NetWorkErrorHelper.
	 */
	private static final String TAG = SupplementPersonalInfoActivity.class.getSimpleName();
	private EditText ed_infousername, ed_height, ed_weight;
	private RadioGroup personalInfo_Rgroup;
	private RelativeLayout rl_age_picker;
	private TextView tv_age;
	private Button btn_get_in;
	private TimePopupWindow timePopupWindow;
	private ProgressDialogTool progressDialogTool;
	/** Birth date in epoch seconds, as GameMember.supplementInfo takes uage; 0 until one is picked. */
	private long uage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplement_personal_info);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		ed_infousername = (EditText) findViewById(R.id.ed_infousername);
		personalInfo_Rgroup = (RadioGroup) findViewById(R.id.personalInfo_Rgroup);
		rl_age_picker = (RelativeLayout) findViewById(R.id.rl_age_picker);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ed_height = (EditText) findViewById(R.id.ed_height);
		ed_weight = (EditText) findViewById(R.id.ed_weight);
		btn_get_in = (Button) findViewById(R.id.btn_get_in);
	}

	@Override
	protected void initData() {
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, "正在保存...");
		timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		timePopupWindow.setFocusable(true);
		// 可选年份：1900年至今年
		timePopupWindow.setRange(1900, Calendar.getInstance().get(Calendar.YEAR));
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Date.getTime is in milliseconds, so dividing by 1000 gives seconds, e.g.
				// 1000000000000 ms becomes 1000000000 s. Years from 1900 give negative values,
				// which are still non-zero and are sent. A date that maps exactly to 0 would be
				// treated as not picked.
				uage = date.getTime() / 1000L;
				// Concatenating with "" makes the argument a String, so the CharSequence overload
				// of setText is used whatever type getAge returns.
				tv_age.setText(TimeTools.getAge(uage) + "");
			}
		});
	}

	@Override
	protected void addListener() {
		super.addListener();
		rl_age_picker.setOnClickListener(this);
		btn_get_in.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_age_picker:
			// The picker opens at the bottom of the screen, on the last picked date, or on today
			// when uage is still 0.
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0,
					uage != 0 ? new Date(uage * 1000L) : new Date());
			break;
		case R.id.btn_get_in:
			commitPersonalInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the fields that were filled in with one GameMember.supplementInfo call. With nothing
	 * filled in, the user goes straight on to the home screen.
	 */
	private void commitPersonalInfo() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		String nickname = ed_infousername.getText().toString().trim();
		// The text is trimmed first, so a nickname of only spaces counts as empty and is not sent.
		if (!nickname.equals("")) {
			data.put("unickname", nickname);
		}
		// 1 男，2 女（与SelectSexWindow一致）
		int checkedId = personalInfo_Rgroup.getCheckedRadioButtonId();
		// With neither button checked, getCheckedRadioButtonId returns -1, so usex is left out.
		if (checkedId == R.id.rb_boy) {
			data.put("usex", 1);
		} else if (checkedId == R.id.rb_girl) {
			data.put("usex", 2);
		}
		if (uage != 0) {
			data.put("uage", uage);
		}
		String height = ed_height.getText().toString().trim();
		if (!height.equals("")) {
			// The keys hight and wight are sent as written and match UserInfo's setHight and
			// setWight. The values stay the typed strings.
			data.put("hight", height);
		}
		String weight = ed_weight.getText().toString().trim();
		if (!weight.equals("")) {
			data.put("wight", weight);
		}
		// An empty map means nothing was filled in, so no request is made and the dialog never
		// shows.
		if (data.isEmpty()) {
			goHome();
			return;
		}

		// The dialog is shown before sending, and both the success and the error listener dismiss
		// it.
		progressDialogTool.showLoginDialog();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.supplementInfo");
		// getUserInfo() is dereferenced here, so a signed-in user must already exist when this
		// screen saves.
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setParam(data);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, obj);
		// The response is not cached, so each save goes to the network.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserResponse(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				NetWorkErrorHelper.matchNetworkError(error, SupplementPersonalInfoActivity.this, TAG);
			}
		});
	}

	/**
	 * ret 0 copies the saved profile fields of "user" into the local user and goes on to the home
	 * screen; anything else keeps the screen open with a toast.
	 */
	private void parserResponse(String response) {
		try {
			JsonObject element = (JsonObject) new JsonParser().parse(response);
			// Text that is not a JSON object, or a missing ret, throws and is caught below, which
			// leads to the failure toast.
			if (element.get("ret").getAsInt() == 0) {
				Type userType = new TypeToken<UserInfo>() {
				}.getType();
				// If "user" is missing or parses to null, the local user is left as it was but the
				// screen still goes home.
				UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(element.getAsJsonObject("user"), userType);
				if (user != null) {
					// Only these five profile fields are copied, so every other field of the local
					// user keeps its value. updateUser runs after the copies so it sees the new
					// values.
					UserInfo current = UserManager.getIntance().getUserInfo();
					current.setUnickname(user.getUnickname());
					current.setUsex(user.getUsex());
					current.setUage(user.getUage());
					current.setHight(user.getHight());
					current.setWight(user.getWight());
					UserManager.getIntance().updateUser();
				}
				goHome();
				return;
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
		// Reached on any non-zero ret or on an exception; the screen stays open so the user can
		// try again.
		UtilTool.getInstance().showToast(this, "资料保存失败，请重试");
	}

	// 进入首页
	private void goHome() {
		startActivity(new Intent(this, HomeActivity.class));
		finish(true);
	}
}
