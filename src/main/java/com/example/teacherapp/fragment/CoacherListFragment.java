/*
 * Loads an organization's coaches from the server once and shows them in a pull-to-refresh list,
 * with a tip text shown when the list is empty. onCreateView runs initView, addListener and
 * initData in that order, so the list is already in the refreshing state when requestCoach sends
 * the request. A reply appends the parsed coaches to coachinfolist, hands that list to the adapter
 * and turns pulling off, so the list itself starts no further load. Later changes arrive through
 * updateCoacherFragment, which appends one coach, and onActivityResult, which copies edited fields
 * onto an existing adapter item.
 */
package com.example.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.adapter.CoacherListAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.AgencyCoach;
import com.example.teacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/***
 * 机构端显示教练列表界面
 * 
 */
public class CoacherListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = CoacherListFragment.class
			.getSimpleName();

	private CoacherListAdapter mAdapter;

	private PullToRefreshListView mListView;

	private View mView;
	
	private TextView tv_addcoacher_tip;

	/**
	 * Filled only by requestCoach replies: entries are appended, then the whole list goes to the
	 * adapter's setData.
	 */
	private List<AgencyCoach> coachinfolist = new ArrayList<AgencyCoach>();//存放教练的list

	/**
	 * Request code checked in onActivityResult; results under any other code are ignored here.
	 */
	private static final int EDIT = 17;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Any exception during setup is printed and swallowed, and whatever mView holds at that
		// point is still returned.
		try {
			mView = inflater.inflate(R.layout.fragment_addcoacher_list, null);
			initView();
			addListener();
			initData();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return mView;
	}

	private void initView() {
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_addcoacher);
		tv_addcoacher_tip = (TextView) mView.findViewById(R.id.tv_addcoacher_tip);
		mListView.setScrollingWhileRefreshingEnabled(true);
		// Pull-down only at first; the response handler switches the mode to DISABLED after the
		// first JSON object reply.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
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

	private void initData() {
		mAdapter = new CoacherListAdapter(getActivity(), CoacherListFragment.this);
		mListView.setAdapter(mAdapter);
		requestCoach();

	}

	private void addListener() {
		mListView.setOnRefreshListener(this);
		// Shows the refreshing header at once; every path of requestCoach, including no network
		// and request errors, ends it with onRefreshComplete.
		mListView.setRefreshing(true);
	}

	/**
	 * 获取教练信息
	 */
	private void requestCoach() {

		// With no connection no request is sent, the indicator stops and the pull mode stays as it
		// was.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(getActivity(), "当前网络链接异常");
			mListView.onRefreshComplete();
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_getOrganizationCoacherAndAddress");
			// Uid and session key come from the logged-in user held by UserManager; the param is
			// left empty.
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam("");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);

			// Caching is off, so each call reaches the server.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Stopped before parsing, so the indicator also ends when the body is empty or
					// not a JSON object.
					mListView.onRefreshComplete();
					if (response != null && !TextUtils.isEmpty(response)) {
						JsonParser jsonParser = new JsonParser();

						JsonElement root = jsonParser.parse(response);
						if (root == null || !root.isJsonObject()) {
							return;
						}
						JsonObject jobject = root.getAsJsonObject();

						JsonElement coachEle = jobject
								.get("teachers");

						// Reached for any JSON object reply, even one without a teachers array, so
						// pulling is off from here on.
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						Gson g = new Gson();

						if (coachEle != null && coachEle.isJsonArray()) {
							JsonArray jsonArray = coachEle.getAsJsonArray();
							if (jsonArray != null) {
								for (int i = 0; i < jsonArray.size(); i++) {
									// Gson maps each array element onto an AgencyCoach; for
									// example, a three-element array adds three coaches.
									AgencyCoach agencyCoach = g.fromJson(
											jsonArray.get(i), AgencyCoach.class);
									coachinfolist.add(agencyCoach);
								}
							}
							
							 mAdapter.setData(coachinfolist);
							 // The tip is only updated when teachers was an array; otherwise it
							 // keeps its previous state.
							 if(mAdapter.getCount()==0){
								 tv_addcoacher_tip.setVisibility(View.VISIBLE);
							 }else{
								 tv_addcoacher_tip.setVisibility(View.GONE);
							 }
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					mListView.onRefreshComplete();
					UtilTool.getInstance().showToast(getActivity(),
							"网络连接超时，请检查网络");

				}

			});
		}
	}

	/**
	 * Empty, so pulling does not reload the list; the only load is the one started from initData.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * 更新当前fragment的列表
	 * 
	 * @param agencyCoach
	 */
	public void updateCoacherFragment(AgencyCoach agencyCoach) {
	
		// A null coach adds nothing and only re-checks the empty tip.
		if (agencyCoach != null) {
			mAdapter.addItem(agencyCoach);
			mAdapter.notifyDataSetChanged();
		}
		if(mAdapter.getCount()==0){
			 tv_addcoacher_tip.setVisibility(View.VISIBLE);
		 }else{
			 tv_addcoacher_tip.setVisibility(View.GONE);
		 }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and RESULT_OK must match; a canceled edit leaves the list
		// unchanged.
		if (requestCode == EDIT
				&& resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			if (b != null) {

				// 返回被编辑的项
				int position = (Integer) b.get("position");
				// The returned position, read as an Integer, is used directly as the adapter
				// index, and the returned coach carries the new values.
				AgencyCoach agencyCoach = (AgencyCoach) b
						.getSerializable("meditCoach");

				AgencyCoach coach = (AgencyCoach) mAdapter
						.getItem(position);
				// Only name, mobile phone and sport type are copied, so the item's other fields
				// and its place in the list stay the same.
				coach.setCoachername(agencyCoach.getCoachername());
				coach.setMobilephone(agencyCoach.getMobilephone());
				coach.setSporttype(agencyCoach.getSporttype());
				mAdapter.notifyDataSetChanged();
			}
			if(mAdapter.getCount()==0){
				 tv_addcoacher_tip.setVisibility(View.VISIBLE);
			 }else{
				 tv_addcoacher_tip.setVisibility(View.GONE);
			 }
		}

	}

}
