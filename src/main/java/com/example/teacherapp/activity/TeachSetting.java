/*
 * Runs a screen where a coach views and edits teaching settings: single and double lesson prices,
 * venue price, door-to-door service, equipment text and a list of training addresses. On creation
 * it loads both the settings and the address list from the server. The settings reply fills the
 * fields and is kept in coachTeachSetting as the baseline that text watchers and toggles compare
 * against to set the isneedSave flag, which reveals the save menu. Saving posts the form with the
 * joined addresses, then copies the form back into the baseline. Address add and edit run in
 * Add_Coach_AddressActivity and return through onActivityResult, while delete and set-default go
 * straight to the server.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshScrollView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AddressAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.CoachTeachSetting;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.MoneyInputUtil;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.view.LinearLayoutForMoveListener;
import com.example.teacherapp.view.NoScrollListView;
import com.example.teacherapp.view.toggleButton.MyToggleButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 教学设置页面
 */
public class TeachSetting extends BaseActivity   implements PullToRefreshBase.OnRefreshListener2<ScrollView>,AddressAdapter.OnAddressBtnClickListener{
	private static final String TAG = "TeachSetting";
	/**
	 * Request code used for both the add and the edit launch of the address screen;
	 * onActivityResult tells them apart by the "action" value in the returned bundle.
	 */
	private  static final  int  ForAddAddress=0x22;
	/**
	 * Title-bar menu that acts as the save button; it stays hidden until isShowSaveBtn records a
	 * change.
	 */
	private TextView back_and_title_moreMenu;
	private LinearLayout ll_add_space_view;// 场地
	private TextView tv_add_space;
	private MyToggleButton tb_home_service, tb_for_equipment; // 上门服务，是否提供器材
	private EditText edt_singlePrice, edt_doublePrice,ed_equitment,edt_spaceprice; // 单人价，双人价，器材，场地价输入框
	/**
	 * Read from the "isFromEdit" extra; when true, leaving the screen returns the current address
	 * list to the caller with RESULT_OK.
	 */
	private boolean isFromEdit;
	private ProgressDialogTool progressDialogTool;
	private LinearLayoutForMoveListener ll_all_teach_setting;
	/**
	 * Holds 1 while the door-service toggle is on and 2 while off; initData sets 2 before the
	 * server settings arrive, and the value is sent as dtd_service on save.
	 */
	private int dtd_service;// 上门服务
	private LinearLayout ll_equitment;
	//公共和刷新
	private PullToRefreshScrollView sv_coach_setting;

