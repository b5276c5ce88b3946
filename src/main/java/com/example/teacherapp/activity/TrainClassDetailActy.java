/*
 * Shows one training class's enrolled students in a pull-to-refresh list that loads from the
 * server one page at a time, and lets the coach add a student. onCreate reads the TrainClass from
 * the intent, then runs initView, initData and addListener in that order; initData needs the list
 * view that initView binds. Pull-down resets the page number to 0 and pull-up advances it, then
 * both call requestTrainClassDetail, whose response goes to parseTrainClassDetailInfo to fill the
 * adapter. Adding a student posts through addStudent, and parserResponseData reloads the list from
 * page 0 on success. The chat, group-message and roll-call buttons open other screens only when
 * the adapter has rows.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.TrainClassDetailAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.StudentListInfo;
import com.example.teacherapp.tool.AddStudentEditDialog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class TrainClassDetailActy extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = TrainClassDetailActy.class
			.getSimpleName();
	/** 查看聊天 */
	private TextView tv_enterGroupChat;
	private TextView tv_place, tv_classTime;
	private PullToRefreshListView mListView;
	private TrainClassDetailAdapter mAdapter;
	private TextView tv_callName, tv_sendgroupMSM;
	private ImageView image_addstudent;

	/**
	 * Total student count reported by the server, compared against the rows held to decide whether
	 * more pages remain.
	 */
	private int dataCount = 0;
	private int pageSize = 0;
	/**
	 * Page index sent as "pageno"; 0 means the list is rebuilt from scratch rather than appended
	 * to.
	 */
	private int currentPageNo = 0;
	private int totalPageNum = 0;
	private TrainClass mtrainClass = null;
	private StudentListInfo mStudentListInfo = null;
	private ProgressDialogTool progressDialogTool = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_trainclass_detail);
		setIshasTitle(true);

		setMyTitleView(true, "培训班详情", "打分");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Left null when there are no extras; later code reads its scid, position and
			// schedule.
			mtrainClass = (TrainClass) bundle.get("trainClassInfo");
		}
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
		Intent intent = new Intent();
		intent.setClass(this, MarksListActivity.class);
		intent.putExtra("scid", mtrainClass.getScid());
		startActivity(intent);
	}

	@Override
	protected void initData() {
		super.initData();
		// The adapter receives isopen false only when the class reports getIsOpen() == 2; any
		// other value, or no class at all, gives true.
		boolean isopen=true;
		if(mtrainClass!=null){
		 if(mtrainClass.getIsOpen()==2){
			 isopen=false;
		 }else{
			 isopen=true;
		 }
		}
		mAdapter = new TrainClassDetailAdapter(this,isopen);
		mListView.setAdapter(mAdapter);
		tv_place.setText(mtrainClass.getPosition());
		tv_classTime.setText(mtrainClass.get_Handle_Arrange());
		// Built here so it exists before any add-student click, since addStudent's callbacks
		// dismiss it.
		progressDialogTool = new ProgressDialogTool(this, "正在添加学员...");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_enterGroupChat:
			// Treats an empty adapter as no enrolled students, so the chat screen is never opened
			// for an empty class.
			if (mAdapter.getCount() == 0) {
				UtilTool.getInstance().showToast(TrainClassDetailActy.this,
						"尚未有学员报名");
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("chat_type", 2);
				intent.putExtra("chat_class", "3_");
				intent.putExtra("chat_id", mtrainClass.getScid());
				intent.putExtra("group_chat_id_dispatched_hx",
						mtrainClass.getGroupid());
				intent.putExtra("chat_expand_info", mtrainClass);
				startActivity(intent);
			}

			break;
		case R.id.image_addstudent:
			// The confirm callback gets the nickname and the username; both must be non-empty
			// before a request is sent.
			final AddStudentEditDialog editDialog = new AddStudentEditDialog(
					TrainClassDetailActy.this);
			editDialog
					.setOnAddComfortBtnClickListener(new AddStudentEditDialog.OnAddComfortBtnClickListener() {

						@Override
						public void OnAddComfortBtnClick(String nickName,
								String UserName) {
							if (!nickName.equals("")&&!UserName.equals("")) {
								progressDialogTool.setMessage("正在添加...");
								progressDialogTool.showLoginDialog();
								// The username becomes uname and the nickname unickname, with an
								// empty password and invite code 1.
								addStudent(UserName, "",
										"VERIFY_KEY_PLACEHOLDER", 1, nickName);
							}else{
								UtilTool.getInstance().showToast(TrainClassDetailActy.this, "内容不能为空");
							}
						}
					});
			break;
		case R.id.tv_sendmessage:
			if (mAdapter.getCount() == 0) {
				UtilTool.getInstance().showToast(TrainClassDetailActy.this,
						"尚未有学员报名");
			} else {
				Intent intent = new Intent(this, SendGroupMessageActi.class);
				intent.putExtra("trainClassInfo", mtrainClass);
				startActivity(intent);
			}
			break;
		case R.id.tv_callname:
			if (mAdapter.getCount() == 0) {
				UtilTool.getInstance().showToast(TrainClassDetailActy.this,
						"尚未有学员报名");
			} else {
				Intent intent = new Intent(this, TrainClassSignAty.class);
				intent.putExtra("trainClassInfo", mtrainClass);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		tv_enterGroupChat.setOnClickListener(this);
		// The listener is registered before setRefreshing so the refresh it starts reaches this
		// activity's callbacks.
		mListView.setOnRefreshListener(this);

		mListView.setRefreshing();

		tv_callName.setOnClickListener(this);
		tv_sendgroupMSM.setOnClickListener(this);
		image_addstudent.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		tv_classTime = (TextView) findViewById(R.id.tv_class_time);
		tv_enterGroupChat = (TextView) findViewById(R.id.tv_enterGroupChat);
		tv_place = (TextView) findViewById(R.id.tv_teach_place);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_trainclassDetail);
		// BOTH enables pull-down refresh and pull-up loading; parseTrainClassDetailInfo narrows
		// this once every row is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));// 刷新时
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));// 下拉达到一定距离时，显示的提示

		ILoadingLayout footerLoadingLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadingLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));// 刚上拉时，显示的提示
		footerLoadingLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));// 加载时
		footerLoadingLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));// 上拉达到一定距离时，显示的提示

		tv_callName = (TextView) findViewById(R.id.tv_callname);
		tv_sendgroupMSM = (TextView) findViewById(R.id.tv_sendmessage);

		image_addstudent = (ImageView) findViewById(R.id.image_addstudent);

	}

	/**
	 * 请求班级详情
	 */
	private void requestTrainClassDetail() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_getStudentList");
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("scid", mtrainClass.getScid() + "");
		// The page number is read when the request is built, so callers must set currentPageNo
		// before calling.
		params.put("pageno", currentPageNo);
		entity.setParam(params);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				parseTrainClassDetailInfo(response);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Undoes a pull-up's increment so the next pull-up asks for the same page again,
				// e.g. a failed page 2 leaves currentPageNo at 1.
				if (currentPageNo > 0) {
					currentPageNo--;
				}
				NetWorkErrorHelper.matchNetworkError(error,
						TrainClassDetailActy.this, TAG);
			}
		});
	}

	/**
	 * 解析班级详情
	 *
	 * @param rString
	 */
	private void parseTrainClassDetailInfo(String rString) {
		try {
			// Null or empty responses, a non-zero ret and parse failures all leave the list as it
			// was. Exceptions are logged and step back a page number advanced by pull-up.
			if (rString != null && !rString.equals("")) {
				JsonParser parser = new JsonParser();
				JsonObject element = (JsonObject) parser.parse(rString);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					dataCount = element.get("count").getAsInt();
					pageSize = element.get("pagesize").getAsInt();
					Type type = new TypeToken<List<StudentListInfo>>() {
					}.getType();
					Gson g = new Gson();
					JsonArray data = element.getAsJsonArray("data");
					List<StudentListInfo> datalist = g.fromJson(data, type);

					if (currentPageNo == 0) {
						// On the first page old rows are dropped before the count check below, so
						// that check sees only the new rows.
						mAdapter.clearData();
					}
					// The sum is taken before addData, so it predicts the row count after adding.
					// With count 25 and 20 rows held, a page of 5 gives 25 and pull-up is switched
					// off; a first page of 10 gives 10 and both directions stay on.
					if (mAdapter.getCount() + datalist.size() == dataCount) {
						// Count 0 with an empty page also matches, so the no-data toast is shown
						// and only pull-down remains.
						if (dataCount == 0) {
							UtilTool.getInstance()
									.showToast(this,
											"当前没有符合条件的数据", 1000);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					mAdapter.addData(datalist);

				}
			}
		} catch (Exception e) {
			if (currentPageNo > 0) {
				currentPageNo--;
			}
			DebugLog.userLog(TAG, e.getMessage());
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPageNo = 0;
		requestTrainClassDetail();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Increments before the request; the error and parse-exception paths decrement it again.
		currentPageNo++;
		requestTrainClassDetail();
	}

	/**
	 * 添加学员信息
	 *
	 * @param uname
	 * @param upwd
	 * @param verify
	 * @param uinvitecode
	 * @param unickname
	 */
	private void addStudent(String uname, String upwd, String verify,
			int uinvitecode, String unickname) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.coacher_takestudent");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uname", uname);
		data.put("upwd", upwd);
		data.put("verify", verify);
		data.put("uinvitecode", uinvitecode);
		data.put("unickname", unickname);

		entity.setParam(data);

		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "");
		// The student is attached to this class by its scid, passed outside the main parameter
		// map.
		expandParams.put("scid", mtrainClass.getScid() + "");

		BaseStringRequest<RequestEntity> RequestInfo = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, entity, expandParams);
		RequestInfo.setShouldCache(false);
		RequestInfo.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				progressDialogTool.dismissLoginDialog();
				parserResponseData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				// A network failure only logs the error and closes the dialog; the user sees no
				// toast here.
				DebugLog.userLog("volley", error.getMessage());
			}
		});
	}

	/**
	 * 解析结果
	 *
	 * @param rString
	 */
	private void parserResponseData(String rString) {
		JsonParser jsonParser = new JsonParser();

		if (rString == null || rString.equals("")) {
			return;
		}

		try {
			JsonObject jsonElement = (JsonObject) jsonParser.parse(rString);
			if (jsonElement != null) {
				int resultcode = jsonElement.get("ret").getAsInt();
				switch (resultcode) {
				case 0:
					UtilTool.getInstance().showToast(
							TrainClassDetailActy.this, "添加成功");
					// Requests the list again from page 0, so it replaces the rows shown.
					currentPageNo = 0;
					requestTrainClassDetail();
					break;
				case 1:
					UtilTool.getInstance().showToast(
							TrainClassDetailActy.this, "添加失败");
					break;
				case 3:
					UtilTool.getInstance().showToast(
							TrainClassDetailActy.this, "已经添加过该学员");
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}


}
