/*
 * Shows a coach's training classes in a pull-to-refresh list whose rows swipe open an edit item
 * and a delete item. onCreateView inflates the layout, builds the swipe menu, requests page 0 and
 * registers the fragment as the refresh and load-more listener. Server calls go through
 * requestTrainClassAction, which picks the act (list, edit or del) from an action type and applies
 * a successful reply to the adapter. currentPageNo is shared state between the paging callbacks
 * and that method. Edits happen in EditTrainClassActivity, and its result is copied into the row
 * remembered in currentposition.
 */
package com.example.teacherapp.fragment;

import android.content.Intent;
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
import com.torritix.callteacherlib.entity.TrainClass;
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
import com.example.teacherapp.activity.EditTrainClassActivity;
import com.example.teacherapp.adapter.CoachTrainClassAdapter;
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
import java.util.Locale;
import java.util.Map;

public class Coach_tClass_ManageFragment extends Fragment implements IXListViewListener{
	private static String TAG =Coach_tClass_ManageFragment.class.getSimpleName();
	private View mview;
	//listview
	private PullToRefreshSwipeMenuListView pslv_coachclass_manage;
	private CoachTrainClassAdapter trainClassAdapter;
	private CoachClassManageActivity activity; 
	//当前点击的位置
	private int currentposition;
	/**
	 * Zero-based page sent as the param of list requests; onLoadMore raises it before requesting
	 * and failure paths lower it again.
	 */
	private int currentPageNo=0;//请求的当前页码
	/**
	 * Filled from the reply's "count" and compared with the number of rows shown to decide whether
	 * load-more stays enabled.
	 */
	private int totalPageNum;  //总条数
	private TextView tv_coachclass_tip;
	private ProgressDialogTool progressDialogTool;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mview=inflater.inflate(R.layout.fragment_coach_classmanage, null);
		initview();
		initMenu();
		// initdata must run after initview, since it uses the list view, and it assigns activity
		// before its first request because the network check calls into activity.
		initdata();
		addlistener();
		return mview;
	}
	private void initview() {
		pslv_coachclass_manage= (PullToRefreshSwipeMenuListView) mview.findViewById(R.id.pslv_coachclass_manage);
		tv_coachclass_tip=(TextView)mview.findViewById(R.id.tv_coachclass_tip);
	}
	private void initdata() {
		activity=(CoachClassManageActivity) getActivity();
		trainClassAdapter = new CoachTrainClassAdapter(getActivity());
		// Starts with pull-down only; load-more is switched on by a list reply that shows more
		// rows remain.
		pslv_coachclass_manage.setMode(PullToRefreshSwipeMenuListView.Mode.PULL_DOWN_TO_REFRESH);
		pslv_coachclass_manage.setAdapter(trainClassAdapter);
		progressDialogTool=new ProgressDialogTool(getActivity());
		//获取列表信息
		requestTrainClassAction(0, 0, null, 0);
	}
	private void addlistener() {
		pslv_coachclass_manage.setXListViewListener(this);
	}
	private void initMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(DensityUtil.dip2px(getActivity(), 90));
				// set item title
				openItem.setTitle("修改");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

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
		// set creator
		pslv_coachclass_manage.setMenuCreator(creator);
		// listener item click event
		pslv_coachclass_manage
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// index follows the order items were added in the creator: 0 is the edit
						// item, 1 is delete.
						switch (index) {
						case 0:// open
							currentposition = position;
							pslv_coachclass_manage.CloseMenu();
							TrainClass trainClass = trainClassAdapter.getItem(position);
							Intent intent=new Intent(getActivity(),EditTrainClassActivity.class);
							intent.putExtra("trainclass", trainClass);
							intent.putExtra("action", "edit");
							// Request code 20 is the one onActivityResult handles, together with
							// result code 17.
							startActivityForResult(intent, 20);
							break;
						case 1:// delete
							currentposition = position;
							deleteAction(position);
							break;
						}
					}
				});
		
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, or any other request code, is ignored. The returned fields are
		// copied onto the existing adapter item rather than replacing it, so fields not copied
		// here, such as scid, keep their values.
		if(resultCode==17){
			switch (requestCode) {
			case 20://修改返回的结果
				TrainClass trainclass=(TrainClass)data.getSerializableExtra("trainclass");
				if(trainclass!=null){
					TrainClass trainClass = trainClassAdapter.getItem(currentposition);
					trainClass.setTitle(trainclass.getTitle());
					trainClass.setSporttype(trainclass.getSporttype());
					trainClass.setTeacher(trainclass.getTeacher());
					trainClass.setUnickname(trainclass.getUnickname());
					trainClass.setUname(trainclass.getUname());
					trainClass.setAreaid(trainclass.getAreaid());
					trainClass.setPosition(trainclass.getPosition());
					trainClass.setPrice(trainclass.getPrice());
					trainClass.setOprice(trainclass.getOprice());
					trainClass.setClassnumber(trainclass.getClassnumber());
					trainClass.setOverall(trainclass.getOverall());
					trainClass.setBegintime(trainclass.getBegintime());
					trainClass.setEndtime(trainclass.getEndtime());
					trainClass.setEnrollend(trainclass.getEnrollend());
					trainClass.setEnrollbegin(trainclass.getEnrollbegin());
					trainClass.setArrange(trainclass.getArrange());
					trainClass.setCover(trainclass.getCover());
					trainClass.setImagesurl(trainclass.getImagesurl());
					trainClass.setNeedknow(trainclass.getNeedknow());
					trainClass.setNeedequipment(trainclass.getNeedequipment());
					trainClass.setAddtitional(trainclass.getAddtitional());
					trainClassAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	}
	//删除确认
	private void deleteAction(final int position) {
		// Confirming sends a del request with the row's scid; cancelling only closes the swipe
		// menu. The row is removed in the reply callback, not here, so it stays if the server does
		// not return success.
		PublicAsksDialog asksDialog=new PublicAsksDialog(getActivity(), "是否确认删除该课程？");
		asksDialog.setOnComfortBtnClickListener(new PublicAsksDialog.OnComfortBtnClickListener() {
			
			@Override
			public void OnComfortBtnClick() {
				//删除
				TrainClass trainClass = trainClassAdapter.getItem(position);
				// position is the one captured when the dialog was built, and the reply callback
				// removes that index.
				requestTrainClassAction(2, trainClass.getScid(), trainClass, position);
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
	
	/* 
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the list reply clear and replace the rows instead of
		// appending.
		currentPageNo=0;
		requestTrainClassAction(0, 0, null, 0);	
	}
	/*
	 *上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Incremented before the request; if there is no network or the request fails, it is
		// lowered again so the same page is asked for next time.
		currentPageNo++;
		requestTrainClassAction(0, 0, null, 0);	
	}
	/**
	 * 请求培训班管理内容
	 * @param actiontype
	 * @param scid
	 */
	private void requestTrainClassAction(final int actiontype ,final int scid,final TrainClass trainclass,final int position){
		if(!NetworkUtil.isNetworkConnected()){
			activity.listTipShow(getResources().getString(R.string.network_error), 0);
			// Rolls back the load-more increment, e.g. going from page 1 to 2 with no network
			// leaves currentPageNo at 1.
			if(actiontype==0&&currentPageNo>0){
				currentPageNo--;
			}
			onFinishLoad();
			return;
		}else{
			activity.hindTipView();
		}
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.coacher_manageSchool");
		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		// Edit sends the class fields as its param; list and delete both send the current page
		// number.
		if(actiontype==1){
			if(trainclass==null){
				return;
			}
			obj.setParam(initParam(trainclass));
		}else{
			obj.setParam(currentPageNo);
		}
		HashMap<String, String> expandParams = new HashMap<String, String>();
		switch (actiontype) {
		case 0://列表信息获取
			expandParams.put("act","list");
			break;
		case 1://修改
			expandParams.put("act","edit");
			expandParams.put("scid", scid+"");
			break;
		case 2://删除
			// Only delete shows the progress dialog.
			progressDialogTool.showLoginDialog("正在删除培训班...");
			expandParams.put("act","del");
			expandParams.put("scid", scid+"");
			break;
		default:
			break;
		}
		BaseStringRequest<RequestEntity> getinfoRequest;
			getinfoRequest = new BaseStringRequest<RequestEntity>(obj, expandParams);		
		// 关闭缓存
		getinfoRequest.setShouldCache(false);
		getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Stopping the indicators before parsing means they stop even when the reply is
				// empty or cannot be parsed.
				onFinishLoad();
				progressDialogTool.dismissLoginDialog();
				if (response == null || TextUtils.isEmpty(response)) {
					return;
				}
				try {
					JsonParser jsonParser = new JsonParser();
					JsonObject element = (JsonObject) jsonParser.parse(response);
					if (element == null)
						return;
					// Only ret 0 changes anything; any other value leaves the list as it was.
					int ret = element.get("ret").getAsInt();
					if (ret == 0) {
						switch (actiontype) {
						case 0:
							Gson g = new Gson();
							JsonElement traincalsses=element.get("data");
							totalPageNum = element.get("count").getAsInt();
							// Page 0 clears the adapter before the rows are counted below, so the
							// completeness check compares count against the new rows alone.
							if (currentPageNo == 0) {
								trainClassAdapter.clearData();
							}
							ArrayList<TrainClass> mtrainClassList = new ArrayList<TrainClass>();
							if (traincalsses != null && traincalsses.isJsonArray()) {
								JsonArray jsonArray = traincalsses.getAsJsonArray();
								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.size(); i++) {
										TrainClass trainClass = g.fromJson(jsonArray.get(i), TrainClass.class);
										mtrainClassList.add(trainClass);
									}
								}
								// Example: count 25, 20 rows shown, 5 arriving gives 25, so
								// load-more is turned off; count 25 on page 0 with 10 arriving
								// gives 10, so both modes are enabled. If data is not an array,
								// the mode is left unchanged.
								if (totalPageNum == (trainClassAdapter.getCount()+mtrainClassList.size())) {
									//如果数据显示完了就隐藏上拉加载
									pslv_coachclass_manage.setMode(PullToRefreshSwipeMenuListView.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									pslv_coachclass_manage.setMode(PullToRefreshSwipeMenuListView.Mode.BOTH);
								}
							}
							// Page 0 replaces the list, later pages append to it.
							if(currentPageNo == 0){
								trainClassAdapter.setmList(mtrainClassList);		
							}else{
								trainClassAdapter.addList(mtrainClassList);
							}
							//没有数据时显示“没数据”提示
							if(trainClassAdapter.getCount()==0){
								tv_coachclass_tip.setVisibility(View.VISIBLE);
							}else{
								tv_coachclass_tip.setVisibility(View.GONE);
							}
							
							break;
						case 2://删除列表中的
							// Removes by the index captured when delete was confirmed.
							trainClassAdapter.removeItem(position);
							activity.listTipShow("删除成功", 2000);
							break;
						default:
							break;
						}
						
					}

				} catch (Exception e) {

				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					DebugLog.userLog(TAG, error.getMessage());
				}
				// Same page rollback as in the no-network branch, so a failed load-more does not
				// skip a page.
				if(actiontype==0&&currentPageNo>0){
					currentPageNo--;
				}
				onFinishLoad();
				progressDialogTool.dismissLoginDialog();
				activity.listTipShow("网络连接超时，请检查网络", 0);
			}
		});
		
	}
	/**
	 * Builds the param map for an edit request from the class fields; unlike the copy in
	 * onActivityResult it does not include unickname or uname.
	 */
	private Map<String, Object> initParam(TrainClass trainclass){
		Map<String, Object> data=new HashMap<String, Object>();
		data.put("title",trainclass.getTitle());
		data.put("sporttype",trainclass.getSporttype());
		data.put("areaid",trainclass.getAreaid());
		data.put("position",trainclass.getPosition());
		data.put("price",trainclass.getPrice());
		data.put("oprice",trainclass.getOprice());
		data.put("overall",trainclass.getOverall());
		data.put("classnumber",trainclass.getClassnumber());
		data.put("begintime",trainclass.getBegintime());
		data.put("endtime",trainclass.getEndtime());
		data.put("cover",trainclass.getCover());
		data.put("teacher",trainclass.getTeacher());
		data.put("enrollbegin",trainclass.getEnrollbegin());
		data.put("enrollend",trainclass.getEnrollend());
		data.put("arrange",trainclass.getArrange());
		data.put("imagesurl",trainclass.getImagesurl());
		data.put("needknow",trainclass.getNeedknow());
		data.put("needequipment",trainclass.getNeedequipment());
		data.put("addtitional",trainclass.getAddtitional());
		return data;
	}
	/**
	 * Called on every outcome. It records the current time as the last refresh time and stops both
	 * indicators. It uses getActivity(), so it does nothing once the fragment is detached.
	 */
	private void onFinishLoad() {
		if (getActivity() == null) {
			return;
		}
		// 刷新时间
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		// The formatted time is stored through RefreshTime and then read back for the list header.
		RefreshTime.setRefreshTime(getActivity().getApplicationContext(), df.format(new Date()));
		pslv_coachclass_manage.setRefreshTime(RefreshTime.getRefreshTime(getActivity().getApplicationContext()));
		pslv_coachclass_manage.stopRefresh();
		pslv_coachclass_manage.stopLoadMore();
	}
	
	

}
