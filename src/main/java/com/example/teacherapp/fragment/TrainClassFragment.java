/*
 * Shows the teacher's training classes in a paged pull-to-refresh list loaded from
 * GameCoacher.coacher_getClassList. Pulling down resets currentPageNo to 0 and pulling up
 * increments it; both call requestTrainClassInfo, whose reply goes to parserTrainClassInfo. The
 * parser clears the adapter on page 0, appends each page, and turns off pull-up once the adapter
 * reaches the server's total count. A failed request or a parse error rolls currentPageNo back by
 * one, but not below 0. onCreateView starts a refresh, and the first visibility hint that arrives
 * after the view exists starts one more, because isFirstEnter is cleared only there.
 */
package com.example.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.entity.TrainClass;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.TrainClassDetailActy;
import com.example.teacherapp.adapter.TrainClassFragmentAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class TrainClassFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	
	private static final String TAG = TrainClassFragment.class.getSimpleName();
	
	private View mview;
	
	private PullToRefreshListView mListView;
	private TrainClassFragmentAdapter mAdapter;
	
	/**
	 * Zero-based page index sent as "pageno".
	 */
	private int currentPageNo = 0;
	/**
	 * Server "count" value: total records, compared with adapter size plus the incoming page.
	 */
	private int totalPageNum = 0;
	
	private final int pageSize = 10;
	
	// 避免每次进入都刷新数据，记录是否是第一次进入
	private boolean isFirstEnter = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.fragment_train_class, null, false);
		setIshasTipView(true);
		
		// initview must come first because initData and addListener both dereference mListView.
		initview();
		initData();
		addListener();
		return mview;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// mListView is null until onCreateView runs, so a hint that arrives earlier does nothing
		// and leaves isFirstEnter set.
		if(isVisibleToUser && isFirstEnter && mListView != null){
			isFirstEnter = false;
			
			mListView.setRefreshing();
		}
		
	}
	
	private void initview(){
        mListView = (PullToRefreshListView)mview.findViewById(R.id.trainclasslistview);
        // BOTH enables pull-down refresh and pull-up paging until the last page turns pull-up off.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// set pull down to refresh effect
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		// set pull up to load more effect
		ILoadingLayout footerLoadLayout = mListView
				.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
	}
	
	private void initData(){
		mAdapter = new TrainClassFragmentAdapter(getActivity());
		
		mListView.setAdapter(mAdapter);
	}
	
	private void addListener(){
		mListView.setOnRefreshListener(this);
		// Set after the refresh listener so the refresh it starts reaches onPullDownToRefresh and
		// loads page 0.
		mListView.setRefreshing(true);
		
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 分页显示
        currentPageNo = 0;
		
		requestTrainClassInfo();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before sending; the error path and the parse failure path undo it.
		currentPageNo += 1;
		
		requestTrainClassInfo();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Minus one skips the header row the pull-to-refresh list puts before the data.
		TrainClass trainClass = mAdapter.getItem(position - 1);
		
		Intent intent = new Intent(getActivity(), TrainClassDetailActy.class);
		intent.putExtra("trainClassInfo", trainClass);
		startActivity(intent);
	}
	
	/**
	 * 请求我的开课信息
	 */
	private void requestTrainClassInfo() {

		// 构造网络请求的数据
		RequestEntity requestEntity = new RequestEntity();
		// Identifies the call; uid and session key identify the signed-in user.
		requestEntity.setMethod("GameCoacher.coacher_getClassList");
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid() +"");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		
		// 设置参数的值
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("pageno", currentPageNo);
		
		requestEntity.setParam(paramMap);

		BaseStringRequest<RequestEntity> coachListRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity);
		coachListRequest.setShouldCache(false);
		coachListRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both callbacks stop the refresh animation before doing anything else.
				mListView.onRefreshComplete();
				parserTrainClassInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Undoes a pull-up increment so the same page is requested again next time, e.g. a
				// failed page 3 leaves the index at 2.
				if (currentPageNo > 0) {
					currentPageNo -= 1;
				}
				
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});

	}
	
	/**
	 * 解析开课信息的json数据
	 * 
	 * @param response
	 */
	private void parserTrainClassInfo(String response) {
		// Unlike the ret check, empty input returns before any parsing and does not touch the page
		// index.
		if (response == null || TextUtils.isEmpty(response)) {
			return;
		}

		JsonParser parser = new JsonParser();

		try {
			JsonObject jsonObject = (JsonObject) parser.parse(response);

			int resultCode = jsonObject.get("ret").getAsInt();
			// Any ret other than 0 leaves the list unchanged.
			if (resultCode == 0) {
				//获取总共的记录数目
				totalPageNum = jsonObject.get("count").getAsInt();
				// Zero records: clear the list and allow only pull-down, since there is nothing to
				// page.
				if (totalPageNum == 0) {
					//如果查到的数目为0，那么提示：当前没有数据
					UtilTool.getInstance().showToast(getActivity(), "当前没有数据", Toast.LENGTH_SHORT);
					mAdapter.clearData();
					
					//当前下拉列表为空
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					JsonArray jsonObjectSub = jsonObject.getAsJsonArray("data");

					Gson gson = new Gson();
					Type trainClassType = new TypeToken<List<TrainClass>>() {
					}.getType();

					List<TrainClass> trainClassData = gson.fromJson(jsonObjectSub,
							trainClassType);
					// 判断是否需要清除缓存数据
					if (currentPageNo == 0) {
						// Page 0 replaces earlier rows; later pages append.
						mAdapter.clearData();
					}
					
					// 判断可否下拉列表
					if ((mAdapter.getCount() + trainClassData.size()) == totalPageNum) {
						if(totalPageNum ==0){
							UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据");
						}
						
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Added only after the mode decision so the check above sees the old count.
					mAdapter.addData(trainClassData);
					
					// 查看是否有数据
					if (mAdapter.getCount() == 0) {
						// This tip appears only when the list is still empty after the page has
						// been added.
						showBaseTip(null, "尚未有私教数据", R.drawable.wodekecheng_none);
					}else{
						hideTipView();
					}
				}
			}

		} catch (Exception e) {
			// A bad reply also rolls back the page so the next pull-up retries it.
			if (currentPageNo > 0) {
				currentPageNo -= 1;
			}
			e.printStackTrace();
		}
	}
}
