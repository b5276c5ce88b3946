/*
 * Shows an organization's coaches and training addresses in two collapsible lists, filled by one
 * GET request when the screen opens or is pulled down. Adding and editing are handed to
 * Add_Coach_AddressActivity through startActivityForResult, and onActivityResult applies the
 * returned action code (1 add, 2 edit, 3 delete) straight to the matching adapter. Deleting, and
 * choosing a default address, instead POST to the server and change the adapter only when the
 * reply's ret is 0. When opened with isFromEdit, leaving the screen returns the two loaded lists
 * as the result. One tip bar reports errors and outcomes, and the Handler hides it after a delay.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshScrollView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AddressAdapter;
import com.example.teacherapp.adapter.AgencyCoachAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//机构教练设置
public class TrainingAgencyTeachSetting extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, AddressAdapter.OnAddressBtnClickListener, AgencyCoachAdapter.OnAgencyCoachBtnLinstenr {
	/**
	 * Used both as the log tag and as the tag passed to every sendRequest call.
	 */
	private static final String TAG = "TrainingAgencyTeachSetting";
	private PullToRefreshScrollView sv_coach_adress;
	private TextView tv_add_coach, tv_coach_listtip;
	private NoScrollListView lv_add_coach_content;
	private View ll_expand_coach_content;
	private ImageView iv_expand_coach_below;

	private TextView tv_add_address, tv_address_listtip;
	private NoScrollListView lv_add_address_content;
	private View ll_expand_address_content;
	private ImageView iv_expand_address_below;
	private AgencyCoachAdapter coachAdapter;
	private AddressAdapter addressAdapter;

	/**
	 * Each successful load appends parsed items to these lists without clearing them first; they
	 * are also what the exit paths return as the result.
	 */
	private List<AgencyCoach> coachinfolist = new ArrayList();
	private List<TrainClassAddress> addresslist = new ArrayList();



	/**
	 * Read from the launching intent's extras, defaulting to false; when true, back navigation
	 * returns the lists with RESULT_OK instead of just finishing.
	 */
	private boolean isFromEdit;//是否是编辑状态或者新增，设置课程的编辑状态或者新增
	private ProgressDialogTool progressDialogTool;
	private LinearLayout ll_trainset_trainclass_tip;
	private TextView tv_trainset_trainclass_tip;
	private ImageView iv_trainset_trainclassCancle;

	/**
	 * ForAddCoach is both the request code for the coach screen and the Handler message code that
	 * hides the tip bar; ForAddAddress is only a request code.
	 */
	private static final int ForAddCoach = 17;
	private static final int ForAddAddress = 34;

	private AgencyCoach currentEditCoach;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages run on the UI thread; only a ForAddCoach message does anything, hiding the tip bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				switch (msg.what) {
					case ForAddCoach:
						ll_trainset_trainclass_tip.setVisibility(View.GONE);
						break;

					default:
						break;
				}
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainingagency_setting);
		setIshasTitle(true);
		setMyTitleView(true, "教学设置", "");

		// Extras are null when the activity is started without any, in which case isFromEdit keeps
		// its false default.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			isFromEdit = extras.getBoolean("isFromEdit", false);
		}

		// The order matters: initData uses the views found by initView and starts the first load,
		// and addListener registers callbacks on the adapters that initData creates, so swapping
		// them would hit null fields.
		initView();
		initData();
		addListener();
	}

	@Override
	public void backBtnOnClick(View view) {
		super.backBtnOnClick(view);
		// Packs both lists into a bundle under "Coach" and "Address", nested under
		// "coach_address"; the casts to ArrayList hold because the fields are created as
		// ArrayList, which makes them Serializable.
		if (isFromEdit) {// 编辑状态
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Coach",(ArrayList)coachinfolist);
			bundle.putSerializable("Address",(ArrayList)addresslist);
			intent.putExtra("coach_address", bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 新增状态
			finish();
		}
	}

	/**
	 * Handles the hardware back key the same way backBtnOnClick handles the title bar's back
	 * button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {	//返回键退出界面的同时，返回数据到打开界面中
				if (isFromEdit) {// 编辑状态
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("Coach",(ArrayList)coachinfolist);
					bundle.putSerializable("Address",(ArrayList)addresslist);
					intent.putExtra("coach_address", bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {// 新增状态
					finish();
				}
			}

			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void moreMenuOnClick(View view) {
		super.moreMenuOnClick(view);
	}

	protected void initView() {
		super.initView();
		// Each cast must match the widget type declared for that id in
		// activity_trainingagency_setting, or a ClassCastException is thrown here.
		sv_coach_adress = (PullToRefreshScrollView) findViewById(R.id.sv_coach_adress);
		tv_add_coach = (TextView) findViewById(R.id.tv_add_coach);
		tv_coach_listtip = (TextView) findViewById(R.id.tv_coach_listtip);
		lv_add_coach_content = (NoScrollListView) findViewById(R.id.lv_add_coach_content);
		ll_expand_coach_content = findViewById(R.id.ll_expand_coach_content);
		iv_expand_coach_below = (ImageView) findViewById(R.id.iv_expand_coach_below);

		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		tv_address_listtip = (TextView) findViewById(R.id.tv_address_listtip);
		lv_add_address_content = (NoScrollListView) findViewById(R.id.lv_add_address_content);
		ll_expand_address_content = findViewById(R.id.ll_expand_address_content);
		iv_expand_address_below = (ImageView) findViewById(R.id.iv_expand_address_below);

		ll_trainset_trainclass_tip=(LinearLayout) findViewById(R.id.ll_trainset_trainclass_tip);
		tv_trainset_trainclass_tip=(TextView) findViewById(R.id.tv_trainset_trainclass_tip);
		iv_trainset_trainclassCancle=(ImageView) findViewById(R.id.iv_trainset_trainclassCancle);
	}

	protected void initData() {
		super.initData();

		// Only pull-down is enabled, so onPullUpToRefresh is never reached through this mode;
		// scrolling stays possible while a refresh is running.
		sv_coach_adress.setScrollingWhileRefreshingEnabled(true);
		sv_coach_adress.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// The boolean pair picks which loading layout the proxy targets: (true, false) is the
		// header, (false, true) is the footer.
		ILoadingLayout headerLoadLayout = sv_coach_adress.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));

		ILoadingLayout footerLoadLayout = sv_coach_adress.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));

		// The adapters must exist before addListener attaches their button callbacks and before
		// the load response calls setmList on them.
		coachAdapter = new AgencyCoachAdapter(this);
		addressAdapter = new AddressAdapter(this);

		lv_add_coach_content.setAdapter(coachAdapter);
		lv_add_address_content.setAdapter(addressAdapter);
		progressDialogTool = new ProgressDialogTool(this);

		requestCoachAndAddress();
	}

	protected void addListener() {
		super.addListener();

		// The activity is the click listener for these views, and onClick dispatches by view id;
		// the tip bar itself has no case there, so tapping it falls through to default.
		tv_add_coach.setOnClickListener(this);
		tv_add_address.setOnClickListener(this);
		sv_coach_adress.setOnRefreshListener(this);
		ll_trainset_trainclass_tip.setOnClickListener(this);
		iv_trainset_trainclassCancle.setOnClickListener(this);

		ll_expand_address_content.setOnClickListener(this);
		ll_expand_coach_content.setOnClickListener(this);

		addressAdapter.setOnAddressBtnClickListener(this);
		coachAdapter.setOnAgencyCoachBtnLinstenr(this);
	}

	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.tv_add_coach: {
				// When offline, the error tip is shown with time 0, so it stays until closed or
				// until the next request hides it.
				if (!NetworkUtil.isNetworkConnected()) {
					listTipShow(getResources().getString(R.string.network_error), 0);
				}else{
					Intent addintent = new Intent(this, Add_Coach_AddressActivity.class);
					// AddActionType codes used by this screen: 1 adds a coach, 2 adds an address,
					// 3 edits a coach, 4 edits an address.
					addintent.putExtra("AddActionType", 1);
					startActivityForResult(addintent, ForAddCoach);
				}
				break;
			}
			case R.id.ll_expand_coach_content: {
				// The icon follows the state: outspread_2 while expanded, outspread_1 while
				// collapsed, matching the mapping in updateCoachExpandBtn.
				if (coachAdapter.isExpand()) {
					coachAdapter.setExpand(false);
					iv_expand_coach_below
							.setImageResource(R.drawable.outspread_1);
				} else {
					iv_expand_coach_below
							.setImageResource(R.drawable.outspread_2);
					coachAdapter.setExpand(true);
				}
				break;
			}
			case R.id.tv_add_address: {
				if (!NetworkUtil.isNetworkConnected()) {
					listTipShow(getResources().getString(R.string.network_error), 0);
				}else {
					Intent addintent = new Intent(this, Add_Coach_AddressActivity.class);
					addintent.putExtra("AddActionType", 2);
					// Passes the current number of addresses so the add screen knows how many
					// already exist.
					addintent.putExtra("count", addressAdapter.getCount());
					startActivityForResult(addintent, ForAddAddress);
				}
				break;
			}
			case R.id.ll_expand_address_content: {
				if (addressAdapter.isExpand()) {
					addressAdapter.setExpand(false);
					iv_expand_address_below
							.setImageResource(R.drawable.outspread_1);
				} else {
					iv_expand_address_below
							.setImageResource(R.drawable.outspread_2);
					addressAdapter.setExpand(true);
				}
				break;
			}
			case R.id.iv_trainset_trainclassCancle:
				if (ll_trainset_trainclass_tip.getVisibility() == View.VISIBLE)
					ll_trainset_trainclass_tip.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	// 数据请求
	/**
	 * 请求教练和地址列表
	 */
	private void requestCoachAndAddress() {
		// Offline, the refresh is also completed so a pull-down header does not keep spinning.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
			sv_coach_adress.onRefreshComplete();
		} else {
			// Hides any earlier tip before a new request so a stale message is not shown alongside
			// the new result.
			if (ll_trainset_trainclass_tip.getVisibility() == View.VISIBLE)
				ll_trainset_trainclass_tip.setVisibility(View.GONE);
			RequestEntity requestEntity = new RequestEntity();
			requestEntity
					.setMethod("GameCoacher.coacher_getOrganizationCoacherAndAddress");
			requestEntity.setUid("" + UserManager.getIntance().getUserInfo()
					.getUid());
			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());
			requestEntity.setParam("");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.GET, requestEntity);
			// With caching off, Volley always goes to the network, so a pull-down sees fresh
			// server data.
			getinfoRequest.setShouldCache(false);

			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The refresh is ended before any checks so the header resets even
							// when the body is empty or fails to parse.
							sv_coach_adress.onRefreshComplete();
							if (response != null && !TextUtils.isEmpty(response)) {
								try {
								JsonParser jsonParser = new JsonParser();
								// A top-level value that is not a JSON object makes this cast
								// throw; the catch below logs it and shows a load-failure tip for
								// 2000 ms.
								JsonObject jsonObject = (JsonObject) jsonParser
										.parse(response);
								// If "teachers" is absent, get returns null and the isJsonArray
								// call throws, so the address part below is not parsed either.
								JsonElement teacherele = jsonObject
										.get("teachers");
								if(jsonObject!=null){
									// Once a response parses, pull-to-refresh is switched off, so
									// later loads through onPullDownToRefresh no longer happen.
									sv_coach_adress.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								JsonArray ja = null;

								Gson gson = new Gson();
								// A "teachers" value that is not an array skips the whole coach
								// block, leaving the adapter, empty tip and expand bar unchanged.
								if (teacherele.isJsonArray()) {
									ja = teacherele.getAsJsonArray();
									if (ja != null)
										for (int i = 0; i < ja.size(); i++) {
											AgencyCoach s = gson.fromJson(
													ja.get(i), AgencyCoach.class);
											coachinfolist.add(s);
										}
									coachAdapter.setmList(coachinfolist);
									updateCoachExpandBtn();
								}

								JsonElement addresselement = jsonObject
										.get("address");
								JsonArray jas = null;

								if (addresselement.isJsonArray()) {
									jas = addresselement.getAsJsonArray();
									if (jas != null)
										for (int j = 0; j < jas.size(); j++) {
											TrainClassAddress s = gson.fromJson(
													jas.get(j),
													TrainClassAddress.class);
											addresslist.add(s);
										}
									// More than three addresses shows the expand bar, three or
									// fewer hides it; for example 4 shows it and 3 hides it.
									// updateAddressExpandBtn then applies the same rule again and
									// also sets the icon.
									if (addresslist.size() > 3) {
										ll_expand_address_content.setVisibility(View.VISIBLE);
									} else {
										ll_expand_address_content.setVisibility(View.GONE);
									}
									addressAdapter.setmList(addresslist);
									updateAddressExpandBtn();
								}
								} catch (Exception e) {
									// Any parse or cast failure lands here; items added to the
									// lists before the failure stay in them.
									DebugLog.userLog(TAG, e.getMessage());
									listTipShow("数据加载失败", 2000L);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Covers timeouts and other Volley failures; the tip uses time 0, so
							// it stays visible.
							DebugLog.userLog(TAG, error.getMessage());
							sv_coach_adress.onRefreshComplete();
							listTipShow("网络连接超时，请检查网络", 0);
						}
					});
		}
	}

	/**
	 * 显示提示条，time不为0时到时自动隐藏
	 */
	private void listTipShow(String tipstr, long time) {
		// A null tipstr leaves the bar's visibility and text as they are, but the pending hide
		// below is still cancelled or rescheduled.
		if (tipstr != null) {
			ll_trainset_trainclass_tip.setVisibility(View.VISIBLE);
			tv_trainset_trainclass_tip.setText(tipstr);
		}
		// Cancelling the pending hide keeps an older timer from closing a newer tip early. For
		// example, tip A at 2000 ms, then tip B 1500 ms later at 2000 ms, hides at 3500 ms, not
		// 2000 ms.
		handler.removeMessages(ForAddCoach);

		if(time!=0)handler.sendEmptyMessageDelayed(ForAddCoach, time);
	}

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child results are ignored and the lists stay unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ForAddCoach: {
					if (data != null) {
						// The coach screen returns its result in "coachResult" with an "action"
						// code; a missing code reads as 0 and reaches default, changing nothing.
						Bundle coachBundle = data
								.getBundleExtra("coachResult");
						if (coachBundle != null) {
							int code = coachBundle.getInt("action",0);
							switch (code) {
								case 1: {
									ArrayList<AgencyCoach> addlist = (ArrayList<AgencyCoach>) coachBundle
											.getSerializable("addCoach");
									if (addlist != null) {
										// New coaches are appended to the adapter, then the empty
										// tip and expand bar are recomputed for the new count.
										coachAdapter.addList(addlist);

										updateCoachExpandBtn();
									}
								}
								break;
							case 2:{
								// Requires both "position" and "singleCoach" in the bundle; the
								// Integer is unboxed, so a missing position throws.
								int pos=(Integer) coachBundle.get("position");
								AgencyCoach item= (AgencyCoach) coachBundle.get("singleCoach");
								AgencyCoach targetitem=coachAdapter.getItem(pos);
								// Only name, phone and sport type are copied onto the existing
								// item in place; its other fields keep their values, and
								// notifyDataSetChanged redraws the row.
								targetitem.setCoachername(item.getCoachername());
								targetitem.setMobilephone(item.getMobilephone());
								targetitem.setSporttype(item.getSporttype());
								coachAdapter.notifyDataSetChanged();
							}
							break;
							case 3:{
								int pos=(Integer) coachBundle.get("position");
								// Removes the row at the returned position and recomputes the
								// empty tip and expand bar.
								coachAdapter.removeItem(pos);
								updateCoachExpandBtn();
							}
							break;
							default:
								break;
							}
						}
					}
				}
					break;
				case ForAddAddress: {
					if (data != null) {
						Bundle addressBundle = data
								.getBundleExtra("addressResult");
						if (addressBundle != null) {
							int code = addressBundle.getInt("action",0);
							switch (code) {
								case 1: {
									ArrayList<TrainClassAddress> addlist = (ArrayList<TrainClassAddress>) addressBundle
											.getSerializable("addAddress");
									if (addlist != null) {
										// Appends the returned addresses, then recomputes the
										// empty tip and expand bar.
										addressAdapter.addList(addlist);
										updateAddressExpandBtn();
									}
								}
								break;
							case 2: {
								int pos=(Integer) addressBundle.get("position");
								TrainClassAddress singleAddress=(TrainClassAddress) addressBundle.get("singleAddress");
								TrainClassAddress item= addressAdapter.getItem(pos);
								// Copies address, sys_id, x and y onto the existing item in place;
								// its default flag is left as it was.
								item.setAddress(singleAddress.getAddress());
								item.setSys_id(singleAddress.getSys_id());
								item.setX(singleAddress.getX());
								item.setY(singleAddress.getY());

								addressAdapter.notifyDataSetChanged();
							}
								break;
							case 3:{
								int pos=(Integer) addressBundle.get("position");
								// Removes the row at the returned position and recomputes the
								// empty tip and expand bar.
								addressAdapter.removeItem(pos);
								updateAddressExpandBtn();
							}
							break;
							default:
								break;
							}
						}
					}
				}
					break;

			default:
				break;
			}

		}
	}

	/**
	 * With 0 coaches the empty tip shows; with more than 3 the expand bar shows with an icon
	 * matching the adapter state. For example, 0 shows the tip and hides the bar, and 5 hides the
	 * tip and shows the bar.
	 */
	private void updateCoachExpandBtn() {
		List<AgencyCoach> no = coachAdapter.getmList();
		// If the adapter has no list yet, neither view is touched.
		if (no != null) {
			int count = no.size();
			if(count==0){
				tv_coach_listtip.setVisibility(View.VISIBLE);
			}else {
				tv_coach_listtip.setVisibility(View.GONE);
			}
			if (count > 3) {
				ll_expand_coach_content.setVisibility(View.VISIBLE);
				if (coachAdapter.isExpand()) {
					iv_expand_coach_below.setImageResource(R.drawable.outspread_2);
				} else {
					iv_expand_coach_below.setImageResource(R.drawable.outspread_1);
				}
			} else {
				ll_expand_coach_content.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Same rules as updateCoachExpandBtn, applied to the address list: an empty tip at 0 and an
	 * expand bar above 3.
	 */
	private void updateAddressExpandBtn() {
		List<TrainClassAddress> no = addressAdapter.getmList();
		if (no != null) {
			int count = no.size();
			if(count==0){
				tv_address_listtip.setVisibility(View.VISIBLE);
			}else {
				tv_address_listtip.setVisibility(View.GONE);
			}
			if (count > 3) {
				ll_expand_address_content.setVisibility(View.VISIBLE);
				if (addressAdapter.isExpand()) {
					iv_expand_address_below.setImageResource(R.drawable.outspread_2);
				} else {
					iv_expand_address_below.setImageResource(R.drawable.outspread_1);
				}
			} else {
				ll_expand_address_content.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reloads both lists; parsed items are appended to what is already loaded.
		requestCoachAndAddress();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onAddressEditClick(View v) {
		// Reads the item and its position stored on the clicked view under tag_first and
		// tag_second; a view without an item tag does nothing.
		TrainClassAddress thisItem=(TrainClassAddress) v.getTag(R.id.tag_first);
		Integer thisposition=(Integer) v.getTag(R.id.tag_second);
		if(thisItem!=null) {
			Intent editAddressact = new Intent(this, Add_Coach_AddressActivity.class);
			// Opens the address screen in edit mode (4) with the item and position in "moreinfo";
			// its result arrives as action 2 under ForAddAddress.
			editAddressact.putExtra("AddActionType", 4);
			Bundle addbundle = new Bundle();
			addbundle.putSerializable("address", thisItem);
			addbundle.putSerializable("position", thisposition);
			editAddressact.putExtra("moreinfo", addbundle);
			startActivityForResult(editAddressact, ForAddAddress);
		}
	}

	@Override
	public void onAddressDeleteClick(View v) {
		TrainClassAddress thisItem=(TrainClassAddress) v.getTag(R.id.tag_first);
		Integer thisposition=(Integer) v.getTag(R.id.tag_second);

		// Deletion goes straight to the server with action 3; the position is carried into the
		// response so the row is removed only on success. The last two arguments only matter for
		// action 2.
		if(thisItem!=null) {
			requestAddAddress(3,thisItem.getSys_id(),thisItem.getAddress(),
					thisItem.getX(), thisItem.getY(), thisposition,"",0);
		}
	}

	@Override
	public void onAddressCheckSetting(TrainClassAddress thisItem,int thisposition,int lastdefaultIndex) {
		// Action 2 marks this address as default with "1"; lastdefaultIndex is the row of the
		// previous default, whose flag is cleared on success.
		requestAddAddress(2,thisItem.getSys_id(),thisItem.getAddress(),
				thisItem.getX(), thisItem.getY(), thisposition,"1",lastdefaultIndex);
	}

	@Override
	public void onCoachEditClick(View v) {
		AgencyCoach editItem=(AgencyCoach) v.getTag(R.id.tag_first);
		Integer thisposition=(Integer) v.getTag(R.id.tag_second);

		if(editItem!=null){
			Intent editAddressact = new Intent(this, Add_Coach_AddressActivity.class);
			// Opens the coach screen in edit mode (3); its result arrives as action 2 under
			// ForAddCoach.
			editAddressact.putExtra("AddActionType", 3);
			Bundle addbundle = new Bundle();
			addbundle.putSerializable("coach", editItem);
			addbundle.putSerializable("position", thisposition);
			editAddressact.putExtra("moreinfo",addbundle);
			startActivityForResult(editAddressact, ForAddCoach);
		}
	}

	@Override
	public void onCoachDeleteClick(View v) {
		AgencyCoach editItem=(AgencyCoach) v.getTag(R.id.tag_first);
		Integer thisposition=(Integer) v.getTag(R.id.tag_second);
		if(editItem!=null){
			// Deletion goes to the server with action 3, and the row at thisposition is removed
			// only when the reply's ret is 0.
			requestAddCoach(3, editItem.getUid(), editItem.getMobilephone(), editItem.getCoachername(), editItem.getSporttype(), thisposition);
		}
	}


	// 删除教练
	/**
	 * 教练增删改请求  1表示添加，2表示修改，3表示删除
	 */
	private void requestAddCoach(int actiontype,String cid,String phone,String unickname,String sporttype,final int posintion) {
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
		} else {
			// The dialog shown here is dismissed in both the success and the error listener.
			progressDialogTool.showLoginDialog("正在删除教练...");

			if (ll_trainset_trainclass_tip.getVisibility() == View.VISIBLE)
				ll_trainset_trainclass_tip.setVisibility(View.GONE);
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.Coacher_OrganizationCoacher");
			requestEntity.setUid("" + UserManager.getIntance().getUserInfo()
					.getUid());
			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());
			// 设置参数
			HashMap<String, Object> param = new HashMap<String, Object>();
			// cid is sent only for edit and delete, because an added coach has no id yet.
			if(actiontype!=1)param.put("cid", cid);
			param.put("uname", phone);
			param.put("upwd", "123456");
			param.put("unickname", unickname);
			param.put("sporttype", sporttype);

			requestEntity.setParam(param);

			HashMap<String, String> extra = new HashMap<String, String>();

			// Maps the action code to the "act" value; any other code sends no "act" at all.
			switch (actiontype) {
				case 1:

					extra.put("act", "add");
					break;
				case 2:
					extra.put("act", "edit");
					break;
				case 3:
					extra.put("act", "del");
					break;
				default:
					break;
			}
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					requestEntity, extra);
			getinfoRequest.setShouldCache(false);
			// The constructor used here takes no method, so POST is set afterwards, before
			// sendRequest.
			getinfoRequest.setMethod(Request.Method.POST);

			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							progressDialogTool.dismissLoginDialog();
							if (response != null && !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject jsonObject = ((JsonObject) jsonParser
											.parse(response));
									if (jsonObject != null) {
										// A reply without "ret" throws; the empty catch swallows
										// it, so the dialog is closed but no tip appears.
										int ret=jsonObject.get("ret").getAsInt();
										if(ret==0) {//处理教练数据
											// On success, the row at the position captured when
											// the delete was clicked is removed from the adapter.
											coachAdapter.removeItem(posintion);
											updateCoachExpandBtn();
											listTipShow("删除成功", 2000L);
										}else {
											listTipShow("删除失败", 2000L);
										}
									}
								} catch (Exception e) {

								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DebugLog.userLog(TAG, error.getMessage());
							progressDialogTool.dismissLoginDialog();
							// Time 0 keeps this failure tip visible until the user closes it or
							// another request hides it.
							listTipShow("删除失败：网络连接超时，请检查网络", 0);
						}
					});
		}
	}



	/**
	 * 地址增删改请求 1表示添加，2表示修改，3表示删除
	 *
	 *    act 添加 add 修改 modify 删除 del
	 */
	private void requestAddAddress(int actiontype, int sys_id, String address, Double longitude, Double latitude,
								   final int posintion,String setdefault,final int lastdefaultIndex) {
		// Codes match requestAddCoach, but the server's "act" for an edit here is "modify".
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
		} else {
			if (ll_trainset_trainclass_tip.getVisibility() == View.VISIBLE)
				ll_trainset_trainclass_tip.setVisibility(View.GONE);

			// The dialog text depends on the action; an unknown code shows no dialog, but the
			// dismiss calls in the listeners still run.
			switch (actiontype) {
				case 1:
					progressDialogTool.showLoginDialog("正在保存地址...");
					break;
				case 2:
					progressDialogTool.showLoginDialog("正在保存地址...");
					break;
				case 3:
					progressDialogTool.showLoginDialog("正在删除地址...");
					break;
				default:
					break;
			}

			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.coacher_coacherAddress");
			requestEntity.setUid("" + UserManager.getIntance().getUserInfo()
					.getUid());
			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());

			// 设置参数
			HashMap<String, Object> param = new HashMap<String, Object>();
			// sys_id is omitted for adds, and setdefault is sent only with modify.
			if(actiontype !=1)param.put("sys_id",sys_id);
			if(actiontype==2)param.put("setdefault",setdefault);
			param.put("address", address);
			// x and y take the longitude and latitude arguments.
			param.put("x", longitude);
			param.put("y", latitude);

			requestEntity.setParam(param);

			HashMap<String, String> extra = new HashMap<String, String>();
			switch (actiontype) {
				case 1:
					extra.put("act", "add");
					break;
				case 2:
					extra.put("act", "modify");
					break;
				case 3:
					extra.put("act", "del");
					break;
				default:
					break;
			}
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					requestEntity, extra);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.setMethod(Request.Method.POST);

			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							progressDialogTool.dismissLoginDialog();
							if (response != null && !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject jsonObject = ((JsonObject) jsonParser
											.parse(response));
									if (jsonObject != null) {
										int ret=jsonObject.get("ret").getAsInt();
										if(ret==0){
											// On success only delete (3) and default-setting (2)
											// change local data; an add has no branch here.
											switch (actiontype) {
												case 3:
													addressAdapter.removeItem(posintion);
													listTipShow("删除成功",1000);
													updateAddressExpandBtn();
													break;
												case 2:{
													// For example, if row 0 was the default and row 2 is
													// checked, row 0's flag becomes an empty string, row
													// 2's becomes "1", and the list is redrawn.
													TrainClassAddress lastdefaultitem=addressAdapter.getItem(lastdefaultIndex);
													if (lastdefaultitem != null) {
														lastdefaultitem.setSetdefault("");
													}
													TrainClassAddress currentitem=addressAdapter.getItem(posintion);
													currentitem.setSetdefault("1");
													addressAdapter.notifyDataSetChanged();
													listTipShow("默认地址设置成功",2000L);
												}
													break;
												default:
													break;
											}
										}else {
											switch (actiontype) {
												case 3:
													listTipShow("删除失败",2000L);
													break;
												case 2:
													listTipShow("默认地址设置失败",2000L);
													break;
												default:
													break;
											}
										}
									}
								} catch (Exception e) {
									DebugLog.userLog(TAG, e.getMessage());
									// Parse failures pick the text by action: 3 shows the delete
									// failure, and any other code shows the default-address
									// failure.
									listTipShow(actiontype == 3 ? "删除失败" : "默认地址设置失败", 2000L);
								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							progressDialogTool.dismissLoginDialog();
							DebugLog.userLog(TAG, error.getMessage());
							// Network errors leave the local list unchanged, and the tip stays
							// visible because its time is 0.
							listTipShow("网络连接超时，请检查网络", 0);
						}
					});
		}
	}



}
