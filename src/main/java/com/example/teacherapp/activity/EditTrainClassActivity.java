/*
 * Lets a signed-in user create a training class, or edit one passed in through the intent extras,
 * then submits it to the server and returns it to the caller with result code 17. onCreate chooses
 * create or edit mode, binds the views, builds the date popup, prefills the form and loads the
 * coach and address lists by user type, and only then attaches the change watchers. Each edit goes
 * through dataChange, which enables the save button once anything differs from the loaded class.
 * Saving validates the form and, when a new cover was picked, uploads it on a worker thread whose
 * URL comes back as handler message 3; then it sends either the create or the edit request. Weekly
 * class slots live in three parallel lists that must stay index-aligned.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.BaseMApplication;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.Area;
import com.torritix.callteacherlib.entity.SportType;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.RetrieveUtil;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.view.PickerView;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshScrollView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.entity.TimeArrang;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.prickPhoto.BitmapOptionUtil;
import com.example.teacherapp.prickPhoto.FileBitmapMemoryCache;
import com.example.teacherapp.prickPhoto.PhotoItem;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.GetPictureForCoverTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.tool.UploadPhotoThread;
import com.example.teacherapp.view.AddMorePhotosPopupwindow;
import com.example.teacherapp.view.Address2ShowPopupwindow;
import com.example.teacherapp.view.CoachPickPopupwindow;
import com.example.teacherapp.view.SportTypeShowPopupwindow;
import com.torritix.callteacherlib.util.DensityUtil;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.example.teacherapp.view.toggleButton.MyToggleButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建或修改培训班信息
 */
