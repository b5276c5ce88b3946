/*
 * Shows the signed-in coach's addresses in a pull-to-refresh list. onCreateView builds the views,
 * starts the first fetch and only then attaches the refresh listener. Each fetch posts an
 * address-list request, and analyzeJSON fills the shared adapter and toggles the empty-list tip.
 * After the first successful reply pulling is switched off, so later changes arrive only through
 * updateAddressFragment and updateEditAddressFragment, which edit the adapter in place.
 * getAddressCount and both update methods need onCreateView to have run first, because the adapter
 * is created there.
 */
package com.example.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.AddressListAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.TrainClassAddress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Address list screen. Only pull-down is enabled; the list is fetched from initData and again on
 * each pull-down.
 */
public class AddressListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private static final String TAG = AddressListFragment.class.getSimpleName();
	
	private View mView;
	private AddressListAdapter mAdapter;
	private PullToRefreshListView mListView;
	private TextView tv_addaddress_tip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception from inflating or wiring views is only printed, so the method still
		// returns whatever mView holds at that point.
		try {
			mView =inflater.inflate(R.layout.fragment_addaddress_list, null);
			// initView must come first because initData and addListener both use mListView, which
			// it looks up.
			initView();
			initData();
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

	private void initView() {
		mListView=(PullToRefreshListView) mView.findViewById(R.id.listview_addaddress);
		tv_addaddress_tip=(TextView) mView.findViewById(R.id.tv_addaddress_tip);
		mListView.setScrollingWhileRefreshingEnabled(true);
		// Only the header can be pulled. The footer labels below are set, but pull-up mode is not
		// enabled here.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false,
				true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

	}

	private void initData() {
		mAdapter = new AddressListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// The spinner is shown and the first fetch is started directly, since the refresh listener
		// is only attached afterwards in addListener.
		mListView.setRefreshing(true);
		requestAddressInfo();
	}

	private void addListener() {
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAddressInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	/***OnRefreshListener end***/

	/**
	 * 请求地址列表
	 */
	private void requestAddressInfo(){
		// When offline, the spinner is stopped at once and a toast is shown, and no request is
		// sent.
		if(!NetworkUtil.isNetworkConnected()){
			mListView.onRefreshComplete();
			UtilTool.getInstance().showToast(getActivity(), getResources().getString(R.string.network_error));
		}else{
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_coacherAddress");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			// The server picks the operation from the method name plus act=list. Caching is turned
			// off below so every pull reaches the network.
			obj.setParam("");
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "list");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj,expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							// The spinner is stopped before parsing, so it ends whatever the reply
							// contains.
							mListView.onRefreshComplete();
							analyzeJSON(response);
						}
					},
					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							// Every failure ends the spinner, but only a NoConnectionError shows a
							// toast; other errors are only logged.
							mListView.onRefreshComplete();
							DebugLog.userLog("Volley", error.getMessage());
							if(error instanceof NoConnectionError){
								UtilTool.getInstance().showToast(getActivity(), "当前网络链接异常");
							}
						}
					});
		}
	}
	
	private void analyzeJSON(String response) {
		// Null or empty replies are ignored, and the list keeps its previous contents.
		if(response!=null&&!response.equals("")){
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				// Only ret 0 updates the list; any other code leaves it unchanged. A missing ret,
				// a non-object reply or a bad data array throws and is only logged.
				if(resultCode==0){
					Type type = new TypeToken<List<TrainClassAddress>>(){}.getType();
					// Once a list has loaded, pulling is disabled in this fragment, so no further
					// pull-down refresh can start.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					Gson gson = new Gson();
					List<TrainClassAddress>address =gson.fromJson(element.getAsJsonArray("data"), type);
					mAdapter.setData(address);
					// The tip shows when the loaded list is empty; for example, data [] gives
					// count 0 and a visible tip.
					if (mAdapter.getCount() == 0) {
						tv_addaddress_tip.setVisibility(View.VISIBLE);
					}else {
						tv_addaddress_tip.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}				
		}
	}
	/**
	 * 地址总数
	 */
	public int getAddressCount() {
		// Relies on mAdapter from initData, which is still null before onCreateView.
		return mAdapter.getCount();
	}
	/**
	 * 添加addAddress
	 * @param addAddress
	 */
	public void updateAddressFragment(ArrayList<TrainClassAddress> addAddress) {
		// Each new address is appended, with one notify after the loop. A null list adds nothing,
		// but the tip is still rechecked.
		if (addAddress!= null) {
			for (int i = 0; i < addAddress.size(); i++	) {
				mAdapter.addItem(addAddress.get(i));
			}			
			mAdapter.notifyDataSetChanged();
		}
	
		if (mAdapter.getCount()==0) {
			tv_addaddress_tip.setVisibility(View.VISIBLE);
		}else {
			tv_addaddress_tip.setVisibility(View.GONE);		
		}
		
	}
	/**
	 * 修改地址
	 * @param singleAddress
	 * @param position
	 */
	public void updateEditAddressFragment(TrainClassAddress singleAddress,int position) {
		if (singleAddress!= null) {
			// position must be a valid adapter index. The existing item is changed in place by
			// copying address, sys_id, x and y, so no row is inserted.
			TrainClassAddress Address = (TrainClassAddress) mAdapter.getItem(position);;
			Address.setAddress(singleAddress.getAddress());
			Address.setSys_id(singleAddress.getSys_id());
			Address.setX(singleAddress.getX());
			Address.setY(singleAddress.getY());
			mAdapter.notifyDataSetChanged();
			}
		if (mAdapter.getCount()==0) {
			tv_addaddress_tip.setVisibility(View.VISIBLE);
		}else {
			tv_addaddress_tip.setVisibility(View.GONE);		
		}
	}
}
