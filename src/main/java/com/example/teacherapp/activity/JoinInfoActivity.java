/*
 * Lists the participants signed up for one competition, paged, with pull-down to reload and
 * pull-up to load the next page. The game type, sign-up count and competition id come from the
 * launching Intent. They choose the title and the count label, and type 1 also makes a row tap
 * open the sign-up photo. currentPage is shared between the refresh callbacks, which set or
 * advance it before calling requestjoinInfo, and the failure paths, which call restorePage to undo
 * an advance. analyzeJSON reads the total count from each response to decide whether pull-up stays
 * enabled.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.UserInfo;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.JoinInfoAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.JoinInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class JoinInfoActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = JoinInfoActivity.class.getSimpleName();
	private PullToRefreshListView mListView;//赛事人员信息
	private TextView tv_nothing,tv_joinNum;//已报名人数
	private JoinInfoAdapter mAdapter;//信息adapter
	private int gameType;//比赛类型
	private int joinNum;//已报名人数
	/**
	 * Sent as competition_id in every request.
	 */
	private int gameid;
	//分页加载参数
	private int currentPage = 0;
	/**
	 * Total number of rows reported by the server in the latest response.
	 */
	private int dataCount = 0;
	private int pageSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_info);
		Bundle bundle = getIntent().getExtras();
		// Without extras all three values stay 0, so the personal title is used and row taps do
		// nothing.
		if(bundle!=null)
		gameType = bundle.getInt("gameType");
		if(bundle!=null)
		joinNum = bundle.getInt("joinNum");
		if(bundle!=null)
		gameid  = bundle.getInt("gameid");
		setIshasTitle(true);
		// Type 1 gets the team-leader title; any other value gets the personal one.
		if (gameType == 1) {
			setMyTitleView(true, "领队报名信息", "");
		} else {
			setMyTitleView(true, "个人报名信息", "");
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

		mListView = (PullToRefreshListView) findViewById(R.id.listview_joinInfo);
		mListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down refresh and pull-up load-more; analyzeJSON narrows this to
		// pull-down only once every row is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy relabels only the header and the (false, true) proxy only the
		// footer, so pull-down and pull-up show different texts.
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
		tv_joinNum=(TextView) findViewById(R.id.tv_joinNum);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing_join);
		tv_nothing.setVisibility(View.GONE);
		if(gameType==1){
			tv_joinNum.setText("已报名人数:"+joinNum);
		}else {
			
			tv_joinNum.setText("已报名人数:"+joinNum);
		}

	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter=new JoinInfoAdapter(this,gameType);
		mListView.setAdapter(mAdapter);
		mListView.setRefreshing();
		requestjoinInfo();
	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setRefreshing();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (gameType == 1) {
					// position - 1 skips the one header row ahead of the data, so position 1 maps
					// to participant 0; only type 1 rows react to a tap.
					JoinInfo item = mAdapter.getItem(position-1);
					Intent intent = new Intent(JoinInfoActivity.this,
							GameEnrollDetailActivity.class);
					intent.putExtra("signup_photo",
							item.getSignup_photo());
					startActivity(intent);
				}
			}
		});
		mListView.setOnRefreshListener(this);

	}

	// 请求参展信息
	private void requestjoinInfo() {
		// When offline, the spinner is stopped and a pull-up's page advance is undone, so the next
		// pull-up asks for the same page again.
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.onRefreshComplete();
			restorePage();
			UtilTool.getInstance().showToast(this,
					getResources().getString(R.string.network_error));
		} else {
			UserInfo mUserInfo = UserManager.getIntance().getUserInfo();
			final RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageCompetition"); 
			obj.setUid(mUserInfo.getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, Object> data = new HashMap<String, Object>();
			// The page number goes in the param map, while the action and the competition id
			// travel as extra parameters beside it.
			data.put("pageno", currentPage);
			obj.setParam(data);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "get_participant");
			expandParams.put("competition_id",gameid + ""); 
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mListView.onRefreshComplete();
					analyzeJSON(response);
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					// Any Volley error also rolls back the page; only a NoConnectionError shows a
					// toast.
					restorePage();
					DebugLog.userLog("Volley", error.getMessage());
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(
								JoinInfoActivity.this, "当前网络链接异常");
					}
				}
			});
		}
	}


	private void analyzeJSON(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					// pagesize, count and data must all be present; a missing field throws, and
					// the exception is caught below.
					pageSize = element.get("pagesize").getAsInt();
					dataCount = element.get("count").getAsInt();
					Type type = new TypeToken<List<JoinInfo>>() {
					}.getType();
					Gson gson = new Gson();
					//获取list数据
					List<JoinInfo> info = gson.fromJson(
							element.getAsJsonArray("data"), type);
					// Page 0 clears the existing rows first, so a pull-down replaces the list
					// instead of adding to it.
					if (currentPage == 0) {
						mAdapter.clearData();
					}
					// Compares the rows already shown plus this page with the server's total. With
					// count 25 and 20 rows shown, a page of 5 gives 20 + 5 = 25 and pull-up is
					// turned off, while a shorter page keeps BOTH. A count of 0 with an empty page
					// shows the nothing text.
					if (mAdapter.getCount() + info.size() == dataCount) {
						if (dataCount == 0) {
							tv_nothing.setVisibility(View.VISIBLE);
						} else {
							tv_nothing.setVisibility(View.GONE);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						tv_nothing.setVisibility(View.GONE);
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAdapter.setData(info);
				} else {
					// A nonzero ret is treated as a failed load and undoes the page advance.
					restorePage();
				}
			}  catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
				restorePage();
				UtilTool.getInstance().showToast(JoinInfoActivity.this, "数据加载失败");

			}

		}

	}

	/**
	 * Never goes below 0, so a failed page-0 load leaves the page at 0.
	 */
	private void restorePage() {
		if (currentPage > 0) {
			currentPage--;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at the first page.
		currentPage = 0;
		requestjoinInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request is sent; restorePage takes it back if the
		// request or the parse fails.
		currentPage++;
		requestjoinInfo();
	}

}
