/*
 * Shows the matches that have not started yet in a pull-to-refresh list, and passes loading,
 * editing and deleting to the host activity, which must be a MyGameActivity or the casts throw
 * ClassCastException. A pull down, the retry button or refresh() asks the activity to fetch
 * "list_nostart" data. refreshUi then hands the activity's unStartMatches list to the adapter.
 * Tapping a row opens MatchDetailAty for a result. The delete callbacks share the activity's
 * progressDialogTool and edit the same unStartMatches list.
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

public class UnStartMatchFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{

	private MyGameAdapter mAdapter ;
	private PullToRefreshListView mListView ;
	private View mRootView ;
	/**
	 * Request code for opening a match's detail from a row tap; onActivityResult takes no action
	 * for it.
	 */
	public static final int REQUEST_CODE_OF_BROWSE_UNSTART_DETAIL_INFO = 100;
	public static final int REQUEST_CODE_OF_REVISE_UNSTART_DETAIL_INFO = 101;
	public static final String TAG = UnStartMatchFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params on the root view of the layout file are not
		// applied.
		mRootView = inflater.inflate(R.layout.new_fragment_match, null);
		setIshasTipView(true);
		
		// initView has to run first, because initData and addListener both use mListView.
		initView();
		initData();
		addListener();
		return mRootView;
	}
	
	private void initView(){
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.new_fragment_match_listView);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示  
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));// 刷新时  
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示  
	    
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));// 刚上拉时，显示的提示  
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));// 加载时  
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示  
	    
		// A divider height of zero leaves no gap between rows.
		mListView.getRefreshableView().setDividerHeight(0);
	}
	
	private void initData(){
		// The adapter gets this fragment as well as the activity.
		mAdapter = new MyGameAdapter(mActivity, 0, this);
		mListView.setAdapter(mAdapter);
	}
	
	private void addListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		// The refresh listener is registered first, so this start-up refresh reaches
		// onPullDownToRefresh and loads the first data.
		mListView.setRefreshing();
	}
	
	/**
	 * Public entry point for the activity, and also used by onActivityResult, to reload the list.
	 */
	public void refresh() {
		mListView.setRefreshing();
	}
	
	/**
	 * Pressing the tip view's button retries the load by starting a refresh.
	 */
	@Override
	public void bastTipBtnOnclick() {
		super.bastTipBtnOnclick();
		mListView.setRefreshing();
	}
	
	/**
	 * The fetch itself lives in MyGameActivity; the list view is passed along with the
	 * "list_nostart" key.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((MyGameActivity) getActivity()).requestMyMatchInfo("list_nostart", mListView);
	}
	
	/**
	 * Left empty, so pulling up loads nothing.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Called once the activity's unStartMatches holds fresh data: rebinds the adapter, redraws and
	 * hides the tip view.
	 */
	public void refreshUi() {
		mAdapter.setmList(((MyGameActivity) getActivity()).unStartMatches);
		mAdapter.notifyDataSetChanged();
		hideTipView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mActivity, MatchDetailAty.class);
		// The pull-to-refresh list counts its header as row 0, so position 1 is adapter item 0;
		// the same offset gives mIndex.
		intent.putExtra("matchInfo", mAdapter.getItem(position - 1));
		intent.putExtra("matchStatus", 0);
		intent.putExtra("mIndex", position - 1);
		startActivityForResult(intent, REQUEST_CODE_OF_BROWSE_UNSTART_DETAIL_INFO);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class gets the result first; only a successful edit reloads.
		super.onActivityResult(requestCode, resultCode, data);
		// An edited match (MyGameAdapter, code 101) is shown again by reloading the list.
		if (requestCode == REQUEST_CODE_OF_REVISE_UNSTART_DETAIL_INFO && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	/**
	 * Only "delete" is handled, and a null action is ignored. It shows the progress dialog before
	 * the request goes out.
	 */
	public void preOperationCallBack(String action) {
		if (action != null && action.equals("delete")) {
			// The dialog is created lazily and kept on the activity, so the failure callbacks can
			// dismiss the same instance.
			if (((MyGameActivity) getActivity()).progressDialogTool == null)
				((MyGameActivity) getActivity()).progressDialogTool = new ProgressDialogTool(getActivity());
			((MyGameActivity) getActivity()).progressDialogTool.showLoginDialog("正在提交删除操作。。。");
		}
		
	}
	
	/**
	 * Removes the deleted match from the shared list by index. An index of -1 or past the end is
	 * ignored; with 3 matches, index 3 is skipped.
	 */
	public void postSuccessOperationCallBack(String action, int index) {
		if (action != null && action.equals("delete")) {
			if (index != -1 && index < ((MyGameActivity) getActivity()).unStartMatches.size()) {
				((MyGameActivity) getActivity()).unStartMatches.remove(index);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Dismisses the dialog only if one was ever created.
	 */
	public void postFailureOperationCallBack(String action) {
		if (action != null && action.equals("delete")) {

			if (((MyGameActivity) getActivity()).progressDialogTool != null)
			((MyGameActivity) getActivity()).progressDialogTool.dismissLoginDialog();
		}
	}
	
	public void postParserExceptionCallBack(String action, String message) {
		if (action != null && action.equals("delete")) {
		
			if (((MyGameActivity) getActivity()).progressDialogTool != null)
			((MyGameActivity) getActivity()).progressDialogTool.dismissLoginDialog();
			// The parser's message follows the failure text in a short toast.
			UtilTool.getInstance().showToast(getActivity(), "删除失败:" + message, Toast.LENGTH_SHORT);
		}
	}
}