	//当前教练的地址
	private NoScrollListView lv_add_coach_address;
	private TextView tv_cs_address_listtip;
	/**
	 * Filled from a successful address "list" reply and handed to the adapter; it is cleared
	 * before each refill, so a refresh replaces the list rather than appending to it.
	 */
	private List<TrainClassAddress> exsitAddresslist = new ArrayList<TrainClassAddress>();
	private AddressAdapter addressAdapter;
	/**
	 * Sticky flag: isShowSaveBtn only ORs into it, so it returns to false only when a save
	 * succeeds.
	 */
	private boolean isneedSave=false;//是否需要保存
	//公共对象
	private View ll_public_tip;
	private TextView tv_public_tip;
	private View iv_public_Cancle;
	/**
	 * Last known server state of the settings and the baseline for every dirty check; it is null
	 * until the first settings reply, and the watchers skip their check while it is null.
	 */
	private CoachTeachSetting coachTeachSetting;
	//场地面板收缩
	private View ll_expand_cs;
	private ImageView iv_expand_cs;
	/**
	 * Only message 17 is acted on; it hides the tip bar, and listTipShow schedules it after a
	 * delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 17:// 隐藏公共提示
					ll_public_tip.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teach_setting);
		setIshasTitle(true);
		setMyTitleView(true, "教学设置", "保存");
		// Extras are null when the screen is started without any, in which case isFromEdit stays
		// false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromEdit = bundle.getBoolean("isFromEdit", false);
		}
		// Order matters: views must be bound before initData uses them, and initData creates
		// addressAdapter, which addListener then registers this activity on.
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		// 退出时候关闭软键盘
		if (edt_singlePrice != null) {
			KeyBoardUtils.closeKeybord(edt_singlePrice, this);
		}
		 // Leaving goes through backfun so the title back button and the hardware back key end the
		 // same way.
		 backfun();
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean result;
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:// 按下返回键
			// backfun takes the place of the default back handling.
			backfun();
			// Returning true consumes the key so the system does not finish the activity on its
			// own.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCoder, event);
			break;
		}
		return result;
	}

	/**
	 * 点击返回或者物理返回键后回调的方法
	 */
	private void backfun() {
		// With unsaved changes, exit happens only from the dialog's confirm callback, which
		// repeats the same isFromEdit branching as the code below.
		if (isneedSave) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "信息尚未保存，是否继续返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

				@Override
				public void OnComfortBtnClick() {
					if (isFromEdit) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The caller receives the list under "Address" inside a bundle stored as
						// the "coach_address" extra.
						bundle.putSerializable("Address", (ArrayList<TrainClassAddress>)addressAdapter.getmList());
						intent.putExtra("coach_address", bundle);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						finish();
					}
					
				}
			});
		} else if (isFromEdit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Address", (ArrayList<TrainClassAddress>)addressAdapter.getmList());
			intent.putExtra("coach_address", bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		// Each of the three price fields must be non-empty; the equipment text may be empty. Any
		// empty price shows the tip for 2000 ms and stops the save.
		if (TextUtils.isEmpty(edt_singlePrice.getText().toString().trim())) {
			listTipShow("填写信息再保存", 2 * 1000);
			return;
		}
		if (TextUtils.isEmpty(edt_doublePrice.getText().toString().trim())) {
			listTipShow("填写信息再保存", 2 * 1000);
			return;
		}
		if (TextUtils.isEmpty(edt_spaceprice.getText().toString().trim())) {
			listTipShow("填写信息再保存", 2 * 1000);
			return;
		}
		// The first address in the adapter supplies the coordinates sent with the settings; with
		// no addresses, "0" and "0" are sent.
		String x="0";
		String y="0";
		if (addressAdapter.getCount()>0) {
			x=addressAdapter.getItem(0).getX()+"";
			y=addressAdapter.getItem(0).getY()+"";
		}
		// Even with all fields filled, nothing is sent unless a change has been recorded.
		if (isneedSave) {//有保存的意向才去保存
			requestSettingInfo(2, edt_singlePrice.getText().toString().trim(),
					edt_doublePrice.getText().toString().trim(), dtd_service,  edt_spaceprice.getText().toString().trim(), 
					ed_equitment.getText().toString().trim(),x , y);
		}
			
		
	}

	@Override
	protected void initView() {
		super.initView();
		back_and_title_moreMenu = (TextView) findViewById(R.id.back_and_title_moreMenu);
		ll_add_space_view = (LinearLayout) findViewById(R.id.ll_add_space_view);
		tv_add_space = (TextView) findViewById(R.id.tv_add_space);
		tb_home_service = (MyToggleButton) findViewById(R.id.tb_home_service);
		tb_for_equipment = (MyToggleButton) findViewById(R.id.tb_for_equipment);
		edt_singlePrice = (EditText) findViewById(R.id.edt_singlePrice);
		edt_doublePrice = (EditText) findViewById(R.id.edt_doublePrice);
		ll_all_teach_setting = (LinearLayoutForMoveListener) findViewById(R.id.ll_all_teach_setting);
		ll_equitment = (LinearLayout) findViewById(R.id.ll_equipment_teachsetting);
		ed_equitment = (EditText) findViewById(R.id.ed_equipment_teachsetting);
		// The equipment input starts hidden; the equipment toggle or updateUI reveals it.
		ll_equitment.setVisibility(View.GONE);
		ed_equitment.setVisibility(View.GONE);
		//公共和刷新
		sv_coach_setting = (PullToRefreshScrollView) findViewById(R.id.sv_coach_setting);
		//当前教练的地址
		lv_add_coach_address	=(NoScrollListView) findViewById(R.id.lv_add_coach_address);
		tv_cs_address_listtip	=(TextView) findViewById(R.id.tv_cs_address_listtip);
			//公共对象
		ll_public_tip		=	findViewById(R.id.ll_public_tip);
		tv_public_tip		=	(TextView) findViewById(R.id.tv_public_tip);
		iv_public_Cancle	  =	findViewById(R.id.iv_public_Cancle);
		edt_spaceprice	=	(EditText) findViewById(R.id.edt_spaceprice);
		//场地收缩
		ll_expand_cs		=	findViewById(R.id.ll_expand_cs);
		iv_expand_cs		=	(ImageView) findViewById(R.id.iv_expand_cs);

	}

	@Override
	protected void initData() {
		super.initData();
		//刷新
		sv_coach_setting.setScrollingWhileRefreshingEnabled(true);
		// Only pull-down is enabled, so the footer labels set below are never shown, and
		// onPullUpToRefresh does nothing.
		sv_coach_setting.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ILoadingLayout headerLoadLayout = sv_coach_setting.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout	footerLoadLayout = sv_coach_setting.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		// Door service defaults to off (2) until the loaded settings say otherwise.
		dtd_service = 2;
		// Focus is moved to the add-space text so that no input field holds focus and raises the
		// keyboard when the screen opens.
		ed_equitment.clearFocus();
		edt_singlePrice.clearFocus();
		edt_doublePrice.clearFocus();
		tv_add_space.setFocusable(true);
		tv_add_space.setFocusableInTouchMode(true);
		tv_add_space.requestFocus();
		tv_add_space.requestFocusFromTouch();
		//教练场地
		addressAdapter=new AddressAdapter(this);
		addressAdapter.setMincount(2);
		lv_add_coach_address.setAdapter(addressAdapter);//添加教练场地
		// The save menu starts hidden, since nothing has changed yet.
		back_and_title_moreMenu.setVisibility(View.GONE);
		progressDialogTool = new ProgressDialogTool(this);
		//网络获取设置信息
		requestSettingInfo(1, "", "", dtd_service, "", "", "","");
		requestAddAddress(0, 0, "", 0.0,0.0, 0, "",0);
	}

	@Override
	protected void addListener() {
		super.addListener();
		tb_home_service.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (edt_singlePrice != null) {
					KeyBoardUtils.closeKeybord(edt_singlePrice, TeachSetting.this);
				}
				if (on) {
					dtd_service = 1;
				} else {
					dtd_service = 2;
				}
				if (coachTeachSetting!=null) {
					// The form is marked unsaved whenever door service differs from the stored
					// setting.
					isShowSaveBtn(coachTeachSetting.isDtd_service() != on);
				}
				
			}
		});
		tb_for_equipment.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (edt_singlePrice != null) {
					KeyBoardUtils.closeKeybord(edt_singlePrice, TeachSetting.this);
				}
				if (on) {
					ll_equitment.setVisibility(View.VISIBLE);
					ed_equitment.setVisibility(View.VISIBLE);
					// Turning equipment on restores the stored equipment text when a baseline
					// exists. Turning it off clears the text, and that text change fires the
					// equipment watcher, which is what records the change.
					if (coachTeachSetting!=null) {
						ed_equitment.setText(coachTeachSetting.getEquipment());
					}
					
				} else {
					ll_equitment.setVisibility(View.GONE);
					ed_equitment.setVisibility(View.GONE);
					ed_equitment.setText("");
				}
				
			}
		});
		tv_add_space.setOnClickListener(this);
		ll_all_teach_setting.setOnClickListener(this);
		// Any drag across the page takes focus off the inputs and closes the keyboard.
		ll_all_teach_setting.setOnTouchMoveListener(new LinearLayoutForMoveListener.OnTouchMoveListener() {
			@Override
			public void OnTouchMove() {
				if (edt_singlePrice != null) {
					tv_add_space.requestFocus();
					KeyBoardUtils.closeKeybord(edt_singlePrice, TeachSetting.this);
				}
			}
		});
		ll_expand_cs.setOnClickListener(this);
		
		// The price-format helper is applied only to the two lesson prices; the venue price gets
		// neither it nor the formatting watcher below.
		MoneyInputUtil.setPricePoint(edt_doublePrice);
		MoneyInputUtil.setPricePoint(edt_singlePrice);
		iv_public_Cancle.setOnClickListener(this);
		sv_coach_setting.setOnRefreshListener(this);
		addressAdapter.setOnAddressBtnClickListener(this);
		edt_singlePrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Limits the price to two decimals: for "12.345" the dot is at index 2 and 6 - 1 -
				// 2 = 3 > 2, so the text is cut to "12.34". Calling setText here runs this watcher
				// again on the new text, and it settles once no rule changes the value.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						edt_singlePrice.setText(s);
						edt_singlePrice.setSelection(s.length());
					}
					// Ending in a dot that is not the first dot means a second dot was typed: for
					// "1.2." indexOf gives 1, not 3, so the last character is dropped, leaving
					// "1.2".
					if (s.toString().toString().endsWith(".") && s.toString().indexOf(".") != s.length() - 1) {
						s = s.subSequence(0, s.length() - 1);
						edt_singlePrice.setText(s);
						edt_singlePrice.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_singlePrice.setText(s);
					edt_singlePrice.setSelection(2);
				}

				// A leading zero may only be followed by a dot: "05" is cut back to "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_singlePrice.setText(s.subSequence(0, 1));
						edt_singlePrice.setSelection(1);
						return;
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The text is dirty when it differs from the stored single price by exact string
				// comparison, untrimmed, so "12.0" against a stored "12" counts as a change.
				if (coachTeachSetting!=null) {
					isShowSaveBtn(!s.toString().equals(coachTeachSetting.getSingleprice()));
				}
				
			}
		});
		edt_doublePrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same formatting rules as the single-price watcher, applied to the double price.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						edt_doublePrice.setText(s);
						edt_doublePrice.setSelection(s.length());
					}
					if (s.toString().toString().endsWith(".") && s.toString().indexOf(".") != s.length() - 1) {
						s = s.subSequence(0, s.length() - 1);
						edt_doublePrice.setText(s);
						edt_doublePrice.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_doublePrice.setText(s);
					edt_doublePrice.setSelection(2);
				}
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_doublePrice.setText(s.subSequence(0, 1));
						edt_doublePrice.setSelection(1);
						return;
					}
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (coachTeachSetting!=null) {
					isShowSaveBtn(!s.toString().equals(coachTeachSetting.getDoubleprice()));
				}
				
			}
		});
		edt_spaceprice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (coachTeachSetting!=null) {
					// The venue price gets only the dirty check, with no formatting rules.
					isShowSaveBtn(!s.toString().equals(coachTeachSetting.getSpaceprice()));
				}
		
			}
		});
		ed_equitment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (coachTeachSetting!=null) {
					// Clearing the field when equipment is switched off lands here as well, so
					// switching off an equipment value that was stored non-empty records a change.
					isShowSaveBtn(!s.toString().equals(coachTeachSetting.getEquipment()));
				}
				
			}
		});
	}


	/**
	 * show=false never clears isneedSave; the hide branch below is reached only after a successful
	 * save has already reset the flag, as in the save reply, which sets it to false and then calls
	 * this with false.
	 */
	private void isShowSaveBtn(boolean show) {
		isneedSave = isneedSave || show;
		if (isneedSave&& back_and_title_moreMenu.getVisibility()==View.GONE) {
			back_and_title_moreMenu.setVisibility(View.VISIBLE);
		}
		if (!isneedSave && back_and_title_moreMenu.getVisibility()==View.VISIBLE) {
			back_and_title_moreMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping a blank part of the page takes focus and closes the keyboard.
		case R.id.ll_all_teach_setting:
			ll_all_teach_setting.requestFocus();
			if (edt_singlePrice != null) {
				KeyBoardUtils.closeKeybord(edt_singlePrice, this);
			}
			break;
		case R.id.tv_add_space:
			if (edt_singlePrice != null) {
				KeyBoardUtils.closeKeybord(edt_singlePrice, this);
			}
			Intent intent = new Intent(this, Add_Coach_AddressActivity.class);
			// Opens the address screen with AddActionType 2 and the current address count; its
			// result comes back through onActivityResult under ForAddAddress.
			intent.putExtra("AddActionType", 2);
			intent.putExtra("count", addressAdapter.getCount());
			startActivityForResult(intent, ForAddAddress);
			break;
		case R.id.ll_expand_cs:
			// Flips the adapter's expanded state and swaps the arrow icon; outspread_2 marks the
			// expanded state, matching updateAddressExpandBtn.
			if (addressAdapter.isExpand()) {
				addressAdapter.setExpand(false);
				iv_expand_cs.setImageResource(R.drawable.outspread_1);
			}else {
				iv_expand_cs.setImageResource(R.drawable.outspread_2);
				addressAdapter.setExpand(true);
			}
			break;
		case R.id.iv_public_Cancle:
			if (ll_public_tip.getVisibility()==View.VISIBLE) {
				ll_public_tip.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (edt_singlePrice != null) {
			KeyBoardUtils.closeKeybord(edt_singlePrice, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled address screen changes nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ForAddAddress:
				if (data!=null) {
					Bundle bundle = data.getBundleExtra("addressResult");
					if (bundle!=null) {
						// Action 1 appends the added list, 2 updates the edited item in place, and
						// 3 removes it; the default of 0 matches no case and is ignored.
						int	action=bundle.getInt("action",0);
						switch (action) {
						case 1://添加成功
							@SuppressWarnings("unchecked")
							ArrayList<TrainClassAddress> addAddress = (ArrayList<TrainClassAddress>) bundle.getSerializable("addAddress");
							if (addAddress!=null) {
								addressAdapter.addList(addAddress);
								updateAddressExpandBtn();
							}
							// An add result with a missing or empty list passes false, which
							// leaves the dirty flag as it was.
							if (addAddress!=null&&addAddress.size()>0) {
								isShowSaveBtn(true);
							}else {
								isShowSaveBtn(false);
							}
							break;
						case 2: //修改成功
							// The edited item is updated in place, copying only its address,
							// sys_id and coordinates, so its other fields, such as the default
							// mark, stay as they were.
							int	 position = (Integer) bundle.get("position");
							TrainClassAddress singleAddress = (TrainClassAddress) bundle.get("singleAddress");
							TrainClassAddress item = addressAdapter.getItem(position);
							item.setAddress(singleAddress.getAddress());
							item.setSys_id(singleAddress.getSys_id());
							item.setY(singleAddress.getY());
							item.setX(singleAddress.getX());
							addressAdapter.notifyDataSetChanged();
							isShowSaveBtn(true);
							break;
						case 3: //删除成功
						   position = (Integer) bundle.get("position");
							addressAdapter.removeItem(position);
							isShowSaveBtn(true);
							updateAddressExpandBtn();
							break;
						}
					}
				}
				
				break;
			// A result for request code 0 only re-checks the save menu and does not mark a change.
			case 0:
				isShowSaveBtn(false);
				break;
			}
			break;
		}
	}

	/**
	 * Shows the empty-list hint at zero addresses and the expand row only above three: 4 addresses
	 * show it, 3 hide it. The arrow icon follows the adapter's current expand state.
	 */
	private void updateAddressExpandBtn() {
		List<TrainClassAddress> getmList = addressAdapter.getmList();
		if (getmList!=null) {
			int size = getmList.size();
			if (size==0) {
				tv_cs_address_listtip.setVisibility(View.VISIBLE); 
			}else {
				tv_cs_address_listtip.setVisibility(View.GONE);
			}
			if (size>3) {
				ll_expand_cs.setVisibility(View.VISIBLE);
				if (addressAdapter.isExpand()) {
					iv_expand_cs.setImageResource(R.drawable.outspread_2);
				}else {
					iv_expand_cs.setImageResource(R.drawable.outspread_1);
				}
			}else {
				ll_expand_cs.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAddressEditClick(View v) {
		// The adapter puts the address in tag_first and its list position in tag_second on the
		// clicked view.
		TrainClassAddress addr = (TrainClassAddress) v.getTag(R.id.tag_first);
		Integer position = (Integer) v.getTag(R.id.tag_second);
		if (addr!=null) {
			Intent intent = new Intent(this, Add_Coach_AddressActivity.class);
			// Edit launch with AddActionType 4, passing the address and position in "moreinfo";
			// the result comes back as action 2 carrying the position.
			intent.putExtra("AddActionType", 4);
			Bundle bundle = new Bundle();
			bundle.putSerializable("address", addr);
			bundle.putSerializable("position", position);
			intent.putExtra("moreinfo", bundle);
			startActivityForResult(intent, ForAddAddress);
		}
	}

	@Override
	public void onAddressDeleteClick(View v) {
		TrainClassAddress addr = (TrainClassAddress) v.getTag(R.id.tag_first);
		Integer position = (Integer) v.getTag(R.id.tag_second);
		if (addr!=null) {
			// Delete goes straight to the server; the row is removed only when the reply has ret
			// 0.
			requestAddAddress(3, addr.getSys_id(), addr.getAddress(),addr.getX(), addr.getY(), position, "", 0);
		}
	}

	@Override
	public void onAddressCheckSetting(TrainClassAddress item, int position, int lastdefaultIndex) {
		// Sends setdefault "1" for the chosen address; on success the old default at
		// lastdefaultIndex is unmarked and the new one is marked.
		requestAddAddress(2, item.getSys_id(), item.getAddress(),item.getX(), item.getY(), position, "1",lastdefaultIndex);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads both addresses and settings; each reply ends the refresh animation.
		requestAddAddress(0, 0, "", 0.0,0.0, 0, "",0);
		requestSettingInfo(1, "", "", dtd_service, "", "", "","");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	/**
	 * 公共提示 DialogTitle不为null会显示,显示时间t不为0,倒数t毫秒后自动隐藏
	 * 
	 * @param DialogTitle
	 * @param t
	 */
	private void listTipShow(String DialogTitle, long t) {
		// A null title keeps the current tip text. Any pending hide is removed first so an older
		// timer cannot hide a newer tip early; with t = 0 the tip stays until it is closed or
		// another tip replaces it.
		if (DialogTitle != null) {
			ll_public_tip.setVisibility(View.VISIBLE);
			tv_public_tip.setText(DialogTitle);
		}
		handler.removeMessages(17);
		if (t != 0) {
			handler.sendEmptyMessageDelayed(17, t);
		}
	}
	/**
	 * 教练地址查看，添加，修改，删除
	 * @param actiontype 0查看地址/1添加地址/2修改地址（设为默认）/3删除地址
	 * @param sys_id   	修改删除时使用
	 * @param address	添加修改时使用
	 * @param longitude	添加修改时使用
	 * @param latitude	添加修改时使用
	 * @param posintion 地址在列表中的位置
	 * @param setdefault 设为默认时为"1"
	 * @param lastdefaultIndex 原默认地址在列表中的位置
	 */
	private void requestAddAddress(int actiontype,int sys_id,String address,Double longitude,Double latitude,final int posintion,String setdefault,final int lastdefaultIndex) {
		// When offline, the error tip is shown with no timeout, the refresh animation is stopped,
		// and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
			sv_coach_setting.onRefreshComplete();
			return;
		}
		if (ll_public_tip.getVisibility()==View.VISIBLE) {
			ll_public_tip.setVisibility(View.GONE);
		}
		switch (actiontype) {
		// Listing is silent; add, modify and delete show a progress dialog, which both callbacks
		// dismiss.
		case 0:

			break;
		case 1:
			progressDialogTool.showLoginDialog("正在保存地址...");
			break;
		case 2:
			progressDialogTool.showLoginDialog("正在保存地址...");
			break;
		case 3:
			progressDialogTool.showLoginDialog("正在删除地址...");
			break;

		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_coacherAddress");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		// Only non-list actions send a param map: sys_id is left out on add, and setdefault is
		// sent only on modify.
		if (actiontype!=0) {
			HashMap<String, Object> param = new HashMap<String,Object>();
			if (actiontype==1) {//添加时不传sys_id

			}else {
				param.put("sys_id", sys_id);
			}
			if (actiontype==2) {
				param.put("setdefault", setdefault);
			}
			param.put("address", address);
			param.put("x", longitude);
			param.put("y", latitude);
			obj.setParam(param);
		}else {
			obj.setParam("");
		}
		// The "act" value selects the server operation: list, add, modify or del.
		HashMap<String, String> expandParams = new HashMap<String,String>();
		switch (actiontype) {
		case 0:
			expandParams.put("act", "list");
			break;
		case 1:
			expandParams.put("act", "add");
			break;
		case 2:
			expandParams.put("act", "modify");
			break;
		case 3:
			expandParams.put("act", "del");
			break;

		}
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
		getinfoRequest.setMethod(Request.Method.POST);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The refresh animation and dialog are cleared before parsing, so an empty body
				// still ends them.
				sv_coach_setting.onRefreshComplete();
				progressDialogTool.dismissLoginDialog();
				if (response==null||TextUtils.isEmpty(response)) {
					return;
				}
				try {

					JsonParser jsonParser = new JsonParser();
					// Any exception while parsing, such as a reply that is not an object or has no
					// "ret", is caught and ignored, leaving the screen unchanged.
					JsonObject element = (JsonObject) jsonParser.parse(response);
					if (element!=null) {
						int retCode = element.get("ret").getAsInt();
						switch (retCode) {
						case 0: //成功
							switch (actiontype) {
							case 0:
								Gson g = new Gson();
								JsonElement ele = element.get("data");
								 // The list is refilled only when "data" is a JSON array.
								 if (ele.isJsonArray()) {
									 JsonArray jsonArray = ele.getAsJsonArray();
									 if (jsonArray!=null) {
										 exsitAddresslist.clear();
										 for (int i = 0; i < jsonArray.size(); i++) {
											 TrainClassAddress trainClassAddress = g.fromJson(jsonArray.get(i), TrainClassAddress.class);
											 exsitAddresslist.add(trainClassAddress);
										 }
										 addressAdapter.setmList(exsitAddresslist);
										 updateAddressExpandBtn();
									}
								 }
								 // After a successful load, pull refresh is turned off; only an
								 // error callback turns it back on.
								 sv_coach_setting.setMode(PullToRefreshBase.Mode.DISABLED);
								break;
							case 1://添加，不用操作
								break;
							case 2:
								// Set-default success: the old default's mark is cleared at
								// lastdefaultIndex before the new position is marked.
								addressAdapter.getItem(lastdefaultIndex).setSetdefault("");
								addressAdapter.getItem(posintion).setSetdefault("1");
								addressAdapter.notifyDataSetChanged();
								listTipShow("默认地址设置成功", 2*1000);
								break;
							case 3:
								addressAdapter.removeItem(posintion);
								listTipShow("删除成功", 1*1000);
								isShowSaveBtn(true);
								updateAddressExpandBtn();
								break;

							}

							break;
						default:
							// For a non-zero ret, list and add show nothing; modify and delete
							// show a failure tip.
							switch (actiontype) {
							case 1://添加，不用操作
								break;
							case 2:
								listTipShow("默认地址设置失败", 2*1000);
								break;
							case 3:
								listTipShow("删除失败", 2*1000);
								break;
							}

							break;
						}
					}
				} catch (Exception e) {

				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error re-enables pull-down so the user can retry, and the timeout tip
				// stays until closed.
				sv_coach_setting.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				sv_coach_setting.onRefreshComplete();
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				listTipShow("网络连接超时，请检查网络", 0);
			}
		});

	}
	
	
	
	/**
	 * 获取教练设置信息，修改教练设置信息
	 * @param actiontype 获取教练设置信息是1，修改教练设置内容是2
	 * @param singleprice
	 * @param doubleprice
	 * @param dtd_service
	 * @param spaceprice
	 * @param equipment
	 * @param x
	 * @param y
	 */
	private void requestSettingInfo(final int actiontype,String singleprice,String doubleprice,final int dtd_service,String spaceprice,String equipment,String x,String y) {
		// When offline, the error tip is shown with no timeout and the request is not sent.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
			return;
		}
		if (ll_public_tip.getVisibility()==View.VISIBLE) {
			ll_public_tip.setVisibility(View.GONE);
		}
		switch (actiontype) {
		case 1:

			break;
		case 2:
			// Only the save shows a progress dialog; the load runs silently.
			progressDialogTool.showLoginDialog("正在教学设置信息...");
			break;
		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_manageMyTeachingInfo");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		// Only the save sends fields; sportspace is rebuilt from the adapter's addresses, joined
		// with "|".
		if (actiontype==2) {
			HashMap<String, Object> param = new HashMap<String,Object>();
			param.put("singleprice", singleprice);
			param.put("doubleprice", doubleprice);
			param.put("spaceprice", spaceprice);
			param.put("sportspace", getSpace().toString());//教学场地保存
			param.put("dtd_service", dtd_service);
			param.put("equipment", equipment);
			param.put("x", x);
			param.put("y", y);
			obj.setParam(param);
		}
		HashMap<String, String> expandParams = new HashMap<String,String>();
		switch (actiontype) {
		case 1:
			expandParams.put("act", "list");
			break;
		case 2:
			expandParams.put("act", "edit");
			break;
		
		}
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
		getinfoRequest.setMethod(Request.Method.POST);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				sv_coach_setting.onRefreshComplete();
				progressDialogTool.dismissLoginDialog();
				if (response==null||TextUtils.isEmpty(response)) {
					return;
				}
				try {

					JsonParser jsonParser = new JsonParser();
					JsonObject element = (JsonObject) jsonParser.parse(response);
					if (element!=null) {
						int retCode = element.get("ret").getAsInt();
						switch (retCode) {
						case 0: //成功
							switch (actiontype) {
							case 1:
								sv_coach_setting.setMode(PullToRefreshBase.Mode.DISABLED);
								JsonElement ele = element.get("data");
								if (ele!=null) {
									Gson g = new Gson();
									// The baseline must be assigned before updateUI, because the
									// watchers fired by updateUI's setText calls compare the field
									// text against it.
									coachTeachSetting = g.fromJson(ele, CoachTeachSetting.class) ;
									if (coachTeachSetting!=null) {
										updateUI();
									}
								}
								break ;
							case 2://提交修改后的内容
								// Save success clears the flag directly, then isShowSaveBtn(false)
								// hides the menu, and resetCoachSetting makes the saved form the
								// new baseline.
								isneedSave = false;
								listTipShow("信息保存成功", 2*1000);
								isShowSaveBtn(false);
								resetCoachSetting();
								break;
							}

							break;
						default:
							switch (actiontype) {
							case 2:
								listTipShow("信息保存失败", 2*1000);
								break;
							}
							break;
						}
					}
				} catch (Exception e) {

				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				sv_coach_setting.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				sv_coach_setting.onRefreshComplete();
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				listTipShow("网络连接超时，请检查网络", 0);
			}
		});
	}
	
	/**
	 * Copies the trimmed fields, "1" or "2" from the door-service toggle, the first address's
	 * coordinates and the joined addresses into the baseline, the same values the save sent. The
	 * baseline is created here if no load ever succeeded.
	 */
	private void resetCoachSetting() {
		if (coachTeachSetting==null) {
			coachTeachSetting=new CoachTeachSetting();
		}
		coachTeachSetting.setDoubleprice(edt_doublePrice.getText().toString().trim());
		coachTeachSetting.setSingleprice(edt_singlePrice.getText().toString().trim());
		coachTeachSetting.setSpaceprice(edt_spaceprice.getText().toString().trim());
		coachTeachSetting.setEquipment(ed_equitment.getText().toString().trim());
		if (tb_home_service.getToggleOn()) {
			coachTeachSetting.setDtd_service("1");
		}else {
			coachTeachSetting.setDtd_service("2");
		}
		if (addressAdapter.getCount()>0) {
			coachTeachSetting.setX(addressAdapter.getItem(0).getX()+"");
			coachTeachSetting.setY(addressAdapter.getItem(0).getY()+"");
		}
	    StringBuffer sportspace = getSpace();
		coachTeachSetting.setSportspace(sportspace.toString());
	}
    /**
     * 教学场地信息，以"|"分隔
     * @return
     */
	private StringBuffer getSpace() {
		// Joins the address strings with "|" and drops the trailing separator: ["A","B"] gives
		// "A|B", and an empty list gives "".
		List<TrainClassAddress> getmList = addressAdapter.getmList();
	    StringBuffer buffer=new StringBuffer();
	    for (int i = 0; i < getmList.size(); i++) {
	    	buffer.append(getmList.get(i).getAddress()).append("|");
		}
	    if (buffer.toString().endsWith("|")) {
	    	buffer.delete(buffer.length()-1,buffer.length());
		}
		return buffer;
	}
	/**
	 * 界面UI更改
	 */
	private void updateUI() {
		// Door service "1" turns the toggle on; the equipment toggle and input are shown only when
		// the stored equipment text is non-empty, otherwise they are hidden and the input is
		// cleared.
		if (coachTeachSetting!=null) {
			edt_singlePrice.setText(coachTeachSetting.getSingleprice());
			edt_doublePrice.setText(coachTeachSetting.getDoubleprice());
			edt_spaceprice.setText(coachTeachSetting.getSpaceprice());
			if (coachTeachSetting.getDtd_service().equals("1")) {
				tb_home_service.setToggleOn();
			}else {
				tb_home_service.setToggleOff();
			}
			if (!TextUtils.isEmpty(coachTeachSetting.getEquipment())) {
				tb_for_equipment.setToggleOn();
				ll_equitment.setVisibility(View.VISIBLE);
				ed_equitment.setVisibility(View.VISIBLE);
				ed_equitment.setText(coachTeachSetting.getEquipment());
			}else {
				tb_for_equipment.setToggleOff();
				ll_equitment.setVisibility(View.GONE);
				ed_equitment.setVisibility(View.GONE);
				ed_equitment.setText("");
			}
		}
	}
}
