/*
 * Books a private class slot for a coach. It first loads the coach's class cards, then the
 * students of the chosen card, along with the coach's saved teaching addresses, and lets the user
 * pick a start and end time on the same day. The save button takes one of two paths depending on
 * whether the name field is enabled: an enabled field means a student typed in by hand, sent with
 * the card's scid; a disabled field means an enrolled student, booked against that student's class
 * card id. Fields such as startTime/endTime, currentCard, currentsStu and the is* flags carry the
 * selection and load state between click handlers and network callbacks. A successful save clears
 * the form and sets isAddData, so closing the screen returns RESULT_OK.
 */
package com.example.teacherapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.KeyBoardUtils;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshBase.Mode;
import com.torritix.callteacherlib.widget.PullToRefreshBase.OnRefreshListener2;
import com.torritix.callteacherlib.widget.PullToRefreshScrollView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.SingleTable;
import com.example.teacherapp.entity.Students_Class;
import com.example.teacherapp.entity.TeachSettingList;
import com.example.teacherapp.entity.TrainClassAddress;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.tool.PublicAsksDialog.OnComfortBtnClickListener;
import com.torritix.callteacherlib.util.TimeTools;
import com.example.teacherapp.view.Address2ShowPopupwindow;
import com.example.teacherapp.view.PublicStringlistShowPopupwindow;
import com.example.teacherapp.view.PublicStringlistShowPopupwindow.OnListSeletionListener;
import com.example.teacherapp.view.timePicker.TimePopupWindow;
import com.example.teacherapp.view.timePicker.TimePopupWindow.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>私教课时添加界面
 */

