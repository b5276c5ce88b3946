/*
 * Shows the signed-in user's joined classes in a pull-to-refresh list that loads one page at a
 * time. onCreate sets up the views and the refresh listener, then starts the first load. Pulling
 * down resets currentPage to 0 and pulling up increments it; both then call requestJoinedClass,
 * which posts that page number to the server. analyzeJSON parses the reply, clears the adapter for
 * page 0 and appends the new rows. Once the rows held reach the server's total count, it limits
 * the list to pull-down only.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.TrainClassAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的教学-训练列表
 */
public class MyTrainingActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private final static String TAG = MyTrainingActivity.class.getSimpleName();
	private PullToRefreshListView mListView;
	private TrainClassAdapter mAdapter;

	/**
	 * Page the next request asks for. A pull-up advances it before the request, and a failed
	 * request rolls it back by one, so the next pull-up asks for the same page again.
	 */
	private int currentPage = 0;
	/**
	 * Total row count from the last successful reply, compared with the rows held to decide
	 * whether more pages remain.
	 */
	private int dataCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);

		
		setIshasTitle(true);
		setIshasTipView(true);
		setMyTitleView(true, "我的课程", null);
		
		initView();
		addListener();
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();

		mAdapter = new TrainClassAdapter(this);
		mListView.setAdapter(mAdapter);
		// Shows the header spinner for the first load, which starts right after with currentPage
		// still 0.
		mListView.setRefreshing();
		this.requestJoinedClass(currentPage);
	}

	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		mListView.setRefreshing();
	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.listview_Train);
		mListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH allows pull-down to reload and pull-up to fetch the next page; analyzeJSON narrows
		// this to PULL_FROM_START once every row is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The (true, false) proxy sets only the header labels; the later (false, true) proxy sets
		// only the footer labels.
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
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		this.finish();
	}

	/**
	 * 读取我的课程
	 * 
	 * @param page
	 */
	private void requestJoinedClass(final int page) {
		// With no network nothing is sent. The spinner is stopped and a pull-up increment is
		// undone, but only if currentPage still equals the page that failed. For example, if page
		// 2 fails while currentPage is 2, it drops to 1; page 0 is never decremented.
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.onRefreshComplete();
			if (page > 0 && currentPage == page) {
				currentPage--;
			}
			UtilTool.getInstance().showToast(
					this,
					getResources().getString(R.string.network_error));
		} else {

			RequestEntity entity = new RequestEntity();
			entity.setMethod("GameCoacher.getMyJoinSchools");
			entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			entity.setSession_key(UserManager.getIntance().getUserSessionKey());
			// The bare page number is the whole param.
			entity.setParam(page);

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, entity);
			// Caching is off, so every pull fetches fresh data.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					mListView.onRefreshComplete();

					analyzeJSON(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					// Rechecks currentPage == page because another pull may have changed the
					// counter before this error arrived.
					if (page > 0 && currentPage == page) {
						currentPage--;
					}

					if (error != null) {
						DebugLog.userLog(TAG, error.getMessage());
					}

					// Only NoConnectionError raises a toast; other errors are just logged.
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(
								MyTrainingActivity.this, "当前网络链接异常");
					}
				}
			});
		}
	}

	private void analyzeJSON(String response) {

		// An empty reply leaves the list, the mode and the tip view untouched.
		if (response == null || response.equals("")) {
			return;
		}

		JsonParser parser = new JsonParser();

		try {
			JsonObject element = (JsonObject) parser.parse(response);
			// Only ret 0 is handled. A missing field or a non-object reply throws and ends in the
			// catch, which shows the failure tip.
			int resultCode = element.get("ret").getAsInt();

			if (resultCode == 0) {
				dataCount = element.get("count").getAsInt();

				Type type = new TypeToken<List<TrainClass>>() {
				}.getType();
				Gson gson = new Gson();

				List<TrainClass> trainList = gson.fromJson(
						element.getAsJsonArray("data"), type);

				// Page 0 replaces the list; later pages append to it.
				if (currentPage == 0) {
					mAdapter.clearData();
				}

				// Rows already held plus this page must equal count exactly. For example, 10 held
				// + 5 new with count 15 disables pull-up; any other sum keeps BOTH.
				if (mAdapter.getCount() + trainList.size() == dataCount) {
					// A count of 0 means no joined classes, so the empty tip with its refresh
					// button is shown.
					if (dataCount == 0) {
						showBaseTip("点击刷新", "您还未有报名参加课程哦~",
								R.drawable.wodekecheng_none);
					} else {
						hideTipView();
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					hideTipView();
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				// Rows are added after the mode decision because the getCount above must not
				// include this page yet.
				mAdapter.addData(trainList);

			}

		} catch (Exception e) {
			showBaseTip("点击刷新", "数据获取失败", R.drawable.wodekecheng_none);
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		this.requestJoinedClass(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage++;
		this.requestJoinedClass(currentPage);
	}
}
