/*
 * Shows a user's schedule screen in one of two modes, chosen from the user's verification state
 * and user type. One mode is a month calendar with the lessons of the selected day. The other is a
 * paged pull-to-refresh list of training classes. onViewCreated checks verification and inflates
 * one of two ViewStubs, then initDate loads data and addListener wires the clicks. Timetable
 * responses fill singleTablelist: updateCalendar marks the days that have lessons, and
 * updateMyAdapter keeps the lessons whose date equals mseletedDate. Training-class requests page
 * through currentPageNo, and results from started activities come back through onActivityResult to
 * refresh the active view.
 */
package com.example.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.util.TimeTools;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.AddClassTableActivity;
import com.example.teacherapp.activity.CoachClassManageActivity;
import com.example.teacherapp.activity.EditTrainClassActivity;
import com.example.teacherapp.activity.PersonalInfoActy;
import com.example.teacherapp.adapter.CreateTrainClassAdapter;
import com.example.teacherapp.adapter.TableArrangAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.SingleTable;
import com.example.teacherapp.tool.CheckUtype;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.example.teacherapp.view.Pri_Cla_Menu_ShowPopupwindow;
import com.example.teacherapp.view.calendarview.MonthDateView;
import com.example.teacherapp.view.calendarview.WorkDate;
import com.example.teacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for pull-down and pull-up on the class list, for the edit and delete buttons of each
 * class row, and for the three entries of the add menu.
 */
public class GradeTableFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,CreateTrainClassAdapter.OnItemBtnClickListener,Pri_Cla_Menu_ShowPopupwindow.OnMenuClickListener {
	
