/*
 * Lists a match's photo categories for coach management, with pull-down refresh. The MatchInfo
 * comes from the "matchinfo" extra, and initData requests the list at once using the match's
 * sys_id. pareserPhotoInfo refills mgamePhotolist from the response and hands it to the adapter.
 * After the first successful response, isHasData is set and pull-down is disabled, so later pulls
 * do nothing. Tapping a row opens GamePhotoManageActitity for a result, and a returned photo is
 * written into the row with the same sys_id. jsonArrang separately turns the match's arrange JSON
 * into GameResult entries sorted by time.
 */
package com.example.teacherapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.callteacherlib.base.ListItemAdapter;
import com.torritix.callteacherlib.base.UserManager;
import com.torritix.callteacherlib.exception.NetWorkErrorHelper;
import com.torritix.callteacherlib.request.BaseStringRequest;
import com.torritix.callteacherlib.request.RequestEntity;
import com.torritix.callteacherlib.tool.DebugLog;
import com.torritix.callteacherlib.tool.UtilTool;
import com.torritix.callteacherlib.util.NetworkUtil;
import com.torritix.callteacherlib.widget.PullToRefreshBase;
import com.torritix.callteacherlib.widget.PullToRefreshListView;
import com.torritix.teacherapp.R;
import com.example.teacherapp.base.BaseActivity;
import com.example.teacherapp.entity.GamePhoto;
import com.example.teacherapp.entity.GameResult;
import com.example.teacherapp.entity.MatchInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 教练管理界面:赛事图片界面
 */

