/*
 * Runs one screen in four modes, chosen by the "AddActionType" extra: add a coach (1), add a
 * training address (2), edit a coach (3) or edit an address (4). onCreate inflates only the
 * ViewStub for that mode and runs its view, data and listener setup, so the other mode's view
 * fields stay null. Coach saves go from saveCoach to requestAddCoach. An address starts on the
 * map: typed text is geocoded and its first hit reverse-geocoded, and a drag at unchanged zoom
 * reverse-geocodes the map centre. The POI list from that fills a suggestion panel, and tapping a
 * row sets currentAddress, which save posts through requestAddAddress. Successful adds build up in
 * addCoach or addAddresslist, and every exit goes through mBackAction, which returns them with an
 * action code as RESULT_OK.
 */
package com.example.teacherapp.activity;

import Common.MapLocation.MapLocationManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.MapAddressAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.view.SportTypeShowPopupwindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 添加警告：<br/>
 * <ul>
 * <strong>1.此界面包含教练和地址2个界面填写，所以不要在此activity中定义大量变量2.2个流程，各自生产的数据，回传上一个界面 分别用不同的回转参数标识，
 * 具体查看mBackAction()</strong>
 * </ul>
 */
public class Add_Coach_AddressActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMapLoadedListener,
		AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Used both as the Volley request tag and as the log tag for request errors.
	 */
	private static final String TAG = "Add_Coach_AddressActivity";
	/********** 变量声明 ***********/

	/** 高德地图对象 start **/
	private AMap aMap;
	private UiSettings uiSettings;
	/**
	 * Set to the camera's starting target in initLocationMAP.
	 */
	private LatLng lastLatlng;// 记录上次坐标
	/**
	 * Zoom level at the last finished camera move. onCameraChangeFinish compares it with the new
	 * zoom to tell a pan from a zoom, and only a pan triggers reverse geocoding. It starts at 16,
	 * matching the initial zoomTo.
	 */
	private float lastCameraSize;// 记录上次地图缩放大小
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged does nothing while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;// 位置监听
	/**
	 * Created lazily by startMLocation and destroyed and nulled in deactivate, so a later start
	 * builds a fresh client.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Created in initLocationMAP and used for forward geocoding (typed text) and reverse geocoding
	 * (map centre or geocode hit); both results call back into this activity.
	 */
	private GeocodeSearch geocodeSearch;
	private MapAddressAdapter mapAddressAdapter;
	/**
	 * Coordinates of the most recent successful location fix.
	 */
	private LatLng me_Latlng;
	private View iv_location;

	// marker标记
	private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
	/**
	 * Set on any touch drag of the map.
	 */
	private boolean isMoveMap = false;// 监听是否移动地图
	/**
	 * Raised by a drag and consumed by onCameraChangeFinish, so one drag sends at most one
	 * reverse-geocode query.
	 */
	private boolean isNeedGet = false;// 移动地图后定位中心变化的事件，是需要获取
	/** 高德地图对象 end **/

	private ViewStub vs_add_address;
	private ViewStub vs_add_coach;
	private TextView tv_sure_inmap;// 确定地址
	private EditText edt_add_address;
	private MapView mapView;// 地图控件
	private RelativeLayout rl_addresslist;
	private View iv_address_showmore_cancle;// 取消显示更多地址信息
	/**
	 * Rebuilt from scratch on each successful reverse geocode and handed to the adapter.
	 */
	private List<TrainClassAddress> showAddresslist = new ArrayList<TrainClassAddress>();// 联想地址集合
	/**
	 * Addresses saved on the server during this visit, returned as "addAddress".
	 */
	private List<TrainClassAddress> addAddresslist = new ArrayList<TrainClassAddress>();// 添加的地址
	/**
	 * Coaches saved on the server during this visit, returned as "addCoach".
	 */
	private List<AgencyCoach> addCoach = new ArrayList<AgencyCoach>();// 添加的教练
	private ListView lv_addresslist;

	private EditText edt_add_c_name;// 教练名
	private EditText edt_add_c_phone;// 教练电话
	private ImageView iv_add_c_sport_type;
	private TextView tv_add_c_sport_type;
	private TextView tv_add_c_delete;
	private LinearLayout ll_add_c_picksport;
	/**
	 * operatingAnim turns the sport-type arrow when the popup opens and operatingAnim2 turns it
	 * back on dismiss; inanimation and exitanimation slide the suggestion panel in and out.
	 */
	private Animation operatingAnim, operatingAnim2, inanimation, exitanimation;
	private ArrayList<SportType> sportTypelist;
	private PopupWindow showSportTypePopupwindow;// 显示运动类型下拉菜单
	/**
	 * Measured once, after the first layout of ll_add_c_picksport, and passed to the popup so it
	 * matches the row. It is 0 until that layout pass.
	 */
	private int width;// 选则框宽度
	private SportType currentSportType;// 当前选择体育项目

	private int addActionType;// 标识是添加类型还是修改类型 1添加教练，2添加地址，3修改教练 ，4修改地址
	/**
	 * Added to addAddresslist.size() in requestAddAddress to decide whether a new address becomes
	 * the default.
	 */
	private int addresscount;// 传过来地址总数，（添加，或做默认地址使用）
	/**
	 * Echoed back unchanged in the result bundle so the previous screen can locate the edited row.
	 */
	private int position;// 传过来的操作编号position
	private AgencyCoach currentCoach;// 传过来的对象
	private TrainClassAddress needChangeaddress;// 需要修改的地址
	/**
	 * Set only by tapping a suggestion row. It is cleared when the search text becomes blank and
	 * after a successful add; saving in mode 2 refuses while it is null.
	 */
	private TrainClassAddress currentAddress;// 当前需要添加的数据
	private TextView tv_add_pick_address;// 选择地址
	/**
	 * Set by backfun in mode 1 once either field holds text, and never reset to false afterwards.
	 */
	private boolean isHaveChange = false;// 是否有未保存的修改

	private LinearLayout ll_public_tip;
	private TextView tv_public_tip;
	private ImageView iv_public_Cancle;
	private ImageView iv_basecoach_icon;
	private ProgressDialogTool progressDialogTool;
	/**
	 * Message 17 hides the top tip bar; listTipShow schedules it with a delay. The no-argument
	 * Handler binds to the looper of the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			synchronized (msg) {
				switch (msg.what) {
				case 17:// 关闭顶部提示
					ll_public_tip.setVisibility(View.GONE);
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are optional; without them addActionType stays 0 and no mode layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_coach_address);
		setIshasTitle(true);

		// 判断加载哪个页面
		Bundle bundle = getIntent().getExtras();
		// The "moreinfo" sub-bundle carries the coach or address being edited and its list
		// position; keys that are missing leave null or 0.
		if (bundle != null) {
			addActionType = bundle.getInt("AddActionType");
			addresscount = bundle.getInt("count");
			Bundle bundle2 = bundle.getBundle("moreinfo");
			if (bundle2 != null) {
				currentCoach = (AgencyCoach) bundle2.getSerializable("coach");
				position = bundle2.getInt("position");
				needChangeaddress = (TrainClassAddress) bundle2
						.getSerializable("address");
			}
		}

		// Modes 1/3 and 2/4 share the same init calls; the differences are handled inside those
		// methods by checking addActionType.
		switch (addActionType) {
		case 1:// 添加教练
			setMyTitleView(true, "添加教练", "保存");
			initAddCoachView();
			initAddCochData();
			initAddCochListener();
			break;
		case 2:// 添加地址
			setMyTitleView(true, "添加地址", "保存");
			initAddAddressView(savedInstanceState);
			initAddAddressData();
			initAddAddressListener();
			break;
		case 3:// 修改教练
			setMyTitleView(true, "修改教练", "保存");
			initAddCoachView();
			initAddCochData();
			initAddCochListener();
			break;
		case 4:// 修改地址
			setMyTitleView(true, "修改地址", "保存");
			initAddAddressView(savedInstanceState);
			initAddAddressData();
			initAddAddressListener();
			break;
		}

		// The tip bar and the progress dialog are bound in every mode; listTipShow and both
		// request methods rely on them.
		ll_public_tip = (LinearLayout) findViewById(R.id.ll_public_tip);
		tv_public_tip = (TextView) findViewById(R.id.tv_public_tip);
		iv_public_Cancle = (ImageView) findViewById(R.id.iv_public_Cancle);
		iv_public_Cancle.setOnClickListener(this);
		progressDialogTool = new ProgressDialogTool(this);
	}

	/**
	 * 顶部返回按钮，统一返回处理
	 * 
	 * @see com.example.teacherapp.base.BaseActivity#backBtnOnClick(android.view.View)
	 */
	@Override
	public void backBtnOnClick(View v) {
		// Runs the base back behaviour first, then the shared exit logic.
		super.backBtnOnClick(v);
		backfun();
	}

	/**
	 * 返回键，统一返回处理
	 * 
	 * @see com.example.teacherapp.base.BaseActivity#onKeyDown(int,
	 *      android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean onKeyDown;
		// The back key is consumed and routed through backfun, so the unsaved-edit prompt also
		// applies to it; other keys go to the base class.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			backfun();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCoder, event);
		}
		return onKeyDown;
	}

	/**
	 * 统一基础返回动作
	 */
	private void backfun() {
		// Decides whether to ask before leaving. In mode 1, any non-blank name or phone marks
		// unsaved input; edit modes are compared against the original through isHasDataChange.
		// Example: mode 1 with name "A" and an empty phone makes isNeedTip true, so the dialog
		// appears.
		boolean isNeedTip = false;
		if (addActionType == 1) {
			if (edt_add_c_name != null) {
				if (TextUtils.isEmpty(edt_add_c_name.getText().toString()
						.trim())
						&& TextUtils.isEmpty(edt_add_c_phone.getText()
								.toString().trim())) {
					isNeedTip = false;
				} else {
					isNeedTip = true;
				}
			} else {
				isNeedTip = false;
			}

			if (isNeedTip) {
				isHaveChange = true;
			}
		}

		if (isHaveChange
				|| isHasDataChange(this.addActionType)) {
			// Only the confirm button is wired. Confirming leaves with action 0 in edit modes and
			// 1 in add modes, the same codes used when no prompt is needed.
			PublicAsksDialog asksDialog = new PublicAsksDialog(this,
					"是否放弃本次编辑？");
			asksDialog
					.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

						@Override
						public void OnComfortBtnClick() {
							if (addActionType == 3 || addActionType == 4) {
								mBackAction(0);
							} else {
								mBackAction(1);
							}
						}
					});
		} else {
			// Add modes return 1 so the previous screen reloads its list, even if nothing was
			// added.
			if (addActionType == 2 || addActionType == 1) {// 添加地址和教练，返回重新获取list
				mBackAction(1);
			} else {
				mBackAction(0);
			}
		}

	}

	/**
	 * Starts at true, so mode 3 with no coach object counts as changed. Mode 3 compares the
	 * trimmed name and phone and the selected sport type's code with the original coach. Mode 4
	 * counts as changed only when a picked suggestion's address text differs from the original.
	 * All other modes report no change.
	 */
	private boolean isHasDataChange(int actionType) {
		boolean isHave = true;
		if (actionType == 3) {
			if (currentCoach != null) {
				if (edt_add_c_name.getText().toString().trim()
						.equals(currentCoach.getCoachername())
						&& edt_add_c_phone.getText().toString().trim()
								.equals(currentCoach.getMobilephone())
						&& currentSportType.getType().equals(
								currentCoach.getSporttype())) {
					isHave = false;
				} else {
					isHave = true;
				}
			}
		} else if (actionType == 4) {
			if (currentAddress != null
					&& !currentAddress.getAddress().equals(
							needChangeaddress.getAddress())) {
				isHave = true;
			} else {
				isHave = false;
			}
		} else {
			isHave = false;
		}

		return isHave;
	}

	/**
	 * 顶部为保存的操作
	 */
	@Override
	public void moreMenuOnClick(View v) {
		// The title bar's right button saves according to the mode; the keyboard is closed first.
		super.moreMenuOnClick(v);
		switch (addActionType) {
		case 1:// 添加教练
			if (edt_add_c_name != null) {
				KeyBoardUtils.closeKeybord(edt_add_c_name, this);
			}
			// The "0" id is never sent, because requestAddCoach omits cid for action 1.
			saveCoach(1, "0");
			break;
		case 2:// 添加地址
			if (edt_add_address != null) {
				KeyBoardUtils.closeKeybord(edt_add_address, this);
			}
			// The suggestion panel is hidden before submitting. Text that was only geocoded but
			// never picked from the list is not saved.
			hideListview();
			// 如果当前界面只有解析的地址数据，就先不提交，如果有选择才提交
			if (currentAddress != null) {
				// For an add, the sys_id argument is not sent, and requestAddAddress works out
				// setdefault itself, so the empty string here is ignored.
				requestAddAddress(1,
						currentAddress.getSys_id(),
						currentAddress.getAddress(), currentAddress.getX(),
						currentAddress.getY(), "");
			} else {
				listTipShow("请先在地图上定位选取地址后再保存", 2000);
			}
			break;
		case 3:// 修改教练
			if (edt_add_c_name != null) {
				KeyBoardUtils.closeKeybord(edt_add_c_name, this);
			}
			if (currentCoach != null) {
				// Editing uses the original coach's uid as the cid sent to the server.
				saveCoach(2, currentCoach.getUid());
			}
			break;
		case 4:// 修改地址
			if (edt_add_address != null) {
				KeyBoardUtils.closeKeybord(edt_add_address, this);
			}
			hideListview();
			if (currentAddress != null) {
				// currentAddress carries the original sys_id, copied in when the suggestion was
				// tapped in mode 4.
				requestAddAddress(2,
						currentAddress.getSys_id(),
						currentAddress.getAddress(), currentAddress.getX(),
						currentAddress.getY(), currentAddress.getSetdefault());
			}
			break;
		}
	}

	/**
	 * Checks run in this order: name blank, phone blank, then the phone must start with "1" and be
	 * exactly 11 characters. Example: "13800000000" passes and "1380000000" (10 characters) shows
	 * the length tip. The prefix and length checks use the raw text, while the trimmed text is
	 * what gets sent.
	 */
	private void saveCoach(int actiontype, String cid) {
		if (TextUtils
				.isEmpty(edt_add_c_name.getText().toString().trim())) {
			listTipShow("请先填写教练姓名、手机号码", 1500);
		} else if (TextUtils.isEmpty(edt_add_c_phone.getText().toString()
				.trim())) {
			listTipShow("请先填写教练姓名、手机号码", 1500);
		} else {
			if (edt_add_c_phone.getText().toString().startsWith("1")
					&& edt_add_c_phone.getText().length() == 11) {
				requestAddCoach(actiontype, cid, edt_add_c_phone
						.getText().toString().trim(), edt_add_c_name.getText()
						.toString().trim(), currentSportType.getType());
			} else {
				listTipShow("请输入11位数手机号码", 1500);
			}
		}
	}

	/**
	 * 初始化添加地址页面
	 * 
	 * @param savedInstanceState
	 */
	private void initAddAddressView(Bundle savedInstanceState) {
		// The stub must be inflated before its children can be found. mapView.onCreate must
		// receive the saved state before initLocationMAP calls getMap.
		vs_add_address = (ViewStub) findViewById(R.id.vs_add_address);
		vs_add_address.inflate();

		tv_sure_inmap = (TextView) findViewById(R.id.tv_sure_inmap);
		edt_add_address = (EditText) findViewById(R.id.edt_add_address);
		mapView = (MapView) findViewById(R.id.v_maps);
		iv_location = findViewById(R.id.iv_location);

		mapView.onCreate(savedInstanceState);

		rl_addresslist = (RelativeLayout) findViewById(R.id.rl_addresslist);
		lv_addresslist = (ListView) findViewById(R.id.lv_addresslist);
		iv_address_showmore_cancle = findViewById(R.id.iv_address_showmore_cancle);

		tv_add_pick_address = (TextView) findViewById(R.id.tv_add_pick_address);
	}

	/**
	 * 初始化添加地址页面数据
	 */
	private void initAddAddressData() {
		// 如果是编辑地址，置入当前地址
		if (needChangeaddress != null) {
			// Only mode 4 pre-fills the picked-address label with the original address.
			if (addActionType == 4) {
				tv_add_pick_address.setText(needChangeaddress.getAddress());
			}
		}

		// 初始化
		initLocationMAP();
		// initLocationMAP must run after initAddAddressView, because it needs mapView.
		mapAddressAdapter = new MapAddressAdapter(this);
		lv_addresslist.setAdapter(mapAddressAdapter);

		inanimation = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_enter_bottom);
		exitanimation = AnimationUtils.loadAnimation(this,
				R.anim.timepicker_anim_exit_bottom);

		// Stays disabled until the search field holds non-blank text, as handled by the
		// TextWatcher below.
		tv_sure_inmap.setEnabled(false);
	}

	/**
	 * 初始化添加地址监听
	 */
	private void initAddAddressListener() {
		// The panel is set to GONE when the slide-out animation ends.
		exitanimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rl_addresslist.setVisibility(View.GONE);
			}
		});
		iv_address_showmore_cancle.setOnClickListener(this);
		lv_addresslist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row becomes currentAddress and the label shows its address
						// plus extra info. In mode 4 it takes the original sys_id so the modify
						// request targets the existing record. The confirm button is then disabled
						// until the text changes again.
						MapAddressAdapter adapter = (MapAddressAdapter) parent
								.getAdapter();
						TrainClassAddress item = adapter.getItem(position);
						if (item != null) {
							currentAddress = item;
							tv_add_pick_address.setText(item.getAddress()
									+ item.getOtherInfo());
							if (addActionType == 4
									&& needChangeaddress != null) {
								currentAddress.setSys_id(needChangeaddress
										.getSys_id());
							}
							tv_sure_inmap.setEnabled(false);
						}
					}
				});
		tv_sure_inmap.setOnClickListener(this);

		edt_add_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the suggestions. Clearing the text also drops currentAddress, so
				// save then shows the "pick on the map first" tip.
				hideListview();
				if (s.toString().trim().length() > 0) {
					tv_sure_inmap.setEnabled(true);
				} else {
					tv_sure_inmap.setEnabled(false);
					currentAddress = null;
				}
			}
		});
	}

	/**
	 * 初始化添加教练页面
	 */
	private void initAddCoachView() {
		// Inflates the coach stub and binds its views; it must run before initAddCochData and
		// initAddCochListener, which use them.
		vs_add_coach = (ViewStub) findViewById(R.id.vs_add_coach);
		vs_add_coach.inflate();
		edt_add_c_name = (EditText) findViewById(R.id.edt_add_c_name);
		edt_add_c_phone = (EditText) findViewById(R.id.edt_add_c_phone);
		ll_add_c_picksport = (LinearLayout) findViewById(R.id.ll_add_c_picksport);
		iv_add_c_sport_type = (ImageView) findViewById(R.id.iv_add_c_sport_type);
		tv_add_c_sport_type = (TextView) findViewById(R.id.tv_add_c_sport_type);
		tv_add_c_delete = (TextView) findViewById(R.id.tv_add_c_delete);
	}

	/** 初始化添加教练数据 */
	private void initAddCochData() {
		// The delete button is hidden when adding and stays visible in mode 3.
		if (addActionType == 1) {
			if (tv_add_c_delete != null) {
				tv_add_c_delete.setVisibility(View.GONE);
			}
		}

		// The width is known only after layout, so it is read in a global-layout callback that
		// removes itself after the first pass.
		ViewTreeObserver vto = ll_add_c_picksport.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ll_add_c_picksport.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				width = ll_add_c_picksport.getWidth();
			}
		});

		// setFillAfter keeps the arrow in its rotated end position between the open and close
		// animations.
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		// May be null; the null checks below and in onClick guard against it.
		sportTypelist = BaseMApplication.getInstance().getSportTypes();
		// 判断是否data修改，需要注入原对象数据
		if (currentCoach != null) {
			// Edit mode pre-fills the form from the passed coach, including its SportType object.
			edt_add_c_name.setText(currentCoach.getCoachername());
			edt_add_c_phone.setText(currentCoach.getMobilephone());
			tv_add_c_sport_type.setText(currentCoach.getSportTypeName());
			currentSportType = currentCoach.getmSportType();
		} else {
			// 默认显示第一项
			if (sportTypelist != null && sportTypelist.size() > 0) {
				// Add mode defaults to the first sport type. With a null or empty list,
				// currentSportType stays null.
				currentSportType = sportTypelist.get(0);
				tv_add_c_sport_type.setText(currentSportType.getName());
			}
		}
	}

	/** 初始化添加教练监听 */
	private void initAddCochListener() {
		// Both views route through onClick.
		ll_add_c_picksport.setOnClickListener(this);
		tv_add_c_delete.setOnClickListener(this);
	}

	/** 添加教练网络请求成功后，刷新页面 */
	private void resetCoachDate(String user_id) {
		// 把添加成功的数据，添加到传递集合
		addCoach.add(new AgencyCoach(user_id,
				edt_add_c_name.getText().toString().trim(),
				currentSportType.getType(),
				edt_add_c_phone.getText().toString().trim()));
		// The form is read into the new AgencyCoach before it is cleared, and the sport type is
		// reset to the first one so the next coach can be entered straight away.
		edt_add_c_name.setText("");
		edt_add_c_phone.setText("");
		edt_add_c_name.requestFocus();
		// 默认显示第一项
		if (sportTypelist != null && sportTypelist.size() > 0) {
			currentSportType = sportTypelist.get(0);
			tv_add_c_sport_type.setText(currentSportType.getName());
		}
	}

	/** 添加地址网络请求成功后，刷新页面 */
	private void resetAddressDate() {
		// 把添加成功的数据，添加到传递集合
		addAddresslist.add(currentAddress);
		// currentAddress, which already holds the server id and default flag, is appended before
		// it is nulled; reversing these steps would add null.
		edt_add_address.setText("");
		currentAddress = null;
		hideListview();
		// 默认显示第一项
		if (sportTypelist != null && sportTypelist.size() > 0) {
			currentSportType = sportTypelist.get(0);
			tv_add_c_sport_type.setText(currentSportType.getName());
		}
	}

	/**
	 * 界面传递回上一个界面，用不同代号区分<br/>
	 * <ul>
	 * <strong>1:不修改数据，只刷新，2：修改数据，3：删除数据，0：数据没变化，只返回</strong>
	 * </ul>
	 * 
	 * @param action
	 */
	private void mBackAction(int action) {
		// Coach modes pack the result under "coachResult" and address modes under "addressResult".
		// Each bundle holds the row position, the action code, the single edited object and the
		// list of objects added here. The list casts work because both fields are initialised as
		// ArrayList.
		Intent intent = new Intent();
		if (addActionType == 1
				|| addActionType == 3) {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("action", action);
			bundle.putSerializable("singleCoach", currentCoach);
			bundle.putSerializable("addCoach", (ArrayList<AgencyCoach>) addCoach);
			intent.putExtra("coachResult", bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("action", action);
			bundle.putSerializable("singleAddress", currentAddress);
			bundle.putSerializable("addAddress",
					(ArrayList<TrainClassAddress>) addAddresslist);
			intent.putExtra("addressResult", bundle);
		}
		setResult(RESULT_OK, intent);
		finish(true);
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for both modes; views from the stub that was not inflated never register.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_add_c_picksport:// 弹出运动类型
			if (edt_add_c_name != null) {
				KeyBoardUtils.closeKeybord(edt_add_c_name, this);
			}
			if (sportTypelist != null) {
				SportTypePick(ll_add_c_picksport);
			}
			break;
		case R.id.tv_sure_inmap:
			if (edt_add_address != null) {
				KeyBoardUtils.closeKeybord(edt_add_address, this);
			}
			// Forward-geocodes the typed text within the current city code; the result arrives in
			// onGeocodeSearched.
			if (!TextUtils
					.isEmpty(edt_add_address.getText().toString().trim())) {
				GeocodeQuery query = new GeocodeQuery(edt_add_address.getText()
						.toString().trim(), MapLocationManager.getIntance()
						.getCurrentCityCode());
				geocodeSearch.getFromLocationNameAsyn(query); // 设置异步地理编码请求
			}
			break;
		case R.id.iv_address_showmore_cancle:
			hideListview();
			break;
		case R.id.tv_add_c_delete:// 只有编辑添加教练，有此按钮才能删除
			// Deletion posts act "del" using the coach's stored uid, phone, name and sport type.
			if (addActionType == 3) {
				if (currentCoach != null) {
					requestAddCoach(3,
							currentCoach.getUid(),
							currentCoach.getMobilephone(),
							currentCoach.getCoachername(),
							currentCoach.getSporttype());
				}
			}
			break;
		case R.id.iv_public_Cancle:
			ll_public_tip.setVisibility(View.GONE);
			break;
		}
	}

	/** 顶部提示布局展示 */
	private void listTipShow(String string, long showTime) {
		// A null text leaves the previous message but still reschedules the hide. A showTime of 0
		// keeps the bar up until it is closed or replaced. Removing pending message 17 stops an
		// earlier tip's timer from hiding a newer one: a 2000 ms tip followed 500 ms later by a
		// 1000 ms tip hides 1000 ms after the second call.
		if (string != null) {
			ll_public_tip.setVisibility(View.VISIBLE);
			tv_public_tip.setText(string);
		}
		handler.removeMessages(17);
		if (showTime != 0) {
			handler.sendEmptyMessageDelayed(17,
					showTime);
		}
	}

	/**
	 * 判断选择哪个体育项目
	 */
	private void SportTypePick(View v) {
		// Starts the arrow animation and shows the shared popup helper's window, giving it the
		// label view, the list and the measured width. On dismiss the arrow turns back, and
		// currentSportType is synced from the helper's current index.
		iv_add_c_sport_type.startAnimation(operatingAnim);
		showSportTypePopupwindow = SportTypeShowPopupwindow
				.getSportTypeShowPopupwindow()
				.showSportTypeShowPopupwindow(this, v, tv_add_c_sport_type,
						sportTypelist, width);
		showSportTypePopupwindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						iv_add_c_sport_type.startAnimation(operatingAnim2);
						int currentIndex = SportTypeShowPopupwindow
								.getSportTypeShowPopupwindow()
								.getCurrentIndex();
						currentSportType = sportTypelist.get(currentIndex);
					}
				});
	}

	/**
	 * 添加、修改、删除教练
	 * 
	 * @param actiontype
	 *            请求类型：1：添加教练，2：编辑教练3：删除教练
	 * @param cid
	 *            教练id
	 * @param phone
	 *            教练手机号
	 * @param unickname
	 *            教练昵称
	 * @param sporttype
	 *            教练运动类型
	 */
	private void requestAddCoach(final int actiontype, String cid,
			String phone, String unickname, String sporttype) {
		// When offline, the error tip stays until it is closed. Otherwise any tip is hidden and a
		// progress dialog is shown for the action.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
		} else {
			if (ll_public_tip.getVisibility() == View.VISIBLE) {// 隐藏提示框
				ll_public_tip.setVisibility(View.GONE);
			}

			switch (actiontype) {
			case 1:
				progressDialogTool.showLoginDialog("正在保存教练信息...");
				break;
			case 2:
				progressDialogTool.showLoginDialog("正在保存教练信息...");
				break;
			case 3:
				progressDialogTool.showLoginDialog("正在删除教练...");
				break;
			}

			// Every call carries the server method name plus the logged-in uid and session key.
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.Coacher_OrganizationCoacher");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			HashMap<String, Object> param = new HashMap<String, Object>();
			// Only edit and delete identify an existing coach by cid.
			if (actiontype != 1) {
				param.put("cid", cid);
			}
			param.put("uname", phone);
			// A random password of its own, not one that every coach account shares.
			param.put("upwd", UUID.randomUUID().toString().substring(24));
			param.put("unickname", unickname);
			param.put("sporttype", sporttype);

			obj.setParam(param);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			// The action verb goes in the expand params, not in the JSON param map.
			switch (actiontype) {
			case 1:
				expandParams.put("act", "add");
				break;
			case 2:
				expandParams.put("act", "edit");
				break;
			case 3:
				expandParams.put("act", "del");
				break;
			}

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					obj, expandParams);
			// Sent as an uncached POST.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.setMethod(com.android.volley.Request.Method.POST);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialogTool.dismissLoginDialog();
					// An empty response closes the dialog and shows nothing.
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject element = (JsonObject) jsonParser
									.parse(response);
							if (element != null) {
								// ret 0 means success. The progress dialog is closed before
								// parsing, and a parse failure shows a failure tip.
								int ret = element.get("ret").getAsInt();
								switch (actiontype) {
								case 1:
									// On success the server's user_id is stored with the new
									// coach, and the form is cleared so several coaches can be
									// added in one visit.
									if (ret == 0) {
										listTipShow("添加成功", 1000);
										int user_id = element.get("user_id")
												.getAsInt();
										resetCoachDate(user_id + "");
									} else {
										listTipShow("添加失败", 1000);
									}
									break;
								case 2:
									// The passed coach object is updated in place, then returned
									// with action 2 as "singleCoach".
									if (ret == 0) {
										currentCoach.setCoachername(edt_add_c_name.getText().toString().trim());
										currentCoach.setMobilephone(edt_add_c_phone.getText().toString().trim());
										currentCoach.setSporttype(currentSportType.getType());
										mBackAction(2);
									} else {
										listTipShow("修改失败", 1000);
									}
									break;
								case 3:
									// A successful delete returns action 3 to the previous screen.
									if (ret == 0) {
										mBackAction(3);
										finish();
									} else {
										listTipShow("删除失败", 1000);
									}
									break;
								}
							}
						} catch (Exception e) {
							listTipShow("操作失败", 1000);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley errors close the dialog and show a tip that stays until it is closed.
					progressDialogTool.dismissLoginDialog();
					if (error != null)
						DebugLog.userLog(TAG, error.getMessage());
					listTipShow("网络连接超时，请检查网络", 0);
				}
			});
		}
	}

	/*********************** 地图 start ***********************************/
	/**
	 * 初始化高德地图，添加监听
	 */
	private void initLocationMAP() {
		// The map and its settings are fetched only once. The my-location button appears only in
		// mode 2, and the accuracy circle is made fully transparent.
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
		}
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		uiSettings.setZoomControlsEnabled(false);
		aMap.setLocationSource(this);// 设置定位监听
		// 只有添加地址时，才添加点击本地定位图标，和检索当地地址
		if (addActionType == 2) {
			uiSettings.setMyLocationButtonEnabled(true);
		} else {
			uiSettings.setMyLocationButtonEnabled(false);
		}

		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);

		if (needChangeaddress != null) {
			// 编辑地址时，移动到原地址
			if (addActionType == 4) {
				LatLng latLng = new LatLng(needChangeaddress.getY(),
						needChangeaddress.getX());
				lastLatlng = latLng;
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			} else {
				LatLng latLng = new LatLng(
						MapLocationManager.getIntance().latitude,
						MapLocationManager.getIntance().longitude);
				lastLatlng = latLng;
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
			}
		} else {
			// 没有需要转动的位置，跳转至默认出生位置
			LatLng latLng = new LatLng(MapLocationManager.getIntance().latitude,
					MapLocationManager.getIntance().longitude);
			lastLatlng = latLng;
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
		// After the move the zoom is 16, and lastCameraSize is set to match so the first later
		// drag counts as a pan.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 默认缩放大小
		lastCameraSize = 16;

		// Must exist before addMarkListener registers its listener on it.
		geocodeSearch = new GeocodeSearch(this);

		addMarkListener();// 添加地图监听
		// Mode 2 starts location here, and activate may call startMLocation again; the client is
		// reused, so no second one is created.
		if (addActionType == 2) {
			startMLocation();
		}
	}

	/**
	 * 给地图添加加载、相机、触摸监听及地理编码监听
	 */
	private void addMarkListener() {
		// Registers the load and camera callbacks, a touch listener that flags drags, and the
		// geocode result listener.
		aMap.setOnMapLoadedListener(this);// 地图加载完成后，开始试用
		aMap.setOnCameraChangeListener(this);// 相机监听事件，
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// Only ACTION_MOVE matters, so a tap without a drag never starts a reverse
				// geocode.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					isMoveMap = true;
					isNeedGet = true;
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
			}
		});

		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/** 地图加载完成 */
	@Override
	public void onMapLoaded() {

	}

	/**
	 * 开启定位
	 */
	private void startMLocation() {
		// Each call asks for a single high-accuracy fix (once-location mode), which arrives in
		// onLocationChanged.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setOnceLocation(true);
			mlocationClient.setLocationOption(mLocationOption);

		}
		mlocationClient.startLocation();
	}

	/**** mapclickBachListener **start *********/
	/**
	 * 地图视图出现中，或者消失前
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	/**
	 * 地图视图出现中，或者消失后
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		LatLng latLonPoint = cameraPosition.target;
		// Reverse-geocodes the centre only after a drag and only when the zoom did not change,
		// with a 100 m radius in AMAP coordinates. Example: a drag at zoom 16 queries. A pinch
		// from 16 to 17 does not query but updates lastCameraSize to 17 and leaves isNeedGet
		// raised, so the next finished move at 17 queries.
		if (isNeedGet && lastCameraSize == cameraPosition.zoom) {
			isNeedGet = false;
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
					latLonPoint.latitude, latLonPoint.longitude), 100,
					GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}

		if (lastCameraSize != cameraPosition.zoom) {
			lastCameraSize = cameraPosition.zoom;
		}
	}

	/**
	 * 地理(地址变坐标)编码查询回调函数
	 * 
	 * @param rCode
	 *            返回码
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Code 1000 is success: the first hit is centred at zoom 16 and then reverse-geocoded so
		// the suggestion list can be built. Codes 1102 and 1103 show timeout tips, and other codes
		// are ignored.
		switch (rCode) {
		case 1000:// 成功
			List<GeocodeAddress> geocodeAddressList = result
					.getGeocodeAddressList();
			if (geocodeAddressList.size() != 0) {
				GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
				if (geocodeAddress != null) {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(geocodeAddress
									.getLatLonPoint().getLatitude(),
									geocodeAddress.getLatLonPoint()
											.getLongitude())));
					aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				}

				RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
						geocodeAddress.getLatLonPoint().getLatitude(),
						geocodeAddress.getLatLonPoint().getLongitude()), 100,
						GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
			}
			break;
		case 1102:
			listTipShow("高德服务端请求连接超时", 2000);
			break;
		case 1103:
			listTipShow("读取服务结果返回超时。", 2000);
			break;
		default:
			break;
		}
	}

	/**
	 * 地址联想和反地址解析查询回调函数，回调后处理数据
	 * 
	 * @param rCode
	 *            返回码
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// On success each POI becomes one suggestion labelled district + township + POI snippet +
		// the POI title in full-width brackets, for example "X区Y街道Z路1号（W）". The same timeout codes
		// as forward geocoding show tips.
		switch (rCode) {
		case 1000:// 成功
			showAddresslist.clear();
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			// The district and township prefix is built once and copied into a fresh buffer for
			// each POI.
			StringBuffer formatAddress = new StringBuffer();

			String province = regeocodeAddress.getProvince();
			String city = regeocodeAddress.getCity();
			String district = regeocodeAddress.getDistrict();
			formatAddress.append(district);
			String township = regeocodeAddress.getTownship();
			formatAddress.append(township);

			List<PoiItem> pois = regeocodeAddress.getPois();
			for (PoiItem poiItem : pois) {
				LatLonPoint latLonPoint = poiItem.getLatLonPoint();
				StringBuffer sbuf = new StringBuffer();
				TrainClassAddress trainClassAddress = new TrainClassAddress(
						sbuf.append(formatAddress)
								.append(poiItem.getSnippet())
								.append("（" + poiItem.getTitle() + "）")
								.toString(), latLonPoint.getLatitude(),
						latLonPoint.getLongitude());
				showAddresslist.add(trainClassAddress);
			}
			showMoreAddress();

			break;
		case 1102:
			listTipShow("高德服务端请求连接超时", 2000);
			break;
		case 1103:
			listTipShow("读取服务结果返回超时。", 2000);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示联想地址集合
	 */
	private void showMoreAddress() {
		// The list is replaced every time, but the slide-in animation plays only when the panel is
		// hidden.
		mapAddressAdapter.setmList(showAddresslist);
		if (rl_addresslist.getVisibility() == View.GONE) {
			rl_addresslist.setVisibility(View.VISIBLE);
			rl_addresslist.startAnimation(inanimation);
		}
	}

	/**
	 * 隐藏联想地址集合
	 */
	private void hideListview() {
		// Safe to call when the panel is already hidden; it then does nothing.
		if (rl_addresslist.getVisibility() == View.VISIBLE) {
			rl_addresslist.setVisibility(View.GONE);
			rl_addresslist.startAnimation(exitanimation);
		}
	}

	/**** mapclickBachListener **end *********/

	/**
	 * 添加地址，编辑地址
	 * 
	 * @param actiontype
	 *            请求类型：1：添加地址，2：编辑地址3：删除地址
	 * @param sys_id
	 *            地址id
	 * @param address
	 *            地址
	 * @param lo
	 *            经度
	 * @param la
	 *            纬度
	 * @param setdefault
	 *            是否默认地址
	 */
	private void requestAddAddress(final int actiontype, int sys_id,
			String address, double lo, double la, String setdefault) {
		// Same flow as requestAddCoach: offline tip, progress dialog, a RequestEntity with uid and
		// session key, an uncached POST, and the act verb in expand params.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0);
		} else {
			if (ll_public_tip.getVisibility() == View.VISIBLE) {// 隐藏提示框
				ll_public_tip.setVisibility(View.GONE);
			}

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
			}

			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_coacherAddress");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			HashMap<String, Object> param = new HashMap<String, Object>();
			// Only modify and delete identify an existing address by sys_id.
			if (actiontype != 1) {
				param.put("sys_id", sys_id);
			}
			// 如果是添加地址动作时候，需要验证添加地址数量，设置是否为默认地址
			if (actiontype == 1) {
				// The address becomes the default ("1") only when the caller reported zero
				// existing addresses and this screen has added none yet; otherwise an empty string
				// is sent. The value is also stored on currentAddress so it reaches the previous
				// screen.
				if (addresscount + addAddresslist.size() == 0) {
					param.put("setdefault", "1");
					currentAddress.setSetdefault("1");
				} else {
					param.put("setdefault", "");
					currentAddress.setSetdefault("");
				}
			} else if (actiontype == 2) {
				// Modify keeps the flag carried by currentAddress; delete sends no setdefault.
				param.put("setdefault", setdefault);
			}

			param.put("address", address);
			// x carries the longitude and y the latitude.
			param.put("x", lo);
			param.put("y", la);

			obj.setParam(param);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			switch (actiontype) {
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

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					obj, expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.setMethod(com.android.volley.Request.Method.POST);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					progressDialogTool.dismissLoginDialog();
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject element = (JsonObject) jsonParser
									.parse(response);
							if (element != null) {
								int ret = element.get("ret").getAsInt();
								switch (actiontype) {
								case 1:
									// The server's "id" is stored on currentAddress before
									// resetAddressDate appends it to the returned list.
									if (ret == 0) {
										listTipShow("添加成功", 1000);
										int sys_id = element.get("id")
												.getAsInt();
										currentAddress.setSys_id(sys_id);
										resetAddressDate();
									} else {
										listTipShow("添加失败", 1000);
									}
									break;
								case 2:
									if (ret == 0) {
										// Modify returns action 2 with currentAddress as
										// "singleAddress".
										mBackAction(2);
									} else {
										listTipShow("修改失败", 1000);
									}
									break;
								case 3:
									if (ret == 0) {
										// A successful delete returns action 3.
										mBackAction(3);
										finish();
									} else {
										listTipShow("删除失败", 1000);
									}
									break;
								}
							}
						} catch (Exception e) {
							listTipShow("操作失败", 1000);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					progressDialogTool.dismissLoginDialog();
					if (error != null)
						DebugLog.userLog(TAG, error.getMessage());
					listTipShow("网络连接超时，请检查网络", 0);
				}
			});
		}
	}

	/***** 地图 end **********/

	/*********************** 地图监听方法集合 *****************************************/
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the activity lifecycle forwarded to it; the null check covers coach modes,
		// where no map is created.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both editors are checked because only one mode's views exist.
		if (edt_add_c_name != null) {
			// 隐藏键盘
			KeyBoardUtils.closeKeybord(edt_add_c_name, this);
		}
		if (edt_add_address != null) {
			// 隐藏键盘
			KeyBoardUtils.closeKeybord(edt_add_address, this);
		}
		if (mapView != null) {
			mapView.onPause();
		}
	}

	/**
	 * 必须重写以保存地图状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map restore its state through the savedInstanceState given to mapView.onCreate.
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Location is stopped and the client destroyed only in address modes, the only modes with
		// a map.
		if (mapView != null) {
			mapView.onDestroy();
			deactivate();
		}
	}

	/**
	 * Consecutive location failures. It resets on success; failures 1 to 3 each restart location,
	 * and a fourth in a row only shows the tip.
	 */
	private int count = 0;// 定位失败重试次数

	/**** LocationSount begin *********/
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error codes not listed below show no tip and do not retry.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null) {
				switch (amapLocation.getErrorCode()) {
				case 0:
					count = 0;
					// Hands the fix to the map's listener to draw the location marker, then
					// centres the camera on it. The move sets no isNeedGet, so it starts no
					// reverse geocode unless a drag is still pending.
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
					// 定位成功回调信息，设置相关消息
					LatLng latLng = new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					me_Latlng = latLng;
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					break;
				case 3:
					listTipShow("定位失败，获取数据异常。", 0);
					count++;
					if (count <= 3) {
						startMLocation();
					}
					break;
				case 4:
					listTipShow("定位失败，网络连接异常。", 0);
					count++;
					if (count <= 3) {
						startMLocation();
					}
					break;
				case 11:
					listTipShow("定位时的基站信息错误，请检查是否安装SIM卡。", 0);
					count++;
					if (count <= 3) {
						startMLocation();
					}
					break;
				case 12:
					listTipShow("缺少定位权限，请在设置中开启app的定位权限。", 0);
					count++;
					if (count <= 3) {
						startMLocation();
					}
					break;
				}
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map calls this once the location layer is enabled. Mode 4 does not start location,
		// so the camera stays on the original address.
		mListener = listener;
		if (addActionType != 4) {
			startMLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Also called from onDestroy; after it the listener is null and a later startMLocation
		// would build a new client.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/******** LocationSount end **********/
	/*********************** 地图监听方法集合 end*****************************************/
}
