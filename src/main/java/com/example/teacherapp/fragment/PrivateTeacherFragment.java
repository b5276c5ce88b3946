/*
 * Shows the signed-in user's private class cards in a pull-to-refresh list that loads one page at
 * a time. Pulling down resets currentPageNo to 0 and pulling up advances it; both then call
 * requestPrivateClassCardList, which posts the page number and passes the reply to
 * parseTrainTeacherListInfo. The parser clears the adapter on page 0 and appends each page. Once
 * the adapter holds "count" records, it switches the list to pull-down only. When the request
 * cannot be sent or fails, currentPageNo steps back so the next pull-up asks for the same page
 * again. Users of type 3 get refresh disabled and an empty-data tip, and their responses are
 * ignored.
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
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.ILoadingLayout;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.StudentsListActivity;
import com.example.teacherapp.adapter.PrivateTeacherAdapter;
import com.example.teacherapp.base.BaseFragment;
import com.example.teacherapp.entity.TeachSettingList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 全局变量 { #currentPageNo int 标识当前加载的页数 #totalPageNum int 标识在服务器端总的数据数目 #pageSize
 * int 标识每页展示的数据量}
 */
public class PrivateTeacherFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Passed to sendRequest and to the error helper to label this fragment's requests.
	 */
	private static final String TAG = PrivateTeacherFragment.class
			.getSimpleName();

	private View mview;
	private PullToRefreshListView mListView;
	private PrivateTeacherAdapter mAdapter;
	/**
	 * Zero-based page index sent as "pageno". It is never rolled back below 0.
	 */
	private int currentPageNo = 0;
	/**
	 * Holds the server's "count" field, the total number of records across all pages, not a page
	 * count.
	 */
	private int totalPageNum = 0;

	private final int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview = inflater.inflate(R.layout.fragment_private_teacher, null,
				false);
		setIshasTipView(true);

		// initview must run first because initData and addListener both use mListView; addListener
		// starts the first load.
		initview();
		initData();
		addListener();
		return mview;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so for type 3 users it overrides the BOTH mode set in initview
		// and shows the tip instead of a list.
		if (UserManager.getIntance().getUserInfo().getUtype() == 3) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			showBaseTip(null, "\u6ca1\u6709\u4efb\u4f55\u79c1\u6559\u6570\u636e",
					R.drawable.wodekecheng_none);
		}
	}

	private void initData() {
		mAdapter = new PrivateTeacherAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mListView.setOnRefreshListener(this);

		// Called only after the refresh listener is registered, so the refresh it starts reaches
		// onPullDownToRefresh and loads page 0.
		mListView.setRefreshing();

		mListView.setOnItemClickListener(this);
	}

	private void initview() {
		mListView = (PullToRefreshListView) mview
				.findViewById(R.id.privateTeacherlistview);
		// BOTH allows pull-down refresh and pull-up load-more; the parser narrows this to
		// PULL_FROM_START when the last page arrives.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// set pull down to refresh effect
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(
				true, false);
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
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 分页显示数据表单
		currentPageNo = 0;
		requestPrivateClassCardList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 分页显示数据表单
		currentPageNo++;
		// Advanced before the request; the offline and error paths undo this step.
		requestPrivateClassCardList();
	}

	/**
	 * 发送我开设的私课请求
	 */
	private void requestPrivateClassCardList() {
		// 检测当前网络是否可用
		if (!NetworkUtil.isNetworkConnected()) {
			// Ends the spinner and undoes a pull-up increment. For example, a failed attempt at
			// page 2 leaves currentPageNo at 1.
			mListView.onRefreshComplete();
			if (currentPageNo > 0) {
				currentPageNo--;
			}
			UtilTool.getInstance().showToast(
					getActivity(),
					getResources().getString(R.string.network_error));
			return;
		}

		// 构造网络请求的数据
		RequestEntity requestEntity = new RequestEntity();
		// The method name plus the session key and uid below identify the call and the caller to
		// the server.
		requestEntity.setMethod("GameCoacher.class_card");
		requestEntity.setSession_key(UserManager.getIntance()
				.getUserSessionKey());
		requestEntity
				.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

		// 设置 param 参数的值
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("pageno", currentPageNo);

		// 设置 classcard 参数的值
		HashMap<String, String> classcardMap = new HashMap<String, String>();
		// This map goes to the BaseStringRequest constructor as its own argument, separate from
		// the "param" map on the entity.
		classcardMap.put("act", "coacher_get_my_cardlist");

		requestEntity.setParam(paramMap);

		BaseStringRequest<RequestEntity> coachListRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity, classcardMap);
		coachListRequest.setShouldCache(false);
		// Both callbacks end the refresh animation first, so the list stops spinning whether the
		// request succeeds or fails.
		coachListRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				parseTrainTeacherListInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Same rollback as the offline path, so a failed pull-up can be retried for the
				// same page.
				if (currentPageNo > 0) {
					currentPageNo--;
				}
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});

	}

	/**
	 * 解析私教的json数据
	 * 
	 * @param response
	 */
	private void parseTrainTeacherListInfo(String response) {
		// A user type of 3 keeps pull refresh off and the empty-data tip shown.
		if (UserManager.getIntance().getUserInfo().getUtype() == 3) {
			return;
		}
		// Skips empty replies and a literal "null" body in any letter case.
		if (response == null || TextUtils.isEmpty(response)
				|| response.toLowerCase().equals("null")) {
			return;
		}

		JsonParser parser = new JsonParser();
		try {
			JsonObject jsonObject = (JsonObject) parser.parse(response);

			// Only ret 0 is handled; any other value leaves the list and mode unchanged.
			int resultCode = jsonObject.get("ret").getAsInt();
			if (resultCode == 0) {
				// 获取总共的记录数目
				totalPageNum = jsonObject.get("count").getAsInt();
				// A zero total empties the list and disables pull-up, since no page can follow.
				if (totalPageNum == 0) {
					// 如果查到的数目为0，那么提示：当前没有数据
					UtilTool.getInstance().showToast(getActivity(),
							"\u5f53\u524d\u6ca1\u6709\u6570\u636e",
							Toast.LENGTH_SHORT);
					mAdapter.clearData();

					// 当前下拉列表为空
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					JsonArray jsonObjectSub = jsonObject
							.getAsJsonArray("data");

					Gson gson = new Gson();
					Type type = new TypeToken<List<TeachSettingList>>() {
					}.getType();

					List<TeachSettingList> ordersData = gson.fromJson(
							jsonObjectSub, type);
					// 判断是否需要清除缓存数据
					if (currentPageNo == 0) {
						// Page 0 replaces the list; later pages are appended to what is already
						// shown.
						mAdapter.clearData();
					}

					// 判断可否下拉列表
					if ((mAdapter.getCount() + ordersData.size()) == totalPageNum) {
						if (totalPageNum == 0) {
							UtilTool.getInstance().showToast(mActivity,
									"当前没有符合条件的数据");
						}
						// The comparison uses the adapter size before this page is added. For
						// example, count 25 with 20 shown and 5 arriving gives 25, so pull-up is
						// turned off; 4 arriving gives 24 and keeps BOTH.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					// Appended after the mode decision so that the check above sees the old size.
					mAdapter.addData(ordersData);

					// 查看是否有数据
					if (mAdapter.getCount() == 0) {
						showBaseTip(null, "尚未有私教数据", R.drawable.wodekecheng_none);
					} else {
						hideTipView();
					}
				}
			}
		} catch (Exception e) {
			// Malformed JSON, a missing field or a failed cast ends up here; the list is left as
			// it was.
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long resId) {
		// Shifted by one because the pull-to-refresh list places a header row ahead of the
		// adapter's items.
		TeachSettingList teachSetting = (TeachSettingList) mAdapter
				.getItem(position - 1);
		// Only cards with at least one purchase open the student list, keyed by the card's scid.
		if (teachSetting.getBuy_num() > 0) {
			Intent intent = new Intent(getActivity(),
					StudentsListActivity.class);
			intent.putExtra("scid", teachSetting.getScid());
			startActivity(intent);
		}
	}

}