public class GamePhotoListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/** 日志标签 */
	private static final String TAG ="GamePhotoListActivity";

	private PullToRefreshListView lv_gamephoto_list;
	private GamePhotoListAdapter gamePhotoListAdapter;
	/**获取赛事传值*/
	private MatchInfo currentMatchInfo;
	/**
	 * Cleared and refilled on each successful response, then handed to the adapter.
	 */
	private List<GamePhoto> mgamePhotolist = new ArrayList<GamePhoto>();
	/**
	 * Once true, onPullDownToRefresh returns at once, so the list loads successfully at most once
	 * per activity.
	 */
	private boolean isHasData = false;
	/**
	 * Request code that onActivityResult uses to recognise results from the photo manage screen.
	 */
	private static final int ForPhotoManage = 17;
	/**
	 * Filled by jsonArrang, which appends without clearing, so repeated calls accumulate entries.
	 */
	private List<GameResult> mgameResultlist = new ArrayList<GameResult>();
	
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gamephoto_list);
		setIshasTitle(true);
		setMyTitleView(true, "赛事图片", "");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// If the extra is absent this stays null and no request is ever made.
			currentMatchInfo = (MatchInfo) bundle.get("matchinfo");
		}

		initView();
		initData();
		addListener();// 添加监听事件

	}
	
	@Override
	public void backBtnOnClick(View v) {
		super.backBtnOnClick(v);
		finish();
	}

	@Override
	protected void initView() {
		super.initView();
		lv_gamephoto_list = (PullToRefreshListView) findViewById(R.id.lv_gamephoto_list);
	}

	@Override
	protected void initData() {
		super.initData();
		// Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
		lv_gamephoto_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		gamePhotoListAdapter = new GamePhotoListAdapter(this);
		lv_gamephoto_list.setAdapter(gamePhotoListAdapter);

		if(currentMatchInfo != null){
			requestGamePhoto(currentMatchInfo.getSys_id());
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		lv_gamephoto_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有下拉刷新头部，位置需减一
				GamePhoto info = gamePhotoListAdapter.getItem(position - 1);
				long value = System.currentTimeMillis() / 1000;
				if (info != null) {
					// The tapped GamePhoto travels as the "gamephoto" extra, and the result comes
					// back under ForPhotoManage.
					Intent registerIntent = new Intent(GamePhotoListActivity.this,
							GamePhotoManageActitity.class);
					registerIntent.putExtra("gamephoto", info);
					startActivityForResult(registerIntent, ForPhotoManage);
				}

				
			}
			
		});
		lv_gamephoto_list.setOnRefreshListener(this);
	}
	
	@Override
	protected void onActivityResult(int requsetcode, int resultcode, Intent data) {
		super.onActivityResult(requsetcode, resultcode, data);
		// The outer switch is on the result code and the inner one on the request code, so only
		// RESULT_OK results for ForPhotoManage are handled.
		switch (resultcode) {
		case Activity.RESULT_OK:
			switch (requsetcode) {
			case ForPhotoManage:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						GamePhoto result = (GamePhoto) bundle.get("gamephoto");
						List<GamePhoto> getmList = gamePhotoListAdapter
								.getmList();
						for (int i = 0; i < getmList.size(); i++) {
							// The first item with the same sys_id takes the returned photo, and
							// the method returns at once; if nothing matches, the list is left
							// unchanged.
							if (getmList.get(i).getSys_id() == result.getSys_id()) {
								getmList.get(i).setPhoto(result.getPhoto());
								return;
							}
						}
					}
				}
				break;
			default:
				break;
			
			}
		}
	}
	
	/**
	 * 对返回的时间表进行解析:
	 * jdate 为时间数组，jname 为对应名称数组，按时间排序
	 */

	private void jsonArrang() {
		// The arrange value is expected to be a JSON object holding parallel "jdate" and "jname"
		// arrays; the literal string "null" is treated the same as a missing value.
		String arrang = currentMatchInfo.getArrange();
		JsonParser jsonParser = new JsonParser();
		if (arrang == null || arrang.equals("null")) {
			UtilTool.getInstance().showToast(GamePhotoListActivity.this,
					"网络数据异常");
			return;
		}
		Gson gson = new Gson();
		JsonObject phObj = (JsonObject) jsonParser.parse(arrang);
		JsonElement jdate = phObj.get("jdate");
		JsonElement jname = phObj.get("jname");
		// Gson turns each JSON array into a Java array. The loop runs over the names and reads the
		// date at the same index, so the two arrays are paired by position.
		long[] jdates = gson.fromJson(jdate, long[].class);
		String[] jnames = gson.fromJson(jname, String[].class);
		if (jdates != null && jname != null) {
			for (int i = 0; i < jnames.length; i++) {
				GameResult gameResult = new GameResult();
				gameResult.setR_name(jnames[i]);
				String jsonDate = String.valueOf(jdates[i]);
				gameResult.setR_time(jsonDate);
				mgameResultlist.add(gameResult);
			}
			Collections.sort(mgameResultlist, new Comparator<GameResult>() {

				@Override
				public int compare(GameResult lhs, GameResult rhs) {

					long u1 = lhs.getR_timeL();
					long u2 = rhs.getR_timeL();
					// Comparing explicitly avoids the int overflow that subtracting two longs
					// could cause. For example, jdate [200,100] with jname ["B","A"] sorts to
					// A(100) and then B(200).
					return u1 < u2 ? -1 : (u1 > u2 ? 1 : 0);
				}
			});
		}

	}
	
	/**
	 * 赛事图片接口得到赛事图片
	 * 
	 * @param competition_id
	 */
	private void requestGamePhoto(int competition_id) {
		// When offline, a toast is shown and the refresh is ended so the pull header does not keep
		// spinning.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(this, "网络连接失败");
			lv_gamephoto_list.onRefreshComplete();
			return;
		}

		RequestEntity requestEntity = new RequestEntity();
		// The method name and the "act" post parameter choose the server operation, while the uid
		// and session key identify the signed-in coach.
		requestEntity.setMethod("GameCoacher.coacher_manageCompetition");
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		requestEntity.setSession_key(UserManager.getIntance().getUserSessionKey());
		requestEntity.setParam(0);
		HashMap<String, String> postParam = new HashMap<String, String>();
		postParam.put("act", "managephoto_list");
		postParam.put("competition_id", competition_id + "");
		BaseStringRequest<RequestEntity> matchTabRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity, postParam);
		// Caching is off, so each call reaches the server.
		matchTabRequest.setShouldCache(false);
		matchTabRequest.sendRequest(
				TAG,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The refresh is completed before parsing so the header stops even if
						// parsing fails.
						lv_gamephoto_list.onRefreshComplete();
						pareserPhotoInfo(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							DebugLog.userLog(TAG, error.getMessage());
						}
						lv_gamephoto_list.onRefreshComplete();
						// 无网络处理
						NetWorkErrorHelper
								.matchNetworkError(error, GamePhotoListActivity.this, TAG);
					}
				});

	}

	private void pareserPhotoInfo(String response) {
		// Responses that are empty or equal "null" in any letter case are ignored, which leaves
		// the list and the refresh mode unchanged.
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase())) {
			return;// 请求的数据无效则不执行
		}
		// 定义json解析工具
		JsonParser parser = new JsonParser();
		try {
			JsonObject dataObj = (JsonObject) parser.parse(response);
			// 获取返回码
			int result = dataObj.get("ret").getAsInt();
			if (result == 0) {
				// a successful response marks the data as loaded
				isHasData = true;
				JsonElement data = dataObj.get("data");
				// 使用gson解析Json串
				Gson gson = new Gson();
				// If data is missing or is not an array, the list is left as it was, yet the
				// response still counts as loaded and pull-down is disabled.
				if (data != null && data.isJsonArray()) {
					JsonArray jsonArray = data.getAsJsonArray();
					// Clearing first keeps a repeated response from duplicating rows.
					mgamePhotolist.clear();
					for (int i = 0; i < jsonArray.size(); i++) {
						GamePhoto phInfo = gson.fromJson(jsonArray.get(i),
								GamePhoto.class);
						mgamePhotolist.add(phInfo);
					}
					gamePhotoListAdapter.setmList(mgamePhotolist);
					

				}
				// 数据已加载，禁用下拉刷新
				lv_gamephoto_list.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Renders each GamePhoto as a single text row showing its photo type, reusing recycled row
	 * views through a ViewHolder stored in the view tag.
	 */
	class GamePhotoListAdapter extends
			ListItemAdapter<GamePhoto> {

		private LayoutInflater mInflater = null;

		public GamePhotoListAdapter(Context mcontext) {
			super(mcontext);
			this.mInflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class ViewHolder {
			ImageView tagImg;
			TextView text;
			ImageView arrowImg;
			TextView authTips;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_of_about_me_fragment, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.tagImg = (ImageView) convertView
						.findViewById(R.id.item_of_about_me_fragment_img);
				// The tag image is hidden only when a row is inflated; recycled rows keep it
				// hidden because nothing shows it again.
				viewHolder.tagImg.setVisibility(View.GONE);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.item_of_about_me_fragment_text);
				viewHolder.arrowImg = (ImageView) convertView
						.findViewById(R.id.item_of_about_me_fragment_arrow);
				viewHolder.authTips = (TextView) convertView
						.findViewById(R.id.item_of_about_me_fragment_auth_tips);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position here is the adapter's own index, without the header offset that the
			// click handler subtracts.
			GamePhoto iteminfo = getItem(position);
			viewHolder.text.setTextColor(GamePhotoListActivity.this.getResources().getColor(
					R.color.black808080));
			// 显示图片类型
			viewHolder.text.setText(iteminfo.getPhoto_type());
			return convertView;
		}

		

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a successful load the pull is ignored; the list shows no refresh change because
		// the mode is already DISABLED.
		if(isHasData){
			return;
		}
		if(currentMatchInfo != null){
			requestGamePhoto(currentMatchInfo.getSys_id());
		}
	}

	/**
	 * Left empty because the list mode never enables pull-up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
