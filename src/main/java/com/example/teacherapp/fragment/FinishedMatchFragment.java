/*
 * Lists finished matches whose data lives in MyGameActivity.finishedMatches; the fragment asks the
 * activity to load it and redraws from that list in refreshUi. A pull from the top calls the
 * activity's requestMyMatchInfo with "list_over" and the list view. The first load starts once,
 * guarded by isFirstEnter, from onCreateView or from setUserVisibleHint. Tapping a row opens the
 * match detail screen, and a delete returned from it removes that match from the shared list.
 */
package com.example.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.MatchDetailAty;
import com.example.teacherapp.activity.MyGameActivity;
import com.example.teacherapp.adapter.MyGameAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.tool.ProgressDialogTool;

/**
 * 已结束的比赛
 * 
 * 
 */
public class FinishedMatchFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	public static final int REQUEST_CODE_OF_BROWSE_FINISHED_DETAIL_INFO = 102;
	public static final String TAG = FinishedMatchFragment.class
			.getSimpleName();
	public View mRootView;
	private MyGameAdapter mAdapter;
	private PullToRefreshListView mListView;
	
	/**
	 * True until the first automatic refresh starts; cleared by whichever of onCreateView or
	 * setUserVisibleHint starts it first.
	 */
	private boolean isFirstEnter = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.new_fragment_match, null);
		setIshasTipView(true);
		initView();
		initData();
		addListener();
		// The visibility hint can arrive before the view exists, so the visible case is also
		// checked here.
		if (getUserVisibleHint() && isFirstEnter) {
			mListView.setRefreshing();
			isFirstEnter = false;
		}
		return mRootView;
	}

	private void initView() {
		mListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.new_fragment_match_listView);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
		// 去掉分割线
		mListView.getRefreshableView().setDividerHeight(0);

	}

	private void initData() {
		mAdapter = new MyGameAdapter(mActivity,
				2, this);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * The tip view's button retries by putting the list into the refreshing state, the same way
	 * the first load is started.
	 */
	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		mListView.setRefreshing();
	}
	private void addListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		((MyGameActivity) getActivity())
				.requestMyMatchInfo("list_over",mListView);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	public void refreshUi() {
		// Hands the activity's finishedMatches to the adapter, then redraws and hides the tip
		// view.
		mAdapter.setmList(((MyGameActivity) getActivity()).finishedMatches);
		mAdapter.notifyDataSetChanged();
		hideTipView();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The null check skips the hint that arrives before onCreateView, which then starts
			// the refresh itself if visible.
			if(isFirstEnter && mListView != null){
				mListView.setRefreshing();
				isFirstEnter = false;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取条目信息展示给比赛详情
		Intent intent = new Intent(mActivity, MatchDetailAty.class);
		// The list position is one ahead of the adapter index, so both the item and mIndex use
		// position - 1; for example, tapping position 1 sends item 0.
		intent.putExtra("matchInfo", mAdapter.getItem(position-1));
		intent.putExtra("matchStatus", 2);
		intent.putExtra("mIndex", position - 1);
		// 标识为浏览
		startActivityForResult(intent,
				REQUEST_CODE_OF_BROWSE_FINISHED_DETAIL_INFO);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; mIndex defaults to -1 when missing, which
		// postSuccessOperationCallBack ignores.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OF_BROWSE_FINISHED_DETAIL_INFO:// 浏览已结束详情
				String action = data.getStringExtra("action");
				int mIndex = data.getIntExtra("mIndex", -1);
				// 执行操作完成的回调
				postSuccessOperationCallBack(action, mIndex);
				break;
			}
		}
	}

 	/**
 	 * For a delete, creates the activity's shared progress dialog on first use and shows it while
 	 * the request runs; other actions do nothing.
 	 */
 	public void preOperationCallBack(String action) {
		if(action!=null&&action.equals("delete")){
			if (((MyGameActivity) getActivity()).progressDialogTool == null) {
				((MyGameActivity) getActivity()).progressDialogTool = new ProgressDialogTool(
						getActivity());
			}
			// 拦截用户事件，显示加载滚动条
			((MyGameActivity) getActivity()).progressDialogTool
					.showLoginDialog("正在提交删除操作。。。");
		}
	}

	public void postSuccessOperationCallBack(String action, int index) {
		if(action!=null&&action.equals("delete")){
			// For example, with three matches, index 2 is removed while index 3 or -1 is ignored.
			if(index!=-1&&index<((MyGameActivity) getActivity()).finishedMatches.size()){
				((MyGameActivity) getActivity()).finishedMatches.remove(index);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void postFailureOperationCallBack(String action) {
		if(action!=null&&action.equals("delete")){
			if(((MyGameActivity) getActivity()).progressDialogTool!=null){
				((MyGameActivity) getActivity()).progressDialogTool
				.dismissLoginDialog();
			}
		}

		
	}

	/**
	 * Like postFailureOperationCallBack, but also shows a toast with the message after closing the
	 * dialog.
	 */
	public void postParserExceptionCallBack(String action, String msg) {
		if(action!=null&&action.equals("delete")){
			if(((MyGameActivity) getActivity()).progressDialogTool!=null){
				((MyGameActivity) getActivity()).progressDialogTool
				.dismissLoginDialog();
			}
			UtilTool.getInstance().showToast(getActivity(),
					"删除失败:" + msg, Toast.LENGTH_SHORT);
		}
	}
}