public class AddClassTableActivity extends BaseActivity implements
		OnRefreshListener2<ScrollView> {

	/**
	 * Passed as the request tag to every sendRequest call here and used as the tag for debug
	 * logging.
	 */
	private static final String TAG = "AddClassTableActivity";

	private final static String FORADDOTHER = "添加其他学员";
	private PullToRefreshScrollView psv_addclass;
	private LinearLayout ll_add_otherinfo;
	private EditText edt_name;
	private TextView tv_classCard;// 课时卡
	private EditText edt_phone;
	private TextView tv_time_str;// 开始时间
	private TextView tv_time_end;// 结束时间
	private EditText edt_addr;
	private View ll_public_tip;
	private ImageView iv_public_Cancle;
	private TextView tv_public_tip;
	private TimePopupWindow timeOptions;
	private PublicStringlistShowPopupwindow studentsShowPopupwindow;
	private ImageView iv_addtrainclass_addr;
	private ImageView iv_addtrainclass_classCard;
	private ImageView iv_addtrainclass_name;
	/**
	 * Set only in the address popup's dismiss listener, from the popup's current index into
	 * exsitAddresslist.
	 */
	private TrainClassAddress currentAddress;// 根据选择的地址进行赋值
	/**
	 * Enrolled student chosen from the student popup, taken from studentinfolist at the same index
	 * as studentlist. It is cleared whenever a student list is parsed and after an online booking
	 * succeeds.
	 */
	private Students_Class currentsStu;// 学生对象
	/**
	 * Card chosen in the card popup, or the first card after the card list loads; its scid is sent
	 * when saving a hand-entered student.
	 */
	private TeachSettingList currentCard;// 课时卡
	private LinearLayout ll_addtrainclass_addr;
	private PublicStringlistShowPopupwindow classCardShowPopupwindow;
	private LinearLayout ll_addtrainclass_classCard;
	private LinearLayout ll_addtrainclass_name;
	private PopupWindow addressPopupwindow;
	/**
	 * Widths measured on the first layout and passed to the name, address and card popups as their
	 * width; they stay 0 until that layout has run.
	 */
	private int ll_width0;
	private int ll_width1;
	private int ll_width2;
	private Animation operatingAnim;
	private Animation operatingAnim2;
	private TextView tv_pick_address_fromsetting;
	/**
	 * Start and end as Unix seconds; 0 means not chosen yet, and checkResult refuses to save while
	 * either one is 0.
	 */
	private long startTime = 0;// 开始时间的时间戳
	private long endTime = 0;
	/**
	 * Filled only by a successful address list response, which clears it before refilling.
	 */
	private List<TrainClassAddress> exsitAddresslist=new ArrayList<>();
	private List<SingleTable> addSingleTable=new ArrayList<>();
	/**
	 * Display names parallel to studentinfolist, plus one trailing entry appended by
	 * parseStudentInfo. That entry's index, size-1, means "enter a student by hand".
	 */
	private List<String> studentlist=new ArrayList<>();//学员姓名
	/**
	 * Card titles in classcardlist order, so an index picked in the card popup maps to the same
	 * card.
	 */
	private List<String> classlist=new ArrayList<>();//课时卡课程名称
	private List<TeachSettingList> classcardlist;//课时卡
	private List<Students_Class> studentinfolist;//学生对象
	/**
	 * True after an address response with ret 0, false after an address request error; while
	 * false, tapping the address arrow sends the request again.
	 */
	private boolean isRequestAddr = false;
	/**
	 * Set once the user taps the address arrow before addresses have loaded, so later address
	 * results are announced with a tip.
	 */
	private boolean isHasTipShow = false;
	/**
	 * Becomes true as soon as a card-list response yields a ret field, even a nonzero one, which
	 * unlocks the card and name popups.
	 */
	private boolean isHasCardData = false;
	private boolean isHasStudentData=false;
	/**
	 * Set by resetDate after a successful add, so mfinish reports RESULT_OK to the caller.
	 */
	private boolean isAddData;
	// 提示条定时隐藏
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				if (msg.what == 0x11) {
					ll_public_tip.setVisibility(View.GONE);
				}
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView looks up views. initData must run before
		// addListener, because addListener sets listeners on the two popups created at the end of
		// initData.
		setContentView(R.layout.activity_add_classtable);
		setIshasTitle(true);
		setMyTitleView(true, "添加私教课程", "保存");
		initView();

		initpickView();
		initData();
		addListener();

	}


	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		backfun();
	}
	
	/**
	 * Finishes right away when name, phone and address are all blank after trimming; otherwise it
	 * opens a confirmation dialog and finishes only when that dialog is confirmed.
	 */
	private void backfun(){
		if(TextUtils.isEmpty(edt_name.getText().toString().trim())
				&&TextUtils.isEmpty(edt_phone.getText().toString().trim())
				&&TextUtils.isEmpty(edt_addr.getText().toString().trim()))
		{
			mfinish();
		}else
		{
			PublicAsksDialog asksDialog=new PublicAsksDialog(this, "信息尚未保存，是否继续返回？");
			asksDialog.setOnComfortBtnClickListener(new OnComfortBtnClickListener() {
				
				@Override
				public void OnComfortBtnClick() {
					mfinish();
				}
			});
		}
		
	}
	
	private void mfinish(){
		// The result is set before finish so the caller sees RESULT_OK only if at least one class
		// was added during this visit.
		if(isAddData){
			this.setResult(RESULT_OK, new Intent());
		}
		this.finish();
	}

	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		// Acts as the save handler. checkResult shows its own tip on failure, so nothing more is
		// done here when it returns false.
		boolean result = checkResult();
		if (result) {
			// An enabled name field means the user picked the trailing "add other" entry and typed
			// the student in; a disabled one means an enrolled student was picked.
			if(edt_name.isEnabled()){
				if(currentCard!=null){
					// Class hours are the span in seconds divided by 3600; for example, 09:00 to
					// 10:30 gives 5400 / 3600 = 1.5. With no currentCard, the save does nothing.
					float hourcount=(endTime-startTime)/3600f;
					
					// Both times are sent as decimal strings of seconds; the trimmed address text
					// goes into the uaddress_id parameter.
					requestaddOtherClassAction(currentCard.getScid(), edt_name.getText().toString().trim(), hourcount,
							edt_phone.getText().toString().trim(), endTime+"", startTime+"", edt_addr.getText().toString().trim());
				}
			}else
			{
				if(currentsStu!=null){
					float hourcount=(endTime-startTime)/3600f;
					// Here the times are sent as longs and the address is sent untrimmed.
					requestaddOnlineClassList(currentsStu.getClass_card_id(),hourcount,
							startTime,endTime,edt_addr.getText().toString());
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		// View lookups only; every later step depends on these fields being non-null.
		super.initView();
		psv_addclass = (PullToRefreshScrollView) findViewById(R.id.psv_addclass);
		ll_add_otherinfo=(LinearLayout)findViewById(R.id.ll_add_otherinfo);
		edt_name = (EditText) findViewById(R.id.edt_add_trainclasstime_name);
		tv_classCard = (TextView)findViewById(R.id.tv_add_trainclasstime_classCard);
		edt_phone = (EditText) findViewById(R.id.edt_add_trainclasstime_phone);
		tv_time_str = (TextView) findViewById(R.id.tv_add_trainclasstime_str);
		tv_time_end = (TextView) findViewById(R.id.tv_add_trainclasstime_end);
		edt_addr = (EditText) findViewById(R.id.edt_addtrainclass_addr);
		ll_public_tip = findViewById(R.id.ll_public_tip);
		tv_public_tip = (TextView) findViewById(R.id.tv_public_tip);
		iv_public_Cancle = (ImageView) findViewById(R.id.iv_public_Cancle);
		iv_addtrainclass_addr = (ImageView) findViewById(R.id.iv_addtrainclass_addr);
		iv_addtrainclass_classCard = (ImageView) findViewById(R.id.iv_addtrainclass_classCard);
		iv_addtrainclass_name = (ImageView) findViewById(R.id.iv_addtrainclass_name);
		tv_pick_address_fromsetting = (TextView) findViewById(R.id.tv_pick_address_fromsetting);
		ll_addtrainclass_addr = (LinearLayout) findViewById(R.id.ll_addtrainclass_addr);
		ll_addtrainclass_name = (LinearLayout) findViewById(R.id.ll_addtrainclass_name);
		ll_addtrainclass_classCard = (LinearLayout) findViewById(R.id.ll_addtrainclass_classCard);
	}
	
	/**
	 * A null tip leaves the current text and visibility alone. Removing any pending 0x11 first
	 * means the latest call's timeout wins: showing "a" for 3000 ms and then "b" with 0 within
	 * those 3 s keeps "b" visible until something else hides it.
	 */
	private void listTipShow(String tip,long showTime) {
		if (tip != null) {
			ll_public_tip.setVisibility(View.VISIBLE);
			tv_public_tip.setText(tip);
		}
		handler.removeMessages(0x11);
		if (showTime != 0)
			handler.sendEmptyMessageDelayed(0x11, showTime);
	}

	@Override
	protected void initData() {
		super.initData();
		// Only pull-down is enabled; a successful card load later disables pulling entirely.
		psv_addclass.setMode(Mode.PULL_DOWN_TO_REFRESH);
		ILoadingLayout headerLoadLayout = psv_addclass.getLoadingLayoutProxy(
				true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = psv_addclass.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
		// Loads the card list at startup; on success its parser selects the first card and
		// requests that card's students.
		requestPrivateClassCardList();
		// Name and phone stay read-only until the "add other" entry is picked.
		edt_name.setEnabled(false);
		edt_phone.setEnabled(false);
		ll_add_otherinfo.setVisibility(View.VISIBLE);
		// actiontype 0 lists the saved addresses; the remaining arguments are not used for a list
		// request.
		requestAddAddress(0, 0, "", 0.0, 0.0, 0, "", 0);
		tv_time_str.setText("请选择开始时间");
		tv_time_str.setTextColor(getResources().getColor(R.color.gray899089_aphl0_5));
		tv_time_end.setText("请选择结束时间");
		tv_time_end.setTextColor(getResources().getColor(R.color.gray899089_aphl0_5));
		// 地址下拉箭头的旋转动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.below_turn_anim);
		// One linear interpolator is shared by the rotate-open and rotate-back animations.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the arrow at its final angle, so the dismiss animation starts from the
		// rotated position.
		operatingAnim.setFillAfter(true);
		operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		// getWidth returns 0 before layout, so the width is read in a global layout callback that
		// removes itself after the first layout.
		ViewTreeObserver vto = ll_addtrainclass_addr.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ll_addtrainclass_addr.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// 获取到布局的大小
				ll_width1 = ll_addtrainclass_addr.getWidth();
			}
		});
		ViewTreeObserver vto1 = ll_addtrainclass_name.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ll_addtrainclass_name.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// 获取到布局的大小
				ll_width0 = ll_addtrainclass_name.getWidth();
			}
		});
		ViewTreeObserver vto1_classcard = ll_addtrainclass_classCard.getViewTreeObserver();

		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The measured width becomes ll_width2, which the card popup uses as its width.
				ll_addtrainclass_classCard.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
				// 获取到布局的大小
				ll_width2 = ll_addtrainclass_classCard.getWidth();
			}
		});
		// Both popups must exist before addListener attaches their selection listeners.
		studentsShowPopupwindow = new PublicStringlistShowPopupwindow(this);
		classCardShowPopupwindow = new PublicStringlistShowPopupwindow(this);

	}



	@Override
	protected void addListener() {
		super.addListener();
		psv_addclass.setOnRefreshListener(this);
		iv_addtrainclass_name.setOnClickListener(this);
		iv_addtrainclass_addr.setOnClickListener(this);
		iv_addtrainclass_classCard.setOnClickListener(this);
		tv_time_str.setOnClickListener(this);
		tv_time_end.setOnClickListener(this);
		tv_pick_address_fromsetting.setOnClickListener(this);
		studentsShowPopupwindow
				.setOnListSeletionListener(new OnListSeletionListener() {

					@Override
					public void OnListSeletion(int index, String contentStr) {
						// The last index is the appended "add other" entry. It clears and unlocks
						// name and phone for manual entry, while the current card stays selected
						// for the save.
						if (index == studentlist.size() - 1) {//选则添加并且将编辑框置空
							// 添加报名学生
							edt_name.setText("");
							edt_phone.setText("");
							edt_name.setEnabled(true);
							edt_phone.setEnabled(true);
							edt_name.setHint("输入学员姓名");
							edt_phone.setHint("输入学员电话");
						} else {
							// The index check skips the lookup when the index falls past
							// studentinfolist. The phone field is filled from the student's user
							// getUname value.
							if (studentinfolist != null&&index<=studentinfolist.size()-1) {
								currentsStu = studentinfolist.get(index);
								edt_phone.setText(currentsStu.getUser()
										.getUname());
							}
							// The name shown comes from the popup's text, and both fields are
							// locked again so the enrolled-student save path is used.
							edt_name.setText(contentStr);
							edt_name.setEnabled(false);
							edt_phone.setEnabled(false);
							edt_name.setHint("点击下拉选择学员");
							edt_phone.setHint("");
						}
					}
				});
		// Picking a card makes it current and reloads that card's students; parseStudentInfo then
		// clears name, phone and the current student.
		classCardShowPopupwindow.setOnListSeletionListener(new OnListSeletionListener() {
			
			@Override
			public void OnListSeletion(int index, String contentStr) {
				tv_classCard.setText(contentStr);
				if(classcardlist!=null&&classcardlist.get(index)!=null)
				{
					currentCard=classcardlist.get(index);
					requestStudentList(classcardlist.get(index).getScid());
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The keyboard is closed before any click is handled, so popups and pickers are not
		// covered by it.
		if(edt_addr!=null)
			KeyBoardUtils.closeKeybord(edt_addr, this);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_addtrainclass_classCard:
			if(edt_addr!=null)
				KeyBoardUtils.closeKeybord(edt_addr, this);
			// The card popup opens only after a card response has arrived and at least one card
			// title exists; otherwise a 3-second tip explains what is missing.
			if (!isHasCardData) {
				listTipShow("没有获取到数据，请下拉刷新", 3000);
			} else {
				if(classlist.size()==0){
					listTipShow("还没有创建课时卡，请先创建课时卡", 3000);
				}else
				{
					classCardShowPopupwindow.showMPopupwindow(this, ll_addtrainclass_classCard, classlist, ll_width2, iv_addtrainclass_classCard);
				}
			}
			break;
		case R.id.iv_addtrainclass_name:
			if(edt_addr!=null)
				KeyBoardUtils.closeKeybord(edt_addr, this);
			// The student popup needs both a card response and a finished student response;
			// requestStudentList clears isHasStudentData while its request is pending.
			if (!isHasCardData) {
				listTipShow("没有获取到数据，请下拉刷新", 3000);
			} else {
				if(!isHasStudentData){
					listTipShow("没有获取到学员数据，请重选课时卡获取", 3000);
				}else
				{
					studentsPick(edt_name);
				}
			}
			break;
		case R.id.tv_add_trainclasstime_str:// 开始时间
			// One TimePopupWindow serves both time fields, so each tap replaces its listener with
			// the one for the tapped field.
			timeOptions
					.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							Calendar calendar=Calendar.getInstance();
							long timeInMillis = calendar.getTimeInMillis();
							calendar.setTime(date);
							long time=calendar.getTimeInMillis();
							 // The picker gives milliseconds; the time is kept in seconds.
							 startTime=time/1000;
							 String date2 = TimeTools.timeStamp2Date(startTime+"", "yyyy-MM-dd HH:mm");
							 // A start later than the current end, including an unset end of 0,
							 // or on another day than the end, drags the end to the start. This
							 // keeps end >= start on one day, and leaves a
							 // zero-length slot until an end is chosen.
							 if(startTime>endTime||!TimeTools.timeStamp2Date(startTime+"", "yyyy-MM-dd")
									 .equals(TimeTools.timeStamp2Date(endTime+"", "yyyy-MM-dd"))){
								 endTime=startTime;
								 tv_time_end.setText(date2);
								 tv_time_end.setTextColor(getResources().getColor(R.color.gray899089));
							 }
							// The start label is updated unconditionally, whether or not the end
							// was moved.
							tv_time_str.setText(date2);
							tv_time_str.setTextColor(getResources().getColor(R.color.gray899089));
						}
					});
			// The picker opens at the chosen start, or at the current time when no start has been
			// chosen yet.
			Calendar calendar = Calendar.getInstance();
			if (startTime == 0)
				calendar.setTimeInMillis(System.currentTimeMillis());
			else
				calendar.setTimeInMillis(startTime*1000);
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0,
					calendar.getTime());
			break;
		case R.id.tv_add_trainclasstime_end:// 结束时间
			timeOptions.setOnTimeSelectListener(new OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					Calendar calendar=Calendar.getInstance();
					long timeInMillis = calendar.getTimeInMillis();
					calendar.setTime(date);
					long time=calendar.getTimeInMillis();
					// A chosen end is kept only if checkEndTime accepts it; a rejected choice
					// leaves endTime and its label unchanged.
					boolean result = checkEndTime(time/1000);
					if(result){
						endTime=time/1000;
						String date2 = TimeTools.timeStamp2Date(endTime+"", "yyyy-MM-dd HH:mm");
						tv_time_end.setText(date2);
						tv_time_end.setTextColor(getResources().getColor(R.color.gray899089));
					}
					
				}
			});
			Calendar calendar2 = Calendar.getInstance();
			// As with the start picker, it opens at the current end or at now when none is set.
			if (endTime == 0)
				calendar2.setTimeInMillis(System.currentTimeMillis());
			else
				calendar2.setTimeInMillis(endTime*1000);
			timeOptions.showAtLocation(v, Gravity.BOTTOM, 0, 0,
					calendar2.getTime());
			break;
		case R.id.iv_public_Cancle:
			ll_public_tip.setVisibility(View.GONE);
		case R.id.tv_pick_address_fromsetting:
			// Fills the address from saved addresses: a single address is used as is; with
			// several, the first whose setdefault is "1" is used. With no default, or an empty
			// list, the text is left as it was.
			if(exsitAddresslist.size()>0)
			{
				if(exsitAddresslist.size()==1){
					edt_addr.setText(exsitAddresslist.get(0).getAddress());
				}else
				{
					for (int i = 0; i < exsitAddresslist.size(); i++) {
						if(exsitAddresslist.get(i).getSetdefault().equals("1")){
							edt_addr.setText(exsitAddresslist.get(i).getAddress());
							break;
						}
						
					}
				}
			}
			
			break;
		case R.id.iv_addtrainclass_addr:
			if(edt_addr!=null)
				KeyBoardUtils.closeKeybord(edt_addr, this);
			// Before addresses have loaded, it shows a 1.5-second tip and requests them again;
			// isHasTipShow makes the outcome of that request visible.
			if (!isRequestAddr) {
				isHasTipShow = true;
				listTipShow("尚未请求到地址信息，正在请求...", 1500);
				requestAddAddress(0, 0, "", 0.0, 0.0, 0, "", 0);
			} else {

				// Addresses loaded but none saved: the user is told to add one in teaching
				// settings.
				if (exsitAddresslist.size() == 0) {
					listTipShow("尚未有地址，请到教学设置中添加", 2000);
				} else {
					addressPick(edt_addr);
				}
			}
			break;
		}
	}

	private void studentsPick(View v) {



		// Shows studentlist under the given view at the width measured for the name row, with the
		// name arrow passed to the popup.
		studentsShowPopupwindow.showMPopupwindow(this, v, studentlist,
				ll_width0,
				iv_addtrainclass_name);

	}
	
	

	private void addressPick(View v) {
		// Rotates the arrow open, shows the address popup bound to edt_addr, and on dismiss
		// rotates it back.
		iv_addtrainclass_addr.startAnimation(operatingAnim);
		addressPopupwindow = Address2ShowPopupwindow.getAddressShowPopupwindow()
				.showAddressPopupwindow_EditText(AddClassTableActivity.this, v, edt_addr,
						exsitAddresslist, ll_width1);
		addressPopupwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				int currentIndex = Address2ShowPopupwindow.getAddressShowPopupwindow()
						.getCurrentIndex();
				// The popup's current index is used directly as an index into exsitAddresslist.
				currentAddress = exsitAddresslist.get(currentIndex);
				iv_addtrainclass_addr.startAnimation(operatingAnim2);
			}
		});
	}



	@SuppressLint("NewApi")
	private boolean checkResult() {
		// Checks name, phone, address and then both times, in that order. The first failure shows
		// a 2-second tip and returns false. Name and phone are not trimmed here, so text made of
		// spaces passes.
		boolean result = false;
		if (edt_name.getText().toString().isEmpty()) {
			listTipShow("学员姓名不能为空", 2000);
		} else {
			if (edt_phone.getText().toString().isEmpty()) {
				listTipShow("学员电话不能为空", 2000);
			} else {
				if (edt_addr.getText().toString().isEmpty()) {
					listTipShow("教学地址不能为空", 2000);
				} else {
					if (startTime==0||endTime==0) {
						listTipShow("请选择上课时间", 2000);
					} else {
						result = true;
					}

				}

			}

		}

		return result;
	}
	/**
	 * @param endTime
	 * @return 判断结束时间的有效性
	 */
	private boolean checkEndTime(long endTime) {
		// Accepts an end that is not earlier than startTime and not later than 23:59:59 on the
		// start's calendar day in the default time zone. For example, a start at 22:00 with an end
		// at 00:30 the next day exceeds that limit and is rejected with a toast.
		boolean result=false;

		if(endTime<startTime){
			UtilTool.getInstance().showToast(this, "结束时间不能比开始时间小");
		}else{
			Calendar calendar=Calendar.getInstance();
			calendar.setTimeInMillis(startTime*1000);
			// Builds a "year-month-day 23:59:59" string from the start; the month gets +1 because
			// Calendar months are zero-based.
			StringBuffer time24=new StringBuffer().append(calendar.get(Calendar.YEAR)+"-")
					.append((calendar.get(Calendar.MONTH)+1)+"-")
					.append(calendar.get(Calendar.DAY_OF_MONTH))
					.append(" 23:59:59");
			long time_24=TimeTools.date2TimeStampLong(time24.toString(),"yyyy-MM-dd HH:mm:ss");
			if(endTime>time_24){
				UtilTool.getInstance().showToast(this, "开始时间与结束时间必须同一天");
			}else{
				result=true;
			}
		}
		
		return result;
	}

	// 给滚轮初始化时间值
	private void initpickView() {

		
		// One wheel picker with all fields (Type.ALL), starting at now, limited to five years
		// either side of the current year, and focusable.
		timeOptions = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		Calendar calendar = Calendar.getInstance();
		timeOptions.setTime(calendar.getTime());
		timeOptions.setFocusable(true);
		int year = calendar.get(Calendar.YEAR);
		timeOptions.setRange(year - 5, year + 5);
	}

	/**
	 * @param scid
	 *            课时卡ID
	 * @param uname
	 *            学生姓名
	 * @param class_num
	 *            课时数量
	 * @param uphone
	 *            学生电话
	 * @param e_time
	 *            结束时间 时间戳
	 * @param s_time
	 *            开始时间 时间戳
	 * @param uaddress_id
	 *            地址
	 */
	private void requestaddOtherClassAction(int scid, String uname,
			float class_num, String uphone, String e_time, String s_time,
			String uaddress_id) {
		// When offline, a persistent network-error tip is shown (showTime 0) and nothing is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			ll_public_tip.setVisibility(View.GONE);
			listTipShow(getResources().getString(R.string.network_error), 0);
		} else {
			if (ll_public_tip.getVisibility() == View.VISIBLE)
				ll_public_tip.setVisibility(View.GONE);
			// Every request carries the logged-in user's uid and session key from UserManager.
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageTimetable");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uname", uname);
			params.put("uphone", uphone);
			params.put("s_time", s_time);
			params.put("class_num", class_num);
			params.put("e_time", e_time);
			params.put("uaddress_id", uaddress_id);
			// Fixed type 3 plus the card's scid go with the hand-entered student's name, phone,
			// times, hours and address.
			params.put("type", 3);
			params.put("scid", scid);
			obj.setParam(params);

			HashMap<String, String> expandParams = new HashMap<String, String>();

			// The act value travels in the expand parameters, not in the param map.
			expandParams.put("act", "add");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					obj, expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.setMethod(Request.Method.POST);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Only ret 0 reports success and resets the form. Other ret values,
							// and any parse or cast exception, are dropped without a tip.
							if (response != null && !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject element = (JsonObject) jsonParser
											.parse(response);
									if (element != null) {
										int ret = element.get("ret").getAsInt();
										element.get("insertID").getAsInt();
										if (ret == 0) {
											listTipShow("私教课程添加成功", 2000);
											resetDate();
										}
									}
								} catch (Exception e) {
									// 数据解析异常
								}
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A request error replaces any tip with a persistent timeout message.
							ll_public_tip.setVisibility(View.GONE);
							if (error != null)
								DebugLog.userLog(TAG, error.getMessage());
							listTipShow("网络连接超时，请检查网络", 0);
						}
					});
		}

	}
	
	/**
	 * Clears name, phone, address and both times back to their placeholders, but keeps the
	 * selected card and the loaded student list so another class can be added quickly.
	 */
	private void resetDate(){
		edt_name.setText("");
		edt_phone.setText("");
		edt_addr.setText("");
		isAddData=true;
		startTime=0;
		endTime=0;
		tv_time_str.setText("请选择开始时间");
		tv_time_str.setTextColor(getResources().getColor(R.color.gray899089_aphl0_5));
		tv_time_end.setText("请选择结束时间");
		tv_time_end.setTextColor(getResources().getColor(R.color.gray899089_aphl0_5));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A pull reloads the card list; once a card list has parsed, pulling is disabled.
		requestPrivateClassCardList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	/**
	 * @param class_card_id
	 *            要添加的课时卡id
	 * @param class_num 预约课程课时数
	 * @param s_time 开始时间 时间戳
	 * @param e_time 结束时间 时间戳
	 * @param address 地址
	 */
	
	private void requestaddOnlineClassList(int class_card_id, float class_num,long s_time,long e_time,String address) {
		// When offline, any refresh spinner is stopped and a network-error toast is shown instead
		// of sending.
		if (!NetworkUtil.isNetworkConnected()) {
			psv_addclass.onRefreshComplete();
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			if(ll_public_tip.getVisibility()==View.VISIBLE)
				ll_public_tip.setVisibility(View.GONE);
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.class_card");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid()+ "");
			HashMap<String, Object> params = new HashMap<String, Object>();
			// s_time and e_time are seconds; class_num is the float hour count computed in
			// moreMenuOnClick.
			params.put("class_card_id", class_card_id);
			params.put("class_num", class_num);
			params.put("s_time", s_time);
			params.put("e_time", e_time);
			params.put("address", address);
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "coacher_add_classcard_student");
			entity.setParam(params);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST,entity, otherdata);
			request.setShouldCache(false);
			request.sendRequest(TAG,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Empty responses and the literal text "null", in any case, are ignored.
					if(response!=null&&!TextUtils.isEmpty(response)&&!response.toLowerCase().equals("null")){
						JsonParser parser=new JsonParser();
						try {
							int resultCode=((JsonObject)parser.parse(response)).get("ret").getAsInt();
							// ret 0 means success, and 1 to 3 map to specific failure tips; any
							// other code shows nothing.
							switch (resultCode) {
							case 0:
								// The booked student is cleared so the next save needs a fresh
								// pick.
								currentsStu=null;
								listTipShow("私教课程添加成功", 3000);
								resetDate();
								break;
							case 1:
								listTipShow("私教课程添加失败", 3000);
								break;
							case 2:
								listTipShow("添加失败，学员的课时不足", 3000);
								break;
							case 3:
								listTipShow("非法数据，添加失败", 3000);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors stop the spinner and hand the error to the shared network error
					// helper.
					psv_addclass.onRefreshComplete();
					NetWorkErrorHelper.matchNetworkError(error,  AddClassTableActivity.this,TAG);
				}
			});
		}
	}
	/**
	 * Requests the coach's card list; the response is handled in parseTrainTeacherListInfo.
	 */
	private void requestPrivateClassCardList() {
		if (!NetworkUtil.isNetworkConnected()) {
			psv_addclass.onRefreshComplete();
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.class_card");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid()+ "");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("pageno", "-1");
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "coacher_get_my_cardlist");
			entity.setParam(params);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST,entity, otherdata);
			request.setShouldCache(false);
			request.sendRequest(TAG,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseTrainTeacherListInfo(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					psv_addclass.onRefreshComplete();
					NetWorkErrorHelper.matchNetworkError(error,  AddClassTableActivity.this,TAG);
				}
			});
		}
		
	}
	
	private void parseTrainTeacherListInfo(String response) {
		// The refresh spinner is stopped before any check, so it ends even for empty or unparsable
		// responses.
		psv_addclass.onRefreshComplete();
		if(response!=null&&!TextUtils.isEmpty(response)&&!response.toLowerCase().equals("null")){
			JsonParser parser=new JsonParser();
			JsonObject element;
			try {
				element = (JsonObject)parser.parse(response);
				int resultCode=element.get("ret").getAsInt();
				// Marked as loaded once ret is read, before checking whether ret is 0.
				isHasCardData = true;
				if(resultCode==0){
					JsonArray data=element.getAsJsonArray("data");
					Gson g=new Gson();
					Type type = new TypeToken<List<TeachSettingList>>(){}.getType();
					// Gson maps the data array straight into TeachSettingList objects.
					classcardlist= g.fromJson(data, type);
					if(classcardlist!=null){
						// After a successful parse, pull-to-refresh is turned off.
						psv_addclass.setMode(Mode.DISABLED);
						for (int i = 0; i < classcardlist.size(); i++) {
							TeachSettingList card= classcardlist.get(i);
							// Each title is appended to classlist in card order.
							classlist.add(card.getTitle());
						}
						// The first card is auto-selected, its title is shown and its students are
						// requested.
						if(classlist.size()>0){
							tv_classCard.setText(classlist.get(0));
							requestStudentList(classcardlist.get(0).getScid());
							currentCard=classcardlist.get(0);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/***
	 * @param scid
	 */
	private void requestStudentList(int scid) {
		// When offline, only a toast is shown and isHasStudentData keeps its old value.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			// Cleared before sending so the name popup stays closed until this card's students
			// arrive.
			isHasStudentData=false;
			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.class_card");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid()+ "");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("scid", scid);
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "coacher_get_my_cardlist_student");
			entity.setParam(params);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST,entity, otherdata);
			request.setShouldCache(false);
			request.sendRequest(TAG,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseStudentInfo(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					NetWorkErrorHelper.matchNetworkError(error,  AddClassTableActivity.this,TAG);
				}
			});
		}
		
	}
	
	private void parseStudentInfo(String response) {
		// Rebuilds studentlist and studentinfolist from the response, then resets the student
		// selection.
		if(response!=null&&!TextUtils.isEmpty(response)&&!response.toLowerCase().equals("null")){
			JsonParser parser=new JsonParser();
			JsonObject element;
			try {
				element = (JsonObject)parser.parse(response);
				int resultCode=element.get("ret").getAsInt();
				isHasStudentData = true;
				// Cleared before refilling so names from a previously selected card do not remain.
				studentlist.clear();
				if(resultCode==0){
					JsonArray data=element.getAsJsonArray("data");
					Gson g=new Gson();
					Type type = new TypeToken<List<Students_Class>>(){}.getType();
					studentinfolist= g.fromJson(data, type);
					if(studentinfolist!=null){
						for (int i = 0; i < studentinfolist.size(); i++) {
							Students_Class students_Class=studentinfolist.get(i);
							UserInfo user=students_Class.getUser();
							if(user!=null){
								String unickname=user.getUnickname();
								studentlist.add(unickname);
							}else
							{
								// Entries without a user are removed, and i-- revisits the same
								// index, which now holds the next entry. For example, [A, no user,
								// B] becomes [A, B] with names [A, B], so both lists stay
								// index-aligned.
								studentinfolist.remove(i--);
							}
							
						}
					}
					
				}
				// Whatever the ret value, the fields are cleared and locked, and no student is
				// current.
				edt_name.setText("");
				edt_phone.setText("");
				currentsStu=null;
				edt_name.setEnabled(false);
				edt_phone.setEnabled(false);
				edt_phone.setHint("");
				// The hint tells whether any enrolled student is available before the extra entry
				// is appended.
				if(studentlist.size()==0){
					edt_name.setHint("线上尚未有学员报名");
				}else
				{
					edt_name.setHint("点击下拉选择学员");
				}
				// The manual-entry option is appended last on every successfully parsed response,
				// which is what the popup's size-1 check relies on.
				studentlist.add("添加其他学员");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param actiontype
	 *            0:获取地址列表,1:添加地址,2:更新地址,3:删除地址
	 * @param sys_id
	 *            地址id
	 * @param setdefault
	 *            是否是默认地址
	 */
	@SuppressWarnings("unused")
	private void requestAddAddress(final int actiontype, int sys_id,
			String address, Double longitude, Double latitude, int setlayout,
			String setdefault, final int lastdefaultIndex) {
		// When offline, a persistent network-error tip is shown and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(
					getResources().getString(R.string.network_error), 0);
		} else {
			if (ll_public_tip.getVisibility() == View.VISIBLE)
				ll_public_tip.setVisibility(View.GONE);
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_coacherAddress");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());

			// A list request sends an empty param. Other actions send the address and coordinates,
			// plus sys_id for every action except add, and setdefault only for modify.
			if (actiontype != 0) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				if (actiontype != 1)// 非添加地址
					param.put("sys_id", sys_id);
				if (actiontype == 2) {
					param.put("setdefault", setdefault);
				}
				param.put("address", address);
				param.put("x", longitude);
				param.put("y", latitude);

				obj.setParam(param);
			} else
				obj.setParam("");

			HashMap<String, String> expandParams = new HashMap<String, String>();
			// Maps actiontype 0 to 3 to act list, add, modify and del.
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
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					obj, expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>()

					{
						@Override
						public void onResponse(String response) {
							if (response != null && !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject element = (JsonObject) jsonParser
											.parse(response);
									if (element != null) {
										int ret = element.get("ret").getAsInt();
										if (ret == 0) {
											// Any ret 0 marks addresses as requested; the success
											// tip appears only if the user asked through the
											// arrow.
											isRequestAddr = true;
											if (isHasTipShow) 
												listTipShow("地址请求成功", 2000);
											
											// 处理数据解析
											switch (actiontype) {
											// Only the list action parses data: the list is
											// cleared, then each array element is converted by
											// Gson and appended.
											case 0:
												Gson g = new Gson();
												JsonElement addressEle = element
														.get("data");
												exsitAddresslist.clear();
												if (addressEle.isJsonArray()) {
													JsonArray jsonArray = addressEle
															.getAsJsonArray();
													if (jsonArray != null) {
														for (int i = 0; i < jsonArray
																.size(); i++) {
															TrainClassAddress trainClassAddress = g
																	.fromJson(
																			jsonArray
																					.get(i),
																			TrainClassAddress.class);
															exsitAddresslist
																	.add(trainClassAddress);
														}
													}
												}
												break;
											}
										}
									}
								} catch (Exception e) {
									// 数据解析异常
								}
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The error is logged when present. The user sees a short failure tip
							// if they asked through the arrow, otherwise a persistent timeout tip,
							// and the next arrow tap retries.
							if (error != null)
								DebugLog.userLog(TAG, error.getMessage());
							if (isHasTipShow) 
								listTipShow("地址请求失败", 2000);
							else
								listTipShow("网络连接超时，请检查网络", 0);
							isRequestAddr = false;
						}
					});
		}
	}
}
