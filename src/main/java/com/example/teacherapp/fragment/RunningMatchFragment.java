/*
 * Lists the running matches held by the host MyGameActivity; the fragment does not fetch data
 * itself. A pull-down asks the activity's requestMyMatchInfo with "list_starting" and the list
 * view. When refreshUi is called, it copies the activity's runningMatches into the adapter. The
 * first load waits until the page is both created and visible. onCreateView and setUserVisibleHint
 * each check isFirstEnter, so whichever runs second starts the single automatic refresh. Tapping a
 * row opens MatchDetailAty for a result.
 */
package com.example.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.MatchDetailAty;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.adapter.MyGameAdapter;
import com.example.teacherapp.base.BaseFragment;

public class RunningMatchFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	public View mRootView;
	private PullToRefreshListView mListView;
	private MyGameAdapter mAdapter;

	public static final String TAG = RunningMatchFragment.class
			.getSimpleName();

	/**
	 * Request code used when opening a match detail; onActivityResult does not branch on it.
	 */
	public static final int REQUEST_CODE_OF_BROWSE_RUNNING_DETAIL_INFO = 101;
	
	// 避免每次进入都刷新数据，记录是否是第一次进入
	private boolean isFirstEnter = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.new_fragment_match, null);
		setIshasTipView(true);

		initView();
		initData();
		addListener();

		// The page may have been shown before its view existed; run the deferred first load now.
		if (getUserVisibleHint() && isFirstEnter) {
			mListView.setRefreshing();
			isFirstEnter = false;
		}

		return mRootView;
	}

	private void initView() {

		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.new_fragment_match_listView);
		// Pull-down only, because onPullUpToRefresh does nothing here.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// set pull down to refresh effect
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));

		// set pull up to load more effect
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));

		mListView.getRefreshableView().setDividerHeight(0);
	}

	private void initData() {

		mAdapter = new MyGameAdapter(mActivity,
				1, this);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
	}

	/**
	 * Casts the host to MyGameActivity, which throws ClassCastException under any other activity.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((MyGameActivity) getActivity()).requestMyMatchInfo("list_starting",
				mListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	public void refreshUi() {
		// The adapter is given the activity's list, so later changes to that list appear after the
		// next notify.
		mAdapter.setmList(((MyGameActivity) getActivity()).runningMatches);
		mAdapter.notifyDataSetChanged();

		hideTipView();
	}

	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();

		// The tip button retries by starting a pull-down refresh.
		mListView.setRefreshing();
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// The mListView null check leaves an early hint to onCreateView; clearing the flag stops
		// later visits from reloading.
		if(isVisibleToUser && isFirstEnter && mListView != null){
			mListView.setRefreshing();
			
			isFirstEnter = false;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long resId) {
		Intent intent = new Intent(mActivity, MatchDetailAty.class);
		// Offset by one for the list's header row; the same index is sent as "mIndex" and 1 as
		// "matchStatus".
		intent.putExtra("matchInfo", mAdapter.getItem(position - 1));
		intent.putExtra("matchStatus", 1);
		intent.putExtra("mIndex", position - 1);

		startActivityForResult(intent, REQUEST_CODE_OF_BROWSE_RUNNING_DETAIL_INFO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
