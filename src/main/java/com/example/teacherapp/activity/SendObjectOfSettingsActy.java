/*
 * Edits a set of eight numbered flags, 1 to 8, each bound to one toggle button, and saves the
 * enabled numbers as a comma-separated string. initData seeds every key as false, then
 * initUserSetting reads the stored string from the current user, marks the listed keys and sets
 * the toggles to match. Each toggle's listener writes its own key back into sendMsgSetting.
 * moreMenuOnClick, the title bar's save action, turns the enabled keys into a string, stores it on
 * the user info and returns it to the caller as the "sendSmsType" extra with RESULT_OK.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ScrollView;

import com.torritix.callteacherlib.base.UserManager;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.view.toggleButton.MyToggleButton;

/**
 * 发送对象设置界面
 */
public class SendObjectOfSettingsActy extends BaseActivity {

	public static final String TAG = SendObjectOfSettingsActy.class.getSimpleName();
	
	private ScrollView mScrollView;
	private MyToggleButton be_late;
	private MyToggleButton leave_early;
	private MyToggleButton else_of_reach;
	private MyToggleButton on_time;
	private MyToggleButton sick_leave;
	private MyToggleButton affairs_leave;
	private MyToggleButton stayaway_class;
	private MyToggleButton else_not_reached;
	
	//用来保存用户对不同的数据选中情况
	//true表示选中，false表示没有选中
	private SparseBooleanArray sendMsgSetting = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_object_of_settings);
		setIshasTitle(true);
		setMyTitleView(true, "发送对象设置", "保存");
		initView();
		initData();
		addListener();
	}
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}
	
	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		StringBuilder builder = new StringBuilder();
		int size = sendMsgSetting.size();
		// Walks keys 1 to size(), which works because initData seeds exactly the keys 1 to 8;
		// output is always ascending, so keys 5 and 2 switched on give "2,5", and none switched on
		// gives "".
		for(int i = 1; i <= size;i++) {
			if(sendMsgSetting.get(i, false)) {
				builder.append(i+"").append(",");
			}
		}
		if(builder.length() != 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		//设置更新
		UserManager.getIntance().getUserInfo().setSend_sms_setting(builder.toString());
		Intent intent= new Intent();
		intent.putExtra("sendSmsType", builder.toString());
		setResult(RESULT_OK, intent);
		finish(true);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mScrollView = (ScrollView) findViewById(R.id.scrollview_sendobject);
		be_late = (MyToggleButton) findViewById(R.id.be_late_sendobject);
		leave_early =(MyToggleButton) findViewById(R.id.leave_early_sendobject);
		else_of_reach = (MyToggleButton) findViewById(R.id.else_of_reach_sendobject);
		on_time = (MyToggleButton) findViewById(R.id.on_time_sendobject);
		sick_leave = (MyToggleButton) findViewById(R.id.sick_leave_sendobject);
		affairs_leave = (MyToggleButton) findViewById(R.id.affairs_leave_sendobject);
		stayaway_class = (MyToggleButton) findViewById(R.id.stayaway_class_sendobject);
		else_not_reached = (MyToggleButton) findViewById(R.id.else_not_reached_sendobject);
	}

	@Override
	protected void initData() {
		super.initData();
		// Every key is seeded so size() is 8 and the get() calls in initUserSetting find each key,
		// whatever the stored string contains.
		sendMsgSetting = new SparseBooleanArray();
		sendMsgSetting.put(2, false);
		sendMsgSetting.put(3, false);
		sendMsgSetting.put(1, false);
		sendMsgSetting.put(7, false);
		sendMsgSetting.put(4, false);
		sendMsgSetting.put(5, false);
		sendMsgSetting.put(6, false);
		sendMsgSetting.put(8, false);
	    initUserSetting();
	}
	
	private void initUserSetting() {
		String userSetting = UserManager.getIntance().getUserInfo().getSend_sms_setting();
		// With nothing stored, the toggles keep their layout state and are not explicitly switched
		// off.
		if(userSetting == null || TextUtils.isEmpty(userSetting)) {
			return;
		}
		String[] settingValues = userSetting.split(",");
		int lenght = settingValues.length;
		for(int i = 0; i < lenght; i++) {
			// A part that is not a plain integer, such as " 2" from "1, 2", throws
			// NumberFormatException here; numbers outside 1 to 8 fall through the switch and are
			// ignored, and repeats do no harm.
			int value = Integer.valueOf(settingValues[i]);
			switch (value) {
			case 1:
				sendMsgSetting.put(1, true);
				break;
			case 2:
				sendMsgSetting.put(2, true);
				break;
			case 3:
				sendMsgSetting.put(3, true);
				break;
			case 4:
				sendMsgSetting.put(4, true);
				break;
			case 5:
				sendMsgSetting.put(5, true);
				break;
			case 6:
				sendMsgSetting.put(6, true);
				break;
			case 7:
				sendMsgSetting.put(7, true);
				break;
			case 8:
				sendMsgSetting.put(8, true);
				break;
			}
		}
		// This key-to-toggle pairing must match the keys written by the listeners in addListener,
		// or a saved flag would reload onto a different toggle.
		setToggleBtnStatus(be_late, sendMsgSetting.get(2));
		setToggleBtnStatus(leave_early, sendMsgSetting.get(3));
		setToggleBtnStatus(else_of_reach, sendMsgSetting.get(7));
		setToggleBtnStatus(on_time , sendMsgSetting.get(1));
		setToggleBtnStatus(sick_leave, sendMsgSetting.get(6));
		setToggleBtnStatus(affairs_leave, sendMsgSetting.get(5));
		setToggleBtnStatus(stayaway_class, sendMsgSetting.get(4));
		setToggleBtnStatus(else_not_reached, sendMsgSetting.get(8));
	}

	/**
	 * Sets the button's display state from a stored flag.
	 */
	private void setToggleBtnStatus(MyToggleButton button, boolean status) {
		if(status) {
			 button.setToggleOn();
		} else {
			 button.setToggleOff();
		}
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		// Listeners are registered after initUserSetting, so the initial setToggleOn and
		// setToggleOff calls run before any listener exists.
		be_late.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(2, on);
			}
		});
		
		leave_early.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(3, on);
			}
		});
		
		else_of_reach.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(7, on);
			}
		});
		
		on_time.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(1, on);
			}
		});
		
		sick_leave.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(6, on);
			}
		});
		
		affairs_leave.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(5, on);
			}
		});
		
		stayaway_class.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(4, on);
			}
		});
		
		else_not_reached.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				sendMsgSetting.put(8, on);
			}
		});
	}
}
