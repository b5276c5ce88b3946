/*
 * Shows the students attached to the class card passed in as "scid" and opens a chat with a tapped
 * student. Setup queues a pull-down refresh. The refresh listener registered in addListener posts
 * the "GameCoacher.class_card" request. The response is parsed into Students_Class items that
 * replace the adapter's list. After the first successful load, pull-to-refresh is switched off. A
 * row click then builds a Friends record from the student's user info and hands it to
 * ChatActivity.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.activity.ChatActivity;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.Friends;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshBase.Mode;
import com.torritix.callteacherlib.widget.PullToRefreshBase.OnRefreshListener2;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.StudentsListAdapter;
import com.example.teacherapp.base.BaseActivity;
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

/**
 *         调高级课时发布详情--》拿到学生列表--》去聊天界面
 */
public class StudentsListActivity extends BaseActivity implements
		OnRefreshListener2<ListView>, OnItemClickListener {
	private static final String TAG = StudentsListActivity.class
			.getSimpleName();
	/**
	 * Pull-to-refresh list whose header row sits at position 0, which is why clicks are offset by
	 * one.
	 */
	private PullToRefreshListView mListView;
	private StudentsListAdapter mAdapter;
	/**
	 * Class card id read from the launching intent; it stays 0 when the intent carries no extras
	 * bundle.
	 */
	private int scid;
	/**
	 * Initial empty list given to the adapter; a successful load replaces the adapter's list, not
	 * this field.
	 */
	private List<Students_Class> studentslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentslist);
		setIshasTitle(true);
		setMyTitleView(true, "学员列表", "");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			scid = (Integer) bundle.get("scid");
		}
		// Order matters: views must exist before initData binds the adapter, and the refresh
		// queued in initData runs after addListener has registered the refresh listener.
		initView();
		initData();
		addListener();
	}

	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.plv_studentslist);
		// Only pull-down refresh is offered, so onPullUpToRefresh stays empty; the footer labels
		// below are never shown in this mode.
		mListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));

	}

	@Override
	protected void initData() {
		super.initData();
		studentslist = new ArrayList<Students_Class>();
		mAdapter = new StudentsListAdapter(this, TAG);
		mAdapter.setmList(studentslist);
		mListView.setAdapter(mAdapter);
		// Deferred with post so the refresh starts after the list is laid out; the first load of
		// students arrives through onPullDownToRefresh.
		mListView.post(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshing();
			}
		});
	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 调用接口拿到学员列表
	private void requestPrivateClassCardList(int scid) {
		// Without a connection the refresh indicator is stopped at once, so the list is not left
		// spinning.
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.onRefreshComplete();
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
		} else {

			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.class_card");
			requestEntity.setSession_key(UserManager.getIntance()
					.getUserSessionKey());
			requestEntity.setUid(String.valueOf(UserManager.getIntance()
					.getUserInfo().getUid()));

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("scid", scid);

			// The "act" value travels separately from the JSON params, through the request's extra
			// data.
			HashMap<String, String> otherdata = new HashMap<String, String>();
			otherdata.put("act", "coacher_get_my_cardlist_student");
			requestEntity.setParam(params);
			BaseStringRequest<RequestEntity> mRequest = new BaseStringRequest<RequestEntity>(
					Method.POST, requestEntity, otherdata);
			mRequest.setShouldCache(false);
			mRequest.sendRequest(TAG, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Both callbacks end the refresh first, so the spinner stops whether the call
					// succeeds or fails.
					mListView.onRefreshComplete();
					parseTrainTeacherListInfo(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					NetWorkErrorHelper.matchNetworkError(error,
							StudentsListActivity.this, TAG);
				}
			});
		}
	}

	private void parseTrainTeacherListInfo(String response) {
		// Empty bodies and a literal "null" body are ignored without any message.
		if (response != null && !TextUtils.isEmpty(response)
				&& !response.toLowerCase().equals("null")) {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject;
			try {
				jsonObject = (JsonObject) parser.parse(response);

				int resultCode = jsonObject.get("ret").getAsInt();
				// Only ret 0 updates the list; any other code leaves the current rows and shows
				// nothing.
				if (resultCode == 0) {
					JsonArray data = jsonObject.getAsJsonArray("data");
					Gson gson = new Gson();

					Type type = new TypeToken<List<Students_Class>>() {
					}.getType();
					List<Students_Class> ordersData = gson
							.fromJson(data, type);
					mAdapter.setmList(ordersData);
					// Disabling the mode after a successful load stops further pull-to-refresh, so
					// the list is fetched once per screen.
					mListView.setMode(Mode.DISABLED);
				}

			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(this, "获取学员列表失败");
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPrivateClassCardList(scid);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the refresh header; tapping the third visible student (position 3)
		// reads adapter item 2.
		Students_Class students_Class = mAdapter.getItem(position - 1);
		// Students without user info are not clickable, since the chat needs the avatar and
		// nickname.
		if (students_Class.getUser() != null) {
			UserInfo userinfo = students_Class.getUser();

			Friends cuurent = new Friends(students_Class.getUid(),
					userinfo.getUurl(), userinfo.getUnickname());
			cuurent.setUname(userinfo.getUname());
			Intent intent = new Intent();
			// Chat type 1 with the student's uid as chat id; the Friends extra gives the chat
			// screen the avatar, nickname and name.
			intent.putExtra("chat_type", 1);
			intent.putExtra("chat_id", students_Class.getUid());
			intent.putExtra("chat_expand_info", cuurent);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
		}
	}
}
