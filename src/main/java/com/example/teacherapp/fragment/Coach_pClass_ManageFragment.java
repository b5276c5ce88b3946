/*
 * Lists the coach's scheduled classes in a pull-to-refresh list whose rows can be swiped open to
 * reveal a delete button. onCreateView builds the view, the swipe menu, the adapter and the first
 * fetch, then attaches the refresh listener; onRefresh re-fetches the whole list. Deleting goes
 * through a confirmation dialog, which stores the row position in currentposition, sends a delete
 * request with the row's sys_id and removes that row when the server answers ret 0. Status text
 * goes through the host activity, which must be a CoachClassManageActivity. Every request path
 * ends in onFinishLoad to stop the list's refresh state.
 */
package com.example.teacherapp.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.PullToRefreshSwipeMenuListView;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.RefreshTime;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.interfaces.IXListViewListener;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu.OnMenuItemClickListener;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu.SwipeMenu;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu.SwipeMenuCreator;
import com.torritix.callteacherlib.pulltorefreshswipemenulistview.swipemenu.SwipeMenuItem;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.util.DensityUtil;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.teacherapp.R;
import com.example.teacherapp.activity.CoachClassManageActivity;
import com.example.teacherapp.adapter.CoachClassAdapter;
import com.example.teacherapp.entity.ClassTable;
import com.example.teacherapp.entity.SingleTable;
import com.example.teacherapp.tool.DebugLog;
import com.example.teacherapp.tool.ProgressDialogTool;
import com.example.teacherapp.tool.PublicAsksDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 个人-课程管理页面
 */
