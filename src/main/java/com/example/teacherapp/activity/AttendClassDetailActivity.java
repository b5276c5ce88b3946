/*
 * Shows one student's lesson card: a header with avatar, nickname, phone and purchased lesson
 * count, above a pull-to-refresh list of lesson records. A refresh is started by code after
 * layout, and it calls requestPrivateClassCardList with the student's card id. The server response
 * is parsed by parseTrainTeacherListInfo into ClassTable items for the adapter. After a ret of 0
 * or 1, pulling is disabled, so the list loads once per visit.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.NewImageLoadTool;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.CheckUtil;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.view.CircleImageView;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AttendClassAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.ClassTable;
import com.example.teacherapp.entity.Students_Class;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttendClassDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = AttendClassDetailActivity.class.getSimpleName();
	private PullToRefreshListView  mListView;
	private View mheadview;
	private CircleImageView civ_attendclass_icon;
	private TextView tv_attendclass_name;
	private TextView tv_attendclass_phone;
	private TextView tv_attendclass_lessonsNum;
	private TextView tv_attendclass_tip;
	private List<ClassTable> studentslist;
	private Students_Class student;
	private AttendClassAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentslist);
		setIshasTitle(true);
		setMyTitleView(true, "课时卡详情", "");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			student = (Students_Class) extras.get("student");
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
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.plv_studentslist);
		tv_attendclass_tip = (TextView) findViewById(R.id.tv_attendclass_tip);
		// Only pull-down is enabled; the footer labels below have no effect while this mode is
		// set.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		mheadview = View.inflate(AttendClassDetailActivity.this, R.layout.headview_attendclass_detail, null);
		civ_attendclass_icon = (CircleImageView) mheadview.findViewById(R.id.civ_attendclass_icon);
		tv_attendclass_name = (TextView) mheadview.findViewById(R.id.tv_attendclass_name);
		tv_attendclass_phone = (TextView) mheadview.findViewById(R.id.tv_attendclass_phone);
		tv_attendclass_lessonsNum = (TextView) mheadview.findViewById(R.id.tv_attendclass_lessonsNum);
	}

	@Override
	protected void initData() {
		super.initData();
		// The header is added before setAdapter, which older ListView versions require.
		mListView.getRefreshableView().addHeaderView(mheadview);
		studentslist = new ArrayList<ClassTable>();
		mAdapter = new AttendClassAdapter(this);
		mAdapter.setmList(studentslist);
		mListView.setAdapter(mAdapter);
		// Posted so the refresh starts once the view is laid out; setRefreshing fires
		// onPullDownToRefresh, which sends the request.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		});
		if(student!=null&&student.getUser()!=null){
			UserInfo user = student.getUser();
			NewImageLoadTool.headerImageload(this,user.getUurl(), civ_attendclass_icon, TAG);
			tv_attendclass_name.setText(user.getUnickname());
			tv_attendclass_phone.setText(user.getUname());
			// The phone number is kept as the view's tag so onClick can read it back.
			tv_attendclass_phone.setTag(user.getUname());
			tv_attendclass_lessonsNum.setText(student.getBuy_class_num()+"课时");
		}

	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
		tv_attendclass_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_attendclass_phone:																		//手机号
			String phone = (String) v.getTag();
			// Only a valid mobile number opens the dialer; ACTION_DIAL fills in the number without
			// placing the call.
			if(phone!=null&&!TextUtils.isEmpty(phone) && CheckUtil.isMobileNO(phone)){
				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
				startActivity(intent);
			}else{
				UtilTool.getInstance().showToast(this, "电话号码不合法", Toast.LENGTH_SHORT); 
			}
			break;
		default:
			break;
		}

	}

	private void requestPrivateClassCardList(int class_card_id) {
		// With no network, the spinner is ended right away so it does not spin forever.
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.onRefreshComplete();
			// 没联网时提示
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {

			RequestEntity entity = new RequestEntity();
			// The request names the remote method, sends the session key, user id and
			// class_card_id, and passes act=get_classcard_details as extra data.
			entity.setMethod("GameCoacher.class_card");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("class_card_id", class_card_id);
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "get_classcard_details");
			entity.setParam(params);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, otherdata);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mListView.onRefreshComplete();
					parseTrainTeacherListInfo(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					// 对返回的错误进行统一的处理
					NetWorkErrorHelper.matchNetworkError(error, AttendClassDetailActivity.this, TAG);
				}
			});
		}
	}

	private void parseTrainTeacherListInfo(String response) {
		// A null, empty or literal "null" body is ignored, and the list stays as it was.
		if(response == null || TextUtils.isEmpty(response) || response.toLowerCase().equals("null")){
			return;
		}
		JsonParser parser = new JsonParser();
		JsonObject element;
		try {
			element = (JsonObject) parser.parse(response);
			// ret 0 fills the list from the "data" array; ret 1 shows the "no lesson records yet"
			// tip; any other code changes nothing, and parse errors are only printed.
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				JsonArray data = element.getAsJsonArray("data");
				Gson g = new Gson();
				Type type = new TypeToken<List<ClassTable>>() {}.getType();
				List<ClassTable> ordersData = g.fromJson(data, type);
				mAdapter.setmList(ordersData);
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}else if(resultCode == 1){
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				tv_attendclass_tip.setVisibility(View.VISIBLE);
				tv_attendclass_tip.setText("暂时没有上课记录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		if(student!=null){
			requestPrivateClassCardList(student.getClass_card_id());
		}
	}

	/**
	 * Left empty because the pull mode never allows pulling up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
