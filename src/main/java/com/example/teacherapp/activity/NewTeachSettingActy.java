/*
 * Lists the teacher's lesson cards in a paged pull-to-refresh list and shows how many venues they
 * have. It also opens screens to create a card, open a card, manage venues or edit keywords.
 * requestTeachSettingInfo posts currentPage and analyzeJSON loads the reply into the adapter.
 * requestAddAddress with action 0 fetches the venue list only to fill the count label.
 * onActivityResult writes what the child screens return back into this screen: edits go into the
 * row at clickIndex, a new card is appended, and the venue count label is updated.
 */
package com.example.teacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.example.teacherapp.adapter.TeachSettingAdapter;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.TeachSettingList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 *	教学设置
 */
public class NewTeachSettingActy extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private final static String TAG = NewTeachSettingActy.class.getSimpleName();
	
	private PullToRefreshListView mListView;	//列表
	private TeachSettingAdapter mAdapter;
	private LinearLayout ll_space,ll_keywords;				//场地、关键词按钮
	private TextView tv_space;				//场地个数
	private TextView tv_nothing;			//没有课程卡符号
	
	private int currentPage = 0;
	/**
	 * Total card count from the last successful reply; it decides whether pull-up stays enabled.
	 */
	private int dataCount = 0;//App返回的总条目
	private int pageSize = 0;//每次加载的最大个数
	/**
	 * Adapter index of the row last opened, set in onItemClick and read in onActivityResult to
	 * find the row to update.
	 */
	private int clickIndex = -1;
	private int  addressCount = 0;//场地个数
	/**
	 * Becomes true once a venue list reply is parsed; until then, each pull-down also re-requests
	 * the venue count.
	 */
	private boolean isHasAddressData = false;
	
	/**
	 * Request codes that tell apart the results handled in onActivityResult.
	 */
	private final static int ForEdtTeachSetting = 17;
	private final static int ForBuildLesson = 18;		//创建界面请求回执码
	private final static int ForAddressManage = 19; 	//进入场地管理
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teachsetting_list);
			
		setIshasTitle(true);
		setMyTitleView(true,"教学设置","创建课程卡");
		

		
		initView();	//初始化控件
		// initData runs before addListener here, so the first load starts before the refresh
		// listener is attached.
		initData();
		addListener();     //按钮监听事件
		
	}

	@Override
	public void moreMenuOnClick(View v) {
		super.moreMenuOnClick(v);
		
		Intent intent = new Intent(NewTeachSettingActy.this, BuildLessonCardActy.class);
		// The created card comes back under ForBuildLesson and is appended in onActivityResult.
		startActivityForResult(intent, ForBuildLesson);
	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		this.finish();
	}

	@Override
	protected void initData() {
		super.initData();
		
		mAdapter = new TeachSettingAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setRefreshing();
		this.requestTeachSettingInfo();
		// Action 0 fetches the venue list to fill the count label; the other arguments are not
		// sent for action 0.
		requestAddAddress(0, 0, "", 0.0, 0.0, 0, "", 0);
	}
	
	
	@Override
	protected void addListener() {
		super.addListener();
		// Puts the list into its refreshing state again after initData already did so.
		mListView.setRefreshing();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ll_space.setOnClickListener(this);
		ll_keywords.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.ll_space:				//场地按钮
			startActivityForResult(new Intent(NewTeachSettingActy.this, TeacherAddressListActivity.class), ForAddressManage);
			break;
		case R.id.ll_keywords:			//关键词
			startActivity(new Intent(NewTeachSettingActy.this,KeyWordsActivity.class));
			break;
		default:
			break;
		}
	}

	/*
	 * [课程列表]
	 */
	private void requestTeachSettingInfo(){
	
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.onRefreshComplete();
			// With no network, undoes a pull-up increment so the same page is requested next time;
			// page 0 stays at 0.
			if (currentPage > 0) {
				currentPage -= 1;
			}
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_manageSchool");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		
			// The param map carries the page number and a fixed list_type string, while act=list
			// travels separately in the extra params.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("pageno", currentPage);
			data.put("list_type", "2,3");
	
			
			obj.setParam(data);
		
			HashMap<String, String> expandParams = new HashMap<String, String>(); 
			expandParams.put("act", "list");
			
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST,obj,expandParams);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mListView.onRefreshComplete();
					
					analyzeJSON(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					if (currentPage > 0) {
						currentPage -= 1;
					}
					
					// Every error is logged, but a toast appears only for NoConnectionError.
					DebugLog.userLog("Volley", error.getMessage());
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(NewTeachSettingActy.this, "当前网络链接异常");
					}
				}
			});
		}
	}

	private void analyzeJSON(String response){
		
		if(response == null || response.equals("")){
			return ;
		}
		
		JsonParser parser = new JsonParser();
		try{
			JsonObject element  = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			
			if(resultCode == 0){
				pageSize = element.get("pagesize").getAsInt();
				dataCount = element.get("count").getAsInt();
				
				Type type = new TypeToken<List<TeachSettingList>>(){}.getType();
		        Gson gson = new Gson();
		        
		        List<TeachSettingList> TeachSetting = gson.fromJson(element.getAsJsonArray("data"), type);

		        //如果是第一页，则之前缓存列表数据先清掉
				if(currentPage == 0){
					mAdapter.clearData();
				}
				// Rows held before this reply plus this reply's rows are compared against count.
				// For example, with count 25: page 0 gives 0+20 < 25, so mode stays BOTH; page 1
				// gives 20+5 >= 25, so the list switches to pull-down only.
				if ((mAdapter.getCount() + TeachSetting.size()) >= dataCount) {
					// The "nothing" label shows only when the server reports zero cards.
					if(dataCount == 0){
						tv_nothing.setVisibility(View.VISIBLE);
					}else{
						tv_nothing.setVisibility(View.GONE);
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					tv_nothing.setVisibility(View.GONE);
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				// The adapter receives only the rows of this reply; how they combine with rows
				// already held is decided inside TeachSettingAdapter.
				mAdapter.setData(TeachSetting);
			}
		}catch(Exception e){
			// Parse failures are only logged; the list, mode and label stay as they were.
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
		
	}

	@Override
	protected void initView() {
		super.initView();

		mListView = (PullToRefreshListView) this.findViewById(R.id.listview_teachsetting);
		mListView.setScrollingWhileRefreshingEnabled(true);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		
		tv_nothing = (TextView) findViewById(R.id.tv_nothing_teachsetting);
		// Hidden until a reply reports zero cards or checkDatacount finds the adapter empty.
		tv_nothing.setVisibility(View.GONE);
		
		ll_space = (LinearLayout) findViewById(R.id.ll_space);
		tv_space = (TextView) findViewById(R.id.tv_space);
		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		this.requestTeachSettingInfo();
		
		//如果没有场地个数，则更新
		if(!isHasAddressData){
			requestAddAddress(0, 0, "", 0.0, 0.0, 0, "", 0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage += 1;
		this.requestTeachSettingInfo();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions are one ahead of adapter rows, so position 1 maps to row 0; this index
		// is kept for onActivityResult.
		clickIndex = position - 1;
		
		TeachSettingList info = mAdapter.getItem(position - 1);
		
		Intent intent = new Intent(this,LessonCardDetailActy.class);
		intent.putExtra("TeachSettingInfo", info);
		startActivityForResult(intent, ForEdtTeachSetting);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Copies five fields from the returned card into the existing row object at clickIndex,
		// then redraws; the row itself is not replaced.
		if(requestCode == ForEdtTeachSetting && resultCode == RESULT_OK){
			Bundle extras = data.getExtras();
			if(extras != null){
				TeachSettingList teachs = (TeachSettingList) extras.getSerializable("mSetting");
				
				TeachSettingList teachList = mAdapter.getItem(clickIndex);
				teachList.setTitle(teachs.getTitle());
				teachList.setSchool_type(teachs.getSchool_type());
				teachList.setPrice(teachs.getPrice());
				teachList.setCover(teachs.getCover());
				teachList.setValidity(teachs.getValidity());
				
				mAdapter.notifyDataSetChanged();
			}
		}
		
		// A newly created card is appended to the adapter without reloading from the server.
		if(requestCode == ForBuildLesson && resultCode == RESULT_OK){
		
			Bundle extrasBuidInfo = data.getExtras();
			if(extrasBuidInfo != null){
			
				TeachSettingList teachs = (TeachSettingList) extrasBuidInfo.getSerializable("mbuildInfo");
			
				if(teachs != null){
					mAdapter.addItem(teachs);
					
					mAdapter.notifyDataSetChanged();
					
				}
				
				// Runs even when no card came back, keeping the "nothing" label in step with the
				// adapter's row count.
				checkDatacount();
			}
		}
		
		// The venue screen returns its count under "count"; a missing value shows as 0.
		if(requestCode == ForAddressManage && resultCode == RESULT_OK){
			Bundle extrasBuidInfo = data.getExtras();
			if(extrasBuidInfo != null){
				addressCount = extrasBuidInfo.getInt("count",0);
				tv_space.setText(addressCount + "个场地");
				
			}
		}
		
	}

	/**
	 * 场地管理
	 * @param actiontype 0 获取列表 1 添加 2 修改 3 删除
	 * @param sys_id 场地id
	 * @param address 场地简短信息
	 * @param lo 经度
	 * @param la 维度
	 * @param posintion 场地选中位置
	 * @param setdefault 是否默认
	 * @param lastdefaultIndex 上次选中的默认位置
	 */
	private void requestAddAddress(final int actiontype,final int sys_id , final String address, Double lo, Double la, final int posintion, String setdefault, final int lastdefaultIndex) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this, getResources().getString(R.string.network_error));
		} else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.coacher_coacherAddress");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			
			// 设置param参数
			if (actiontype != 0) {
				
				HashMap<String, Object> param = new HashMap<String, Object>();
				if (actiontype != 1) {
					param.put("sys_id", sys_id);
				}
				if (actiontype == 2) {
					param.put("setdefault", setdefault);
				}
				param.put("address", address);
				// Longitude goes to x and latitude to y, following the parameter docs above.
				param.put("x", lo);
				param.put("y", la);
				obj.setParam(param);
			} else {
				obj.setParam("");
			}
			
			HashMap<String, String> expandParams = new HashMap<String, String>();
			// The act value is chosen from actiontype; any type outside 0–3 sends no act.
			switch (actiontype) {
			case 0:
				expandParams.put("act", "list");
				break;
			case 1:
				expandParams.put("act", "add");
				break;
			case 2:
				expandParams.put("act", "modify");
				break;
			case 3:
				expandParams.put("act", "del");
				break;
			default:
				break;
			}

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(obj,expandParams);
			getinfoRequest.setMethod(Request.Method.POST);
			getinfoRequest.setShouldCache(false);

			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response == null || TextUtils.isEmpty(response)) {
						return;
					}
					// Any exception during parsing is caught and ignored, so a malformed reply
					// leaves the label and isHasAddressData unchanged.
					try {
						JsonParser jsonParser = new JsonParser();
						JsonObject element = (JsonObject) jsonParser.parse(response);

						if (element != null) {
							int ret = element.get("ret").getAsInt();
							//成功
							if (ret == 0) {
								// Only action 0 acts on a successful reply; other actions return
								// without touching the screen.
								switch (actiontype) {
								/**获取场地列表**/
								case 0:
									Gson gson = new Gson();
									
									JsonElement addressEle = element.get("data");
									// If data is not an array, addressCount keeps its previous
									// value, yet the flag is still set and the label redrawn.
									if (addressEle.isJsonArray()) {
										
										JsonArray  jsonArray = addressEle.getAsJsonArray();
										if (jsonArray != null) {
											addressCount = jsonArray.size();
										} 
										
									}
									// Once set, pull-down stops re-requesting the venue list.
									isHasAddressData = true;
									
									tv_space.setText(addressCount + "个场地");
									break;

								default:
									break;
								}
								
							}
						}
					} catch (Exception e) {
					
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					// Every error shows the same timeout toast, whatever its type.
					UtilTool.getInstance().showToast(NewTeachSettingActy.this, "网络连接超时，请检查网络");
				}

			});

		}
	}
	
	/**
	 * Updates the "nothing" label from the adapter's current row count; it is used after a card is
	 * created locally, when no server reply runs analyzeJSON.
	 */
	public void checkDatacount(){
		int count = mAdapter.getCount();
		
		if(count == 0){
			tv_nothing.setVisibility(View.VISIBLE);
		}else{
			tv_nothing.setVisibility(View.GONE);
		}
	}
}