	private static final String TAG = "GradeTableFragment";
	private View mView = null;
	private MonthDateView mdv_table;
	private ListView lv_table_arrang;
	private TextView tv_table_arrang_tip;
	private TableArrangAdapter tableArrangAdapter;
	/**
	 * Indexed with a 0-based month, so the calendar's click callback, which passes a 1-based
	 * month, subtracts 1 first.
	 */
	private String [] monthstr = new String[]{"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
	private List<SingleTable> singleTablelist;
	private List<WorkDate> workdateList;
	private TextView tv_table_title;
	private ImageView iv_table_add;
	private TextView tv_public_tip;
	private ImageView iv_public_Cancle;
	private View ll_public_tip;
	private ProgressDialogTool progressDialogTool;
	private String currentFirstDate;
	private String currentEndDate;
	private View rl_table_top;
	/**
	 * Verification state read in onViewCreated; only the value 2 builds a schedule view and loads
	 * data, while 0, 1 and 3 show a tip instead.
	 */
	private int typeIsZero;
	private ScreenInfo screenInfo;
	private TextView tv_table_leftmenu;
	private Pri_Cla_Menu_ShowPopupwindow menu_ShowPopupwindow;
	/**
	 * Assigned only when the verification state is 2, so otherwise it keeps its default of 0.
	 */
	private int utype;//用户类型
	private ViewStub vs_train_class;
	private PullToRefreshListView plv_trainclass_manage;
	/**
	 * 0-based page sent as the list request's parameter; pull-up raises it before the request, and
	 * the no-network and error paths lower it again so the same page can be retried.
	 */
	private int currentPageNo = 0;
	/**
	 * Holds the "count" field of the last list response; it is shown in the header as the number
	 * of classes and compared with the loaded item count to decide whether paging can continue.
	 */
	private int totalPageNum = 0;
	private TextView tv_trainclass_tip;
	private View listhearview;
	private TextView tv_newtrainclass_hearnum;
	private CreateTrainClassAdapter trainClassAdapter;
	private final int pageSize = 10;
	public static final int TURN2ADDCLASS_REQUEST = 1312;
	public static final int TURN2MANAGECLASS_REQUEST = 18;
	/**
	 * Used both as the result code expected back from the training-class editor and as the only
	 * message code of the handler, which hides the tip bar.
	 */
	public static final int TURN2CREATETAINCLASS_RESULT = 17;
	public static final int TURN2ADDTRAICLASS_REQUEST = 19;
	public static final int TURN2EDITTRAICLASS_REQUEST = 20;
	private ViewStub vs_table;
	/**
	 * Adapter index of the row whose edit or delete button was last pressed; it stays -1 until a
	 * button is pressed, and the edit result is written back to this row.
	 */
	private int position = -1;
	/**
	 * Zero-padded "yyyy-MM-dd" text that is compared with each lesson's getmDate, so both sides
	 * must use the same padding.
	 */
	private String mseletedDate = "";
	/**
	 * True once the current month's range has been parsed; a date click then filters the cached
	 * lessons instead of sending a new request.
	 */
	private boolean isHasTableData = false;
	
	/**
	 * Built without a looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; listTipShow posts its delayed hide message here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				if (msg.what ==TURN2CREATETAINCLASS_RESULT) {
					ll_public_tip.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the returned view is kept in mView, which every later
		// findViewById goes through.
		mView = inflater.inflate(R.layout.fragment_classtable, null);
		setIshasTipView(true);
		// The top-bar views are looked up here, before onViewCreated runs, because onViewCreated
		// sets their text and visibility immediately.
		initTopView();
		return mView;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		typeIsZero = CheckUtype.uTypeIsZero(getActivity());
		tv_table_title.setText("课程表");
		iv_table_add.setVisibility(View.GONE);
		// States 0 and 3 show a tip with a button, whose click opens PersonalInfoActy through
		// bastTipBtnOnclick; state 1 shows only a waiting message.
		switch (typeIsZero) {
		case 0:
			showBaseTip("点击前往认证", "您的身份尚不是教练或机构，请先进行身份认证", R.drawable.wodekecheng_none);
			break;
		case 1:
			showBaseTip(null, "您的身份正在认证中，请等待认证...", R.drawable.wodekecheng_none);
			break;
		case 2:
			utype = UserManager.getIntance().getUserInfo().getUtype();
			iv_table_add.setVisibility(View.VISIBLE);
			// Each stub must be inflated before its init method runs, because the views those
			// methods look up exist only in the stub's layout.
			if (utype!= 3) {
				tv_table_title.setText("私教");
				vs_table = (ViewStub) mView.findViewById(R.id.vs_table);
				vs_table.inflate();
				initTableView();
			}else{
				tv_table_title.setText("培训班");
				vs_train_class = (ViewStub) mView.findViewById(R.id.vs_train_class);
				vs_train_class.inflate();
				initTrainClassView();
			}
			// initDate runs before addListener because, in calendar mode, it creates the popup
			// menu and the lesson adapter that the listeners use.
			initDate();
			addListener();
			break;
		case 3:
			showBaseTip("点击前往认证", "您的身份验证失败，请前往重新认证", R.drawable.wodekecheng_none);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		getActivity().startActivity(new Intent(getActivity(),PersonalInfoActy.class));
	}
	//初始化上面的标题
	private void initTopView() {
		ll_public_tip = mView.findViewById(R.id.ll_public_tip);
		tv_public_tip = (TextView) mView.findViewById(R.id.tv_public_tip);
		iv_public_Cancle = (ImageView) mView.findViewById(R.id.iv_public_Cancle);
		tv_table_leftmenu = (TextView) mView.findViewById(R.id.tv_table_leftmenu);
		tv_table_title = (TextView) mView.findViewById(R.id.tv_table_title);
		iv_table_add = (ImageView) mView.findViewById(R.id.iv_table_add);
		rl_table_top = mViewfindViewById(R.id.rl_table_top);
	}

	private void initTrainClassView() {
		plv_trainclass_manage = (PullToRefreshListView) mView.findViewById(R.id.plv_trainclass_manage);
		tv_trainclass_tip = (TextView) mView.findViewById(R.id.tv_trainclass_tip);
		// The header is inflated separately from the list and is attached to it only in
		// initTrainClassData.
		listhearview = View.inflate(getActivity(), R.layout.view_newtrainclass_headview, null);
		tv_newtrainclass_hearnum = (TextView) listhearview.findViewById(R.id.tv_newtrainclass_hearnum);
	}
	
	/**
	 * The request code passed here decides which branch of onActivityResult refreshes the screen
	 * on return.
	 */
	public void moreMenuOnClick() {
		super.moreMenuOnClick();
		if (utype != 3) {
			startActivityForResult(new Intent(getActivity(),CoachClassManageActivity.class),TURN2MANAGECLASS_REQUEST);
		}else{
			startActivityForResult(new Intent(getActivity(),EditTrainClassActivity.class),TURN2ADDTRAICLASS_REQUEST);
		}
	}
	
	private void initTableView() {
		mdv_table = (MonthDateView) mViewfindViewById(R.id.mdv_table);
		lv_table_arrang = (ListView) mViewfindViewById(R.id.lv_table_arrang);
		tv_table_arrang_tip = (TextView) mViewfindViewById(R.id.tv_table_arrang_tip);
	}
	
	private void initDate() {
		// Every user type except 3 ends up in the calendar setup; type 3 loads the training-class
		// list.
		switch (utype) {
		case 1:
			//初始化课程表数据
			initClassTableData();
			break;
		case 2:
			//初始化课程表数据
			initClassTableData();
			break;
		case 3:
			//初始化培训班数据
			initTrainClassData();
			break;
		default:
			//初始化课程表数据
			initClassTableData();
			break;
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_table_add:
			if (utype != 3) {//课程表点击
				// The popup menu exists only after initClassTableData, so in other states this
				// click does nothing.
				if (menu_ShowPopupwindow != null) {
					menu_ShowPopupwindow.showMenu(v);
				}
			}else{//新增培训班
				startActivityForResult(new Intent(getActivity(),EditTrainClassActivity.class),TURN2ADDTRAICLASS_REQUEST);
			}
			break;
		case R.id.iv_public_Cancle:
			ll_public_tip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void initTrainClassData() {
		iv_table_add.setImageResource(R.drawable.xinzeng_iocn);
		plv_trainclass_manage.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down to reload page 0 and pull-up to load the next page; the response
		// handler may later narrow this to pull-down only.
		plv_trainclass_manage.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = plv_trainclass_manage.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = plv_trainclass_manage.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		plv_trainclass_manage.setVisibility(View.VISIBLE);
		trainClassAdapter = new CreateTrainClassAdapter(getActivity());
		plv_trainclass_manage.setAdapter(trainClassAdapter);
		plv_trainclass_manage.getRefreshableView().addHeaderView(listhearview);
		// The first load uses currentPageNo, which is still 0, so the response clears the adapter
		// before adding the rows.
		requestTrainClassAction(0,0,null,0);//获取培训班列表
	}
	
	private void initClassTableData() {
		iv_table_add.setImageResource(R.drawable.lists);
		// getmCurrMonth is 0-based and indexes monthstr directly, so month 0 shows "Jan" followed
		// by the year.
		tv_table_leftmenu.setText(new StringBuilder().append(monthstr[mdv_table.getmCurrMonth()]).append(" ").append(mdv_table.getmCurrYear()).toString());
		// The 0-based month is shifted and zero-padded, so month index 2 becomes "03"; the day is padded too,
		// as the lessons' dates are.
		String monthNum = (mdv_table.getmCurrMonth() + 1) <10 ? "0"+(mdv_table.getmCurrMonth() + 1) : new StringBuilder().append(mdv_table.getmCurrMonth() + 1).toString();
		mseletedDate = new StringBuffer().append(mdv_table.getmCurrYear()).append("-")
				.append(monthNum).append("-").append(mdv_table.getmCurrDay() < 10 ? "0" + mdv_table.getmCurrDay() : "" + mdv_table.getmCurrDay()).toString();
		// The lesson cache and the list of marked days are created here, so any timetable request
		// has to come after this method.
		singleTablelist = new ArrayList<SingleTable>();
		workdateList = new ArrayList<WorkDate>();
		tableArrangAdapter = new TableArrangAdapter(getActivity());
		lv_table_arrang.setAdapter(tableArrangAdapter);
		// Shown when a timetable request starts; it is dismissed by updateCalendar or by the
		// failure branches.
		progressDialogTool = new ProgressDialogTool(getActivity(), "正在加载课程安排...");
		menu_ShowPopupwindow = new Pri_Cla_Menu_ShowPopupwindow(getActivity());
	}
	
	/**
	 * A null text only reschedules the hide. A showTime of 0 leaves the bar up until it is
	 * cancelled, while listTipShow("删除成功",2000) hides it after two seconds. Any pending hide is
	 * removed first, so an older timer cannot close a newer tip early.
	 */
	private void listTipShow(String string,long showTime){
		if (string != null) {
			ll_public_tip.setVisibility(View.VISIBLE);
			tv_public_tip.setText(string);
		}
		handler.removeMessages(TURN2CREATETAINCLASS_RESULT);
		if (showTime != 0) {
			handler.sendEmptyMessageDelayed(TURN2CREATETAINCLASS_RESULT, showTime);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The timetable is reloaded after an add only for RESULT_OK with an Intent, and on every
		// return from managing the lessons, using the range of the month last shown.
		if (requestCode == TURN2ADDCLASS_REQUEST && resultCode == getActivity().RESULT_OK && data != null
				|| requestCode == TURN2MANAGECLASS_REQUEST) {
			requestTableInfo(currentFirstDate, currentEndDate);
		}
		// This block is keyed on the result code 17 rather than on RESULT_OK, and the request code
		// then selects add or edit.
		if (resultCode ==TURN2CREATETAINCLASS_RESULT ) {
			switch (requestCode) {
			case TURN2ADDTRAICLASS_REQUEST:
				// With user type 3 the returned class is appended locally without a reload;
				// otherwise the add came from the calendar menu, and the month is requested again.
				if (utype == 3) {
					 TrainClass trainclass = (TrainClass) data.getSerializableExtra("trainclass");
					 if (trainclass != null) {
						trainClassAdapter.addItem(trainclass);
					}
				}else{//更新课程表
					requestTableInfo(currentFirstDate, currentEndDate);
				}
				break;
			case TURN2EDITTRAICLASS_REQUEST:
				//更新数据
				TrainClass trainclass = (TrainClass) data.getSerializableExtra("trainclass");
				if (trainclass != null) {
					// The row at the stored position is updated field by field on the existing
					// adapter object, and notifyDataSetChanged then redraws the list.
					TrainClass item = (TrainClass) trainClassAdapter.getItem(position);
					item.setTitle(trainclass.getTitle());
					item.setSporttype(trainclass.getSporttype());
					item.setTeacher(trainclass.getTeacher());
					item.setUnickname(trainclass.getUnickname());
					item.setUname(trainclass.getUname());
					item.setAreaid(trainclass.getAreaid());
					item.setPosition(trainclass.getPosition());
					item.setPrice(trainclass.getPrice());
					item.setOprice(trainclass.getOprice());
					item.setClassnumber(trainclass.getClassnumber());
					item.setOverall(trainclass.getOverall());
					item.setBegintime(trainclass.getBegintime());
					item.setEndtime(trainclass.getEndtime());
					item.setEnrollend(trainclass.getEnrollend());
					item.setEnrollbegin(trainclass.getEnrollbegin());
					item.setArrange(trainclass.getArrange());
					item.setCover(trainclass.getCover());
					item.setImagesurl(trainclass.getImagesurl());
					item.setNeedknow(trainclass.getNeedknow());
					item.setNeedequipment(trainclass.getNeedequipment());
					item.setAddtitional(trainclass.getAddtitional());
					item.setDistinctive(trainclass.getDistinctive());
					trainClassAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * 添加监听
	 */
	private void addListener() {
		iv_table_add.setOnClickListener(this);
		if (utype != 3) {
			if (menu_ShowPopupwindow != null) {
				menu_ShowPopupwindow.setOnMenuClickListener(this);
			}
			// The callback gives a 1-based month, so month 3 and day 7 give "Mar" in the title and
			// "-03-07" in mseletedDate.
			mdv_table.setDateClick(new MonthDateView.DateClick() {
				@Override
				public void onClickOnDate(int year, int month, int day) {
					tv_table_leftmenu.setText(new StringBuilder().append(monthstr[month-1]).append(" ").append(year).toString());
					String months = month<10?"0"+month:new StringBuilder().append(month).toString();
					String days = day<10?"0"+day:new StringBuilder().append(day).toString();
					mseletedDate = new StringBuffer().append(year).append("-")
							.append(months).append("-").append(days).toString();
					// If the month's data is not loaded yet, for example after a failed request,
					// the whole range is requested again; otherwise the cache is filtered locally.
					if (!isHasTableData) {
						requestTableInfo(currentFirstDate, currentEndDate);
					}else{
						updateMyAdapter();
					}
				}
			});
			// Fires when the calendar's shown range changes: the cache flag is reset, the range is
			// widened from 00:00:00 on its first day to 23:59:59 on its last, and the timestamps
			// are stored for later reloads.
			mdv_table.setOnmSeletedDateChangeListener(new MonthDateView.OnmSeletedDateChangeListener() {
				@Override
				public void OnmSeletedDateChangeListener(String theFirstDate,String theEndDate,int mseleYear,int mselemonth) {
					isHasTableData = false;
					StringBuffer firstDate = new StringBuffer().append(theFirstDate).append(" 00:00:00");
					StringBuffer endDate = new StringBuffer().append(theEndDate).append(" 23:59:59");
					currentFirstDate = TimeTools.date2TimeStamp(firstDate.toString(),"yyyy-MM-dd HH:mm:ss");
					currentEndDate = TimeTools.date2TimeStamp(endDate.toString(),"yyyy-MM-dd HH:mm:ss");
					requestTableInfo(currentFirstDate, currentEndDate);
				}
			});
		}else{
			plv_trainclass_manage.setOnRefreshListener(this);
			plv_trainclass_manage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
			trainClassAdapter.setOnItemBtnClickListener(this);
		}
	}
	
	/**
	 * Scans the whole cache for lessons on mseletedDate; if none are found, the empty tip is shown
	 * and the adapter receives an empty list.
	 */
	private void updateMyAdapter(){
		List<SingleTable> arrayList = new ArrayList<SingleTable>();
		SingleTable item = null;
		for (int i = 0; i < singleTablelist.size(); i++) {
			 item = singleTablelist.get(i);
			 if (TextUtils.equals(item.getmDate(), mseletedDate)) {
				arrayList.add(item);
			}
		}
		if (arrayList.size() == 0) {
			tv_table_arrang_tip.setVisibility(View.VISIBLE);
		}else{
			tv_table_arrang_tip.setVisibility(View.GONE);
		}
		tableArrangAdapter.setmList(arrayList);
	}
	/**
	 * 更新日历
	 */
	private void updateCalendar() {
		workdateList.clear();
		Map<String, WorkDate> hashMap = new HashMap<String, WorkDate>();
		for (int i = 0; i < singleTablelist.size(); i++) {
			SingleTable singleTable = singleTablelist.get(i);
			WorkDate workDate = new WorkDate(singleTable.getYear(), singleTable.getMonth(), singleTable.getDay());
			hashMap.put(singleTable.getmDate(), workDate);
		}
		Iterator<Map.Entry<String, WorkDate>> iterator = hashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, WorkDate> entry = iterator.next();
			WorkDate value = entry.getValue();
			workdateList.add(value);
		}
		mdv_table.setwordDatelist(workdateList);
		progressDialogTool.dismissLoginDialog();
	}

	private View mViewfindViewById(int id){
		return mView.findViewById(id);
	}
	
	/**
	 * @param actiontype : 0 获取培训班信息，1编辑培训班信息 2：删除培训班信息 
	 * @param scid 要编辑或删除的培训班id
	 * @param trainclass 编辑或新增信息
	 */
	private void requestTrainClassAction(final int actiontype, int scid,final TrainClass trainclass,final int position) {
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error),0);
			if (actiontype == 0 && currentPageNo > 0) {
				currentPageNo--;
			}
			plv_trainclass_manage.onRefreshComplete();
		}else{
			if (ll_public_tip.getVisibility() == View.VISIBLE) {
				ll_public_tip.setVisibility(View.GONE);
			}
			RequestEntity obj  = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageSchool");
			obj.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			if (actiontype == 1) {
				// An edit with no class data returns after hiding the tip and sends nothing.
				if (trainclass == null)return;
				obj.setParam(initParam(trainclass));
			}else{
				// List and delete requests both send the current page number as the parameter;
				// only the "act" value and scid tell them apart.
				obj.setParam(currentPageNo);
			}
			HashMap<String, String> expandParams = new HashMap<String, String>();
			switch (actiontype) {
			case 0:
				expandParams.put("act", "list");
				break;
			case 1:
				expandParams.put("act", "edit");
				expandParams.put("scid", new StringBuilder().append(scid).toString());
				break;
			case 2:
				expandParams.put("act", "del");
				expandParams.put("scid", new StringBuilder().append(scid).toString());
				break;
			default:
				break;
			}
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The refresh animation is stopped for every response before parsing, so a
					// response that fails to parse still ends the pull gesture.
					plv_trainclass_manage.onRefreshComplete();
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject element = (JsonObject) jsonParser.parse(response);
							if (element != null) {
								// A response without "ret", or one that is not a JSON object,
								// throws, and the catch below ignores it, leaving the list
								// unchanged.
								int ret = element.get("ret").getAsInt();
								if (ret == 0) {
									switch (actiontype) {
									case 0:
										Gson gson = new Gson();
										JsonElement traincalsses = element.get("data");
										totalPageNum = element.get("count").getAsInt();
										// Page 0 replaces the list contents; later pages are
										// appended after the rows already loaded.
										if (currentPageNo == 0) {
											trainClassAdapter.clearData();
										}
										List<TrainClass> mtrainClassList = new ArrayList<TrainClass>();
										if (traincalsses != null && traincalsses.isJsonArray()) {
											JsonArray jsonArray = traincalsses.getAsJsonArray();
											if (jsonArray != null) {
												for (int i = 0; i < jsonArray.size(); i++) {
													TrainClass trainClass = gson.fromJson(jsonArray.get(i), TrainClass.class);
													mtrainClassList.add(trainClass);
												}
											}
											//刷新模式设置
											if (totalPageNum == trainClassAdapter.getCount()+mtrainClassList.size()) {
												plv_trainclass_manage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											}else{
												plv_trainclass_manage.setMode(PullToRefreshBase.Mode.BOTH);
											}
										}
										trainClassAdapter.addData(mtrainClassList);
										tv_newtrainclass_hearnum.setText(new StringBuilder().append(totalPageNum).append("个班级").toString());//显示班级数目
										break;
									case 2://删除后更新界面
										// Removes the row index captured when the delete was
										// confirmed, then shows a tip that hides itself after two
										// seconds.
										trainClassAdapter.removeItem(position);
										listTipShow("删除成功",2000);
										break;
									default:
										break;
									}
								}
							}
						}catch (Exception e) {
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null) {
						DebugLog.userLog(TAG, error.getMessage());
					}
					// Undoes the increment from onPullUpToRefresh so the failed page is requested
					// again on the next pull-up.
					if (actiontype == 0 && currentPageNo > 0) {
						currentPageNo--;
					}
					plv_trainclass_manage.onRefreshComplete();
					listTipShow("网络连接超时，请检查网络",0);
				}
			});
		}
	}
	
