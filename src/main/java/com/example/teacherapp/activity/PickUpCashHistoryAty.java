/*
 * Shows the signed-in user's cash withdrawal records in a pull-to-refresh list. On open, the list
 * is put into its refreshing state, and a pull from the top calls requestPickUpCashHistory. That
 * method posts a list request and hands the raw response to parserPickUpCashHistory. The parser
 * fills the adapter or shows the empty-state tip. Every response or error first ends the refresh
 * indicator so the list can be pulled again.
 */
package com.example.teacherapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.PickUpCashHistoryAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.PickUpCashRecord;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 提现历史记录
 *
 */
public class PickUpCashHistoryAty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public static final String TAG = PickUpCashHistoryAty.class.getSimpleName();
	private PullToRefreshListView mListView = null ;
	private TextView pickUpCashTip = null ;
	private PickUpCashHistoryAdapter mAdapter = null ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_up_money_history);
		setIshasTitle(true);
		setMyTitleView(true, "交易记录", null);
		initView();
		initData();
		this.addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView)findViewById(R.id.lv_pick_up_cash_history);
		// Only pulling from the start is enabled; the footer labels below are set, but this mode
		// does not use them, and onPullUpToRefresh does nothing.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    ILoadingLayout headerLoadLayout= mListView.getLoadingLayoutProxy(true, false);
	    headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
	    headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        ILoadingLayout footerLoadLayout= mListView.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
        ListView listView = mListView.getRefreshableView();
        // Zero divider height removes the gaps between rows.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.color.full_alpha_white));
        pickUpCashTip = (TextView)findViewById(R.id.tv_pickUp_cash_tips);
	}

	@Override
	public void backBtnOnClick(View view){
		super.backBtnOnClick(view);
		finish(true);
	}
	
	@Override
	protected void initData() {
		super.initData();
		mAdapter = new PickUpCashHistoryAdapter(PickUpCashHistoryAty.this) ;
		// The adapter is attached here, before addListener starts the first refresh, so parsed
		// records have a target.
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
		// Opens the screen in the refreshing state; records are requested from
		// onPullDownToRefresh.
		mListView.setRefreshing();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPickUpCashHistory() ;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	private void requestPickUpCashHistory(){
		RequestEntity entity = new RequestEntity() ;
		// The numeric uid is turned into a string because the request entity takes text.
		entity.setUid(new StringBuilder(String.valueOf(UserManager.getIntance().getUserInfo().getUid())).toString());
		entity.setMethod("GameCoacher.coacher_getMoney");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		HashMap<String, String> expandParams = new HashMap<String , String>() ;
		// "act" = "list" travels in the extra parameters, while the main param is left empty.
		expandParams.put("act", "list");
		entity.setParam("");
		BaseStringRequest<RequestEntity> pickUpCashHistoryRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity,expandParams);
		// Caching is off, so every pull fetches the current records from the server.
		pickUpCashHistoryRequest.setShouldCache(false);
		pickUpCashHistoryRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Ends the spinner before parsing, so it stops even when the parse returns early
				// or fails.
				mListView.onRefreshComplete();
				parserPickUpCashHistory(response) ;
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				if(error != null)
		            DebugLog.userLog(TAG, error.getMessage());
		        NetWorkErrorHelper.matchNetworkError(error, PickUpCashHistoryAty.this, TAG);
			}
		});
	}
	
	private void parserPickUpCashHistory(String response){
		// An empty body or the text "null" in any case leaves the list and tip untouched.
		if(response == null || TextUtils.isEmpty(response) || "null".equals(response.toLowerCase()))
			return ;
		JsonParser parser = new JsonParser() ;
		try {
			JsonObject result = (JsonObject)parser.parse(response) ;
			// A missing "ret" or a non-object body throws, and the catch below swallows it.
			int  getRet = result.get("ret").getAsInt() ;
			if (getRet == 0) {
				JsonArray jsonArray = result.get("data").getAsJsonArray();
				Type listType = new TypeToken<List<PickUpCashRecord>>() {}.getType();
				Gson g = new Gson();
				List<PickUpCashRecord> pickUpCashHistories = g.fromJson(jsonArray, listType);
				
				if (pickUpCashHistories == null) {
					pickUpCashTip.setVisibility(View.VISIBLE);
					return ;
				}
				
				// On an empty list the tip is shown, but setData is not called, so rows from an
				// earlier refresh stay; for example, {"ret":0,"data":[]} only reveals the tip.
				if (pickUpCashHistories.isEmpty()) {
					pickUpCashTip.setVisibility(View.VISIBLE);
				} else {
					mAdapter.setData(pickUpCashHistories) ;
					pickUpCashTip.setVisibility(View.GONE);
				}
			} else if (getRet == 1) {
				
				// ret 1 shows the tip; any other ret value changes nothing on screen.
				pickUpCashTip.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