public class EditTrainClassActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

	/**
	 * Tag shared by every network request from this screen and by the cover image load.
	 */
	private static final String TAG = EditTrainClassActivity.class.getSimpleName();

	/**
	 * Pull-down container; pulling reloads the coach and address lists through loadinfo, and
	 * pulling is switched off once a list reply has been handled.
	 */
	private PullToRefreshScrollView sv_c_trainclass;

	/**培训班名称*/
	private EditText edt_c_trainclass_name;

	/**运动类型展示view*/
	private TextView tv_c_trainclass_sport_type;

	/**培训班区域显示*/
	private TextView tv_c_trainclass_area;

	/**培训班教练显示*/
	private TextView tv_c_trainclass_coach;

	/**
	 * Shows the chosen teaching address, taken from currentAddress.
	 */
	private TextView tv_c_trainclass_address;

	private ImageView iv_c_trainclass_sport_type;

	private ImageView iv_c_trainclass_coach;

	private ImageView iv_c_trainclass_area;

	private ImageView iv_c_trainclass_address;

	private LinearLayout ll_c_trainclass_picksport;

	private LinearLayout ll_c_trainclass_pickcoach;

	private LinearLayout ll_c_trainclass_pickarea;

	private LinearLayout ll_c_trainclass_pickaddress;

	/**现价*/
	private EditText edt_c_trainclass_newprice;

	/**原价*/
	private EditText edt_c_trainclass_oldprice;

	/**课时数量*/
	private EditText edt_c_trainclass_classcount;

	/**招生名额*/
	private EditText edt_c_trainclass_pepolecount;

	/**关键字输入*/
	private EditText edt_c_trainclass_keyword;

	private ImageView iv_c_trainclass_addwork;

	private TextView tv_addkeyword_tip1;

	private LinearLayout ll_c_trainclass_kw;

	/**上课时间*/
	private TextView tv_c_trainclass_startclass;

	/**结课时间*/
	private TextView tv_c_trainclass_endclass;

	/**报名截止*/
	private TextView tv_c_trainclass_enrollend;

	/**添加上课安排*/
	private TextView tv_add_timearrang;

	private LinearLayout ll_addtime_content;

	private PickerView pv_weekday;

	private PickerView pv_st_hour;

	private PickerView pv_st_minute;

	private PickerView pv_en_hour;

	private PickerView pv_en_minute;

	private ImageView iv_c_trainclass_cover;

	private EditText edt_c_trainclass_enrollKnow;

	private EditText edt_c_trainclass_othertip;

	/**是否需要带东西，是继续显示edittext，否就隐藏*/
	private CheckBox cb_c_trainclass_equiment;

	/**设备或者用品说明*/
	private EditText edt_c_trainclass_equipment;

	private LinearLayout ll_c_trainclass_addmoreIcon;

	private LinearLayout ll_c_trainclass_addmoreVedio;

	private TextView tv_c_trainclass_iconcount;

	private TextView tv_c_trainclass_vediocount;

	private View v_myline1;

	/**
	 * Registration switch; on is sent as isOpen 1 and off as isOpen 2.
	 */
	private MyToggleButton mtb_isOnpen;

	/**
	 * Save button. In edit mode it starts disabled and is enabled by dataChange. It is also
	 * disabled while an upload or request is running, so a second submit can't start.
	 */
	private Button btn_c_trainclass_save;

	// 进度控件
	private LinearLayout ll_publish_trainclass_tip;

	/**
	 * Progress overlay shown during a save; backfun checks its visibility to decide whether to ask
	 * before leaving.
	 */
	private LinearLayout ll_showpublishtrainclass_progress;

	private ImageView iv_publishprogress_animotion;

	private ImageView iv_publish_trainclassCancle;

	/**
	 * Frame animation taken from the progress image's drawable; it is started and stopped together
	 * with the overlay.
	 */
	private AnimationDrawable animationdrawable;

	private TextView tv_publish_trainclass_tip;

	// views end

	private SportType currentSportType;

	/**
	 * Selected area; its area id is sent as areaid.
	 */
	private Area currentArea;

	/**
	 * Selected teaching address; its text is sent as position, getX as longitude and getY as
	 * latitude.
	 */
	private TrainClassAddress currentAddress;

	/**
	 * Selected coach; its uid is sent as teacher. For user types 1 and 2 in create mode it is
	 * built from the signed-in user and the row is locked.
	 */
	private AgencyCoach currentcoach;

	/**
	 * Sport types from the application object; the sport popup's current index selects
	 * currentSportType from this list.
	 */
	private List<SportType> sportTypelist;

	/**
	 * Coaches from the server or from the settings screen; parserJson and onActivityResult clear
	 * this list and refill it rather than merging.
	 */
	private List<AgencyCoach> coachlist;

	private List<Area> arealist;

	/**
	 * Teaching addresses; while this list is empty, a tap on the address row opens a settings
	 * screen instead of the picker.
	 */
	private List<TrainClassAddress> addresslist;

	/** 时间选择器 */
	private TimePopupWindow timeOptions;

	/**
	 * Popups kept so dismiss listeners can be attached; each is rebuilt on every tap.
	 */
	private PopupWindow showSportTypePopupwindow;

	private PopupWindow coachPickPopupwindow;

	private PopupWindow aresPopupwindow;

	private PopupWindow addressPopupwindow;

	private UserInfo userInfo;

	/**
	 * Screen size, used for the chip row width, the crop output size, and the bounds for decoding
	 * and uploading the cover.
	 */
	private ScreenInfo screenInfo;

	private GetPictureForCoverTool getPictureForCoverTool;

	/**
	 * Class start date in seconds since the epoch; multiplied by 1000 whenever it is handed to
	 * Calendar.
	 */
	private long classStartTime;

	/**
	 * Class end date in seconds; the start picker pushes it forward so it is never before
	 * classStartTime.
	 */
	private long classEndTime;

	/**
	 * Registration deadline in seconds; its picker refuses any date before now.
	 */
	private long enrollEndTime;

	private String defaultaddr;

	/**
	 * Measured width of the sport row, set once after the first layout and used as the popup width
	 * for sport, coach and area.
	 */
	private int ll_width;

	/**
	 * Measured width of the address row, used only as the address popup width.
	 */
	private int ll_width2;

	/**
	 * Arrow rotation played when a picker opens; operatingAnim2 turns it back on dismiss. Both
	 * keep their end state.
	 */
	private Animation operatingAnim;

	private Animation operatingAnim2;

	/**
	 * Local path holder for a newly cropped cover. Null means no new cover, which in edit mode
	 * makes save keep the saved cover URL.
	 */
	private PhotoItem coverphoto;

	/**
	 * Count of valid images reported by the image screen, shown beside the add-more row.
	 */
	private Integer imageCount = 0;

	private Thread mthread;

	private AddMorePhotosPopupwindow AddMorePhotos;

	/**
	 * Comma-separated scene image URLs; passed to the image screen and sent as imagesurl.
	 */
	private String imagesurl;

	/**
	 * Set once a list reply arrives. Until then, a tap on the coach or address row sends the
	 * request again instead of opening a picker.
	 */
	private boolean isLoadSuccess = false;

	/**
	 * The class being edited, or null when the extras carried none. Every change watcher compares
	 * against it and does nothing while it is null.
	 */
	private TrainClass trainclass;

	private int actionType = 1;// 保存按钮的功能 1:新建 2:修改

	/**
	 * Sticky flag: once true it stays true, see dataChange.
	 */
	private boolean isHasChange = false;// 是否有修改

	/**
	 * URL of the uploaded cover, set by upMyCover from the upload result.
	 */
	private String coverUrl;// 封面链接

	private boolean isHasEquiment;// 是否需要携带东西

	/**
	 * Class handed back to the caller. initParam builds it for create; after a successful edit,
	 * the server's copy replaces it.
	 */
	private TrainClass uplaodTrainClass;

	/**
	 * Request code for the scene image screen; its result carries imagesurl and successCount.
	 */
	public static final int TurnForImage = 2;

	/**
	 * Request code for the teaching settings screens; its result carries new coach and address
	 * lists.
	 */
	private static final int TurnForSetting = 1;
	// 时间选择相关
	/** 上课安排str */
	private List<String> arrangTime = new ArrayList<String>();

	/** 自定义上课安排 */
	private List<TimeArrang> arrangTime_obj = new ArrayList<TimeArrang>();

	/** 上课安排展示str */
	private List<String> showarrangTime = new ArrayList<String>();

	/**
	 * Day labels. A label's index plus one is the day number stored in the arrange string, so 周三
	 * is day 3.
	 */
	private static final String[] weekday = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** 关键字描述 */
	private List<String> keywordlist = new ArrayList<String>();

	/** 编辑时展示需要的字段 */
	private String[] keywords = null;

	/**
	 * Current picker selections. They start at each picker's first entry, matching setSelected(0)
	 * in initData, because onSelect only fires after the user scrolls.
	 */
	private String currentweek = "周一";

	private String current_s_hour = "06";

	private String current_s_minute = "00";

	private String current_e_hour = "06";

	private String current_e_minute = "00";// 需初始化默认的时间

	/**
	 * Layout state for addWordView: the row being filled, whether a new row is needed, the usable
	 * row width in pixels, the width used so far, and the last index that forced a wrap.
	 * addWordView resets all but rowwidth on each call.
	 */
	private LinearLayout l_Row;

	private boolean needaddRow = true;

	private int rowwidth = 0;

	private int currtentWidth = 0;

	private int lastIndex = -1;

	/**
	 * Mode is read from the extras first, because the title and every later init step depend on
	 * actionType. Edit mode needs both action "edit" and a non-null trainclass; anything else,
	 * including missing extras, stays in create mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_trainclass);
		setIshasTitle(true);

		userInfo = UserManager.getIntance().getUserInfo();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			trainclass = (TrainClass) bundle.get("trainclass");
			String action = (String) bundle.get("action");
			if (action != null && action.equals("edit") && trainclass != null) {
				actionType = 2;
			} else {
				actionType = 1;
			}
		}

		if (actionType == 1) {
			setMyTitleView(true, "创建培训班", "");
		} else {
			setMyTitleView(true, "修改培训班", "");
		}

		// Order matters. timeOptions must exist before a date row is tapped, and initData prefills
		// the form. addListener runs last, so text set by updateByExistClass doesn't fire the
		// watchers and mark the form as changed.
		initView();
		initpickView();
		initData();
		addListener();
	}

	/**
	 * Runs the base handling and then the same confirm-or-finish path as the hardware back key.
	 */
	@Override
	public void backBtnOnClick(View v) {

		super.backBtnOnClick(v);
		backfun();
	}

	@Override
	public void moreMenuOnClick(View v) {

		super.moreMenuOnClick(v);
	}

	/**
	 * Binds every view by id. The progress image's drawable is cast to AnimationDrawable, so the
	 * layout must give that image a frame animation.
	 */
	@Override
	protected void initView() {

		super.initView();
		sv_c_trainclass = (PullToRefreshScrollView) findViewById(R.id.sv_c_trainclass);
		edt_c_trainclass_name = (EditText) findViewById(R.id.edt_c_trainclass_name);

		tv_c_trainclass_sport_type = (TextView) findViewById(R.id.tv_c_trainclass_sport_type);

		tv_c_trainclass_area = (TextView) findViewById(R.id.tv_c_trainclass_area);

		tv_c_trainclass_coach = (TextView) findViewById(R.id.tv_c_trainclass_coach);

		tv_c_trainclass_address = (TextView) findViewById(R.id.tv_c_trainclass_address);

		iv_c_trainclass_sport_type = (ImageView) findViewById(R.id.iv_c_trainclass_sport_type);

		iv_c_trainclass_coach = (ImageView) findViewById(R.id.iv_c_trainclass_coach);

		iv_c_trainclass_area = (ImageView) findViewById(R.id.iv_c_trainclass_area);

		iv_c_trainclass_address = (ImageView) findViewById(R.id.iv_c_trainclass_address);

		ll_c_trainclass_picksport = (LinearLayout) findViewById(R.id.ll_c_trainclass_picksport);

		ll_c_trainclass_pickcoach = (LinearLayout) findViewById(R.id.ll_c_trainclass_pickcoach);

		ll_c_trainclass_pickarea = (LinearLayout) findViewById(R.id.ll_c_trainclass_pickarea);

		ll_c_trainclass_pickaddress = (LinearLayout) findViewById(R.id.ll_c_trainclass_pickaddress);

		edt_c_trainclass_newprice = (EditText) findViewById(R.id.edt_c_trainclass_newprice);

		edt_c_trainclass_oldprice = (EditText) findViewById(R.id.edt_c_trainclass_oldprice);

		edt_c_trainclass_classcount = (EditText) findViewById(R.id.edt_c_trainclass_classcount);

		edt_c_trainclass_pepolecount = (EditText) findViewById(R.id.edt_c_trainclass_pepolecount);

		edt_c_trainclass_keyword = (EditText) findViewById(R.id.edt_c_trainclass_keyword);

		iv_c_trainclass_addwork = (ImageView) findViewById(R.id.iv_c_trainclass_addwork);

		tv_addkeyword_tip1 = (TextView) findViewById(R.id.tv_addkeyword_tip1);

		ll_c_trainclass_kw = (LinearLayout) findViewById(R.id.ll_c_trainclass_kw);

		tv_c_trainclass_startclass = (TextView) findViewById(R.id.tv_c_trainclass_startclass);

		tv_c_trainclass_endclass = (TextView) findViewById(R.id.tv_c_trainclass_endclass);

		tv_c_trainclass_enrollend = (TextView) findViewById(R.id.tv_c_trainclass_enrollend);

		tv_add_timearrang = (TextView) findViewById(R.id.tv_add_timearrang);

		ll_addtime_content = (LinearLayout) findViewById(R.id.ll_addtime_content);// 动态添加的容器

		pv_weekday = (PickerView) findViewById(R.id.pv_weekday);

		pv_st_hour = (PickerView) findViewById(R.id.pv_st_hour);

		pv_st_minute = (PickerView) findViewById(R.id.pv_st_minute);

		pv_en_hour = (PickerView) findViewById(R.id.pv_en_hour);

		pv_en_minute = (PickerView) findViewById(R.id.pv_en_minute);

		iv_c_trainclass_cover = (ImageView) findViewById(R.id.iv_c_trainclass_cover);

		edt_c_trainclass_enrollKnow = (EditText) findViewById(R.id.edt_c_trainclass_enrollKnow);

		edt_c_trainclass_othertip = (EditText) findViewById(R.id.edt_c_trainclass_othertip);

		cb_c_trainclass_equiment = (CheckBox) findViewById(R.id.cb_c_trainclass_equiment);

		edt_c_trainclass_equipment = (EditText) findViewById(R.id.edt_c_trainclass_equipment);

		ll_c_trainclass_addmoreIcon = (LinearLayout) findViewById(R.id.ll_c_trainclass_addmoreIcon);

		ll_c_trainclass_addmoreVedio = (LinearLayout) findViewById(R.id.ll_c_trainclass_addmoreVedio);

		tv_c_trainclass_iconcount = (TextView) findViewById(R.id.tv_c_trainclass_iconcount);

		tv_c_trainclass_vediocount = (TextView) findViewById(R.id.tv_c_trainclass_vediocount);

		v_myline1 = findViewById(R.id.v_myline1);

		mtb_isOnpen = (MyToggleButton) findViewById(R.id.image_isOpen);

		btn_c_trainclass_save = (Button) findViewById(R.id.btn_c_trainclass_save);

		ll_publish_trainclass_tip = (LinearLayout) findViewById(R.id.ll_publish_trainclass_tip);

		ll_showpublishtrainclass_progress = (LinearLayout) findViewById(R.id.ll_showpublishtrainclass_progress);

		iv_publishprogress_animotion = (ImageView) findViewById(R.id.iv_publishprogress_animotion);

		iv_publish_trainclassCancle = (ImageView) findViewById(R.id.iv_publish_trainclassCancle);

		animationdrawable = (AnimationDrawable) iv_publishprogress_animotion.getDrawable();

		tv_publish_trainclass_tip = (TextView) findViewById(R.id.tv_publish_trainclass_tip);

	}

	@Override
	protected void initData() {

		super.initData();

		hideVedioView();// 隐藏“添加视频”

		// Scrolling stays allowed during a refresh, so the form remains usable while the lists
		// load.
		sv_c_trainclass.setScrollingWhileRefreshingEnabled(true);

		sv_c_trainclass.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		// 设置头布局

		ILoadingLayout headerLoadLayout = sv_c_trainclass.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		// 设置脚布局
		ILoadingLayout footerLoadLayout = sv_c_trainclass.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

		sportTypelist = new ArrayList<SportType>();
		coachlist = new ArrayList<AgencyCoach>();
		arealist = new ArrayList<Area>();
		addresslist = new ArrayList<TrainClassAddress>();
		getPictureForCoverTool = new GetPictureForCoverTool(EditTrainClassActivity.this);

		screenInfo = new ScreenInfo(EditTrainClassActivity.this);

		sportTypelist = BaseMApplication.getInstance().getSportTypes();

		arealist = BaseMApplication.getInstance().getAreas("440300");

		// Starts the asynchronous list request. Its callback may run any time after this, and in
		// create mode it overwrites the coach and address rows.
		loadinfo();

		// 初始化一周
		ArrayList<String> weekdaystr = new ArrayList<String>();
		int i;
		for (i = 0; i < weekday.length; i++) {
			weekdaystr.add(weekday[i]);
		}

		// Usable width for keyword and slot rows: screen width minus 44dp. It must be set before
		// updateByExistClass below, which lays out the saved keywords and slots with it.
		rowwidth = screenInfo.getWidth() - DensityUtil.dip2px(EditTrainClassActivity.this, 44);

		pv_weekday.setData(weekdaystr);

		// 时
		ArrayList<String> hour = new ArrayList<String>();
		ArrayList<String> hour1 = new ArrayList<String>();
		// Hours run from 06 to 23, 18 entries in all, zero-padded so they join directly into HH:mm
		// strings; separate lists feed the start and end pickers.
		for (i = 6; i < 24; i++) {
			hour.add(i < 10 ? "0" + i : "" + i);
		}

		for (i = 6; i < 24; i++) {
			hour1.add(i < 10 ? "0" + i : "" + i);
		}

		pv_st_hour.setData(hour);
		pv_en_hour.setData(hour1);

		// 分
		ArrayList<String> minute = new ArrayList<String>();
		ArrayList<String> minute2 = new ArrayList<String>();
		// Minutes run from 00 to 59.
		for (i = 0; i < 60; i++) {
			minute.add(i < 10 ? "0" + i : "" + i);
		}

		for (i = 0; i < 60; i++) {
			minute2.add(i < 10 ? "0" + i : "" + i);
		}

		pv_st_minute.setData(minute);
		pv_en_minute.setData(minute2);

		// 默认选中第一项
		pv_weekday.setSelected(0);
		pv_st_hour.setSelected(0);
		pv_st_minute.setSelected(0);
		pv_en_hour.setSelected(0);
		pv_en_minute.setSelected(0);

		// Hidden by default; updateByExistClass shows it again when the saved class has equipment
		// text.
		edt_c_trainclass_equipment.setVisibility(View.GONE);

		if (actionType == 1) {// 新建

			updateForAdd();

		} else {// 编辑

			updateByExistClass();
		}

		// 下拉箭头旋转动画
		operatingAnim = AnimationUtils.loadAnimation(EditTrainClassActivity.this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(EditTrainClassActivity.this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		// 获取ll的宽度
		ViewTreeObserver vto = ll_c_trainclass_picksport.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {

				ll_c_trainclass_picksport.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ll_width = ll_c_trainclass_picksport.getWidth();
			}
		});

		ViewTreeObserver vto2 = ll_c_trainclass_pickaddress.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// This removal method exists only from API 16 on, hence the lint suppression.
			@SuppressLint("NewApi")
			public void onGlobalLayout() {

				ll_c_trainclass_pickaddress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				ll_width2 = ll_c_trainclass_pickaddress.getWidth();
			}
		});
		fileBitmapMemoryCache = new FileBitmapMemoryCache(this, DensityUtil.dip2px(this, 120),
				DensityUtil.dip2px(this, 80));
		// Attached after the prefill, so checking the box in updateByExistClass doesn't clear the
		// saved equipment text. Each later check clears the field; unchecking only hides it, and
		// the request then carries an empty string because isHasEquiment is false.
		cb_c_trainclass_equiment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				cb_c_trainclass_equiment.setChecked(isChecked);
				isHasEquiment = isChecked;
				if (isChecked) {
					edt_c_trainclass_equipment.setVisibility(View.VISIBLE);
					edt_c_trainclass_equipment.setText("");

				} else {

					edt_c_trainclass_equipment.setVisibility(View.GONE);
				}

			}
		});

		ll_showpublishtrainclass_progress.setOnClickListener(this);
	}

	/**
	 * Fills defaults for a new class: registration open, the first sport type, the first area, and
	 * today's date in all three date rows. User types 1 and 2 get the coach row locked to the
	 * signed-in user with its arrow hidden.
	 */
	private void updateForAdd() {

		mtb_isOnpen.setToggleOn();

		if (userInfo.getUtype() == 1 || userInfo.getUtype() == 2) {// 只有自己这个教练

			tv_c_trainclass_coach.setText(userInfo.getUnickname());
			iv_c_trainclass_coach.setVisibility(View.INVISIBLE);
			tv_c_trainclass_coach.setEnabled(false);
			currentcoach = new AgencyCoach(userInfo.getUid() + "", userInfo.getUnickname(), userInfo.getUname());

		}

		if (sportTypelist != null && sportTypelist.size() > 0) {
			currentSportType = sportTypelist.get(0);
			tv_c_trainclass_sport_type.setText(currentSportType.getName());
		}

		if (arealist != null && arealist.size() > 0) {

			currentArea = arealist.get(0);
			tv_c_trainclass_area.setText(currentArea.getArea());

		}

		String date = TimeTools.getCurrentDate();
		// All three times start at the same current timestamp, so the end and the deadline equal
		// the start until they are changed.
		classEndTime = classStartTime = enrollEndTime = TimeTools.timeStampLong();

		if (date != null) {
			tv_c_trainclass_startclass.setText(date);
			tv_c_trainclass_endclass.setText(date);
			tv_c_trainclass_enrollend.setText(date);
		}
	}

	// 请求前两个字段信息
	private void loadinfo() {

		// Type 3 loads both coaches and addresses, and type 1 loads addresses only. Any other type
		// requests nothing, so isLoadSuccess stays false.
		if (userInfo.getUtype() == 3) {
			requestCoachAndAddress();
		} else if (userInfo.getUtype() == 1) {
			requestAddAddress();
		}

	}

	// 记录是否有修改，控制保存按钮是否可用
	private void dataChange(boolean changed) {

		// The flag is ORed in, so a false result never undoes an earlier change. Example: typing a
		// new title enables save, and typing the old title back calls dataChange(false) while the
		// button stays enabled.
		isHasChange |= changed;
		if (isHasChange) {
			btn_c_trainclass_save.setEnabled(true);
		} else {
			btn_c_trainclass_save.setEnabled(false);
		}
	}

	// 更新UI上显示已存在培训班的详细信息
	private void updateByExistClass() {

		// Loads the saved class into the form before the watchers exist. Sport and area are looked
		// up by id through RetrieveUtil; when a lookup finds nothing, the row shows empty text.
		if (trainclass != null) {
			edt_c_trainclass_name.setText(trainclass.getTitle());

			currentSportType = (SportType) RetrieveUtil.retrieveSport(trainclass.getSporttype());

			if (currentSportType != null) {
				tv_c_trainclass_sport_type.setText(currentSportType.getName() + "");
			} else {
				tv_c_trainclass_sport_type.setText("");
			}

			// Type 1 users keep the coach locked to themselves, as in create mode. Other types
			// start from the class's saved teacher.
			if (userInfo.getUtype() == 1) {
				tv_c_trainclass_coach.setText(userInfo.getUnickname());
				iv_c_trainclass_coach.setVisibility(View.INVISIBLE);
				tv_c_trainclass_coach.setEnabled(false);
				currentcoach = new AgencyCoach(userInfo.getUid() + "", userInfo.getUnickname(), userInfo.getUname());
			} else {
				tv_c_trainclass_coach.setText(trainclass.getUnickname());
				currentcoach = new AgencyCoach(trainclass.getTeacher(), trainclass.getUnickname(),
						trainclass.getSporttype(), trainclass.getUname());
			}

			currentArea = (Area) RetrieveUtil.retrieveArea(trainclass.getAreaid()).get("area");
			tv_c_trainclass_area.setText(currentArea != null ? currentArea.getArea() : "");

			// Coordinates that are not plain decimal numbers are replaced by "0" before Double.parseDouble.
			if (!trainclass.getLatitude().matches("-?\\d+(\\.\\d+)?")) {
				trainclass.setLatitude("0");
			}
			if (!trainclass.getLongitude().matches("-?\\d+(\\.\\d+)?")) {
				trainclass.setLongitude("0");
			}
			currentAddress = new TrainClassAddress(trainclass.getPosition(), Double.parseDouble(trainclass
					.getLatitude()), Double.parseDouble(trainclass.getLongitude()));
			tv_c_trainclass_address.setText(currentAddress.getAddress());
			edt_c_trainclass_newprice.setText(trainclass.getPrice());
			edt_c_trainclass_oldprice.setText(trainclass.getOprice());
			edt_c_trainclass_classcount.setText(trainclass.getClassnumber() + "");
			edt_c_trainclass_pepolecount.setText(trainclass.getOverall() + "");
			classStartTime = trainclass.getBegintime();
			classEndTime = trainclass.getEndtime();
			enrollEndTime = trainclass.getEnrollend();

			// Saved keywords are a comma list. The raw array is kept in keywords so checkKeyWork
			// can later tell whether the list changed.
			String distinctive = trainclass.getDistinctive();
			if (distinctive != null) {
				keywords = distinctive.split(",");
				for (int i = 0; i < keywords.length; i++) {
					keywordlist.add(keywords[i]);
				}
			}

			addWordView(1, ll_c_trainclass_kw, keywordlist);

			// Times are stored in seconds; the date rows show them as yyyy-MM-dd.
			tv_c_trainclass_startclass.setText(TimeTools.timeStamp2Date(classStartTime + "", "yyyy-MM-dd"));
			tv_c_trainclass_endclass.setText(TimeTools.timeStamp2Date(classEndTime + "", "yyyy-MM-dd"));
			tv_c_trainclass_enrollend.setText(TimeTools.timeStamp2Date(enrollEndTime + "", "yyyy-MM-dd"));

			String arrange = trainclass.getArrange();
			spiteTime(arrange);

			// The saved cover is only displayed, and coverUrl stays null. Unless a new cover is
			// picked, initParamEdit sends the saved cover URL back.
			NewImageLoadTool.imageload2(EditTrainClassActivity.this, trainclass.getCover(), iv_c_trainclass_cover,
					R.drawable.sport_default, R.drawable.sport_default, TAG, DensityUtil.dip2px(this, 120),
					DensityUtil.dip2px(this, 80));
			tv_c_trainclass_iconcount.setText(trainclass.getImagesurlCount() + "");

			imagesurl = trainclass.getImagesurl();

			if (trainclass.getIsOpen() == 1) {// 开启报名

				mtb_isOnpen.setToggleOn();

			} else {// 结束报名
				mtb_isOnpen.setToggleOff();
			}
			edt_c_trainclass_enrollKnow.setText(trainclass.getNeedknow());

			if (TextUtils.isEmpty(trainclass.getNeedequipment())) {
				cb_c_trainclass_equiment.setChecked(false);
			} else {
				cb_c_trainclass_equiment.setChecked(true);
				isHasEquiment = true;
				edt_c_trainclass_equipment.setVisibility(View.VISIBLE);
				edt_c_trainclass_equipment.setText(trainclass.getNeedequipment());
			}

			edt_c_trainclass_othertip.setText(trainclass.getAddtitional());
			// In edit mode, save starts disabled and only dataChange enables it.
			btn_c_trainclass_save.setText("提交保存");
			btn_c_trainclass_save.setEnabled(false);

		}

	}

	// 拆分arrang字段
	private void spiteTime(String arrange) {

		// Parses comma-separated d|HH:mm|HH:mm entries into the three parallel lists. Entries that
		// fail checkStr are dropped, so they are also missing from the next save. Example:
		// 3|08:30|10:00 shows as 周三  08:30 至   10:00 and becomes TimeArrang(周三, 08, 30, 10, 00).
		if (arrange != null && !TextUtils.isEmpty(arrange)) {// 获取现有培训的上课时间

			String[] arrangtime = arrange.split(",");
			for (int i = 0; i < arrangtime.length; i++) {
				if (checkStr(arrangtime[i])) {// 确保格式正确
					arrangTime.add(arrangtime[i]);
					String[] str2 = arrangtime[i].split("\\|");
					// 展示到界面
					StringBuffer showarrang = new StringBuffer();
					// checkStr already limited the day to 1..7, so weekday[day - 1] stays in range
					// and parseInt can't fail.
					String show_str = showarrang.append(weekday[Integer.parseInt(str2[0]) - 1]).append("  ")
							.append(str2[1]).append(" 至   ").append(str2[2]).toString();
					showarrangTime.add(show_str);

					// 添加进时间列表中
					// 拆分时间
					String[] str3 = str2[1].split(":");
					String[] str4 = str2[2].split(":");

					TimeArrang timeArrang = new TimeArrang(weekday[Integer.parseInt(str2[0]) - 1], str3[0], str3[1],
							str4[0], str4[1]);

					arrangTime_obj.add(timeArrang);
				}

			}
			addWordView(0, ll_addtime_content, showarrangTime);

		}
	}

	protected void addListener() {

		// Each field watcher below compares with trainclass, so in create mode none of them call
		// dataChange.
		super.addListener();
		tv_c_trainclass_sport_type.setOnClickListener(this);
		iv_c_trainclass_sport_type.setOnClickListener(this);

		tv_c_trainclass_coach.setOnClickListener(this);
		iv_c_trainclass_coach.setOnClickListener(this);

		tv_c_trainclass_area.setOnClickListener(this);
		iv_c_trainclass_area.setOnClickListener(this);

		tv_c_trainclass_address.setOnClickListener(this);
		iv_c_trainclass_address.setOnClickListener(this);

		tv_add_timearrang.setOnClickListener(this);// 添加上课安排

		iv_c_trainclass_addwork.setOnClickListener(this);// 添加关键字

		tv_c_trainclass_startclass.setOnClickListener(this);

		tv_c_trainclass_endclass.setOnClickListener(this);
		iv_c_trainclass_cover.setOnClickListener(this);

		tv_c_trainclass_enrollend.setOnClickListener(this);

		ll_c_trainclass_addmoreIcon.setOnClickListener(this);// 添加更多实景图

		btn_c_trainclass_save.setOnClickListener(this);

		ll_publish_trainclass_tip.setOnClickListener(this);

		sv_c_trainclass.setOnRefreshListener(this);

		iv_publish_trainclassCancle.setOnClickListener(this);

		edt_c_trainclass_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					dataChange(!trainclass.getTitle().equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_newprice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Limits the price to two decimals. Setting text inside onTextChanged runs this
				// watcher again on the new text. Examples: 12.345 becomes 12.34, and 1.2. (a
				// second dot) becomes 1.2.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						edt_c_trainclass_newprice.setText(s);
						edt_c_trainclass_newprice.setSelection(s.length());
					}
					if (s.toString().endsWith(".") && s.toString().indexOf(".") != s.length() - 1) {
						s = s.subSequence(0, s.length() - 1);
						edt_c_trainclass_newprice.setText(s);
						edt_c_trainclass_newprice.setSelection(s.length());
					}
				}
				// A lone dot becomes 0. with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_c_trainclass_newprice.setText(s);
					edt_c_trainclass_newprice.setSelection(2);
				}
				// A leading zero followed by another digit is cut back to 0, so 05 becomes 0 while
				// 0.5 is kept.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_c_trainclass_newprice.setText(s.subSequence(0, 1));
						edt_c_trainclass_newprice.setSelection(1);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {// 和初始值不符，才算编辑
					dataChange(!trainclass.getPrice().equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_oldprice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Same rules as the current price field: two decimals at most, no second dot, a
				// lone dot becomes 0., and 05 becomes 0.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						edt_c_trainclass_oldprice.setText(s);
						edt_c_trainclass_oldprice.setSelection(s.length());
					}
					if (s.toString().endsWith(".") && s.toString().indexOf(".") != s.length() - 1) {
						s = s.subSequence(0, s.length() - 1);
						edt_c_trainclass_oldprice.setText(s);
						edt_c_trainclass_oldprice.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_c_trainclass_oldprice.setText(s);
					edt_c_trainclass_oldprice.setSelection(2);
				}
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_c_trainclass_oldprice.setText(s.subSequence(0, 1));
						edt_c_trainclass_oldprice.setSelection(1);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {// 和初始值不符，才算编辑
					dataChange(!trainclass.getOprice().equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_classcount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					// Counts are compared as text, so a typed 08 counts as different from a saved
					// 8.
					dataChange(!(trainclass.getClassnumber() + "").equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_pepolecount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					dataChange(!(trainclass.getOverall() + "").equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_enrollKnow.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					dataChange(!trainclass.getNeedknow().equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_equipment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					dataChange(!trainclass.getNeedequipment().equals(s.toString()));
				}
			}
		});

		edt_c_trainclass_othertip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (trainclass != null) {
					dataChange(!trainclass.getAddtitional().equals(s.toString()));
				}
			}
		});

		// 添加时间选择器滑动后的监听事件
		pv_weekday.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				// The pickers report only through these callbacks; the add-slot step reads the
				// current_* fields they set.
				currentweek = text;
			}
		});

		pv_st_hour.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				current_s_hour = text;
			}
		});

		pv_st_minute.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				current_s_minute = text;
			}
		});

		pv_en_hour.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				current_e_hour = text;
			}
		});

		pv_en_minute.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {

				current_e_minute = text;

			}
		});

		// 监听输入文字改变
		edt_c_trainclass_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					byte[] bytes = s.toString().getBytes("UTF-8");
					// The limit is 30 UTF-8 bytes, counted as 3 bytes per character. For example,
					// 4 Chinese characters take 12 bytes, leaving (30-12)/3 = 6. Integer division
					// rounds toward zero, so 31 or 32 bytes still shows 0.
					tv_addkeyword_tip1.setText("还可输入" + (30 - bytes.length) / 3 + "个字");
					// More than 30 bytes turns the tip red and disables the add button,
					// which is the only path that puts a keyword into keywordlist.
					if (30 - bytes.length < 0) {
						tv_addkeyword_tip1.setTextColor(getResources().getColor(R.color.redef4461));
						iv_c_trainclass_addwork.setEnabled(false);
					} else {
						tv_addkeyword_tip1.setTextColor(getResources().getColor(R.color.gray899089));
						iv_c_trainclass_addwork.setEnabled(true);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		mtb_isOnpen.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {

				// Only edit mode reports toggle changes. dataChange gets true unless the switch is
				// on and the class was saved as open. Example: saved open and switched off gives
				// true; switching back on gives false, but the earlier true keeps save enabled.
				// Saved closed, any toggle gives true.
				if (actionType == 2) {
					boolean open = trainclass.getIsOpen() == 1 ? true : false;
					dataChange(!(on && open));
				}

			}
		});

	}

	/**
	 * One dispatch handles the picker rows, date rows, slot and keyword buttons, save, the tip
	 * close icon, and the delete icon on each chip.
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_c_trainclass_sport_type:
		case R.id.iv_c_trainclass_sport_type:
			// The keyboard is hidden first so it doesn't cover the popup.
			if (edt_c_trainclass_name != null) {
				KeyBoardUtils.closeKeybord(edt_c_trainclass_name, EditTrainClassActivity.this);
			}
			if (sportTypelist != null) {
				SportTypePick(ll_c_trainclass_picksport);
			}
			break;
		case R.id.tv_c_trainclass_coach:
		case R.id.iv_c_trainclass_coach:
			if (edt_c_trainclass_name != null) {
				KeyBoardUtils.closeKeybord(edt_c_trainclass_name, EditTrainClassActivity.this);
			}

			// Before any list reply, the tap only retries the request; the user has to tap again
			// to pick.
			if (!isLoadSuccess) {
				requestCoachAndAddress();
				break;
			}

			if (coachlist != null) {

				// With no coaches, the settings screen opens with isFromEdit, and its result
				// refills the lists in onActivityResult.
				if (coachlist.size() == 0) {
					UtilTool.getInstance().showToast(getApplicationContext(), "尚未添加有授课教练，请先前往添加设置", 2000);

					Intent intent = new Intent(EditTrainClassActivity.this, TrainingAgencyTeachSetting.class);
					intent.putExtra("isFromEdit", true);
					startActivityForResult(intent, TurnForSetting);
					break;
				}
				coachPick(ll_c_trainclass_pickcoach);
			}
			break;
		case R.id.tv_c_trainclass_area:
		case R.id.iv_c_trainclass_area:
			if (edt_c_trainclass_name != null) {
				KeyBoardUtils.closeKeybord(edt_c_trainclass_name, EditTrainClassActivity.this);
			}
			if (arealist != null) {
				areaPick(ll_c_trainclass_pickarea);
			}
			break;
		case R.id.tv_c_trainclass_address:
		case R.id.iv_c_trainclass_address:
			if (edt_c_trainclass_name != null) {
				KeyBoardUtils.closeKeybord(edt_c_trainclass_name, EditTrainClassActivity.this);
			}
			// loadinfo chooses the request by user type.
			if (!isLoadSuccess) {
				loadinfo();
				break;
			}

			if (addresslist != null) {
				// Agency users and coaches with no saved address are sent to different settings
				// screens.
				if (addresslist.size() == 0 && userInfo.getUtype() == 3) {
					UtilTool.getInstance().showToast(getApplicationContext(), "尚未添加有教学地址，请先前往添加设置", 2000);

					Intent intent = new Intent(EditTrainClassActivity.this, TrainingAgencyTeachSetting.class);
					intent.putExtra("isFromEdit", true);
					startActivityForResult(intent, TurnForSetting);
					break;
				}
				if (addresslist.size() == 0 && userInfo.getUtype() == 1) {
					UtilTool.getInstance().showToast(getApplicationContext(), "尚未添加有教学地址，请先前往添加设置", 2000);
					Intent intent = new Intent(EditTrainClassActivity.this, TeachSetting.class);
					intent.putExtra("isFromEdit", true);
					startActivityForResult(intent, TurnForSetting);
					break;
				}
				addressPick(ll_c_trainclass_pickaddress);
			}

			break;
		case R.id.iv_c_trainclass_addwork:
			// 关键词加入列表
			if (!TextUtils.isEmpty(edt_c_trainclass_keyword.getText().toString().trim())) {
				keywordlist.add(edt_c_trainclass_keyword.getText().toString().trim());
				addWordView(1, ll_c_trainclass_kw, keywordlist);
				edt_c_trainclass_keyword.setText("");
				dataChange(checkKeyWork());
			}

			break;
		case R.id.tv_c_trainclass_startclass:

			// timeOptions is shared by all three date rows, so each tap replaces its listener
			// before showing it.
			timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {// 上课时间选择后，自动为结课时间赋值

						@Override
						public void onTimeSelect(Date date) {

							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();
							// The date is converted to seconds. If the new start is later than the
							// end, the end is moved to the start, so the class never ends before
							// it begins.
							classStartTime = time / 1000;// 秒
							if (trainclass != null) {
								dataChange(classStartTime != trainclass.getBegintime());
							}

							if (classStartTime > classEndTime) {// 结课时间在上课时间之前
								classEndTime = classStartTime;
								if (trainclass != null) {
									dataChange(classEndTime != trainclass.getEndtime());
								}

								tv_c_trainclass_endclass.setText(TimeTools.timeStamp2Date(classEndTime + "", null));
							}

							String date2 = TimeTools.timeStamp2Date(classStartTime + "", null);
							tv_c_trainclass_startclass.setText(date2);
						}
					});

			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTimeInMillis(classStartTime * 1000);
			// The popup opens on the stored value, converted back to milliseconds.
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, calendar1.getTime());
			break;
		case R.id.tv_c_trainclass_endclass:

			timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {// 结课时间选择后，本待定（结课时间大于上课时间）

						@Override
						public void onTimeSelect(Date date) {

							Calendar calendar = Calendar.getInstance();
							long currenttime = calendar.getTimeInMillis();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();

							// An end before the start or before now is refused with a tip, and
							// classEndTime stays unchanged. Example: with the start on day 10,
							// picking day 9 is refused.
							if (classStartTime * 1000 > time || currenttime > time) {// 小于开课时间或小于当前日期
								UtilTool.getInstance().showToast(EditTrainClassActivity.this, "请设置正确的结课时间！");
							} else {
								classEndTime = time / 1000;// 秒
								if (trainclass != null) {
									dataChange(classEndTime != trainclass.getEndtime());
								}
								String date2 = TimeTools.timeStamp2Date(classEndTime + "", null);
								tv_c_trainclass_endclass.setText(date2);
							}
						}
					});
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTimeInMillis(classEndTime * 1000);
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, calendar2.getTime());
			break;
		case R.id.tv_c_trainclass_enrollend:

			timeOptions.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {// 报名截至时间选择后，不能小于当前日期

						@Override
						public void onTimeSelect(Date date) {

							Calendar calendar = Calendar.getInstance();
							long currenttime = calendar.getTimeInMillis();
							calendar.setTime(date);
							long time = calendar.getTimeInMillis();
							// A deadline before now is refused with a tip, and enrollEndTime stays
							// unchanged.
							if (currenttime > time) {// 设置时间在当前日期之前

								UtilTool.getInstance().showToast(EditTrainClassActivity.this, "请设置正确的报名截止时间！");

							} else {
								enrollEndTime = time / 1000;// 秒
								if (trainclass != null) {
									dataChange(enrollEndTime != trainclass.getEnrollend());
								}
								String date2 = TimeTools.timeStamp2Date(enrollEndTime + "", null);
								tv_c_trainclass_enrollend.setText(date2);
							}
						}
					});
			Calendar calendar3 = Calendar.getInstance();
			calendar3.setTimeInMillis(enrollEndTime * 1000);
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0, calendar3.getTime());
			break;
		case R.id.tv_add_timearrang:
			// 1.判断时间不重复
			if (!checkTime()) {
				// 2.加入arrangTime_obj 集合
				StringBuffer arrangstr = new StringBuffer();
				// 转换成arrange字段需要的格式
				int i;
				// Reached only when checkTime found no problem. The day number is currentweek's
				// index in weekday plus one, so 周二 gives the prefix 2|.
				for (i = 0; i < weekday.length; i++) {
					if (weekday[i].equals(currentweek)) {
						arrangstr.append(i + 1).append("|");
						break;
					}
				}
				dataChange(true);

				// 加入新对象
				TimeArrang timeArrang = new TimeArrang(currentweek, current_s_hour, current_s_minute, current_e_hour,
						current_e_minute);

				// The three lists are appended together, so one index names the same slot in each;
				// deletion relies on this. Example: 周二 09:00 to 10:30 stores 2|09:00|10:30 and
				// shows 周二  09:00 至   10:30.
				arrangTime_obj.add(timeArrang);
				arrangTime.add(arrangstr.append(current_s_hour).append(":").append(current_s_minute).append("|")
						.append(current_e_hour).append(":").append(current_e_minute).toString());
				// 展示到界面
				StringBuffer showarrang = new StringBuffer();
				String show_str = showarrang.append(currentweek).append("  ").append(current_s_hour).append(":")
						.append(current_s_minute).append(" 至   ").append(current_e_hour).append(":")
						.append(current_e_minute).toString();
				showarrangTime.add(show_str);
				addWordView(0, ll_addtime_content, showarrangTime);

			}
			break;
		case R.id.iv_c_trainclass_cover:// 去拍摄图片
			getPictureForCoverTool.showWindow(v);
			break;
		case R.id.ll_c_trainclass_addmoreIcon:// 跳转"添加更多"实景图片的页面
			// The image screen gets the current URL list and returns the new one under
			// TurnForImage.
			Intent intent1 = new Intent(EditTrainClassActivity.this, AddMoreImageOrVedio.class);
			intent1.putExtra("type", 1);
			intent1.putExtra("imagesurl", imagesurl);
			startActivityForResult(intent1, TurnForImage);
			break;
		case R.id.ll_c_trainclass_addmoreVedio:// 跳转"添加更多"视频的页面
			Intent intent2 = new Intent(EditTrainClassActivity.this, AddMoreImageOrVedio.class);
			intent2.putExtra("type", 2);

			startActivity(intent2);
			break;
		case R.id.btn_c_trainclass_save:// 保存
			// createTrainClass validates before anything is sent.
			createTrainClass();
			break;
		case R.id.iv_publish_trainclassCancle:
			ll_publish_trainclass_tip.setVisibility(View.GONE);
			break;
		// Delete icon on a chip built by addWordView: tag_first holds the list index and tag_three
		// the chip type, 0 for a slot and 1 for a keyword. A slot is removed from all three
		// parallel lists at that index. The rows are then rebuilt, so every chip gets fresh
		// indexes.
		case R.id.iv_lable_delete:
			dataChange(true);
			int index = (Integer) v.getTag(R.id.tag_first);

			int type = (Integer) v.getTag(R.id.tag_three);
			if (type == 0) {
				showarrangTime.remove(index);
				arrangTime.remove(index);
				arrangTime_obj.remove(index);

				addWordView(0, ll_addtime_content, showarrangTime);
				break;

			} else {
				keywordlist.remove(index);
				addWordView(1, ll_c_trainclass_kw, keywordlist);
				// The keyword check reruns here, though dataChange(true) above has already set the
				// flag.
				dataChange(checkKeyWork());
				break;
			}
		default:
			break;
		}
	}

	/**
	 * Returns true when keywordlist differs from the saved keywords, ignoring order and comparing
	 * size and membership. Example: saved a,b with the list b,a gives false; the lists a,c and
	 * a,b,c give true. With no saved keywords, a non-empty list gives true and an empty one gives
	 * false.
	 */
	private boolean checkKeyWork() {

		boolean result = true;

		if (keywords != null || keywordlist.size() <= 0) {
			if (keywords != null && keywords.length > 0) {
				if (keywordlist.size() != keywords.length) {
					return result;
				}
				for (int i = 0; i < keywords.length; i++) {
					if (!keywordlist.contains(keywords[i])) {
						return result;
					}

				}
			}
			result = false;
		}
		return result;
	}

	/**
	 * Returns true when the picked slot must be rejected, after showing a tip; false lets it be
	 * added. Both ends are placed on today's date only so the times can be compared as timestamps.
	 */
	private boolean checkTime() {

		boolean isHasRepeat = false;

		// 验证时间是否重复
		Calendar myCalendar = Calendar.getInstance();
		int year = myCalendar.get(Calendar.YEAR);
		int month = myCalendar.get(Calendar.MONTH) + 1;
		int day = myCalendar.get(Calendar.DATE);
		StringBuffer current_start_time = new StringBuffer().append(year).append("-").append(month).append("-")
				.append(day).append(" ").append(current_s_hour).append(":").append(current_s_minute).append(":00");
		// yyyy-MM-dd HH:mm:ss
		long start_pick = TimeTools.date2TimeStampLong(current_start_time.toString(), "yyyy-MM-dd HH:mm:ss");

		StringBuffer current_end_time = new StringBuffer().append(year).append("-").append(month).append("-")
				.append(day).append(" ").append(current_e_hour).append(":").append(current_e_minute).append(":00");
		// yyyy-MM-dd HH:mm:ss
		long end_pick = TimeTools.date2TimeStampLong(current_end_time.toString(), "yyyy-MM-dd HH:mm:ss");

		// Equal or reversed times are rejected, so 09:00 to 09:00 fails.
		if (start_pick >= end_pick) {

			listTipShow("时间选择有误，开始时间下于等于结束时间", 2000l);// 开始时间大于结束时间
			return true;

		} else {
			if (arrangTime_obj.size() != 0) {
				// Only slots on the same weekday are compared.
				for (int i = 0; i < arrangTime_obj.size(); i++) {

					// Example with an existing 08:00 to 10:00: 09:00–11:00 fails the start test,
					// 07:00–09:00 the end test, 07:00–11:00 the enclosing test, and 08:00–11:00
					// the equal-ends test. 10:00–11:00 only touches the slot and passes.
					TimeArrang arrang = arrangTime_obj.get(i);
					if (arrang.getWeek().equals(currentweek)) {
						// 转换成现有的时间戳

						StringBuffer start_time = new StringBuffer().append(year).append("-").append(month).append("-")
								.append(day).append(" ").append(arrang.getS_hour()).append(":")
								.append(arrang.getS_minute()).append(":00");

						long start_i = TimeTools.date2TimeStampLong(start_time.toString(), "yyyy-MM-dd HH:mm:ss");
						StringBuffer end_time = new StringBuffer().append(year).append("-").append(month).append("-")
								.append(day).append(" ").append(arrang.getE_hour()).append(":")
								.append(arrang.getE_minute()).append(":00");
						// yyyy-MM-dd HH:mm:ss
						long end_i = TimeTools.date2TimeStampLong(end_time.toString(), "yyyy-MM-dd HH:mm:ss");

						// 判断现有的start时间是否再输入的时间介于两时间之间
						if (start_i < start_pick && start_pick < end_i) {
							// 有重复,取消执行操作
							listTipShow("与" + currentweek + "的时间有重叠", 2000l);
							return true;
						}

						if (start_i < end_pick && end_pick < end_i) {// 有重复
							listTipShow("与" + currentweek + "的时间有重叠", 2000l);
							return true;
						}

						if (start_i > start_pick && end_i < end_pick) {
							// 有重复
							listTipShow("与" + currentweek + "的时间有重叠", 2000l);
							return true;
						}

						if (start_i == start_pick || end_pick == end_i) {

							listTipShow("与" + currentweek + "的时间有重叠", 2000l);
							return true;
						}

					}
				}
			}
		}

		// Stays false; each rejection returns true directly above.
		return isHasRepeat;
	}

	/***
	 * 添加tag的，有个缺陷，当前行容不下一个tag就不会被添加进行内容
	 * 
	 * @param type
	 * @param parentView
	 * @param content
	 */

	// type， 1-->关键字类型，0-->上课安排
	private void addWordView(int type, LinearLayout parentView, List<String> content) {

		// Lays out one chip per non-blank entry, in rows no wider than rowwidth. Each chip is
		// estimated as its text width at 13sp plus a fixed 31dp.
		parentView.removeAllViews();
		needaddRow = true;
		currtentWidth = 0;
		l_Row = null;
		lastIndex = -1;
		for (int i = 0; i < content.size(); i++) {
			if (content.get(i) == null || TextUtils.isEmpty(content.get(i).toString().trim())) {// 各种空值判断
				continue;
			}
			// 创建新的行容器
			if (needaddRow) {
				l_Row = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.bottomMargin = DensityUtil.dip2px(this, 5);
				l_Row.setGravity(Gravity.CENTER_VERTICAL);
				l_Row.setLayoutParams(lp);
				l_Row.setOrientation(LinearLayout.HORIZONTAL);
				l_Row.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);// 内容左右10的padding

				needaddRow = false;
			}
			// 动态计算出width，然后看看当前这行放不放的下

			float width = (getTextWidth(EditTrainClassActivity.this, content.get(i), 13));
			currtentWidth += DensityUtil.dip2px(this, 31) + width;

			// When the running width passes the row width and the row already holds a chip, the
			// row is attached and i steps back so the same entry starts the next row. A chip wider
			// than a whole row still goes alone onto an empty row, because the test needs at least
			// one child.
			if (currtentWidth > rowwidth && l_Row.getChildCount() > 0) {// 是否需要新增行
				// view添加到parentView中

				parentView.addView(l_Row);
				currtentWidth = 0;
				needaddRow = true;

				i--;
				// lastIndex remembers the entry that last forced a wrap. If the same entry forces
				// a second wrap in a row, the loop stops instead of repeating.
				if (lastIndex == i) {
					lastIndex = -1;
					break;
				}

				lastIndex = i;// 防止在同一个TAG中循环创建View
			} else {
				// 每一个文本加到行中
				View v = View.inflate(this, R.layout.view_lable_2, null);
				TextView text = (TextView) v.findViewById(R.id.tv_lable_text);
				ImageView iv_lable_delete = (ImageView) v.findViewById(R.id.iv_lable_delete);
				// The tag index is the position in content, counting skipped blank entries, so it
				// matches the list index that onClick removes.
				iv_lable_delete.setTag(R.id.tag_first, i);// 设置传入位置属性信息
				iv_lable_delete.setTag(R.id.tag_three, type);
				iv_lable_delete.setOnClickListener(this);
				text.setText(content.get(i));
				text.setTag(i);
				l_Row.addView(v);

				// A row is attached to the parent only on a wrap or here, at the last entry.
				if (i == content.size() - 1) {// 最后一个
					parentView.addView(l_Row);
					currtentWidth = 0;
					needaddRow = true;

				}

			}

		}

	}

	/**
	 * 获取文本长度
	 * 
	 * @param context
	 * @param text
	 * @param textSize
	 * @return
	 */
	public float getTextWidth(Context context, String text, int textSize) {

		// Converts sp to pixels with scaledDensity. For example, 13 at scaledDensity 3.0 gives a
		// 39px paint, and measureText returns the width in pixels.
		TextPaint paint = new TextPaint();
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(textSize * scaledDensity);
		return paint.measureText(text);

	}

	// 创建培训班
	private void createTrainClass() {

		// Nothing is sent unless checkWriteInfo passes. An edit without a new cover skips the
		// upload and sends the edit at once, reusing the saved cover in initParamEdit. Every other
		// case uploads the cover first and continues in upMyCover; in create mode checkWriteInfo
		// has already required coverphoto.
		if (checkWriteInfo()) {

			if (actionType == 2 && coverphoto == null) {// edit

				ll_showpublishtrainclass_progress.setVisibility(View.VISIBLE);
				animationdrawable.start();
				btn_c_trainclass_save.setEnabled(false);
				requestTrainClassAction(1, trainclass.getScid());
				return;
			}
			UploadCover(coverphoto);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	private void SportTypePick(View v) {

		// Rotates the arrow and opens the shared sport popup at ll_width. On dismiss, the popup's
		// current index is read, so the selection is taken on every dismiss whether or not the
		// user picked a row.
		iv_c_trainclass_sport_type.startAnimation(operatingAnim);

		showSportTypePopupwindow = SportTypeShowPopupwindow.getSportTypeShowPopupwindow()
				.showSportTypeShowPopupwindow(EditTrainClassActivity.this, v, tv_c_trainclass_sport_type, sportTypelist,
						ll_width);
		showSportTypePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				iv_c_trainclass_sport_type.startAnimation(operatingAnim2);

				int currentIndex = SportTypeShowPopupwindow.getSportTypeShowPopupwindow().getCurrentIndex();
				currentSportType = sportTypelist.get(currentIndex);

				if (trainclass != null) {
					// Any sport type other than the saved one counts as a change.
					dataChange(!currentSportType.getType().equals(trainclass.getSporttype()));
				}

			}
		});
	}

	private void coachPick(View v) {

		iv_c_trainclass_coach.startAnimation(operatingAnim);

		coachPickPopupwindow = CoachPickPopupwindow.getCoachShowPopupwindow().showCoachPickPopupwindow(
				EditTrainClassActivity.this, v, tv_c_trainclass_coach, coachlist, ll_width);
		coachPickPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				iv_c_trainclass_coach.startAnimation(operatingAnim2);
				int currentIndex = CoachPickPopupwindow.getCoachShowPopupwindow().getCurrentIndex();

				// The index is read from the shared coach popup and applied to coachlist, which it
				// was just built from.
				currentcoach = coachlist.get(currentIndex);
				if (trainclass != null) {
					dataChange(!currentcoach.getUid().equals(trainclass.getTeacher()));
				}
			}
		});
	}

	private void areaPick(View v) {

		iv_c_trainclass_area.startAnimation(operatingAnim);

		// Area and address popups come from the same Address2ShowPopupwindow instance; each
		// dismiss listener reads the index right after its own list was shown.
		aresPopupwindow = Address2ShowPopupwindow.getAddressShowPopupwindow().showAddressPopupwindow(
				EditTrainClassActivity.this, v, tv_c_trainclass_area, arealist, ll_width);
		aresPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				iv_c_trainclass_area.startAnimation(operatingAnim2);
				int currentIndex = Address2ShowPopupwindow.getAddressShowPopupwindow().getCurrentIndex();

				currentArea = arealist.get(currentIndex);

				if (trainclass != null) {
					dataChange(!currentArea.getAreaid().equals(trainclass.getAreaid()));
				}
			}
		});
	}

	private void addressPick(View v) {

		iv_c_trainclass_address.startAnimation(operatingAnim);
		addressPopupwindow = Address2ShowPopupwindow.getAddressShowPopupwindow().showAddressPopupwindow(
				EditTrainClassActivity.this, v, tv_c_trainclass_address, addresslist, ll_width2);
		addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				iv_c_trainclass_address.startAnimation(operatingAnim2);
				int currentIndex = Address2ShowPopupwindow.getAddressShowPopupwindow().getCurrentIndex();

				// The index refers to addresslist, the list this popup was just built from.
				currentAddress = addresslist.get(currentIndex);
				if (trainclass != null && currentAddress != null) {
					dataChange(!currentAddress.getAddress().equals(trainclass.getPosition()));
				}
			}
		});

	}

	private void initpickView() {

		// Date-only picker, preset to now, with years limited to the current year plus or minus
		// five. Focusable so the popup takes input focus.
		timeOptions = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 获取时间
		timeOptions.setTime(new Date());
		timeOptions.setFocusable(true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		timeOptions.setRange(year - 5, year + 5);
	}

	// 隐藏视频相关按钮
	private void hideVedioView() {

		v_myline1.setVisibility(View.GONE);
		ll_c_trainclass_addmoreVedio.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (edt_c_trainclass_name != null) {
			KeyBoardUtils.closeKeybord(edt_c_trainclass_name, EditTrainClassActivity.this);
		}
		// Asks the cover tool to delete its crop output when the screen goes away.
		getPictureForCoverTool.deleteCropCover();

	}

	// Call Back receive
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// Settings result: non-empty lists replace the current ones, selecting the first coach
			// and the address flagged setdefault 1, or else the first address. An empty or missing
			// list leaves the current one in place.
			case TurnForSetting:
				if (data != null) {
					Bundle extras = data.getBundleExtra("coach_address");
					if (extras != null) {
						@SuppressWarnings("unchecked")
						ArrayList<AgencyCoach> cList = (ArrayList<AgencyCoach>) extras.getSerializable("Coach");
						@SuppressWarnings("unchecked")
						ArrayList<TrainClassAddress> aList = (ArrayList<TrainClassAddress>) extras
								.getSerializable("Address");
						if (cList != null && cList.size() > 0) {

							coachlist.clear();
							coachlist.addAll(cList);
							currentcoach = coachlist.get(0);
							tv_c_trainclass_coach.setText(currentcoach.getCoachername());
						}
						if (aList != null && aList.size() > 0) {
							addresslist.clear();
							addresslist.addAll(aList);
							boolean ishasdefault = false;

							for (TrainClassAddress addr : addresslist) {
								if (addr.getSetdefault().equals("1")) {
									currentAddress = addr;
									ishasdefault = true;
									break;
								}
							}
							if (!ishasdefault) {
								currentAddress = addresslist.get(0);
							}

							tv_c_trainclass_address.setText(currentAddress.getAddress());
						}
					}
				}
				break;
			// Image result: a null URL list becomes an empty string before the comparison, so
			// equals is never called on null.
			case TurnForImage:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						imagesurl = extras.getString("imagesurl");// 实景图集合
						imageCount = extras.getInt("successCount");// 有效数量
						tv_c_trainclass_iconcount.setText(imageCount + "");
						imagesurl = imagesurl == null ? "" : imagesurl;
						if (trainclass != null) {
							dataChange(!imagesurl.equals(trainclass.getImagesurl()));
						}
					}
				}
				break;
			// Camera capture: the photo at imageUri goes to the system crop action at a 2:1
			// aspect, screen width by half that (1080 gives 540), written back to the same URI.
			// The crop result returns with code 34.
			case 17:// 处理拍照事件
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("aspectX", 2);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", screenInfo.getWidth());
				intent.putExtra("outputY", screenInfo.getWidth() / 2);
				intent.setDataAndType(GetPictureForCoverTool.imageUri, "image/*");// 已拍摄的图片Uri
				intent.putExtra("crop", "true");
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, GetPictureForCoverTool.imageUri);
				intent.putExtra("outputFormat", "JPEG");// 返回格式

				intent.putExtra("return-data", false);
				startActivityForResult(intent, 34);
				break;
			case 34:// 处理剪裁事件
				// Crop done: the file is decoded down to screen size for the preview, and its path
				// is stored in coverphoto, which makes save upload it.
				try {
					File file = new File(new URI(GetPictureForCoverTool.imageUri.toString()));
					if (coverphoto == null) {// 判断对象empty准备装cover图片
						coverphoto = new PhotoItem();
					}
					Bitmap bitmap = BitmapOptionUtil.decodeSampledBitmapFromSDcard(file.getPath(),
							screenInfo.getWidth(), screenInfo.getHeight());

					coverphoto.setPath(file.getPath());
					// 在cover显示
					dataChange(true);
					iv_c_trainclass_cover.setImageBitmap(bitmap);

				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	// 请求培训班的教练和地址
	private void requestCoachAndAddress() {

		// Without a network, the error tip is shown and any running refresh ends.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0l);
			// 停止刷新
			sv_c_trainclass.onRefreshComplete();
			return;
		}

		// A tip left from earlier is hidden before the new request.
		if (ll_publish_trainclass_tip.getVisibility() == View.VISIBLE) {
			ll_publish_trainclass_tip.setVisibility(View.GONE);
		}

		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_getOrganizationCoacherAndAddress");
		obj.setUid(userInfo.getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setParam("");
		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.GET, obj);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// 停止刷新
				sv_c_trainclass.onRefreshComplete();
				// Marked loaded before the body check, so even an empty reply lets the next tap
				// open the pickers.
				isLoadSuccess = true;
				if (response == null || TextUtils.isEmpty(response)) {
					return;
				}
				// Pull-down is switched off only after a non-empty reply.
				sv_c_trainclass.setMode(PullToRefreshBase.Mode.DISABLED);
				// 解析json
				parserJson(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// 停止刷新
				sv_c_trainclass.onRefreshComplete();
				if (null != error) {
					DebugLog.userLog(TAG, error.getMessage());
				}

				listTipShow("网络连接超时，请检查网络", 0l);

			}
		});

	}

	private void parserJson(String response) {

		// Expects an object with teachers and address arrays; a non-object reply changes nothing.
		// Both lists are cleared before filling, so a missing array leaves its list empty.
		JsonParser jsonParser = new JsonParser();
		JsonElement root = jsonParser.parse(response);
		if (!root.isJsonObject()) {
			return;
		}
		JsonObject element = root.getAsJsonObject();

		JsonElement coachEle = element.get("teachers");
		Gson g = new Gson();
		coachlist.clear();

		if (coachEle != null && coachEle.isJsonArray()) {
			JsonArray jsonArray = coachEle.getAsJsonArray();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					AgencyCoach agencyCoach = g.fromJson(jsonArray.get(i), AgencyCoach.class);
					coachlist.add(agencyCoach);
				}
			}
		}

		JsonElement addressEle = element.get("address");
		addresslist.clear();
		if (addressEle != null && addressEle.isJsonArray()) {
			JsonArray jsonArray = addressEle.getAsJsonArray();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.size(); i++) {
					TrainClassAddress trainClassAddress = g.fromJson(jsonArray.get(i), TrainClassAddress.class);
					addresslist.add(trainClassAddress);
				}
			}
		}

		// In edit mode the saved coach and address are kept. In create mode the first coach and
		// the default address are taken (setdefault 1, else the first), and hints appear when a
		// list is empty.
		if (actionType != 2) {
			if (coachlist.size() > 0) {
				currentcoach = coachlist.get(0);
				tv_c_trainclass_coach.setText(currentcoach.getCoachername());
			} else {
				tv_c_trainclass_coach.setHint("点击前往教学设置添加教练");
				tv_c_trainclass_coach.setHintTextColor(getResources().getColor(R.color.gray899089_aphl0_5));
			}

			if (addresslist.size() > 0) {
				boolean ishasdefault = false;

				for (TrainClassAddress addr : addresslist) {
					if (addr.getSetdefault().equals("1")) {
						currentAddress = addr;
						ishasdefault = true;
						break;
					}
				}
				if (!ishasdefault) {
					currentAddress = addresslist.get(0);
				}

				tv_c_trainclass_address.setText(currentAddress.getAddress());
			} else {
				tv_c_trainclass_address.setHint("点击前往教学设置添加地址");
				tv_c_trainclass_address.setHintTextColor(getResources().getColor(R.color.gray899089_aphl0_5));

			}
		}
	}

	private void requestCreateTrainclass() {

		// Every failure path stops the animation, hides the overlay and re-enables save, undoing
		// what UploadCover or createTrainClass started.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0l);
			animationdrawable.stop();
			ll_showpublishtrainclass_progress.setVisibility(View.GONE);
			btn_c_trainclass_save.setEnabled(true);
			return;
		}

		if (ll_publish_trainclass_tip.getVisibility() == View.VISIBLE) {
			ll_publish_trainclass_tip.setVisibility(View.GONE);
		}

		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_insertSchool");
		obj.setUid(userInfo.getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());

		// initParam also builds uplaodTrainClass, which the success branch sends back.
		Map<String, Object> param = initParam();

		obj.setParam(param);

		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, obj);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// 停止进度动画
				animationdrawable.stop();
				ll_showpublishtrainclass_progress.setVisibility(View.GONE);
				btn_c_trainclass_save.setEnabled(true);
				// A null body or the literal false ends the save here, with save re-enabled.
				if (response == null || response.equals("false")) {
					return;
				}
				JsonParser jsonParser = new JsonParser();
				JsonObject parse = (JsonObject) jsonParser.parse(response);
				int ret = parse.get("ret").getAsInt();
				// On ret 0, the new id from school_id is set on the local copy, which returns with
				// action 1 under result code 17. Any other ret ends quietly, with the form left
				// open.
				if (ret == 0) {// 获取到新培训的id，复制给当前class，修改值
					int school_id = parse.get("school_id").getAsInt();
					uplaodTrainClass.setScid(school_id);
					Intent intent = new Intent();
					intent.putExtra("action", 1);
					intent.putExtra("trainclass", uplaodTrainClass);
					setResult(17, intent);
					finish();

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (null != error) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				listTipShow("网络连接超时，请检查网络", 0l);
				animationdrawable.stop();
				ll_showpublishtrainclass_progress.setVisibility(View.GONE);
				btn_c_trainclass_save.setEnabled(true);

			}
		});

	}

	private Map<String, Object> initParam() {

		Map<String, Object> data = new HashMap<String, Object>();
		// Builds the insert parameters and a matching TrainClass copy for the caller. Every
		// current* selection must be non-null, which checkWriteInfo ensures.
		uplaodTrainClass = new TrainClass();

		data.put("title", edt_c_trainclass_name.getText().toString().trim());// 名称
		uplaodTrainClass.setTitle(edt_c_trainclass_name.getText().toString().trim());

		data.put("sporttype", currentSportType.getType());// 类型

		uplaodTrainClass.setSporttype(currentSportType.getType());
		data.put("areaid", currentArea.getAreaid());// 区域

		uplaodTrainClass.setAreaid(currentArea.getAreaid());
		data.put("position", currentAddress.getAddress());// 详细地址

		// getX is sent as longitude and getY as latitude, matching how updateByExistClass builds
		// the address.
		data.put("longitude", currentAddress.getX());// 经度

		data.put("latitude", currentAddress.getY());// 纬度

		uplaodTrainClass.setPosition(currentAddress.getAddress());
		uplaodTrainClass.setLatitude(currentAddress.getY() + "");
		uplaodTrainClass.setLongitude(currentAddress.getX() + "");
		data.put("price", edt_c_trainclass_newprice.getText().toString().trim());// 新价
	
		uplaodTrainClass.setPrice(edt_c_trainclass_newprice.getText().toString().trim());
		data.put("oprice", edt_c_trainclass_oldprice.getText().toString().trim());// 原价

		uplaodTrainClass.setOprice(edt_c_trainclass_oldprice.getText().toString().trim());
		data.put("overall", edt_c_trainclass_pepolecount.getText().toString().trim());// 名额

		// Integer.parseInt throws NumberFormatException when the count text isn't an integer;
		// checkWriteInfo only checks that it isn't blank.
		uplaodTrainClass.setOverall(Integer.parseInt(edt_c_trainclass_pepolecount.getText().toString().trim()));
		data.put("classnumber", edt_c_trainclass_classcount.getText().toString().trim());// 课时

		uplaodTrainClass.setClassnumber(Integer.parseInt(edt_c_trainclass_classcount.getText().toString().trim()));

		data.put("begintime", classStartTime);// 上课开始时间

		uplaodTrainClass.setBegintime(classStartTime);
		data.put("endtime", classEndTime);// 上课截至结课时间

		uplaodTrainClass.setEndtime(classEndTime);
		data.put("cover", coverUrl);// 封面图

		uplaodTrainClass.setCover(coverUrl);
		data.put("teacher", currentcoach.getUid());// 教练，objet 中需要存昵称和id

		uplaodTrainClass.setTeacher(currentcoach.getUid());
		uplaodTrainClass.setUname(currentcoach.getMobilephone());
		uplaodTrainClass.setUnickname(currentcoach.getCoachername());
		data.put("enrollbegin", System.currentTimeMillis() / 1000);// 报名开始
		// 当前时间

		uplaodTrainClass.setEnrollbegin(System.currentTimeMillis() / 1000);
		data.put("enrollend", enrollEndTime);// 结束报名

		uplaodTrainClass.setEnrollend(enrollEndTime);

		// appendArrange runs twice, once for the parameters and once for the copy; both calls give
		// the same string.
		data.put("arrange", appendArrange());// 上课安排

		uplaodTrainClass.setArrange(appendArrange());
		data.put("imagesurl", imagesurl);// 更多实景图，逗号隔开

		uplaodTrainClass.setImagesurl(imagesurl);
		data.put("distinctive", appendKeyWork());// 关键字

		if (mtb_isOnpen.getToggleOn()) {// 开启报名，默认是

			data.put("isOpen", 1);
			uplaodTrainClass.setIsOpen(1);
		} else {// 关闭报名
			data.put("isOpen", 2);
			uplaodTrainClass.setIsOpen(2);
		}
		data.put("needknow", edt_c_trainclass_enrollKnow.getText().toString().trim());// 报名须知

		uplaodTrainClass.setNeedknow(edt_c_trainclass_enrollKnow.getText().toString().trim());
		// Equipment text is sent only while the box is checked; otherwise an empty string is sent,
		// even if text remains in the hidden field.
		data.put("needequipment", isHasEquiment ? edt_c_trainclass_equipment.getText().toString().trim() : "");// 需要携带物品

		uplaodTrainClass.setNeedequipment(isHasEquiment ? edt_c_trainclass_equipment.getText().toString().trim() : "");
		data.put("addtitional", edt_c_trainclass_othertip.getText().toString().trim());// 备注

		uplaodTrainClass.setAddtitional(edt_c_trainclass_othertip.getText().toString().trim());
		return data;
	}

	@SuppressLint("NewApi")
	private boolean checkWriteInfo() {

		// Checks required fields in order and stops at the first gap, showing the same tip for 3
		// seconds. The order is name, sport type, coach, area, address, price, class count,
		// headcount, and a cover in create mode only. Original price, notes, keywords and slots
		// are optional.
		if (edt_c_trainclass_name.getText().toString().trim().isEmpty()) {
			listTipShow("请完善所有必填信息", 3000l);

		} else if (currentSportType == null) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (currentcoach == null) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (currentArea == null) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (currentAddress == null) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (edt_c_trainclass_newprice.getText().toString().trim().isEmpty()) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (edt_c_trainclass_classcount.getText().toString().trim().isEmpty()) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (edt_c_trainclass_pepolecount.getText().toString().trim().isEmpty()) {

			listTipShow("请完善所有必填信息", 3000l);

		} else if (coverphoto == null && actionType == 1) {
			listTipShow("请完善所有必填信息", 3000l);

		} else {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {

		// backfun alone handles back; the key is consumed so a confirm dialog is not bypassed.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			backfun();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	/**
	 * Created in initData with 120 by 80 dp bounds.
	 */
	private FileBitmapMemoryCache fileBitmapMemoryCache;

	private void UploadCover(PhotoItem photo) {

		// A null photo does nothing. Otherwise the overlay is shown and save disabled before
		// UploadPhotoThread runs on a new thread; it reports back through handler, and message 3
		// carries the URL to upMyCover.
		if (photo != null) {
			ll_showpublishtrainclass_progress.setVisibility(View.VISIBLE);
			animationdrawable.start();
			btn_c_trainclass_save.setEnabled(false);
			UploadPhotoThread thread = new UploadPhotoThread(handler, photo.getPath(), screenInfo.getWidth(),
					screenInfo.getHeight(), 0);
			mthread = new Thread(thread);
			mthread.start();
		}
	}

	private void upMyCover(Message msg) {

		// msg.obj is the uploaded URL. Null or the literal false means the upload failed, so the
		// overlay is removed and save is relabelled for a retry. On success, actionType decides
		// between the create and the edit request.
		String url = (String) msg.obj;
		if (url == null || url.equals("false")) {
			animationdrawable.stop();
			ll_showpublishtrainclass_progress.setVisibility(View.GONE);
			btn_c_trainclass_save.setEnabled(true);
			btn_c_trainclass_save.setText("重新创建");
			listTipShow("封面上传失败，培训班创建失败", 0l);
			return;
		}

		coverUrl = url;
		if (actionType == 1) {// 新建培训班

			requestCreateTrainclass();
		} else {
			requestTrainClassAction(1, trainclass.getScid());// 编辑培训班
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 * Message 3 is the cover upload result; 17 is the delayed hide sent by listTipShow.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (msg) {
				switch (msg.what) {
				case 3:
					upMyCover(msg);
					break;
				case 17:
					ll_publish_trainclass_tip.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		}
	};

	private void backfun() {

		// While a save is running, the user is asked before leaving, and confirming finishes the
		// screen. Otherwise it finishes at once.
		if (ll_showpublishtrainclass_progress.getVisibility() == View.VISIBLE) {
			PublicAsksDialog asksDialog = new PublicAsksDialog(this, "培训班正在创建，是否确认返回？");
			asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {

				@Override
				public void OnComfortBtnClick() {

					finish(true);
				}
			});
		} else {
			finish(true);
		}
	}

	private void listTipShow(String string, long showTime) {

		// Shows a tip in the banner. Any pending hide is cancelled first, so a new tip gets its
		// full time; a showTime of 0 keeps it until something else hides it. Example: a 3000ms tip
		// followed one second later by a 2000ms tip hides two seconds after the second. A null
		// string only resets the timer.
		if (string != null) {
			ll_publish_trainclass_tip.setVisibility(View.VISIBLE);
			tv_publish_trainclass_tip.setText(string);
		}
		handler.removeMessages(17);
		if (showTime != 0) {
			handler.sendEmptyMessageDelayed(17, showTime);
		}
	}

	// pulltofresh
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// Pull-down runs the list request again for the user's type.
		loadinfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	// 请求教学地址列表，act=list
	private void requestAddAddress() {

		// Used by type 1 users; sends act=list with an empty param.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error), 0l);
			sv_c_trainclass.onRefreshComplete();
			return;
		}

		if (ll_publish_trainclass_tip.getVisibility() == View.VISIBLE) {
			ll_publish_trainclass_tip.setVisibility(View.GONE);
		}

		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_coacherAddress");
		obj.setUid(userInfo.getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setParam("");
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "list");

		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj, expandParams);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// 停止刷新
				sv_c_trainclass.onRefreshComplete();
				if (response == null || TextUtils.isEmpty(response)) {
					return;
				}
				// 解析json
				try {
					JsonParser jsonParser = new JsonParser();
					JsonObject element = (JsonObject) jsonParser.parse(response);
					if (element != null) {
						// isLoadSuccess is set only after the reply parses as an object with ret.
						int ret = element.get("ret").getAsInt();
						isLoadSuccess = true;
						if (ret == 0) {
							Gson g = new Gson();

							JsonElement addressEle = element.get("data");
							if (addressEle.isJsonArray()) {
								JsonArray jsonArray = addressEle.getAsJsonArray();
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.size(); i++) {
										TrainClassAddress trainClassAddress = g.fromJson(jsonArray.get(i),
												TrainClassAddress.class);
										addresslist.add(trainClassAddress);
									}
								}
							}

							sv_c_trainclass.setMode(PullToRefreshBase.Mode.DISABLED);
							// In create mode this path picks the first address, not the setdefault
							// one as parserJson does.
							if (actionType != 2) {
								if (addresslist.size() > 0) {

									currentAddress = addresslist.get(0);
									tv_c_trainclass_address.setText(currentAddress.getAddress());

								} else {
									tv_c_trainclass_address.setHint("点击前往教学设置添加地址");
									tv_c_trainclass_address.setHintTextColor(getResources().getColor(
											R.color.gray899089_aphl0_5));
								}
							}

						}
					}
				} catch (Exception e) {
					// Any parse failure, such as a non-object reply or a missing ret, shows a tip
					// asking for a pull to refresh.
					listTipShow("教学地址加载失败，请下拉刷新", 0l);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// 停止刷新
				sv_c_trainclass.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				sv_c_trainclass.onRefreshComplete();
				if (null != error) {
					DebugLog.userLog(TAG, error.getMessage());
				}

				listTipShow("网络连接超时，请检查网络", 0l);

			}
		});

	}

	/**
	 * 管理培训班
	 * 
	 * @param actiontype 0:list 1:edit 2:del
	 * @param scid
	 */
	private void requestTrainClassAction(final int actiontype, int scid) {

		// actiontype selects act list, edit or del, with scid for the last two. This screen only
		// calls it with 1. The parameters are always the full edit form.
		if (!NetworkUtil.isNetworkConnected()) {
			ll_showpublishtrainclass_progress.setVisibility(View.GONE);
			animationdrawable.stop();
			btn_c_trainclass_save.setEnabled(true);
			listTipShow(getResources().getString(R.string.network_error), 0l);

			return;
		}

		if (ll_publish_trainclass_tip.getVisibility() == View.VISIBLE) {
			ll_publish_trainclass_tip.setVisibility(View.GONE);
		}

		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_manageSchool");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());

		obj.setParam(initParamEdit());
		HashMap<String, String> expandParams = new HashMap<String, String>();
		switch (actiontype) {
		case 0:// list
			expandParams.put("act", "list");
			break;
		case 1:// edit
			expandParams.put("act", "edit");
			expandParams.put("scid", scid + "");
			break;
		case 2:// del
			expandParams.put("act", "del");
			expandParams.put("scid", scid + "");
			break;
		default:
			break;
		}

		BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj, expandParams);
		getinfoRequest.setShouldCache(false);
		getinfoRequest.setMethod(com.android.volley.Request.Method.POST);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				if (response == null || TextUtils.isEmpty(response)) {
					ll_showpublishtrainclass_progress.setVisibility(View.GONE);
					animationdrawable.stop();
					btn_c_trainclass_save.setEnabled(true);
					listTipShow("保存失败，请重试", 0l);
					return;
				}
				try {
					JsonParser jsonParser = new JsonParser();
					JsonObject element = (JsonObject) jsonParser.parse(response);
					if (element != null) {
						int ret = element.get("ret").getAsInt();
						// With ret 0 and data present, the server's class replaces
						// uplaodTrainClass, so the caller gets the stored version.
						if (ret == 0) {
							Gson g = new Gson();
							JsonElement traincalsses = element.get("data");

							List<TrainClass> listDate = new ArrayList<TrainClass>();
							if (traincalsses != null) {
								uplaodTrainClass = g.fromJson(traincalsses, TrainClass.class);
							}
						}

						if (ret != 0) {
							ll_showpublishtrainclass_progress.setVisibility(View.GONE);
							animationdrawable.stop();
							btn_c_trainclass_save.setEnabled(true);
							listTipShow("保存失败，请重试", 0l);
							return;
						}

						// Success returns action 2 under result code 17, the same code the create
						// path uses with action 1.
						Intent intent = new Intent();
						intent.putExtra("action", 2);
						intent.putExtra("trainclass", uplaodTrainClass);
						setResult(17, intent);
						finish();

					}
				} catch (Exception e) {
					// A parse error only removes the progress overlay and re-enables save, without
					// a tip.
					ll_showpublishtrainclass_progress.setVisibility(View.GONE);
					animationdrawable.stop();
					btn_c_trainclass_save.setEnabled(true);

				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				ll_showpublishtrainclass_progress.setVisibility(View.GONE);
				animationdrawable.stop();
				btn_c_trainclass_save.setEnabled(true);
				if (null != error) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				listTipShow("网络连接超时，请检查网络", 0l);

			}
		});

	}

	private Map<String, Object> initParamEdit() {

		// Sends the same keys as initParam but builds no TrainClass copy.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", edt_c_trainclass_name.getText().toString().trim());// 名称

		data.put("sporttype", currentSportType.getType());// 类型
		data.put("areaid", currentArea.getAreaid());// 区域
		data.put("position", currentAddress.getAddress());// 详细地址
		data.put("longitude", currentAddress.getX());// 经度
		data.put("latitude", currentAddress.getY());// 纬度

		data.put("price", edt_c_trainclass_newprice.getText().toString().trim());// 新价
		data.put("oprice", edt_c_trainclass_oldprice.getText().toString().trim());// 原价
		data.put("overall", edt_c_trainclass_pepolecount.getText().toString().trim());// 名额
		data.put("classnumber", edt_c_trainclass_classcount.getText().toString().trim());// 课时
		data.put("begintime", classStartTime);// 上课开始时间
		data.put("endtime", classEndTime);// 上课截至结课时间
		// The saved cover is sent only when coverUrl is null, meaning no new cover was uploaded on
		// this screen.
		if (actionType == 2 && coverUrl == null && TextUtils.isEmpty(coverUrl)) {
			data.put("cover", trainclass.getCover());// 封面图
		} else {
			data.put("cover", coverUrl);// 封面图
		}

		data.put("teacher", currentcoach.getUid());// 教练，objet 中需要存昵称和id
		data.put("enrollbegin", System.currentTimeMillis() / 1000);// 报名开始 当前时间
		data.put("enrollend", enrollEndTime);// 结束报名

		data.put("distinctive", appendKeyWork());// 关键字

		data.put("arrange", appendArrange());// 上课安排
		data.put("imagesurl", imagesurl);// 更多实景图，逗号隔开

		if (mtb_isOnpen.getToggleOn()) {// 开启报名，默认是

			data.put("isOpen", 1);

		} else {// 关闭报名

			data.put("isOpen", 2);
		}
		data.put("needknow", edt_c_trainclass_enrollKnow.getText().toString().trim());// 报名须知
		data.put("needequipment", isHasEquiment ? edt_c_trainclass_equipment.getText().toString().trim() : "");// 需要携带物品
		data.put("addtitional", edt_c_trainclass_othertip.getText().toString().trim());// 备注
		return data;
	}

	private boolean checkStr(String str) {

		// Accepts a day from 1 to 7, then two HH:mm times with hours 00 to 29 and minutes 00 to
		// 59. Example: 1|09:00|10:30 passes, while 8|09:00|10:00 and 1|9:00|10:00 fail.
		Pattern p = Pattern.compile("^([1-7]\\|[0-2][0-9]:[0-5][0-9]\\|[0-2][0-9]:[0-5][0-9])$");
		Matcher m = p.matcher(str);

		return m.matches();
	}

	private String appendKeyWork() {// 关键字拼合

		// Joins keywords with commas and no trailing comma: a, b and c give a,b,c, and an empty
		// list gives an empty string.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < keywordlist.size(); i++) {
			if (i == keywordlist.size() - 1) {
				stringBuffer.append(keywordlist.get(i));
				break;
			}
			stringBuffer.append(keywordlist.get(i)).append(",");
		}

		return stringBuffer.toString();
	}

	private String appendArrange() {// 拼接上课安排

		// Same join for slot strings: 1|08:00|09:00 and 3|10:00|11:00 give
		// 1|08:00|09:00,3|10:00|11:00; no slots gives an empty string.
		if (arrangTime.size() != 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < arrangTime.size(); i++) {

				if (i == arrangTime.size() - 1) {
					stringBuffer.append(arrangTime.get(i));
					continue;
				}
				stringBuffer.append(arrangTime.get(i)).append(",");
			}
			return stringBuffer.toString();
		}
		return "";
	}

}