	/**
	 * Builds the edit payload from the class getters, one map key per field; null values are put
	 * into the map as they are.
	 */
	private Map<String, Object> initParam(TrainClass trainclass) {
		Map<String, Object> data = new HashMap<String, Object>();
	    data.put("title", trainclass.getTitle());
	    data.put("sporttype", trainclass.getSporttype());
		data.put("areaid", trainclass.getAreaid());
		data.put("position", trainclass.getPosition());
		data.put("price", trainclass.getPrice());
		data.put("oprice", trainclass.getOprice());
		data.put("overall", trainclass.getOverall());
		data.put("classnumber", trainclass.getClassnumber());
		data.put("begintime", trainclass.getBegintime());
		data.put("endtime", trainclass.getEndtime());
		data.put("cover", trainclass.getCover());
		data.put("teacher", trainclass.getTeacher());
		data.put("enrollbegin", trainclass.getEnrollbegin());
		data.put("enrollend", trainclass.getEnrollend());
		data.put("arrange", trainclass.getArrange());
		data.put("imagesurl", trainclass.getImagesurl());
		data.put("needknow", trainclass.getNeedknow());
		data.put("needequipment", trainclass.getNeedequipment());
		data.put("addtitional", trainclass.getAddtitional());
		return data;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resetting to page 0 makes the response clear the adapter instead of appending to it.
			currentPageNo = 0;
			requestTrainClassAction(0, 0, null, 0);
		}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPageNo++;
		requestTrainClassAction(0, 0, null, 0);
	}
	
	@Override
	public void OnItemEditBtnClick(View v) {
		// The adapter stores the row's class under tag_first and its index under tag_second; if
		// the index tag is missing, unboxing the null Integer throws NullPointerException.
		TrainClass item = (TrainClass) v.getTag(R.id.tag_first);
		position = (Integer) v.getTag(R.id.tag_second);
		//跳转到EditTrainClassActivity 页面
		Intent intent = new Intent(getActivity(),EditTrainClassActivity.class);
		intent.putExtra("trainclass", item);
		intent.putExtra("action", "edit");
		startActivityForResult(intent, TURN2EDITTRAICLASS_REQUEST);
	}

	/**
	 * 删除培训班
	 */
	@Override
	public void OnItemDeleteBtnClick(View v) {
		final TrainClass item = (TrainClass) v.getTag(R.id.tag_first);
		position = (Integer) v.getTag(R.id.tag_second);
		// Only confirming the dialog sends the delete, using the item's scid; cancelling changes
		// only the stored position.
		PublicAsksDialog publicAsksDialog = new PublicAsksDialog(getActivity(), "确定删除这个培训班吗？");
		publicAsksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				requestTrainClassAction(2, item.getScid(), item, position);
			}
		}); 
	}

	/**
	 * 请求课程表安排信息
	 * @param s_time 开始时间的时间戳
	 * @param e_time 结束时间戳
	 */
	private void requestTableInfo(String s_time,String e_time) {
		if (!NetworkUtil.isNetworkConnected()) {
			listTipShow(getResources().getString(R.string.network_error),0);
		}else{
			if (ll_public_tip.getVisibility() == View.VISIBLE) {
				ll_public_tip.setVisibility(View.GONE);
			}
			progressDialogTool.showLoginDialog();	
			RequestEntity obj  = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageTimetable");
			obj.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("s_time", s_time);
			data.put("e_time", e_time);
			obj.setParam(data);
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,otherdata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null && !TextUtils.isEmpty(response)) {
						try {
							JsonParser jsonParser = new JsonParser();
							JsonObject element = (JsonObject) jsonParser.parse(response);
							if (element != null) {
								int ret = element.get("ret").getAsInt();
								if (ret == 0) {
									// The flag is cleared with the cache before parsing and set only
									// after both parts are parsed. School
									// entries are parsed first, then "sj", and both append to
									// singleTablelist. Any missing field throws into the catch
									// below, which only dismisses the dialog.
									isHasTableData = false;
									singleTablelist.clear();
									JsonElement schoolElement = element.get("school");
									trainClassJson(schoolElement);
									JsonElement sjElement = element.get("sj");
									coachClassJson(sjElement);
									isHasTableData = true;
									updateCalendar();
									updateMyAdapter();
								}else if(ret == 1){//没有课程安排
									// ret 1 means there are no lessons: the cache is emptied, the
									// calendar marks and the day list are cleared, and a tip stays
									// up with no timer.
									singleTablelist.clear();
									updateCalendar();
									updateMyAdapter();
									listTipShow("尚没有课程安排",0);
								}else{
									progressDialogTool.dismissLoginDialog();
								}
							}
						}catch (Exception e) {
							progressDialogTool.dismissLoginDialog();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error != null) {
						DebugLog.userLog(TAG, error.getMessage());
					}
					listTipShow("网络连接超时，请检查网络",0);
					progressDialogTool.dismissLoginDialog();
				}
			});
		}
	}

	/**
	 * 私教解析课程表
	 */
	private void coachClassJson(JsonElement jsonElement) {
		if (jsonElement == null || !jsonElement.isJsonArray()) {
			return;
		}
		JsonArray asJsonArray = jsonElement.getAsJsonArray();
		for (int i = 0; i < asJsonArray.size(); i++) {
			 JsonObject jsonObject = (JsonObject) asJsonArray.get(i);
			 int scid = jsonObject.get("scid").getAsInt();
			 String uname = jsonObject.get("uname").getAsString();
			 String uphone = jsonObject.get("uphone").getAsString();
			 String uaddress_id = jsonObject.get("uaddress_id").getAsString();
			 String datevar = jsonObject.get("datevar").getAsString();
			 if (checkStr(datevar)) {
				 String[] split = datevar.split("\\|");
				 Calendar mcalendar = Calendar.getInstance();
				 mcalendar.setTimeInMillis(Long.parseLong(split[0])*1000);
				 int year = mcalendar.get(Calendar.YEAR);
				 int month = mcalendar.get(Calendar.MONTH)+1;
				 int day = mcalendar.get(Calendar.DAY_OF_MONTH);
				 // Built with 1 as the first argument, where spilte2singletable uses 0, and with
				 // scid in the slot that spilte2singletable fills with -1.
				 SingleTable singleTable = new SingleTable(1,"", uname, uphone, -1, uaddress_id, scid, split[1], split[2],year,month,day);
				 singleTablelist.add(singleTable);
			}
		}
	}

	/**
	 * 培训班解析课程表
	 */
	private void trainClassJson(JsonElement jsonElement) {
		if (jsonElement == null || !jsonElement.isJsonArray()) {
			return;
		}
		JsonArray jsonArray = jsonElement.getAsJsonArray();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonObject trainclasstable = (JsonObject) jsonArray.get(i);
			String title = trainclasstable.get("title").getAsString();
			String position = trainclasstable.get("position").getAsString();
			int school_id = trainclasstable.get("school_id").getAsInt();
			JsonArray date = trainclasstable.get("date").getAsJsonArray();
			for (int j = 0; j < date.size(); j++) {
				String str = date.get(j).getAsString();
				spilte2singletable(title, position, school_id, str);
			}
		}
	}

	/**
	 * 将每天的培训数据解析
	 */
	private SingleTable spilte2singletable(String title,String position,int school_id,String str) {
		SingleTable singleTable = null;
		if (checkStr(str)) {
			// For the sample in the line comment, the split gives three parts: the seconds,
			// "10:00" and "11:00", the last two used as start and end times.
			String[] split = str.split("\\|");//1446559200|10:00|11:00
			Calendar mcalendar = Calendar.getInstance();
			// The server sends seconds; multiplying the long by 1000 gives milliseconds without
			// int overflow, and MONTH+1 below makes the month 1-based.
			mcalendar.setTimeInMillis(Long.parseLong(split[0])*1000);
			 int year = mcalendar.get(Calendar.YEAR);
			 int month = mcalendar.get(Calendar.MONTH)+1;
			 int day = mcalendar.get(Calendar.DAY_OF_MONTH);
			singleTable = new SingleTable(0
					,title, "", "", school_id, 
					position, -1, split[1], split[2],year,month,day);//type不同
			singleTablelist.add(singleTable);
		}
		return singleTable;
	}
	
	private boolean checkStr(String str){
		// The whole text must be digits, a pipe, then two HH:mm times joined by a pipe. Hours must
		// have two digits and are accepted from 00 to 29, so "123|9:00|10:00" fails. The pattern
		// is compiled again on every call.
		Pattern pattern = Pattern.compile("^([0-9]{1,}\\|[0-2][0-9]:[0-5][0-9]\\|[0-2][0-9]:[0-5][0-9])$");
		Matcher matcher = pattern.matcher(str);   
		return matcher.matches();
	}

	//跳转到管理班级
	@Override
	public void OnMenu_1Click() {
		// Returning from this screen reloads the month whatever the result code.
		startActivityForResult(new Intent(getActivity(),CoachClassManageActivity.class),TURN2MANAGECLASS_REQUEST);
	}

	//添加私教课程表
	@Override
	public void OnMenu_2Click() {
		// The month is reloaded only when this screen returns RESULT_OK with data.
		startActivityForResult(new Intent(getActivity(),AddClassTableActivity.class),TURN2ADDCLASS_REQUEST);
	}

	//添加培训班
	@Override
	public void OnMenu_3Click() {
		startActivityForResult(new Intent(getActivity(),EditTrainClassActivity.class),TURN2ADDTRAICLASS_REQUEST);
	}
}
