/*
 * Shows the second tab of the parent OrdersFragment as a pull-to-refresh order list, loaded page
 * by page with tab index 1. Unlike a tab that loads on creation, it starts its first refresh only
 * when it is both built and visible to the user, from whichever of onCreateView or
 * setUserVisibleHint sees that state first. Pulls then call requestNetworkData, which sends the
 * parent's request body through Volley. processResponse applies the parsed reply to the adapter,
 * the list mode and the empty-list tip.
 */
package com.example.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.StayPayOrderAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.CoachOrderInfo;
import com.example.teacherapp.entity.OrderInfoJson;
import com.example.teacherapp.tool.DebugLog;

import java.util.List;
import java.util.Map;

public class Order_tab2_Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private static final String TAG = Order_tab2_Fragment.class.getSimpleName();
	private View mview;
	private PullToRefreshListView mListView;
	private StayPayOrderAdapter mAdapter;
	/**
	 * Zero-based page last asked for; pull down sets 0, pull up raises it before sending, and a
	 * failed or rejected reply lowers it back so the same page is asked for next time.
	 */
	private int currentPageNo = 0 ;
	private final int pageSize = 10 ;
	private int ordersCount = 0 ;
	/**
	 * Cleared by whichever path starts the first refresh, so the initial load runs once per
	 * fragment instance.
	 */
	private boolean isFirstEnter = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.fragment_order_tab2, null,false);
		
		setIshasTipView(true);
		
		initview();
		initData();
		addListener();
		// setUserVisibleHint can run before the view exists, when mListView is still null and
		// nothing is started; this check starts the load once the view is built.
		if(getUserVisibleHint()&&isFirstEnter){
			isFirstEnter = false;
			mListView.setRefreshing();
		}
		return mview;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 首次可见时才开始加载
		if(isVisibleToUser&&isFirstEnter&&mListView != null){
			isFirstEnter = false;
			mListView.setRefreshing();
		}
	}

	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		// Tapping the empty-list tip starts a new refresh.
		mListView.setRefreshing();
	}

	private void initview(){
		mListView = (PullToRefreshListView)mview.findViewById(R.id.staypayOrderlistview);
		
		mListView.setScrollingWhileRefreshingEnabled(true);
		// Both pull directions start enabled; processResponse narrows this once every order is
		// shown.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,false);
	    headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
	    headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
	    headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
	    
	    // 设置footer的标签内容
	    ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false,true);
	    footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
	    footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
	    footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
	}
	
	private void initData() {
		mAdapter = new StayPayOrderAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	private void addListener() {
		mListView.setOnRefreshListener(this);	
	}
	
	private void requestNetworkData(){
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, 
				  ((OrdersFragment)getParentFragment()).configRequestParams(1,currentPageNo));
		// Volley's cache is off so each refresh fetches the current order state.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				processResponse(((OrdersFragment)getParentFragment()).parserNetworkResponse(response));
			}
				
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// Ends the refresh animation before anything else, on success and on failure
				// alike.
				mListView.onRefreshComplete();
				// Undoes the pull-up step: if page 3 fails, the counter returns to 2 and the next
				// pull up retries page 3.
				if(currentPageNo > 0){
					currentPageNo--;
				}
				DebugLog.userLog("Volley", error.getMessage());
				if(error instanceof NoConnectionError){
					UtilTool.getInstance().showToast(mActivity,	"当前网络连接异常");
				}
			}});
	}
	
	@SuppressWarnings("unchecked")
	private void processResponse(Map<String,Object> parserResult){
		// Only a non-null result with resultCode 0 changes the list; otherwise only the page
		// counter is rolled back.
		if(parserResult!=null&&((Integer)parserResult.get("resultCode")) == 0){
			 ordersCount = (Integer) parserResult.get("count"); //返回的订单总数
			 if(currentPageNo == 0){
				 // A page-0 reply replaces the rows rather than adding to them.
				 mAdapter.clearData();
			 }
			 List<OrderInfoJson> ordersList = (List<OrderInfoJson>)(parserResult.get("ordersList"));
			 List<CoachOrderInfo> orderRelevancyList = (List<CoachOrderInfo>)(parserResult.get("orderRelevancyList"));
			//判断加载完毕
			if(mAdapter.getCount() + ordersList.size() == ordersCount){
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			mAdapter.setData(ordersList,orderRelevancyList);
			
			int count = mAdapter.getCount();
			// Counted after setData, so an empty first page shows the tip with its refresh button.
			if(count == 0){
				showBaseTip("点击刷新", "没有待支付的订单哦~", R.drawable.wodekecheng_none);
			}else {
				hideTipView();
			}
		}else if(currentPageNo > 0){
			currentPageNo--;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPageNo++;
		requestNetworkData();
	}

}