public class Coach_pClass_ManageFragment extends Fragment implements IXListViewListener{
	private View mview;
	private PullToRefreshSwipeMenuListView pslv_coachclass_manage;
	private CoachClassAdapter coachClassAdapter;
	private TextView tv_coachclass_tip;//空提示
	private static final String TAG = Coach_pClass_ManageFragment.class.getSimpleName();
	private ProgressDialogTool progressDialogTool;//加载框
	private int currentPageNo = 0;
	private int totalPageNum;//总页码
	private List<SingleTable> mlist;//数据源
	private CoachClassManageActivity activity;
	/**
	 * Confirmation text shown in the dialog before a class is deleted.
	 */
	private static final String TIP = "是否与学员电话沟通，单方面违规删除，若被投诉将会影响招生。继续删除？";
	/**
	 * Position of the row whose delete was last confirmed. It is read back when the delete reply
	 * arrives, to know which row to remove.
	 */
	private int currentposition;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview =inflater.inflate(R.layout.fragment_coach_classmanage, null);
		// initview must run before initMenu and initdata, which both use the list view. The
		// listener is attached last, after initdata has already started the first fetch.
		initview();
		initMenu();
		initdata();		
		addlistener();
		return mview;
	}	
	/**
	 * 初始布局
	 */
	private void initview() {
		pslv_coachclass_manage=(PullToRefreshSwipeMenuListView) mview.findViewById(R.id.pslv_coachclass_manage);
		tv_coachclass_tip=(TextView) mview.findViewById(R.id.tv_coachclass_tip);
		
	}
	/**
	 *数据源 
	 */
	private void initdata() {
		// This cast throws ClassCastException if the fragment sits in any other activity. activity
		// is used by every status tip and by onFinishLoad.
		activity = (CoachClassManageActivity) getActivity();
		coachClassAdapter =new CoachClassAdapter(getActivity());
		mlist=new ArrayList<SingleTable>();
		// Pull-down only; onLoadMore is left empty.
		pslv_coachclass_manage.setMode(PullToRefreshSwipeMenuListView.Mode.PULL_DOWN_TO_REFRESH);
		pslv_coachclass_manage.setAdapter(coachClassAdapter);	
		progressDialogTool = new ProgressDialogTool(getActivity());
		requestTrainClassAction();
	}
	/**
	 * 监听
	 */
	private void addlistener() {
		pslv_coachclass_manage.setXListViewListener(this);
	}
	/**
	 * 侧拉菜单
	 */
	private void initMenu() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds one red delete item, 90 dp wide with the delete icon. Because it is the only
			// item, it has index 0 in the click listener.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		pslv_coachclass_manage.setMenuCreator(creator);

		pslv_coachclass_manage
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// index is the item within the swipe menu and position is the list row;
						// only index 0, the delete item, is handled.
						switch (index) {
						case 0:// 删除
							deleteAction(position);						
							break;
						}
					}
				});
	}
	/**
	 * 删除其中一条课程
	 * @param position
	 */
	private void deleteAction(final int position) {
		PublicAsksDialog asksDialog = new PublicAsksDialog(getActivity(), TIP, 3, "温馨提醒");
		asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
			@Override
			public void OnComfortBtnClick() {
				// The item and position are read when the user confirms. The menu is closed after
				// the request is sent, and the cancel path closes it too.
				ClassTable item = coachClassAdapter.getItem(position);
				currentposition =position;
				requestDeleteClassAction(item.getSys_id());
				pslv_coachclass_manage.CloseMenu();
			}
		});
		asksDialog.setOnCancelBtnClickListener(new PublicAsksDialog.OnCancelBtnClickListener() {
			@Override
			public void OnCancelBtnClick() {
				pslv_coachclass_manage.CloseMenu();
			}
		});

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		requestTrainClassAction();
	}
	/**
	 * 备用
	 */
	@Override
	public void onLoadMore() {
	
	}
	/**
	 * 获取课程列表请求
	 */
	private void requestTrainClassAction() {
		// When offline, an error tip is shown with duration 0 and the refresh state is ended
		// without sending a request.
		if (!NetworkUtil.isNetworkConnected()) {
			activity.listTipShow(getResources().getString(R.string.network_error), 0);
			onFinishLoad();
		} else {
			// Clears any earlier tip before the request goes out.
			activity.hindTipView();
		
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.class_card");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "coacher_get_classcard_arrange");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The refresh state ends before parsing, so it stops whatever the
							// reply holds.
							onFinishLoad();
							if (response != null&& !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject element = (JsonObject) jsonParser.parse(response);
									if (element != null) {
										int ret = element.get("ret").getAsInt();
										// Only ret 0 changes the list. Other codes, a non-object
										// reply or parse errors leave it as it is, and exceptions
										// are dropped silently.
										if (ret == 0) {
											Gson g = new Gson();
											JsonElement classtables = element.get("data");
											// clearData runs for every ret 0 reply, while setmList
											// below runs only when data is a JSON array.
											coachClassAdapter.clearData();
											 ArrayList<ClassTable> mtableList = new ArrayList<ClassTable>();
											if (classtables != null&& classtables.isJsonArray()) {
												JsonArray jsonArray = classtables.getAsJsonArray();
												if (jsonArray != null) {
													for (int i = 0; i < jsonArray.size(); i++) {
														// Each array entry is mapped to its own ClassTable,
														// so a 3-element data array yields 3 rows in the
														// same order.
														ClassTable classtable = g.fromJson(jsonArray
																	.get(i),ClassTable.class);
														mtableList.add(classtable);
														}
												}
										
												coachClassAdapter.setmList(mtableList);
												}
											}
									}
								} catch (Exception e) {
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null) {
							DebugLog.userLog(TAG, error.getMessage());
							}							
							onFinishLoad();
							// Any request failure shows the same timeout tip, whatever the error
							// type.
							activity.listTipShow("网络连接超时，请检查网络", 0);
						}
					});
		}

	}
	/**
	 * 删除某个课程
	 * @param timetable_sysid
	 */
	private void requestDeleteClassAction(int timetable_sysid) {
		// Same offline handling as the list fetch; no progress dialog is shown.
		if (!NetworkUtil.isNetworkConnected()) {
			activity.listTipShow(getResources().getString(R.string.network_error), 0);
			onFinishLoad();
		} else {
			// The progress dialog covers the delete request, and both reply paths dismiss it.
			progressDialogTool.showLoginDialog("正在删除课程...");
			activity.hindTipView();
			
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.class_card");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, String> param = new HashMap<String, String>();
			// The id is sent as a string inside param, so sys_id 42 becomes "42". act selects the
			// delete operation on the same GameCoacher.class_card method the list fetch uses.
			param.put("timetable_sysid",timetable_sysid+"");
			obj.setParam(param);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "coacher_del_classcard_arrange");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							progressDialogTool.dismissLoginDialog();
							onFinishLoad();
						
							if (response != null&& !TextUtils.isEmpty(response)) {
								try {
									JsonParser jsonParser = new JsonParser();
									JsonObject element = (JsonObject) jsonParser.parse(response);
									if (element != null) {
										int ret = element.get("ret").getAsInt();
										if (ret == 0) {
											// Removes the row at currentposition as it stands when
											// this reply arrives. The list is not re-fetched, so
											// the adapter matches the server only through this
											// local removal. Both success and failure tips are
											// passed 3000.
											coachClassAdapter.removeItem(currentposition);								
											activity.listTipShow("删除成功", 3000);
										}else {
											activity.listTipShow("删除失败", 3000);
										}
									}
								} catch (Exception e) {
								}
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (error != null) {
							DebugLog.userLog(TAG, error.getMessage());
							}	
							progressDialogTool.dismissLoginDialog();
							onFinishLoad();						
							activity.listTipShow("网络连接超时，请检查网络", 0);
						}
					});
		}

	}
	/**
	 * 退出刷新
	 */
	private void onFinishLoad() {
		// Stamps the current time as month-day hour:minute into RefreshTime storage, then reads it
		// back for the list header, and stops both the refresh and load-more states.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());;
		RefreshTime.setRefreshTime(activity
				.getApplicationContext(),df.format(new Date()));
		pslv_coachclass_manage.setRefreshTime(RefreshTime
				.getRefreshTime(activity.getApplicationContext()));
		pslv_coachclass_manage.stopRefresh();
		pslv_coachclass_manage.stopLoadMore();
	}
	

}
